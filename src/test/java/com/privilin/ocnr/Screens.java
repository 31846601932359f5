/*
 * Test helpers that drive Robolectric activities: they start activities, read the card text and
 * the snack bar, and feed touches, drawer clicks and dialog picks into views. Most steps then
 * advance the paused main looper, so that posted work and animations have run before the test
 * looks at the screen. Call follow only after the activity it starts from has fired an intent.
 */
package com.privilin.ocnr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the screens the way a user does. */
final class Screens {

    /**
     * setup takes the activity through create, start and resume before it is returned.
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Starts the activity that the given one asked for last
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The intent is taken from the shadow's queue, so each call gives the next started intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String card(MainActivity main) {
        return ((TextView) main.findViewById(R.id.textViewFront)).getText().toString();
    }

    static void settle() {
        // The main looper's clock moves on 500 ms, and every task due in that window runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // The text of the snack bar on show, or null; then waits until it has gone
    static String snackbar(Activity activity) {
        // Settling first lets a freshly posted snack bar be added and laid out before the search.
        settle();
        TextView shown = find(activity.getWindow().getDecorView());
        // Five seconds lets the bar's timeout and its exit run, so the next check starts with no
        // bar on show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shown == null ? null : shown.getText().toString();
    }

    private static TextView find(View view) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return (TextView) view;
        }
        TextView shown = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                // Later children overwrite earlier finds, so when there are two snack bar texts
                // the one deepest in the last branch is returned.
                shown = found == null ? shown : found;
            }
        }
        return shown;
    }

    static void tap(View view, float downX, float upX) {
        // Down at downX and up at upX, 50 ms later and both at y 10. Equal x values make a tap,
        // and tap(v, 100, 400) makes a 300 px swipe to the right.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, upX, 10, 0));
    }

    static void tapDrawer(MainActivity main, int position) {
        RecyclerView entries = (RecyclerView) main.findViewById(R.id.NavDrawer);
        // The row at position must already be laid out, or the lookup gives null.
        entries.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    // Opens a filter dialog with its button and picks an entry
    static void pickFilter(Activity activity, int buttonId, int entry) {
        activity.findViewById(buttonId).performClick();
        settle();
        // The earlier settle lets the dialog show, so that it is the latest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(entry);
        settle();
    }
}
