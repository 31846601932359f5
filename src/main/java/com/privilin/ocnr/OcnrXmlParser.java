package com.privilin.ocnr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This activity is responsible for parsing important data and displaying them in a formatted
 * manner.
 */
public class OcnrXmlParser extends Activity {

    //constant that specifies the key for user help key
    public final String USER_IMAGE_HELP_KEY = "user_image_help";

    /**
     * Shows the parsed asset page, then the image help hint, then sends analytics. Parse or read
     * failures are swallowed, so the hint and analytics still run with an empty page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //display the html template
        setContentView(R.layout.ocnr_html);

        //get the passed values like the XML document to parse
        String reactionXmlPage = null;
        // The asset path of the XML page arrives in the "reactionKey" extra.
        Bundle passedValues = getIntent().getExtras();

        if (passedValues != null) {
            if (passedValues.containsKey("reactionKey")) {
                reactionXmlPage = passedValues.getString("reactionKey");
            }
        }

        InputStream xmlData = null;
        try {
            //create a pull object
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            //get the assets and access the specific xml document
            AssetManager assetManager = getApplicationContext().getAssets();
            xmlData = assetManager.open(reactionXmlPage);

            // A null encoding lets the parser detect it from the XML declaration.
            parser.setInput(xmlData, null);

            //parse the xml and obtain the value of the array list
            ArrayList<Tag> tagList = parseXML(parser);

            //now its time to add the tags to parent views
            addHtmlTagToParentView(tagList);

        } catch (XmlPullParserException e) {

        } catch (IOException e) {

        } finally {
            try {
                if (xmlData != null) xmlData.close();
            } catch (IOException e) {

            }
        }

        //check if the image help message is to be displayed or not
        SharedPreferences userRememberedList = getSharedPreferences("user_remember_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userRememberedList.edit();

        // Counts how often the hint has been shown across launches. It starts at 0 on first
        // launch, so the hint appears at most three times.
        int imageHelpCount = userRememberedList.getInt(USER_IMAGE_HELP_KEY, 0);

        if (imageHelpCount < 3) {

            //show the message about viewing bigger image when clicked
            String msg = getResources().getString(R.string.image_message);
            Common.displaySnackBar(this, getParentViewForSnackBar(), msg);

            imageHelpCount++;
            editor.putInt(USER_IMAGE_HELP_KEY, imageHelpCount);
            // commit() writes synchronously, so the new count is stored before the activity goes
            // on.
            editor.commit();
        }

        //initiate analytics for this window
        Analytics analytics = new Analytics();
        analytics.sendActivityTrackingInfo(getApplicationContext(), "OcnrXmlParser");

    }

    /**
     * This method is responsible for parsing the given xml file
     *
     * @param parser = the parser object that will be used for parsing the file
     * @return - the list of tag with data in the XML file
     * @throws XmlPullParserException
     * @throws IOException
     */
    private ArrayList<Tag> parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Only htmlData elements are collected, in document order. The type attribute becomes
        // tagType and the element text becomes innerData.
        int eventType = parser.getEventType();
        ArrayList<Tag> tagList = new ArrayList<Tag>();

        Tag currentTag = null;

