/*
 * Checks that the bottom bar shows which page is selected. It opens the home screen, switches to
 * the contacts page, reads the drawn label colours and the bar's background colour, and compares
 * them. luminance and contrast compute the relative-luminance contrast ratio used in accessibility
 * guidelines. Both the selected and an unselected label must reach at least 3 against the bar, and
 * the two label colours must differ.
 */
package com.dalmenia.dalmenia.refactor.feature.main_display;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's bottom bar shows which page is on screen. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The colour of the item's label as drawn. */
    private static int labelColour(MainActivity home, int itemId) {
        // Takes the first visible TextView under the item in screen order, since a hidden label is
        // not drawn. An item with no visible label fails.
        ViewGroup item = home.findViewById(itemId);
        for (TextView label : HomeScreen.<TextView>find(item, TextView.class)) {
            if (label.getVisibility() == View.VISIBLE) return label.getCurrentTextColor();
        }
        throw new AssertionError("no label shown");
    }

    /**
     * Scales each channel from 0–255 to 0–1, linearises it and weights the three channels. White
     * gives (1.055 / 1.055)^2.4 = 1 in every channel and so a luminance of 1; black gives 0.
     */
    private static double luminance(int colour) {
        double[] channels = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        for (int i = 0; i < 3; i++) {
            // channels is a double array, so dividing by 255 is not integer division.
            double c = channels[i] / 255;
            channels[i] = c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * channels[0] + 0.7152 * channels[1] + 0.0722 * channels[2];
    }

    /** How far apart two colours read, from 1 (the same) to 21 (black on white). */
    private static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        // The 0.05 added to both terms keeps black from dividing by zero. White on black gives
        // 1.05 / 0.05 = 21.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    @Test
    public void theSelectedItemIsDrawnApartFromTheBarAndTheOtherItems() {
        MainActivity home = HomeScreen.open();
        HomeScreen.showPage(home, R.id.navigation_contacts);

        int selected = labelColour(home, R.id.navigation_contacts);
        // The bar's background must be a ColorDrawable, or this cast throws ClassCastException.
        int bar = ((ColorDrawable) home.findViewById(R.id.bottom_navigation).getBackground()).getColor();
        assertTrue("selected label on the bar", contrast(selected, bar) >= 3);
        assertTrue("other label on the bar", contrast(labelColour(home, R.id.navigation_inbox), bar) >= 3);
        assertNotEquals(labelColour(home, R.id.navigation_inbox), selected);
    }
}
