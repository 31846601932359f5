/*
 * Robolectric tests of the main flashcard screen, MainActivity. They cover browsing, filters,
 * remembered toggles, ratings, restarts, the random card, help, the rate prompt, the drawer, the
 * ad and screen-view hits. Several tests set the static CompoundFilter fields or
 * MainActivity.currentIndex directly. Saved state under user_remember_list and app_rate carries
 * over within a test, so a second startMain sees what the first screen saved. names is taken to
 * hold six reactions in card order.
 */
package com.privilin.ocnr;

import static com.privilin.ocnr.Screens.card;
import static com.privilin.ocnr.Screens.pickFilter;
import static com.privilin.ocnr.Screens.settle;
import static com.privilin.ocnr.Screens.snackbar;
import static com.privilin.ocnr.Screens.startMain;
import static com.privilin.ocnr.Screens.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] names = app.getResources().getStringArray(R.array.names_array);

    @Test
    public void browsesWithButtonsSwipesAndLongPresses() {
        MainActivity main = startMain();
        // Next moves from card 0 to 1. Two Prevs then go 1, 0 and 5, wrapping to the last of the
        // six. A long press on Prev jumps to the first card and a long press on Next to the last.
        // A tap at (20, 200) on the card moves back one card and a tap at (200, 20) moves forward
        // one.
        main.findViewById(R.id.imageButtonNext).performClick();
        assertEquals(names[1], card(main));
        main.findViewById(R.id.imageButtonPrev).performClick();
        main.findViewById(R.id.imageButtonPrev).performClick();
        assertEquals(names[5], card(main));
        main.findViewById(R.id.imageButtonPrev).performLongClick();
        assertEquals(names[0], card(main));
        main.findViewById(R.id.imageButtonNext).performLongClick();
        assertEquals(names[5], card(main));
        Screens.tap(main.findViewById(R.id.textViewFront), 20, 200);
        assertEquals(names[4], card(main));
        Screens.tap(main.findViewById(R.id.textViewFront), 200, 20);
        assertEquals(names[5], card(main));
        // Plain browsing shows no snackbar.
        assertNull(snackbar(main));
    }

    @Test
    public void browsingSkipsCardsOutsideTheFilters() {
        MainActivity main = startMain();
        // Five stars: the first two names
        CompoundFilter.ratingFilterType = 1;
        // From card 0, Next reaches card 1. The following Next skips the names that fail the
        // filter and wraps to card 0, and Prev returns to card 1.
        main.findViewById(R.id.imageButtonNext).performClick();
        assertEquals(names[1], card(main));
        main.findViewById(R.id.imageButtonNext).performClick();
        assertEquals(names[0], card(main));
        main.findViewById(R.id.imageButtonPrev).performClick();
        assertEquals(names[1], card(main));
        // Three stars: only the third name passes, so there is nowhere to go
        CompoundFilter.ratingFilterType = 3;
        // The first Next lands on the only card that passes. The second finds no other card, so
        // the card stays and the filter_browse_error message shows.
        main.findViewById(R.id.imageButtonNext).performClick();
        assertEquals(names[2], card(main));
        assertNull(snackbar(main));
        main.findViewById(R.id.imageButtonNext).performClick();
        assertEquals(names[2], card(main));
        assertEquals(app.getString(R.string.filter_browse_error), snackbar(main));
    }

    @Test
    public void rememberedTogglesAreKeptAcrossARestart() {
        MainActivity main = startMain();
        ToggleButton yes = (ToggleButton) main.findViewById(R.id.toggleButtonYes);
        ToggleButton no = (ToggleButton) main.findViewById(R.id.toggleButtonNo);
        // On a fresh start the first card is not remembered, so No is checked.
        assertTrue(no.isChecked());
        // Turning Yes on shows one of the remembered_msg messages. Clicking Yes again leaves it on
        // rather than toggling it off.
        yes.performClick();
        assertTrue(yes.isChecked() && !no.isChecked());
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.remembered_msg))
                .contains(snackbar(main)));
        yes.performClick();
        assertTrue(yes.isChecked() && !no.isChecked());

        // A new screen reads the saved remembered state, so Yes stays checked. Clicking No is then
        // saved too.
        main = startMain();
        assertTrue(((ToggleButton) main.findViewById(R.id.toggleButtonYes)).isChecked());
        main.findViewById(R.id.toggleButtonNo).performClick();
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.not_remembered_msg))
                .contains(snackbar(main)));
        main = startMain();
        assertTrue(((ToggleButton) main.findViewById(R.id.toggleButtonNo)).isChecked());
        assertFalse(((ToggleButton) main.findViewById(R.id.toggleButtonYes)).isChecked());
    }

    @Test
    public void ratingIsKeptAcrossARestartWithAHintThreeTimes() {
        MainActivity main = startMain();
        RatingBar stars = (RatingBar) main.findViewById(R.id.ratingStarBar);
        assertEquals(5, stars.getRating(), 0);
        // Browsing sets the stars of each card without using up the hints
        main.findViewById(R.id.imageButtonNext).performLongClick();
        // The last card starts with no stars, and the long press on Prev returns to the first
        // card, which has five.
        assertEquals(0, stars.getRating(), 0);
        main.findViewById(R.id.imageButtonPrev).performLongClick();
        assertNull(snackbar(main));
        // Ratings 1 to 3 each show rating_message, and rating 4 shows nothing, so the hint is
        // limited to three showings. Every rating is applied, and the last one, 4, is still there
        // after a restart.
        for (int rating = 1; rating <= 4; rating++) {
            rateByTouch(stars, rating);
            assertEquals(rating, stars.getRating(), 0);
            assertEquals(rating < 4 ? app.getString(R.string.rating_message) : null,
                    snackbar(main));
        }
        main = startMain();
        assertEquals(4, ((RatingBar) main.findViewById(R.id.ratingStarBar)).getRating(), 0);
    }

    // A touch on the middle of the given star, as a user rates
    private static void rateByTouch(RatingBar stars, int rating) {
        // The x coordinate is the left padding plus the inner width times (rating - 0.5) divided
        // by the star count. For an inner width of 250 with no padding and five stars, rating 2
        // gives 250 * 1.5 / 5 = 75, the middle of the second star.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft()
                - stars.getPaddingRight()) * (rating - 0.5f) / stars.getNumStars();
        Screens.tap(stars, x, x);
    }

    @Test
    public void filtersArePickedInTheDialogAndResetWhenNothingMatches() {
        MainActivity main = startMain();
        // Dialog entry 1 is labelled "Five stars". Two Nexts go from card 0 to card 1 and wrap
        // back to card 0.
        pickFilter(main, R.id.main_rating_filter, 1);
        assertEquals("Five stars", ((Button) main.findViewById(R.id.main_rating_filter)).getText());
        main.findViewById(R.id.imageButtonNext).performClick();
        main.findViewById(R.id.imageButtonNext).performClick();
        assertEquals(names[0], card(main));

        // Nothing is remembered yet
        pickFilter(main, R.id.main_learn_filter, 1);
        // Learning filter 1 combined with five stars matches nothing, so
        // CompoundFilter.learningFilterType is set back to 0 and its button shows the default
        // text.
        assertEquals("Nothing matches this filter combination, setting selected filter to Default",
                snackbar(main));
        assertEquals(0, CompoundFilter.learningFilterType);
        assertEquals(app.getString(R.string.learn_filter_message),
                ((Button) main.findViewById(R.id.main_learn_filter)).getText());
        // Entry 2 matches cards that are not yet remembered, so it is accepted and its label is
        // kept.
        pickFilter(main, R.id.main_learn_filter, 2);
        assertEquals("Not remembered", ((Button) main.findViewById(R.id.main_learn_filter)).getText());
    }

    @Test
    public void positionAndFiltersAreRestoredAfterARestart() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The current card fails the three-star filter, so picking it moves to names[2], the only
        // card that passes.
        pickFilter(main, R.id.main_rating_filter, 3);
        assertEquals(names[2], card(main));
        // The screen is taken through pause, stop and destroy, and the statics are then cleared.
        // The next start can therefore only get the position and filter back from what was saved.
        controller.pause().stop().destroy();
        CompoundFilter.ratingFilterType = 0;
        MainActivity.currentIndex = 0;

        main = startMain();
        assertEquals(names[2], card(main));
        assertEquals(3, CompoundFilter.ratingFilterType);
        assertEquals("Three stars", ((Button) main.findViewById(R.id.main_rating_filter)).getText());
    }

    @Test
    public void randomCardIsOneNotYetRememberedThatPassesTheFilters() {
        // Every name is marked remembered except index 4, name i is given a rating of i, and
        // user_set_list is set to true.
        SharedPreferences list = app.getSharedPreferences("user_remember_list", 0);
        SharedPreferences.Editor editor = list.edit().putBoolean("user_set_list", true);
        for (int i = 0; i < names.length; i++) {
            editor.putBoolean(Integer.toString(i), i != 4).putInt(i + "R", i);
        }
        editor.commit();
        MainActivity main = startMain();
        // Drawer position 1 picks a random card, and names[4] is the only one not yet remembered.
        tapDrawer(main, 1);
        assertEquals(names[4], card(main));
        assertEquals(app.getString(R.string.random_gen_success), snackbar(main));

        // Remembered and without stars: the first name only, which the pick moves on to
        CompoundFilter.learningFilterType = 1;
        CompoundFilter.ratingFilterType = 6;
        // After the filters change, the random pick lands on the only card that passes them, even
        // though that card is remembered.
        tapDrawer(main, 1);
        assertEquals(names[0], card(main));
        assertEquals(app.getString(R.string.random_gen_success), snackbar(main));
        CompoundFilter.ratingFilterType = 2;
        // No remembered name passes rating filter 2, so the pick fails and the random_gen_error
        // message shows.
        tapDrawer(main, 1);
        assertEquals(app.getString(R.string.random_gen_error), snackbar(main));
    }

    @Test
    public void helpShowsThePictureForTheOrientationAndClosesOnATap() {
        assertHelpPicture(R.drawable.help_portrait);
        // The first check runs with the default portrait qualifiers. Adding "+land" makes the next
        // screen use the landscape picture.
        RuntimeEnvironment.setQualifiers("+land");
        assertHelpPicture(R.drawable.help_landscape);
    }

    private void assertHelpPicture(int pictureId) {
        MainActivity main = startMain();
        tapDrawer(main, 2);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) help.findViewById(R.id.imageViewHelp))
                .getDrawable()).getBitmap();
        Bitmap picture = BitmapFactory.decodeResource(app.getResources(), pictureId);
        // The help image keeps the full width and height of a plain decode of its resource.
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getHeight(), shown.getHeight());
        // A tap on the dialog's parent view dismisses it.
        help.findViewById(R.id.help_parent_view).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void rateThePromptAfterThreeLaunchesAndFiveDays() {
        long day = 24 * 60 * 60 * 1000L;
        // One stored launch after six days, or two after four days, shows no prompt. Two stored
        // launches plus this start, after six days, does show one.
        assertNull(launchWith(1, 6 * day));
        assertNull(launchWith(2, 4 * day));

        AlertDialog prompt = launchWith(2, 6 * day);
        assertEquals(app.getString(R.string.rating_prompt_msg), shadowOf(prompt).getMessage());
        // The neutral button opens the store page of the app and sets never_show_again, so even
        // five launches after nine days bring no prompt.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.privilin.ocnr", store.getDataString());
        assertTrue(ratingPrefs().getBoolean("never_show_again", false));
        assertNull(launchWith(5, 9 * day));

        ratingPrefs().edit().clear().commit();
        // After the preferences are cleared, the positive button sets launch_count back to 0.
        launchWith(3, 6 * day).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, ratingPrefs().getLong("launch_count", -1));

        // After the negative button, a later start shows no prompt and leaves the stored
        // launch_count of 5 unchanged.
        launchWith(3, 6 * day).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(launchWith(5, 9 * day));
        assertEquals(5, ratingPrefs().getLong("launch_count", -1));
    }

    private SharedPreferences ratingPrefs() {
        return app.getSharedPreferences("app_rate", 0);
    }

    // Starts the app after the given launches since a first launch the given time ago
    private AlertDialog launchWith(long launches, long sinceFirstLaunch) {
        // commit writes synchronously, so the values are in place before startMain reads them.
        ratingPrefs().edit().putLong("launch_count", launches)
                .putLong("date_first_launch", System.currentTimeMillis() - sinceFirstLaunch)
                .commit();
        // Reset so that a start which shows no prompt returns null instead of an older dialog.
        ShadowAlertDialog.reset();
        startMain();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawerClosesAndReachesTheListAndTheFeedbackForm() {
        MainActivity main = startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, and settle lets it finish opening before the
        // listener is attached, so only the closing is recorded.
        drawer.openDrawer(GravityCompat.START, false);
        settle();
        final List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        tapDrawer(main, 0);
        // The open drawer starts sliding shut
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);
        assertEquals(FormulaList.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Position 3 falls into the default branch of the drawer and opens the Feedback form.
        tapDrawer(main, 3);
        assertEquals(Feedback.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adIsLoadedOnTheMainPage() {
        MainActivity main = startMain();
        assertEquals("Ad", ((TextView) main.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void eachScreenSendsAScreenView() {
        Tracker tracker = GoogleAnalytics.getInstance(app)
                .newTracker(app.getString(R.string.analytics_tracking_code));
        // The count is taken first so that only hits sent by the screens started below are
        // compared.
        int before = tracker.hits.size();
        startMain();
        Robolectric.buildActivity(FormulaList.class).setup();
        Robolectric.buildActivity(Feedback.class).setup();
        Robolectric.buildActivity(OcnrXmlParser.class,
                new Intent().putExtra("reactionKey", names[0] + ".html.xml")).setup();
        Robolectric.buildActivity(fullImageInfo.class,
                new Intent().putExtra("reactionImage", "images/aldol.png")).setup();
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : tracker.hits.subList(before, tracker.hits.size())) {
            screens.add(hit.get(Tracker.SCREEN_NAME));
        }
        // One screen view is sent per screen, in the order the screens start. The Feedback screen
        // reports itself as "FeedBack".
        assertEquals(Arrays.asList("MainActivity", "FormulaList", "FeedBack", "OcnrXmlParser",
                "fullImageInfo"), screens);
    }
}