        //keep on parsing till if reaches end
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("htmlData")) {
                        String tagType = parser.getAttributeValue(null, "type");
                        // nextText() moves the parser to the element's END_TAG, so the next()
                        // below continues after it. An htmlData element with child elements makes
                        // nextText() throw.
                        currentTag = new Tag(tagType, parser.nextText());
                        tagList.add(currentTag);

                    }
                    break;

            }

            eventType = parser.next();

        }

        return tagList;

    }

    /**
     * This method is used for adding the tags to parent view.
     *
     * @param tagList the parsed tags to display
     */
    private void addHtmlTagToParentView(ArrayList<Tag> tagList) {
        // Every tag except h1 goes into this one vertical layout, in document order. Unknown types
        // are ignored.
        LinearLayout tagLayout = new LinearLayout(this);
        tagLayout.setOrientation(LinearLayout.VERTICAL);

        for (Tag tag : tagList) {

            // h1 fills the existing heading view, so with several h1 tags the last one wins.
            if (tag.tagType.equals("h1")) {
                TextView heading_text = (TextView) findViewById(R.id.reaction_heading);
                heading_text.setText(tag.innerData);
            }

            if (tag.tagType.equals("h2")) {
                TextView secondHeading = new TextView(this);
                secondHeading.setText(tag.innerData);

                setTagStyle(secondHeading, tag.tagType);

                tagLayout.addView(secondHeading);
            }


            if (tag.tagType.equals("img")) {

                try {
                    // innerData is an asset path here. If it cannot be opened, the image is
                    // skipped and the other tags still show.
                    InputStream imageData = getAssets().open(tag.innerData);
                    Drawable drawableImage = Drawable.createFromStream(imageData, null);
                    imageData.close();
                    ImageView reactionImage = new ImageView(this);
                    reactionImage.setImageDrawable(drawableImage);

                    //now set all the formatting and listeners to the image view
                    setTagStyle(reactionImage, tag.tagType);
                    setImageTapListener(reactionImage, tag.innerData, getApplicationContext());

                    tagLayout.addView(reactionImage);

                } catch (IOException e) {

                }
            }

            if (tag.tagType.equals("p")) {

                TextView para = new TextView(this);
                para.setText(tag.innerData);

                setTagStyle(para, tag.tagType);

                tagLayout.addView(para);

            }
        }


        // A ScrollView can host only one direct child, which is why all tags are gathered in
        // tagLayout first.
        ScrollView parentLayout = (ScrollView) findViewById(R.id.oncr_main);
        parentLayout.addView(tagLayout);

    }

    /**
     * All views get wrap-content size, 10 px margins and centred gravity. Then text appearance and
     * backgrounds are set per tag type.
     */
    private void setTagStyle(View view, String tagType) {

        //set the margin and padding to the view
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //set the margins as required
        params.setMargins(10, 10, 10, 10);
        params.gravity = Gravity.CENTER;

        view.setLayoutParams(params);

        if (tagType.equals("h1")) {
            ((TextView) view).setTextAppearance(getApplicationContext(), R.style.firstHeadingStyle);

            //add some background to text
            view.setBackgroundResource(R.drawable.toast_shape);
        }

        if (tagType.equals("h2")) {
            ((TextView) view).setTextAppearance(getApplicationContext(), R.style.secondHeadingStyle);

            //add some background to text
            view.setBackgroundResource(R.drawable.toast_shape);
        }

        if (tagType.equals("img")) {

            view.setBackgroundColor(getResources().getColor(R.color.primaryColorDark));
            // The 2 px padding lets the dark background show as a frame around the image.
            view.setPadding(2, 2, 2, 2);

            //keep the aspect ratio of the image
            ((ImageView) view).setAdjustViewBounds(true);

            // The height was just set to WRAP_CONTENT (-2), so this width is applied. For example,
            // a 1080 px wide display gives round(918.0) = 918 px.
            if (view.getLayoutParams().height < 100) {
                Display display = getWindowManager().getDefaultDisplay();

                Point size = new Point();

                display.getSize(size);
                int width = size.x;
                view.getLayoutParams().width = (int) Math.round(width * 0.85);
            }

            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

        }

        if (tagType.equals("p")) {
            ((TextView) view).setTextAppearance(getApplicationContext(), R.style.reactionInfoStyle);
        }
    }

    /**
     * Opens fullImageInfo with the same asset path in the "reactionImage" extra.
     */
    private void setImageTapListener(ImageView imageView, final String imagePath, final Context context) {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent fullImageIntent = new Intent(context, fullImageInfo.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than an Activity.
                fullImageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fullImageIntent.putExtra("reactionImage", imagePath);

                //start the activity
                context.startActivity(fullImageIntent);
            }
        });
    }

    /**
     * This method is responsible for closing the page.
     *
     * @param v the clicked view
     */
    public void closePage(View v) {
        // The public (View) signature is the form a layout onClick handler needs.
        finish();
    }

    /**
     * This method gives the parent view for displaying the snackBar.
     *
     * @return the parent view
     */
    private View getParentViewForSnackBar() {
        // The snack bar attaches to the oncr_html view.
        return findViewById(R.id.oncr_html);
    }
}
