// Stand-in for Google Play services ads' banner, which no registry here serves: a plain
// placeholder banner that fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        // Shows a fixed grey "Ad" label and fetches nothing, unlike Google's loadAd, which
        // requests an ad over the network.
        setText("Ad");
    }
}
