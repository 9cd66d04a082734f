package com.galnovan.nursingcalculator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.jalterix.nursingdosingcalculator.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.galnovan.nursingcalculator.AppRater.AppRater;
import com.galnovan.nursingcalculator.Concentration;
import com.galnovan.nursingcalculator.Text;
import com.galnovan.nursingcalculator.fragment.ABGFragment;
import com.galnovan.nursingcalculator.fragment.DosePerMLFragment;
import com.galnovan.nursingcalculator.fragment.DosePerWeightFragment;
import com.galnovan.nursingcalculator.fragment.IVFInfusionFragment;
import com.galnovan.nursingcalculator.fragment.ScreenDetailFragment;
import com.galnovan.nursingcalculator.fragment.ScreenListFragment;
import com.galnovan.nursingcalculator.fragment.ScreenMedInfusionFragment;
import com.galnovan.nursingcalculator.fragment.TabletsFragment;

/**
 * An activity representing a list of calculator screens. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link ScreenDetailActivity} representing item details. On tablets, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes.
 * <p>
 * The list of items is a {@link ScreenListFragment}; the item details are
 * shown in the calculator fragment chosen for the selected item.
 * <p>
 * This activity also implements the required
 * {@link ScreenListFragment.Callbacks} interface to listen for item
 * selections.
 */
public class ScreenListActivity extends AppCompatActivity implements
        ScreenListFragment.Callbacks
{

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    private int pageID;
    private Concentration concentration;
    private static final String TAG = "List Activity";
    public static final String PREFS_NAME = "user_conditions";
    /**
     * Stays 0 if the package lookup below fails.
     */
    private int currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list);

        // The detail container exists only in the large-screen layout, so its presence selects
        // two-pane mode.
        if (findViewById(R.id.screen_detail_container) != null)
        {
            // The detail container view will be present only in the
            // large-screen layouts.
            // If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((ScreenListFragment) getFragmentManager().findFragmentById(
                    R.id.screen_list)).setActivateOnItemClick(true);

        }

        //set concentration defaults
        concentration = new Concentration();
        concentration.setConcentrationAmount(0.0f);
        concentration.setConcentrationUnits("mg");

        //get the current version
        try {
            // versionCode ties the disclaimer acceptance to the installed build.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        //get the shared settings
        boolean accepted = settings.getBoolean("accepted",false);
        int recordedVersion = settings.getInt("disclaimerVersion",0);

        //check if the agreed version is the same as the current version; if not, show popup
        if(accepted && (recordedVersion == currentVersion))
        {
            Log.i(TAG,"Current disclaimer already accepted, moving on");
        }else{
            Log.i(TAG,"Disclaimer not agreed yet.  Showing dialog");
            showDialog();
        }

        AppRater.app_launched(this);
        // Ads must be initialized before the banner request is loaded.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Callback method from {@link ScreenListFragment.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(String id)
    {
        if (mTwoPane)
        {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            Log.d(TAG,"ID: " + id);

            // id must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException.
            pageID = Integer.parseInt(id);
            arguments.putString("item_id", id);

            // IDs 1 to 6 each pick one calculator fragment that replaces whatever the right pane
            // shows.
            switch(pageID)
            {
                case 1:
                    getSupportFragmentManager().beginTransaction().replace(R.id.screen_detail_container, new TabletsFragment()).commit();
                    break;
                case 2:
                    getSupportFragmentManager().beginTransaction().replace(R.id.screen_detail_container, new DosePerWeightFragment()).commit();
                    break;
                case 3:
                    getSupportFragmentManager().beginTransaction().replace(R.id.screen_detail_container, new DosePerMLFragment()).commit();
                    break;
                case 4:
                    getSupportFragmentManager().beginTransaction().replace(R.id.screen_detail_container, new ScreenMedInfusionFragment()).commit();
                    break;
                case 5:
                    getSupportFragmentManager().beginTransaction().replace(R.id.screen_detail_container, new IVFInfusionFragment()).commit();

                    break;
                case 6:
                    getSupportFragmentManager().beginTransaction().replace(R.id.screen_detail_container, new ABGFragment()).commit();

                    break;
                // Any other ID shows the generic detail fragment, with the ID passed in its
                // arguments.
                default:
                    ScreenDetailFragment fragment = new ScreenDetailFragment();
                    fragment.setArguments(arguments);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.screen_detail_container, fragment)
                            .commit();
                    break;
            }

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, ScreenDetailActivity.class);
            // ScreenDetailActivity reads this extra under the same "item_id" key and parses it as
            // an integer.
            detailIntent.putExtra("item_id", id);
            startActivity(detailIntent);
        }
    }//onItemSelected

    /**
     * Shows the disclaimer, which cannot be dismissed by back or outside taps. Yes records
     * acceptance and No closes the activity.
     */
    private void showDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Declared final so the anonymous click listener can use it.
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        Text text = new Text();
        String message = text.readFile(this,R.raw.disclaimer);
        alertDialogBuilder.setTitle("Disclaimer");

        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                //write the agreed boolean
                SharedPreferences.Editor editor = settings.edit();
                // Acceptance and version are written together and committed synchronously, so the
                // next launch sees both. The stored version makes any later build ask again.
                editor.putBoolean("accepted", true);
                editor.putInt("disclaimerVersion", currentVersion);

                //write the editor to the memory
                editor.commit();

                dialog.cancel();
                Log.i(TAG,"Disclaimer agreed, continuing with application");
            }

        }).setNegativeButton("No",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                Log.i(TAG,"Disclaimer not agreed, exiting");
                // Nothing is recorded on refusal, so the next launch shows the disclaimer again.
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }//showDialog()

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        boolean result = false;

        // Only the EULA item is handled here. Everything else, including Up, is passed to the
        // superclass.
        if (id == R.id.action_eula)
        {
            Log.i(TAG,"Displaying EULA");
            showEULA();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Same EULA dialog as the detail screen. Only OK closes it and nothing is stored.
     */
    private void showEULA()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        Text text = new Text();
        String message = text.readFile(this,R.raw.eula);
        alertDialogBuilder.setTitle("EULA");

        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
                Log.i(TAG,"Disclaimer agreed, continuing with application");
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }//showEULA
}
