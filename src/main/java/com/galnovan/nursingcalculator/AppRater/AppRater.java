package com.galnovan.nursingcalculator.AppRater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

/**
 * Asks the user to rate the app in the store, once it has been launched often enough over
 * enough days. Its counts are kept in its own preferences.
 */
public class AppRater {
    private static final String PREFS_NAME = "apprater";
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    /**
     * Called on each launch: counts it, keeps the first launch's time, and shows the prompt once
     * both thresholds are reached, unless the user rated the app or said no thanks.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        editor.commit();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        final String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
