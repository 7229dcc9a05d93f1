/*
 * Tests that a BaseEventDialogFragment shown over home sets its window to nine tenths of the
 * screen's width. The config fixes a 400dp-wide screen at mdpi, where 1dp is 1px, so the expected
 * width is 400 × 0.9 = 360 pixels.
 */
package com.dalmenia.dalmenia.refactor.ui.fragments.base;

import static org.junit.Assert.assertEquals;

import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The app's edit dialogs (BaseEventDialogFragment) take nine tenths of the screen's width. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class EditDialogWidthTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEditDialogIsNineTenthsOfTheScreenWide() {
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();

        BaseEventDialogFragment dialog = new BaseEventDialogFragment();
        dialog.show(home.getSupportFragmentManager(), "edit");
        // show commits the fragment asynchronously; idling the main looper creates the dialog and
        // its window before the width is read.
        ShadowLooper.idleMainLooper();

        assertEquals(360, dialog.getDialog().getWindow().getAttributes().width);
    }
}
