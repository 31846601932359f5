/*
 * Shows one name at a time from a resource list as a card and lets the user move through it. A
 * swipe moves to the next or previous entry that passes CompoundFilter, and a tap opens the
 * entry's detail screen through OcnrXmlParser. Per-entry "remembered" flags and star ratings are
 * kept in the "user_remember_list" preferences and mirrored in the static notRememberedList and
 * ratingList, all keyed by position in names. The current position and both filter types are
 * restored in onCreate and saved in onPause. An app-rating dialog can appear once enough launches
 * and days have passed. onCreate must fill names and both lists before showTextFront runs, because
 * every display step reads them by currentIndex.
 */
package com.privilin.ocnr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Besides being the main screen, it receives the choice made in FilterDialogFragment through
 * onFilterSelected, and spinner selections through onItemSelected.
 */
public class MainActivity extends ActionBarActivity implements
        AdapterView.OnItemSelectedListener,
        FilterDialogFragment.FilterDialogListener {

    /**
     * The position of a name in this list is the key used everywhere else: in preference keys, in
     * ratingList and in notRememberedList. It is static, so other classes can read it.
     */
    public static List<String> names;
    public static Activity AppHome;
    /**
     * Position in names of the card on screen. It is static, so it outlives this instance, and
     * onPause writes it to preferences.
     */
    public static int currentIndex = 0;
    /**
     * Horizontal distance in pixels that separates a swipe from a tap. For example, a touch down
     * at x=400 and up at x=250 moves 150, which is more than 100, so it counts as a swipe.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Keys for the reading-state preferences file. The filter keys "initialFilterLearn" and
     * "initialFilterRating" are written inline further down.
     */
    public final String CURRENT_COMPOUND_KEY = "currentCompound";
    public final String CURRENT_FILTER_SETTING = "currentFilter";
    public final String USER_READING_STATE = "user_reading_state";
    public final String USER_SET_LIST_KEY = "user_set_list";
    public final String USER_RATING_HELP_KEY = "user_rating_help";
    public static Context context;
    /**
     * notRememberedList holds the indices not marked remembered. ratingList holds one rating per
     * index, in the same order as names.
     */
    public static ArrayList<Integer> notRememberedList, ratingList;
    private RatingBar ratingStarBar;
    /**
     * Holds a boolean under key "i" (remembered) and an int under key "iR" (rating) for each index
     * i, plus the seeding flag and the rating-help counter.
     */
    private SharedPreferences userRememberedList;
    private ToggleButton tbYes, tbNo;
    private TextView displayTextFront;
    private List<String> frontColors;
    private List<String> rememberedMessages;
    private List<String> notRememberedMessages;
    private int initialFilterSetting = 0;
    private Random randomGenerator = new Random();
    private CompoundFilter compoundFilter = new CompoundFilter();
    /**
     * x1 is set on ACTION_DOWN and x2 on ACTION_UP, and HandleTouch compares them to decide the
     * swipe direction.
     */
    private float x1, x2;

    //app_rate stuff
    private static final String NOT_SHOW_AGAIN = "never_show_again";
    private static final String DATE_FIRST_LAUNCH = "date_first_launch";
    private static final String APP_RATING_REMINDER = "app_rate";
    private static final String LAUNCH_COUNT = "launch_count";
    /**
     * The prompt needs both at least 3 counted launches and at least 5 days since the stored
     * first-launch time.
     */
    private static final int DAYS_UNTIL_PROMPT = 5;
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public MainActivity() {
    }

    // A class for the ad on the main page
    public static class AdFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_ad,
                    container,
                    false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The view exists by now because onCreateView inflated fragment_ad. A fresh ad request
            // is built on every call.
            AdView mAdView = (AdView) this.getView().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Every call, except after "never", adds one to the launch count and records the first-launch
     * time if none is stored. The same editor is passed to the dialog, so its buttons add their
     * changes to it and commit again.
     */
    private static void AppRatingPrompt(Context context) {
        // Get shared preferences
        final SharedPreferences prefs = context.getSharedPreferences(
                APP_RATING_REMINDER, Context.MODE_PRIVATE);

        // Check if the user has checked to never show this again
        if (prefs.getBoolean(NOT_SHOW_AGAIN, false)) {
            // Returns before counting, so launches are no longer tracked once the flag is set.
            return;
        }

        SharedPreferences.Editor ratingEditor = prefs.edit();

        // Add 1 to count every time the app is used
        Long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        ratingEditor.putLong(LAUNCH_COUNT, launchCount);

        //  If first time app launch, store the date in preferences
        Long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        // A stored 0 means no first launch was recorded yet, so the current time becomes the
        // reference.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            ratingEditor.putLong(DATE_FIRST_LAUNCH, dateFirstLaunch);
        }

        // Show dialog if conditions met
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            // The day product is computed in int before it is added to the long: 5 days gives
            // 432,000,000 ms. The constant must stay at 24 days or fewer to stay within int range.
            if (System.currentTimeMillis() >= dateFirstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The dialog appears without blocking, so the commit below runs first. The button
                // handlers commit their own changes later.
                showRateDialog(context, ratingEditor);
            }
        }
        ratingEditor.commit();
    }

    /*
     * Show the dialog box with options to rate, remind later, or never show
     * again
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        // Strings in dialog box
        final Resources res = mContext.getResources();

        // Set up the dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Neutral is "rate", positive is "remind later" and negative is "never". Only "later"
        // keeps the prompt active.
        builder.setTitle(res.getString(R.string.rating_prompt_title)).
                setMessage(res.getString(R.string.rating_prompt_msg)).
                setNeutralButton(res.getString(R.string.rating_prompt_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Take user to rating page in Google play
                        Uri marketUri = Uri.parse("market://details?id="
                                + mContext.getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                marketUri);
                        mContext.startActivity(marketIntent);

                        // Save that the user has rated and does not want to
                        // see the dialog again
                        if (editor != null) {
                            // Once this flag is set, AppRatingPrompt returns early on every later
                            // call.
                            editor.putBoolean(NOT_SHOW_AGAIN, true);
                            editor.commit();
                        }
                        dialogInterface.dismiss();
                    }
                }).
                setPositiveButton(res.getString(R.string.rating_prompt_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset the launch count
                        editor.putLong(LAUNCH_COUNT, 0);
                        // The count restarts but the first-launch time is kept, so the day
                        // condition still holds and the prompt returns when the count next reaches
                        // 3.
                        editor.commit();
                        dialog.dismiss();
                    }
                }).
                setNegativeButton(res.getString(R.string.rating_prompt_never), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Save that the user does not want to
                        // see the dialog again
                        if (editor != null) {
                            editor.putBoolean(NOT_SHOW_AGAIN, true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                }).setIcon(R.drawable.ic_launcher).show();
    }

    /**
     * Order matters here: the layout and drawer come first, then the string arrays, then the
     * starting index and filter, then the list state, and only then the first showTextFront call,
     * which needs all of these.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Connect to main activity and set up the action bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        NavDrawer drawer =
                (NavDrawer) getFragmentManager().findFragmentById(R.id.NavDrawer);
        drawer.setContext(getApplicationContext());// sends this to the fragment
        // Gives the drawer a reference to this activity along with the application context.
        drawer.setMainActivityPointer(this);
        drawer.setUp(R.id.NavDrawer, (DrawerLayout) findViewById(R.id.drawer_layout),
                toolbar);
        // Static reference to this activity, used as the Activity argument when the rating
        // listener shows a snackbar.
        AppHome = this;

        // Lists for start up
        names = Arrays.asList(getResources().getStringArray(R.array.names_array));
        frontColors = Arrays.asList(getResources().getStringArray(R.array.front_color));
        rememberedMessages = Arrays.asList(getResources().getStringArray(R.array.remembered_msg));
        notRememberedMessages = Arrays.asList(getResources().getStringArray(R.array.not_remembered_msg));

        // Check to see if user wants to change the compound and/or filter
        Bundle extras = getIntent().getExtras();
        // Extras from the launching intent override the saved state. Both filter extras must be
        // present, or the saved filter is loaded instead.
        if (extras != null) {
            if (extras.containsKey("initialCompound")) {
                currentIndex = extras.getInt("initialCompound");
            } else {
                currentIndex = getReadingState();
            }
            if (extras.containsKey("initialFilterLearn") &&
                    extras.containsKey("initialFilterRating")) {
                CompoundFilter.learningFilterType = extras.getInt("initialFilterLearn");
                CompoundFilter.ratingFilterType = extras.getInt("initialFilterRating");
            } else {
                getFilterSetting();
            }
        } else {
            currentIndex = getReadingState();
            getFilterSetting();
        }

        // Main activity layout
        displayTextFront = (TextView) findViewById(R.id.textViewFront);
        tbYes = (ToggleButton) findViewById(R.id.toggleButtonYes);
        tbNo = (ToggleButton) findViewById(R.id.toggleButtonNo);
        // The lists are rebuilt on every onCreate, so they always come from preferences rather
        // than from an earlier instance.
        notRememberedList = new ArrayList<>();
        ratingList = new ArrayList<>();
        ratingStarBar = (RatingBar) findViewById(R.id.ratingStarBar);
        //Check if remembered and rating list have been initialized for the user
        userRememberedList = getSharedPreferences("user_remember_list",
                MODE_PRIVATE);
        // First run only: seeds each index as not remembered, with its prerated rating. The
        // prerated array needs at least as many entries as names, and each must parse as an int.
        if (!userRememberedList.getBoolean(USER_SET_LIST_KEY, false)) {
            // Get prerated list
            List<String> prerated_ratings = Arrays.asList(getResources().getStringArray(R.array.prerated_rating_array));
            SharedPreferences.Editor editor = userRememberedList.edit();
            // Initialize list state ie remembered flags and prerated ratings
            for (Integer i = 0; i < names.size(); i++) {
                editor.putBoolean(i.toString(), false);
                editor.putInt(i.toString()+"R", Integer.parseInt(prerated_ratings.get(i)));
                editor.commit();
                // Also change list here
                notRememberedList.add(i);
                ratingList.add(Integer.parseInt(prerated_ratings.get(i)));
            }
            // User set list boolean
            editor.putBoolean(USER_SET_LIST_KEY, true);
            editor.commit();
        } else {
            // Populate notRemembered list
            notRememberedList.clear();
            for (Integer i = 0; i < names.size(); i++) {
                if (!userRememberedList.getBoolean(Integer.toString(i), false)) {
                    notRememberedList.add(i);
                }
                int rating = userRememberedList.getInt(i.toString() + "R", 0);
                ratingList.add(rating);
            }
        }

        //Display first compound name
        showTextFront();

        // Prev image button
        ImageButton buttonPrev = (ImageButton) findViewById(R.id.imageButtonPrev);
        // A long press jumps straight to the first entry without checking the filter. The long
        // press on Next jumps to the last entry in the same way.
        buttonPrev.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                currentIndex = 0;
                showTextFront();
                return true;
            }
        });

        // Next image button
        ImageButton buttonNext = (ImageButton) findViewById(R.id.imageButtonNext);
        buttonNext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                currentIndex = names.size() - 1;
                showTextFront();
                return true;
            }
        });

        // On touch listener for display text field
        displayTextFront.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HandleTouch(v, event);
                return true;
            }
        });

        // Set the ratings and filter text
        initializeRatingBar();

        // Analytics info
        Analytics analytics =new Analytics();

        analytics.sendActivityTrackingInfo(getApplicationContext(), "MainActivity");

        // Each onCreate counts as one launch for the rating prompt.
        AppRatingPrompt(this);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are handled. Movement in between is ignored, and the decision
     * uses only the net horizontal change.
     */
    public void HandleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                float deltaX = x2 - x1;
                // Example: down at 400 and up at 250 gives deltaX = -150, which is a right-to-left
                // swipe, so getNext runs. Up at 450 gives 50, which is within 100, so it is a tap
                // and the detail screen opens.
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // Left to Right drag (prev)
                    if (x2 > x1) {
                        getPrev(v);
                    }
                    // Right to left drag (next)
                    else {
                        getNext(v);
                    }
                } else {
                    showTextBack();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position and both filter types, which getReadingState and getFilterSetting
        // read back on the next onCreate.
        saveReadingState();
    }

    // Opens the FormulaList activity, closing any earlier instance
    public void formulaListPage(View view) {
        // ListHome is a static reference to an open list screen. It is finished first so that only
        // one instance exists after the new start.
        if (FormulaList.ListHome != null) {
            FormulaList.ListHome.finish();
        }
        Intent i = new Intent(this, FormulaList.class);
        startActivity(i);
    }

    // Swipe or button menu driven commands
    public void getNext(View view) {
        // Steps forward with wraparound until an index passes the filter or the loop returns to
        // the start. With 10 names, index 9 moves to 0.
        int startIndex = currentIndex;
        do {
            currentIndex = (currentIndex + 1) % names.size();
        } while (!compoundFilter.isFilterSatisfied(currentIndex) && currentIndex != startIndex);
        // Reaching the start again means no other index passed the filter. The start index stays
        // on screen whether or not it passes.
        if (startIndex == currentIndex) {
            Common.displaySnackBar(this, getParentViewForSnackBar(), getString(R.string.filter_browse_error));
        }
        showTextFront();
    }

    public void getPrev(View view) {
        int startIndex = currentIndex;
        do {
            // Adding names.size() keeps the dividend non-negative so the remainder is a valid
            // index. With 10 names, index 0 moves to 9.
            currentIndex = (names.size() + currentIndex - 1) % names.size();
        } while (!compoundFilter.isFilterSatisfied(currentIndex) && currentIndex != startIndex);
        if (startIndex == currentIndex) {
            Common.displaySnackBar(this, getParentViewForSnackBar(), getString(R.string.filter_browse_error));
        }
        showTextFront();
    }

    /**
     * Unlike getNext, it tests the current index first, so a matching index is kept. After a full
     * cycle with no match it returns false, leaves currentIndex at its start value and does not
     * refresh the display.
     */
    private Boolean gotoNext() {
        int startIndex = currentIndex;
        while (!compoundFilter.isFilterSatisfied(currentIndex)) {
            currentIndex = (currentIndex + 1) % names.size();
            if (startIndex == currentIndex)
                return false;
        }
        showTextFront();
        return true;
    }

    // Display text in front of card
    public void showTextFront() {
        //Set toggle buttons
        if (notRememberedList.contains(currentIndex)) {
            tbYes.setChecked(false);
            tbNo.setChecked(true);
        } else {
            tbYes.setChecked(true);
            tbNo.setChecked(false);
        }
        // Set the rating for the compound
        ratingStarBar.setRating(ratingList.get(currentIndex));

        String name = names.get(currentIndex);

        //Code for trasition of the background color
        int ind = name.toLowerCase().charAt(0) - 'a';
        if (ind <= 0) ind = 0;
        String cFront = frontColors.get(ind);
        displayTextFront.setBackgroundColor(Color.parseColor(cFront));
        displayTextFront.setTextColor(Color.parseColor("#ffffff"));

        // Names are rendered as HTML, so markup in the array is interpreted rather than shown as
        // text.
        displayTextFront.setText(Html.fromHtml(name));
    }

    // Posts xml info to OcnrXmlParser
    public void showTextBack() {
        String name = names.get(currentIndex);
        Intent parserIntent = new Intent(context, OcnrXmlParser.class);
        // The detail screen receives the key as the name followed by ".html.xml".
        parserIntent.putExtra("reactionKey", name + ".html.xml");
        startActivity(parserIntent);
    }

    // Random compound generator from compounds that have not been remembered
    public void randomCompound(View view) {
        try {
            int randIndex;
            if (notRememberedList.size() != 0) {
                int ind = randomGenerator.nextInt(notRememberedList.size());
                randIndex = notRememberedList.get(ind);
            } else {
                randIndex = randomGenerator.nextInt(names.size());
            }
            currentIndex = randIndex;
            showTextFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Running this after the random pick makes the final card respect the filter, even if the
        // random index does not.
        Boolean isSuccessful = gotoNext();
        if (isSuccessful) {
            Common.displaySnackBar(this, getParentViewForSnackBar(), getString(R.string.random_gen_success));
        } else {
            Common.displaySnackBar(this, getParentViewForSnackBar(), getString(R.string.random_gen_error));
        }
    }

    // These two methods get user's answer toggle buttons
    // if yes is clicked
    public void userRemember(View v) {
        // A click has already flipped the toggle. If Yes is now unchecked, the user tapped an
        // already-checked Yes, so it is re-checked; it can only be cleared by pressing No.
        if (tbYes.isChecked()) {
            // Save in shared preferences
            SharedPreferences.Editor editor = userRememberedList.edit();
            editor.putBoolean(Integer.toString(currentIndex), true);
            editor.commit();
            //Turn no button off
            tbNo.setChecked(false);
            displayToast(true);
            // The cast selects remove(Object), so the value is removed rather than the element at
            // that position.
            notRememberedList.remove((Integer) currentIndex);
        } else {
            tbYes.setChecked(true);
        }
    }

    // if no is clicked
    public void userNotRemember(View v) {
        if (tbNo.isChecked()) {
            // Save in shared preferences
            SharedPreferences.Editor editor = userRememberedList.edit();
            editor.putBoolean(Integer.toString(currentIndex), false);
            editor.commit();
            displayToast(false);
            tbYes.setChecked(false);
            // This add runs only when No goes from unchecked to checked, and showTextFront leaves
            // No unchecked only for indices absent from the list.
            notRememberedList.add(currentIndex);
        } else {
            tbNo.setChecked(true);
        }
    }

    /**
     * Picks a random message from the matching array. Both arrays must be non-empty, because
     * nextInt(0) throws.
     */
    public void displayToast(boolean isRemembered) {
        String msg;
        if (isRemembered) {
            msg = rememberedMessages.get(randomGenerator.nextInt(rememberedMessages.size()));
        } else {
            msg = notRememberedMessages.get(randomGenerator.nextInt(notRememberedMessages.size()));
        }
        Common.displaySnackBar(this, getParentViewForSnackBar(), msg);
    }

    // Help dialog for rating and cards
    public void displayHelp(View v) {
        // Shows a full-screen, untitled, transparent-background dialog with the help image. A tap
        // on its root view or outside it closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.help_interface);
        dialog.setCanceledOnTouchOutside(true);

        ImageView iv = (ImageView) dialog.findViewById(R.id.imageViewHelp);
        if (v.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The image is chosen by current orientation and decoded with the requested width and
            // height passed to Common.decodeSampledBitmapFromResource.
            iv.setImageBitmap(Common.decodeSampledBitmapFromResource(v.getResources(), R.drawable.help_portrait, 500, 787));
        } else {
            iv.setImageBitmap(Common.decodeSampledBitmapFromResource(v.getResources(),
                    R.drawable.help_landscape, 1000, 557));
        }

        // Exit help page back to main activity
        View masterView = dialog.findViewById(R.id.help_parent_view);
        masterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A stored or default value of -1 means no saved position, and 0 is returned in that case. The
     * file is shared with the filter keys that saveReadingState writes.
     */
    private int getReadingState() {
        // Restore user reading state
        SharedPreferences readingState = getSharedPreferences(USER_READING_STATE,
                MODE_PRIVATE);
        int currentCompound = readingState.getInt(CURRENT_COMPOUND_KEY, -1);
        if (currentCompound == -1) {
            SharedPreferences.Editor editor = readingState.edit();
            editor.putInt(CURRENT_COMPOUND_KEY, -1);
            editor.commit();
            currentCompound = 0;
        }
        return currentCompound;
    }

    /**
     * Copies the saved values into the static CompoundFilter fields. Missing values stay -1 and
     * are written back as -1.
     */
    private void getFilterSetting() {
        SharedPreferences filterSetting = getSharedPreferences(USER_READING_STATE,
                MODE_PRIVATE);
        int currentSettingLearn = filterSetting.getInt("initialFilterLearn", -1);
        int currentSettingRating = filterSetting.getInt("initialFilterRating", -1);
        CompoundFilter.learningFilterType = currentSettingLearn;
        CompoundFilter.ratingFilterType = currentSettingRating;
        if (currentSettingLearn == -1 || currentSettingRating == -1) {
            SharedPreferences.Editor editor = filterSetting.edit();
            editor.putInt("initialFilterLearn", -1);
            editor.putInt("initialFilterRating", -1);
            editor.commit();
        }
    }

    /**
     * Writes the same three keys that getReadingState and getFilterSetting read.
     */
    private void saveReadingState() {
        //Store user reading state
        SharedPreferences readingState = getSharedPreferences(USER_READING_STATE,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = readingState.edit();
        editor.putInt(CURRENT_COMPOUND_KEY, currentIndex);
        editor.putInt("initialFilterLearn", CompoundFilter.learningFilterType);
        editor.putInt("initialFilterRating", CompoundFilter.ratingFilterType);
        editor.commit();
    }

    /**
     * Button labels change only for filter types above 0, so 0 or -1 keeps the layout's default
     * text. A positive type indexes into the options array.
     */
    private void initializeRatingBar() {
        Button learningFilterButton = (Button) findViewById(R.id.main_learn_filter);
        if (CompoundFilter.learningFilterType > 0) {
            learningFilterButton.setText(
                    getResources().getStringArray(R.array.learn_filter_options)[CompoundFilter.learningFilterType]);
        }
        Button ratingFilterButton = (Button) findViewById(R.id.main_rating_filter);
        if (CompoundFilter.ratingFilterType > 0) {
            ratingFilterButton.setText(
                    getResources().getStringArray(R.array.rating_filter_options)[CompoundFilter.ratingFilterType]);
        }
        // RatingBar also fires this listener for the setRating call in showTextFront, with
        // fromUser false, so the shown value is written back then too. Only user changes count
        // toward the help message.
        ratingStarBar.setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingStarBar, float rating, boolean fromUser) {
                        SharedPreferences.Editor editor = userRememberedList.edit();
                        // The float rating is truncated to an int, so 3.5 is stored as 3.
                        editor.putInt(Integer.toString(currentIndex) + "R", (int)rating);
                        editor.commit();
                        // Also change the rating in the global list
                        ratingList.set(currentIndex, (int) rating);
                        // Display info message for the first few user ratings
                        int ratingHelpCount = userRememberedList.getInt(
                                USER_RATING_HELP_KEY, 0
                        );
                        // The stored counter limits the help message to the first three user
                        // ratings.
                        if (ratingHelpCount < 3 && fromUser) {
                            String msg = getResources().getString(R.string.rating_message);
                            Common.displaySnackBar(AppHome, getParentViewForSnackBar(), msg);
                            ratingHelpCount += 1;
                            editor.putInt(USER_RATING_HELP_KEY, ratingHelpCount);
                            editor.commit();
                        }
                    }
                }
        );
    }

    /**
     * Dialog id 1 marks the learning filter and 2 marks the rating filter. onFilterSelected reads
     * the id back to know which filter to set.
     */
    public void selectBrowseFilter(View view) {
        if (view.getId() == R.id.main_learn_filter) {
            showNoticeDialog(R.array.learn_filter_options, 1);
        } else if (view.getId() == R.id.main_rating_filter) {
            showNoticeDialog(R.array.rating_filter_options, 2);
        }
    }

    public void showNoticeDialog(int resourceId, int dialogId) {
        // Create an instance of the dialog fragment and show it
        FilterDialogFragment dialog = new FilterDialogFragment();
        dialog.setArrayResourceId(resourceId);
        dialog.setDialogId(dialogId);
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    // Callback of the FilterDialogFragment.FilterDialogListener interface
    @Override
    public void onFilterSelected(DialogFragment dialog,
                                 int filterType, String filterName) {
        // The id set in showNoticeDialog tells which of the two filters this choice belongs to.
        int dialogId = ((FilterDialogFragment) dialog).getDialogId();
        if (dialogId == 1) {
            // First check - cycle through next compounds to see that we will show
            // some compounds at all
            CompoundFilter.learningFilterType = filterType;
            Button filterButton = (Button) findViewById(R.id.main_learn_filter);
            Boolean isCompoundExistWithFilter = gotoNext();
            if (isCompoundExistWithFilter) {
                filterButton.setText(filterName);
            } else {
                // Revert back to initial filter
                Common.displaySnackBar(this, getParentViewForSnackBar(),
                        "Nothing matches this filter combination, setting selected filter to Default");
                CompoundFilter.learningFilterType = 0;
                filterButton.setText(R.string.learn_filter_message);
            }
        } else if (dialogId == 2) {
            // Same flow as the learning filter, applied to the rating filter and its button.
            CompoundFilter.ratingFilterType = filterType;
            Button filterButton = (Button) findViewById(R.id.main_rating_filter);
            Boolean isCompoundExistWithFilter = gotoNext();
            if (isCompoundExistWithFilter) {
                filterButton.setText(filterName);
            } else {
                Common.displaySnackBar(this, getParentViewForSnackBar(),
                        "Nothing matches this filter combination, setting selected filter to Default");
                CompoundFilter.ratingFilterType = 0;
                filterButton.setText(R.string.rating_filter_message);
            }
        }
    }

    /**
     * The selected spinner position is passed straight to setFilterType as the filter type.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        compoundFilter.setFilterType(pos);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /**
     * Snackbars are anchored to the drawer layout, the root of this screen.
     */
    View getParentViewForSnackBar() {
        return findViewById(R.id.drawer_layout);
    }
}
