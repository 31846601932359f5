/*
 * Runs a Robolectric test with native graphics that starts whatever activity the manifest declares
 * as launcher, as a fresh install would. It renders the window's decor view into a bitmap saved as
 * a PNG. It then checks the card's text and background colour against the string arrays, and
 * checks the preferences seeded for every name. Because the launcher class is read from the launch
 * intent, the test follows any change to the manifest's launcher.
 */
package com.privilin.ocnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the manifest's launcher activity as a fresh install would, saves a picture of its screen
 * to target/screen.png and checks that the card shows the first name on its colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsFirstNameOnTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent resolves the manifest's MAIN/LAUNCHER entry, and its component gives the
        // class to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        // The decor view must already have a nonzero size, because createBitmap rejects a width or
        // height of zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and mkdirs just returns false when the
        // folder is already there.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String[] names = app.getResources().getStringArray(R.array.names_array);
        TextView card = (TextView) activity.findViewById(R.id.textViewFront);
        assertEquals(names[0], card.getText().toString());
        // Coloured by its first letter, a
        assertEquals(Color.parseColor(app.getResources().getStringArray(R.array.front_color)[0]),
                ((ColorDrawable) card.getBackground()).getColor());

        // Every name is seeded as not remembered with its preset rating
        String[] ratings = app.getResources().getStringArray(R.array.prerated_rating_array);
        // Mode 0 is MODE_PRIVATE, and the name must match the file the app seeds.
        SharedPreferences seeded = app.getSharedPreferences("user_remember_list", 0);
        for (int i = 0; i < names.length; i++) {
            // Keys are the name's index as text, for example "0" and "1". The default of true
            // makes a missing key fail the check.
            assertFalse(seeded.getBoolean(Integer.toString(i), true));
            // Ratings live under index plus R, for example "0R". The ratings array must be at
            // least as long as names. A missing key gives -1 and fails the check.
            assertEquals(Integer.parseInt(ratings[i]), seeded.getInt(i + "R", -1));
        }
    }
}
