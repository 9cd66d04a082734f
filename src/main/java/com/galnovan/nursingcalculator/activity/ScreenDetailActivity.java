package com.galnovan.nursingcalculator.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.jalterix.nursingdosingcalculator.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.galnovan.nursingcalculator.Concentration;
import com.galnovan.nursingcalculator.Text;
import com.galnovan.nursingcalculator.fragment.ABGFragment;
import com.galnovan.nursingcalculator.fragment.DosePerMLFragment;
import com.galnovan.nursingcalculator.fragment.DosePerWeightFragment;
import com.galnovan.nursingcalculator.fragment.IVFInfusionFragment;
import com.galnovan.nursingcalculator.fragment.ScreenDetailFragment;
import com.galnovan.nursingcalculator.fragment.ScreenMedInfusionFragment;
import com.galnovan.nursingcalculator.fragment.TabletsFragment;

/**
 * An activity representing a single Screen detail screen. This activity is only
 * used on handset devices. On tablet-size devices, item details are presented
 * side-by-side with a list of items in a {@link ScreenListActivity}.
 * <p>
 * The calculator fragment shown is chosen from the selected item ID.
 */
public class ScreenDetailActivity extends AppCompatActivity
{
    /**
     * Shared between drug fragments through the get and set methods below. Each onCreate resets it
     * to 0 mg.
     */
    private Concentration concentration;
    private int pageID;
    private static final String TAG = "Detail Screen Activity";

    //retrieve the concentration from the drug fragments
    public void setDoseConcentration(Concentration concentration)
    {
        this.concentration = concentration;
        Log.d(TAG, "Returned Amount: " + concentration.getConcentrationAmount());
        Log.d(TAG, "Returned Units: " + concentration.getConcentrationUnits());

    }

    //push concentration back to drug fragments
    public Concentration getDoseConcentration()
    {
        return this.concentration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_detail);

        // Ads must be initialized before the request below is loaded into the banner.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        //set concentration defaults
        concentration = new Concentration();
        concentration.setConcentrationAmount(0.0f);
        concentration.setConcentrationUnits("mg");

        // Runs only on first creation. On recreation the fragment manager restores the fragment
        // already shown, and replacing it here would discard that fragment's state.
        if (savedInstanceState == null)
        {
            ScreenDetailFragment fragment = new ScreenDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("item_id",
                    getIntent().getStringExtra("item_id"));
            fragment.setArguments(arguments);

            // item_id must be a decimal integer string. A missing or non-numeric extra throws
            // NumberFormatException and ends the activity. On recreation this line is skipped, so
            // pageID stays 0.
            pageID = Integer.parseInt(arguments.getString("item_id"));

            // IDs 1 to 6 each pick one calculator fragment. Any other ID leaves the detail
            // container empty.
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
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up navigates back to the list activity instead of simply finishing this one.
        if (item.getItemId() == android.R.id.home)
        {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
            NavUtils.navigateUpTo(this, new Intent(this, ScreenListActivity.class));
            return true;
        }else if(item.getItemId() == R.id.action_eula){
            Log.i(TAG,"Displaying EULA");
            showEULA();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putDouble("DESIRED_DOSE",1.0f);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Reads the EULA from a raw resource. The dialog cannot be cancelled, so only OK closes it.
     * Nothing is recorded, so it can be shown again at any time.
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
    }
}
