/*
 * Static helpers shared by the screens: a remembered check that maps a name to its index in
 * MainActivity.names, a long Snackbar, and a two-pass bitmap decode. The decode reads only the
 * image bounds first, then loads a copy shrunk by a power of two.
 */
package com.privilin.ocnr;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.Snackbar;
import android.view.View;

import java.util.List;

/**
 * Helpers shared by the screens.
 */
public class Common {

    // A name is remembered when its index in MainActivity.names is not in the not-remembered list.
    public static boolean isRemembered(String name, List<Integer> notRememberedList) {
        // List.indexOf returns -1 for a name missing from MainActivity.names, so such a name
        // counts as remembered unless -1 is in the list.
        return !notRememberedList.contains(MainActivity.names.indexOf(name));
    }

    public static void displaySnackBar(Activity activity, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    // Decodes the resource with the largest power-of-two sample size that keeps it at least as
    // large as reqWidth by reqHeight.
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode fills only outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        // Halving stops before either side would drop below the request. For a 2000x1000 image and
        // a 300x200 request, the size goes 2, then 4 (500x250), and stops before 8 because 1000/8
        // = 125 is under 200.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        // The flag must be cleared, or the second decode also returns no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
