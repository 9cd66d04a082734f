/*
 * Checks the list activity through the Screens helpers. The launcher must open it with the six
 * calculators in order, and the disclaimer's answer must be either kept or asked again. The EULA
 * menu item is checked from both activities. A tap must start ScreenDetailActivity on a phone,
 * while on a large screen it places the calculator fragment beside the list.
 */
package com.galnovan.nursingcalculator.activity;

import static com.galnovan.nursingcalculator.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.galnovan.nursingcalculator.fragment.ABGFragment;
import com.galnovan.nursingcalculator.fragment.DosePerMLFragment;
import com.jalterix.nursingdosingcalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenListActivityTest {

    @Test
    public void launcherShowsTheSixCalculators() {
        // Screens.launch builds ScreenListActivity by class, so only this assertion ties that
        // activity to the launcher entry.
        assertEquals(ScreenListActivity.class.getName(), launcherIntent().getComponent().getClassName());

        ScreenListActivity list = launchAccepted();
        ListView listView = listView(list);
        // The order must match DummyContent.ITEMS, because a tap turns the list position into an
        // id.
        String[] names = {"Tablets", "Dose per Weight", "Dose per mL", "Medication Infusion",
                "IV Fluid Infusion", "ABG Interpretation"};
        assertEquals(names.length, listView.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], listView.getItemAtPosition(i).toString());
        }
    }

    @Test
    public void disclaimerYesIsRemembered() {
        launch();
        AlertDialog disclaimer = latestDialog();
        assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());
        assertTrue(message(disclaimer).contains("Check every result"));
        press(disclaimer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(disclaimer.isShowing());

        // When the second launch leaves the same dialog object as the latest one, no new
        // disclaimer was shown, which means Yes was kept.
        launch();
        assertSame(disclaimer, latestDialog());
    }

    @Test
    public void disclaimerNoFinishesAndAsksAgain() {
        ScreenListActivity list = launch();
        AlertDialog disclaimer = latestDialog();
        press(disclaimer, DialogInterface.BUTTON_NEGATIVE);
        // No finishes the activity without keeping an answer, so the next launch builds a fresh
        // disclaimer.
        assertTrue(list.isFinishing());

        launch();
        assertNotSame(disclaimer, latestDialog());
        assertEquals("Disclaimer", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void eulaMenuItemShowsTheEula() {
        ScreenListActivity list = launchAccepted();
        shadowOf(list).clickMenuItem(R.id.action_eula);
        assertEquals("EULA", shadowOf(latestDialog()).getTitle().toString());
        assertTrue(message(latestDialog()).startsWith("End User Licence Agreement"));

        // The detail activity has its own menu, so the EULA item is checked there as well, after
        // reaching that activity through the phone path.
        ScreenDetailActivity detail = open("Tablets");
        shadowOf(detail).clickMenuItem(R.id.action_eula);
        assertEquals("EULA", shadowOf(latestDialog()).getTitle().toString());
        assertTrue(message(latestDialog()).startsWith("End User Licence Agreement"));
    }

    @Test
    public void phoneOpensTheCalculatorInTheDetailActivityAndUpGoesBack() {
        ScreenListActivity list = launchAccepted();
        tap(list, "Dose per mL");
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ScreenDetailActivity.class.getName(), started.getComponent().getClassName());
        // "3" is DummyContent's id for Dose per mL, and the detail activity picks its fragment by
        // that id.
        assertEquals("3", started.getStringExtra("item_id"));

        // This subclass is built from the same intent so that the Up step can be observed.
        UpRecordingDetailActivity detail =
                Robolectric.buildActivity(UpRecordingDetailActivity.class, started).setup().get();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.screen_detail_container)
                instanceof DosePerMLFragment);

        // android.R.id.home is the Up button in the action bar.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        // Up must lead back to the list activity.
        assertEquals(ScreenListActivity.class.getName(), detail.up.getComponent().getClassName());
    }

    /** Robolectric carries out no navigateUpTo, so this records where Up leads. */
    public static class UpRecordingDetailActivity extends ScreenDetailActivity {
        /**
         * Holds the last intent given to navigateUpTo. It stays null until Up is pressed.
         */
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            // Returning true reports the navigation as done while the activity keeps running.
            return true;
        }
    }

    /**
     * With the large qualifier the layout is two-pane, so the tap fills the detail container
     * inside the list activity itself.
     */
    @Test
    @Config(qualifiers = "large")
    public void tabletShowsTheCalculatorBesideTheList() {
        ScreenListActivity list = launchAccepted();
        tap(list, "ABG Interpretation");
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.screen_detail_container)
                instanceof ABGFragment);
        // In two-pane mode the tap starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        // ABG Interpretation sits at position 5. It stays checked only because the list is in
        // single choice mode.
        assertEquals(5, listView(list).getCheckedItemPosition());
    }
}
