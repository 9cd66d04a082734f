/*
 * Drives AppRater through real launches of the list activity, using the Screens helpers. A prompt
 * is detected when a new latest alert dialog appears. Both thresholds must be met before the
 * prompt shows, and the two tests differ in which threshold is met last and in which button
 * answers the prompt.
 */
package com.galnovan.nursingcalculator.AppRater;

import static com.galnovan.nursingcalculator.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galnovan.nursingcalculator.activity.ScreenListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The rating prompt, as each launch of the list activity counts through AppRater.app_launched.
 * AppRater's package is instrumented so that its System.currentTimeMillis follows the clock that
 * ShadowSystemClock moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galnovan.nursingcalculator.AppRater")
public class AppRaterTest {

    @Test
    public void promptsAfterThreeDaysAndRateOpensTheStore() {
        // The first launch shows the disclaimer, which is accepted here. It then stays the latest
        // dialog, and the loop treats that as "no prompt".
        launchAccepted();
        for (int launch = 2; launch <= 7; launch++) {
            assertNoPromptOnLaunch();
        }
        // The seventh launch has already happened, so the count is met. Advancing exactly three
        // days reaches firstLaunch plus three days, which the >= check accepts on the eighth
        // launch.
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        ScreenListActivity list = launch();
        AlertDialog prompt = latestDialog();
        assertTrue(shadowOf(prompt).getTitle().toString().startsWith("Rate"));

        // Rate stores dontshowagain before it starts the store intent, so the next launch stays
        // silent even though both thresholds still hold.
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalterix.nursingdosingcalculator", store.getDataString());
        assertNoPromptOnLaunch();
    }

    @Test
    public void promptsFromTheSeventhLaunchUntilNoThanks() {
        launchAccepted();
        // Here the days pass first, so the seventh launch is the one that brings up the prompt.
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        for (int launch = 2; launch <= 6; launch++) {
            assertNoPromptOnLaunch();
        }
        launch();
        AlertDialog prompt = latestDialog();
        // Remind me later has no listener and stores nothing, so launch eight prompts again with a
        // new dialog.
        press(prompt, DialogInterface.BUTTON_NEUTRAL);

        launch();
        assertNotSame(prompt, latestDialog());
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNoPromptOnLaunch();
    }

    /**
     * Each prompt is a new AlertDialog, so if the latest dialog is still the same object, this
     * launch showed none.
     */
    private static void assertNoPromptOnLaunch() {
        AlertDialog before = latestDialog();
        launch();
        assertSame(before, latestDialog());
    }
}
