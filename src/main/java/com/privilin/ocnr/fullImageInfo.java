package com.privilin.ocnr;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * This class is responsible for displaying the full image view
 * when the user taps on the Image view in the parent window.
 */
public class fullImageInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.full_image_view);

        // The asset path arrives in the "reactionImage" extra set by OcnrXmlParser's tap listener.
        Bundle passedValues = getIntent().getExtras();

        String imagePath = null;

        //getting the image path
        if (passedValues != null) {
            if (passedValues.containsKey("reactionImage")) {
                imagePath = passedValues.getString("reactionImage");
                Log.d("here", imagePath);
            }
        }

        //now locating the layout by id
        LinearLayout fullImageLayout = (LinearLayout) findViewById(R.id.fullImageLayout);

        //create the image view now
        try {
            // If the asset cannot be opened, the error is swallowed and fullImageLayout stays
            // empty.
            InputStream imageData = getAssets().open(imagePath);
            Drawable drawableImage = Drawable.createFromStream(imageData, null);
            imageData.close();
            ImageView reactionImage = new ImageView(this);
            reactionImage.setImageDrawable(drawableImage);

            //set the layout
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // MATCH_PARENT gives the zoomable image the whole layout to pan and scale within.
            reactionImage.setLayoutParams(params);

            //make the image zoomable
            new PhotoViewAttacher(reactionImage);

            fullImageLayout.addView(reactionImage);

        } catch (IOException e) {

        }

        //initiate analytics for this window
        Analytics analytics = new Analytics();
        analytics.sendActivityTrackingInfo(getApplicationContext(), "fullImageInfo");

    }

    //for closing the page
    public void closeImageView(View v) {
        // The public (View) signature is the form a layout onClick handler needs.
        finish();
    }
}
