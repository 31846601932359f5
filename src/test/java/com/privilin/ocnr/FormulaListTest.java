/*
 * Robolectric tests of FormulaList, the alphabetical list of reaction names opened from the
 * drawer. Before each test the first card is marked remembered, so the list holds rows of both
 * kinds. The tests cover the sort order and row icons, search by two or more letters in any case,
 * and learning and rating filters that narrow the list and reset when nothing matches. They also
 * cover opening a card that carries the list's filters, and the Up button.
 */
package com.privilin.ocnr;

import static com.privilin.ocnr.Screens.follow;
import static com.privilin.ocnr.Screens.pickFilter;
import static com.privilin.ocnr.Screens.snackbar;
import static com.privilin.ocnr.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FormulaListTest {

    private MainActivity main;
    private FormulaList list;

    // Remembers the first card, then opens the list from the drawer
    @Before
    public void openList() {
        main = startMain();
        // The main screen starts on the first name, Aldol Reaction, so this marks Aldol as the
        // only remembered name.
        main.findViewById(R.id.toggleButtonYes).performClick();
        Screens.tapDrawer(main, 0);
        list = follow(main, FormulaList.class);
    }

    private List<String> shown() {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.namesList)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private int icon(int position, int viewId) {
        ListView names = (ListView) list.findViewById(R.id.namesList);
        // A null convertView makes the adapter inflate a new row, whose icons can then be read
        // without laying out the list.
        View row = names.getAdapter().getView(position, null, names);
        // The shadow gives the drawable resource id that the row's image was set from.
        return shadowOf(((ImageView) row.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsSortedNamesWithRememberedAndStarIcons() {
        List<String> sorted = new ArrayList<>(MainActivity.names);
        Collections.sort(sorted);
        assertEquals(sorted, shown());
        int aldol = shown().indexOf("Aldol Reaction");
        // Aldol has the remembered icon and five stars, while Wittig has the not-remembered icon
        // and no stars.
        assertEquals(R.drawable.know_this_small, icon(aldol, R.id.icon));
        assertEquals(R.drawable.five_star, icon(aldol, R.id.ricon));
        int wittig = shown().indexOf("Wittig Reaction");
        assertEquals(R.drawable.not_know_this_small, icon(wittig, R.id.icon));
        assertEquals(R.drawable.no_star, icon(wittig, R.id.ricon));
        assertEquals(R.drawable.three_star, icon(shown().indexOf("Friedel-Crafts Acylation"),
                R.id.ricon));
    }

    @Test
    public void searchOfTwoOrMoreLettersKeepsNamesHoldingItInAnyCase() {
        SearchView search = (SearchView) list.findViewById(R.id.searchView);
        // "ALD" matches Aldol and Diels-Alder whatever the case. The single letter "x" does not
        // filter at all, so all six names stay.
        search.setQuery("ALD", false);
        assertEquals(Arrays.asList("Aldol Reaction", "Diels-Alder Reaction"), shown());
        search.setQuery("x", false);
        assertEquals(6, shown().size());
        // Submitted from the keyboard of the focused field
        search.requestFocus();
        // The activity's focus is pointed at the search field so that the submitted query is
        // handled as coming from its keyboard.
        shadowOf(list).setCurrentFocus(search.findFocus());
        search.setQuery("ADDITION", true);
        assertEquals(Arrays.asList("Michael Addition"), shown());
    }

    @Test
    public void filtersNarrowTheListAndResetWhenNothingMatches() {
        // Learning filter 2 keeps the five names that are not remembered. Adding rating filter 1
        // leaves Diels-Alder. Switching learning to 1 keeps only remembered names with that
        // rating, which leaves Aldol.
        pickFilter(list, R.id.learningFilterType, 2);
        assertEquals(5, shown().size());
        pickFilter(list, R.id.ratingFilterType, 1);
        assertEquals(Arrays.asList("Diels-Alder Reaction"), shown());
        pickFilter(list, R.id.learningFilterType, 1);
        assertEquals(Arrays.asList("Aldol Reaction"), shown());

        // Aldol, the only remembered name, has five stars, so rating filter 6 together with
        // learning filter 1 matches nothing. The rating filter is then set back to its default,
        // its button shows the default text again, and the list is unchanged.
        pickFilter(list, R.id.ratingFilterType, 6);
        assertEquals("Nothing matches this filter combination, setting selected filter to Default",
                snackbar(list));
        assertEquals(list.getString(R.string.rating_filter_message),
                ((Button) list.findViewById(R.id.ratingFilterType)).getText());
        assertEquals(Arrays.asList("Aldol Reaction"), shown());
    }

    @Test
    public void tapOnANameOpensItsCardWithTheListFilters() {
        pickFilter(list, R.id.learningFilterType, 2);
        ListView names = (ListView) list.findViewById(R.id.namesList);
        int grignard = shown().indexOf("Grignard Reaction");
        // Tapping a row finishes the main screen under the list and starts a new MainActivity. The
        // intent carries the list's learning filter as initialFilterLearn.
        names.performItemClick(null, grignard, names.getAdapter().getItemId(grignard));
        assertTrue(main.isFinishing());
        Intent card = shadowOf(list).getNextStartedActivity();
        assertEquals(2, card.getIntExtra("initialFilterLearn", -1));
        // A MainActivity built from that intent opens on Grignard, and its learning filter button
        // shows the filter it was given.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, card).setup().get();
        assertEquals("Grignard Reaction", Screens.card(opened));
        assertEquals("Not remembered",
                ((Button) opened.findViewById(R.id.main_learn_filter)).getText());
    }

    @Test
    public void upClosesTheList() {
        // android.R.id.home is the id the Up arrow in the action bar sends.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(list.isFinishing());
    }
}
