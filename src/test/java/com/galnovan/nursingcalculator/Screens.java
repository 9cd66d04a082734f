package com.galnovan.nursingcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovan.nursingcalculator.activity.ScreenDetailActivity;
import com.galnovan.nursingcalculator.activity.ScreenListActivity;
import com.galnovan.nursingcalculator.fragment.ScreenListFragment;
import com.jalterix.nursingdosingcalculator.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app for the tests as a user would: launches it, answers its dialogs, taps the list,
 * types into fields and picks spinner items.
 */
public final class Screens {

    private Screens() {
    }

    /** The intent the launcher starts the app with. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Launches the activity that the launcher intent names. */
    public static ScreenListActivity launch() {
        return Robolectric.buildActivity(ScreenListActivity.class, launcherIntent()).setup().get();
    }

    /** Launches the app and presses Yes on the disclaimer that the first launch shows. */
    public static ScreenListActivity launchAccepted() {
        ScreenListActivity list = launch();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        return list;
    }

    public static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static ListView listView(ScreenListActivity list) {
        return ((ScreenListFragment) list.getFragmentManager().findFragmentById(R.id.screen_list)).getListView();
    }

    /** Taps the list row that shows the given calculator name. */
    public static void tap(ScreenListActivity list, String name) {
        ListView listView = listView(list);
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.getItemAtPosition(i).toString().equals(name)) {
                listView.performItemClick(listView.getChildAt(i), i, listView.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("No row " + name);
    }

    /** Opens a calculator on a phone: from the list, through the intent that the tap starts. */
    public static ScreenDetailActivity open(String name) {
        ScreenListActivity list = launchAccepted();
        tap(list, name);
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ScreenDetailActivity.class, started).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    public static void pick(Activity activity, int id, String label) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No item " + label);
    }

    public static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
