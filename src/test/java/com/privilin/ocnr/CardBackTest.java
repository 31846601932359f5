/*
 * Robolectric tests of a reaction's page, OcnrXmlParser, reached by tapping the front of the main
 * card. They check that the parsed parts appear in order under the reaction heading, and that an
 * image hint shows on only the first three openings. They also check that tapping the image starts
 * fullImageInfo with a zoomable view, that the last child of each screen closes it, and that an
 * unknown reaction key gives an empty page.
 */
package com.privilin.ocnr;

import static com.privilin.ocnr.Screens.follow;
import static com.privilin.ocnr.Screens.snackbar;
import static com.privilin.ocnr.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardBackTest {

    // A tap on the card opens its page
    private static OcnrXmlParser openPage() {
        MainActivity main = startMain();
        Screens.tap(main.findViewById(R.id.textViewFront), 50, 50);
        return follow(main, OcnrXmlParser.class);
    }

    @Test
    public void pageShowsItsPartsInDocumentOrderWithAnImageHintThreeTimes() {
        OcnrXmlParser page = openPage();
        assertEquals("Aldol Reaction",
                ((TextView) page.findViewById(R.id.reaction_heading)).getText().toString());
        // The parts are not direct children of oncr_main but of the single container that is its
        // first child.
        ViewGroup parts = (ViewGroup) ((ViewGroup) page.findViewById(R.id.oncr_main)).getChildAt(0);
        // Five parts for this reaction: a heading, its text, an image, a second heading and its
        // text.
        assertEquals(5, parts.getChildCount());
        assertEquals("Overview", ((TextView) parts.getChildAt(0)).getText().toString());
        assertTrue(((TextView) parts.getChildAt(1)).getText().toString().startsWith("An enol"));
        assertTrue(((ImageView) parts.getChildAt(2)).getDrawable() != null);
        assertEquals("Mechanism", ((TextView) parts.getChildAt(3)).getText().toString());
        assertTrue(((TextView) parts.getChildAt(4)).getText().toString().startsWith("Base"));

        String hint = page.getString(R.string.image_message);
        // The hint shows on the first three openings and not on the fourth. The count therefore
        // outlasts each page and is not kept on the page instance.
        assertEquals(hint, snackbar(page));
        assertEquals(hint, snackbar(openPage()));
        assertEquals(hint, snackbar(openPage()));
        assertNull(snackbar(openPage()));
    }

    @Test
    public void imageTapOpensItZoomableAndBothScreensClose() {
        OcnrXmlParser page = openPage();
        ViewGroup parts = (ViewGroup) ((ViewGroup) page.findViewById(R.id.oncr_main)).getChildAt(0);
        parts.getChildAt(2).performClick();
        // The image tap starts its activity through the application, so the started intent is read
        // from the application's shadow, with the asset path as the reactionImage extra.
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("images/aldol.png", full.getStringExtra("reactionImage"));
        fullImageInfo image = Robolectric.buildActivity(fullImageInfo.class, full).setup().get();
        ImageView shown = (ImageView) ((LinearLayout) image.findViewById(R.id.fullImageLayout))
                .getChildAt(0);
        assertTrue(shown.getDrawable() != null);
        // PhotoViewAttacher scales the image through a matrix for zooming
        assertEquals(ImageView.ScaleType.MATRIX, shown.getScaleType());

        // The image screen is closed first, then the page below it.
        assertCloses(image);
        assertCloses(page);
    }

    /**
     * Assumes that the close control is the last child of the root layout that each screen sets as
     * its content.
     */
    private static void assertCloses(Activity screen) {
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        View close = layout.getChildAt(layout.getChildCount() - 1);
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nameWithoutAPageGivesAnEmptyPage() {
        // Reaction keys are a name followed by ".html.xml". This name has no page, so nothing is
        // added under oncr_main.
        OcnrXmlParser page = Robolectric.buildActivity(OcnrXmlParser.class,
                new Intent().putExtra("reactionKey", "No Such Reaction.html.xml")).setup().get();
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.oncr_main)).getChildCount());
    }
}
