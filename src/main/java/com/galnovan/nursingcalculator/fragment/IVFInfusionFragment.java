/*
 * Computes an IV infusion rate in mL per hour and the matching drip rates from a fluid amount, an
 * infusion time and a drip set. onViewCreated attaches text watchers to the two entry fields and
 * selection listeners to the three spinners, and every one of them calls calculationRequested.
 * That method looks up all the views again through getView(), checks both entries, converts the
 * amount to mL and the time to hours, and writes five formatted results. Nothing is kept between
 * calls, so each edit recomputes everything from what is currently on screen.
 */
package com.galnovan.nursingcalculator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalterix.nursingdosingcalculator.R;
import com.galnovan.nursingcalculator.Concentration;
import com.galnovan.nursingcalculator.Conversions;
import com.galnovan.nursingcalculator.dummy.DummyContent;

import java.text.DecimalFormat;

public class IVFInfusionFragment extends Fragment {

    /**
     * Log tag shared by every message in this fragment.
     */
    private static final String TAG = "Dosage Per ML Fragment";
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The dummy content this fragment is presenting.
     */
    private DummyContent.DummyItem mItem;
    private Concentration concentration;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     * This needs to be left here.
     */
    public IVFInfusionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view IDs looked up in onViewCreated and calculationRequested must exist in this
        // layout, or findViewById returns null and the listener setup or calculation fails.
        View rootView = inflater.inflate(R.layout.fragment_ivf_infusion, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() only returns the inflated root here because onViewCreated runs after
        // onCreateView has returned it.
        EditText fluidAmountText = getView().findViewById(R.id.IVF_text_fluid_amount);
        EditText infusionTimeText= getView().findViewById(R.id.IVF_text_infusions_time);
        Spinner infusionAmountSpinner = getView().findViewById(R.id.IVF_spinner_infusion_unit);
        Spinner infusionTimeSpinner = getView().findViewById(R.id.IVF_spinner_infusion_time);
        Spinner dripSetSpinner = getView().findViewById(R.id.IVF_spinner_drip_set);
        //------------------------- Listeners for spinner changes
        AdapterView.OnItemSelectedListener infusionAmountListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An item was selected by the user
                Log.i(TAG, "Unit change, requires recalculation" );
                calculationRequested();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        };
        AdapterView.OnItemSelectedListener infusionTimeListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An item was selected by the user
                Log.i(TAG, "Unit change, requires recalculation" );
                calculationRequested();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        };
        AdapterView.OnItemSelectedListener dripSetListener= new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An item was selected by the user
                Log.i(TAG, "Unit change, requires recalculation" );
                calculationRequested();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        };
        // Only onTextChanged is used, so the result updates on every keystroke; afterTextChanged
        // and beforeTextChanged are left empty.
        fluidAmountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculationRequested();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        infusionTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculationRequested();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        infusionAmountSpinner.setOnItemSelectedListener(infusionAmountListener);
        infusionTimeSpinner.setOnItemSelectedListener(infusionTimeListener);
        dripSetSpinner.setOnItemSelectedListener(dripSetListener);
    }

    /**
     * Returns without touching the outputs when either entry fails validation, so results from the
     * last valid input stay on screen while the user is partway through typing.
     */
    private void calculationRequested() {
        EditText fluidAmountText = getView().findViewById(R.id.IVF_text_fluid_amount);
        EditText infusionTimeText= getView().findViewById(R.id.IVF_text_infusions_time);
        Spinner infusionAmountSpinner = getView().findViewById(R.id.IVF_spinner_infusion_unit);
        Spinner infusionTimeSpinner = getView().findViewById(R.id.IVF_spinner_infusion_time);
        Spinner dripSetSpinner = getView().findViewById(R.id.IVF_spinner_drip_set);
        // Declared without initial values; they are only assigned and read inside the calcOK
        // branch.
        double fluidAmount, infusionTime, infusionRate, dripPerMin, dripPerTenSec, dripPerSec, secPerDrip;
        int dripSet;
        String fluidAmountUnit, infusionTimeUnit;

        Log.i(TAG, "Calculating infusion and drip rates");
        //Check the values are ok
        boolean calcOK = true;
        // The whole string must match, so "12", "1.0", "0.5" and ".25" pass, while "", "0", "0.0",
        // "5." (no digit after the point) and "-3" fail. Passing values are therefore always
        // positive, which keeps the divisions below away from zero.
        String pattern = "(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)"; // matches only numeric values not equal to zero
        if (!fluidAmountText.getText().toString().matches(pattern)){
            // Blank field means can't calculate
            Log.e(TAG, "Fluid amount entry is blank or not numeric");
            calcOK = false;
        } else if (fluidAmountText.getText().toString().equals("0")){
            //value is zero means we can't calculate
            calcOK = false;
        }
        if (!infusionTimeText.getText().toString().matches(pattern)){
            Log.e(TAG, "Infusion time entry is blank or not numeric");
            // Blank field means can't calculate
            calcOK = false;
        } else if (infusionTimeText.getText().toString().equals("0")){
            //value is zero means we can't calculate
            calcOK = false;
        }
        // Get the things from the inputs
        if (calcOK){
            // Success, so all values have been matched correctly nad the calculations can proceed
            fluidAmount = Double.parseDouble(fluidAmountText.getText().toString());
            // Both parses cannot throw, because the regex admits only digit-and-point strings that
            // Double.parseDouble accepts.
            infusionTime = Double.parseDouble(infusionTimeText.getText().toString());
            fluidAmountUnit = infusionAmountSpinner.getSelectedItem().toString();
            infusionTimeUnit = infusionTimeSpinner.getSelectedItem().toString();
            // The drip set spinner's items must be plain integer strings, or parseInt throws
            // NumberFormatException.
            dripSet = Integer.parseInt(dripSetSpinner.getSelectedItem().toString());


            // now convert all the units to mL or mL/hr
            // convert to mL
            if (fluidAmountUnit.equals("L")){
                // Any unit text not named in this chain leaves the amount unchanged, which treats
                // it as mL.
                fluidAmount = Conversions.l2ml(fluidAmount);
            }else if (fluidAmountUnit.equals("mL")){
                // Already in ml
            }else if (fluidAmountUnit.equals("ounce")){
                fluidAmount=Conversions.oz2ml(fluidAmount);
            }else if (fluidAmountUnit.equals("tsp")){
                fluidAmount=Conversions.tsp2ml(fluidAmount);
            }else if (fluidAmountUnit.equals("tbsp")){
                fluidAmount=Conversions.tbsp2ml(fluidAmount);
            }
            // convert to hours
            if (infusionTimeUnit.equals("min")){
                // Only "min" is converted; any other time unit is taken as hours already.
                infusionTime = Conversions.min2hr(infusionTime);
            }
            // Calculate infusion rate
            infusionRate = fluidAmount/infusionTime; // mL/hr
            Log.i(TAG, "Infusion Rate is: "+infusionRate);
            // The drip set is drops per mL, so drops per hour = dripSet × mL/hr, and dividing by
            // 60, 360 and 3600 gives drops per minute, per ten seconds and per second. Example:
            // 1000 mL over 8 hr gives 125 mL/hr; with dripSet 20 that is 2500 drops/hr, giving
            // 41.67 per minute.
            dripPerMin = dripSet*infusionRate/60.0; // drips per minute
            // 3600 seconds / 10 = 360 ten-second intervals per hour; the example gives 2500/360 ≈
            // 6.94.
            dripPerTenSec = dripSet*infusionRate/360.0; // drips per ten seconds
            // The example gives 2500/3600 ≈ 0.69 drops per second.
            dripPerSec = dripSet*infusionRate/3600.0; // drips per second
            // The reciprocal of drops per second; the example gives 1/0.694 ≈ 1.44 seconds between
            // drops.
            secPerDrip = 1/dripPerSec;

            //now push the result to the right places
            TextView infusionRateText = getView().findViewById(R.id.IVF_infusions_rate);
            TextView dripPerMinText = getView().findViewById(R.id.IVF_text_drip_per_minute);
            TextView dripPerTenSecText = getView().findViewById(R.id.IVF_text_drip_per_ten_seconds);
            TextView dripPerSecText = getView().findViewById(R.id.IVF_text_drip_per_second);
            TextView secPerDripText = getView().findViewById(R.id.IVF_text_seconds_per_drip);
            // "#.##" shows at most two decimals and drops trailing zeros, so 125.0 prints as "125"
            // and 41.666… as "41.67".
            DecimalFormat rateDF = new DecimalFormat("#.##");
            infusionRateText.setText(rateDF.format(infusionRate));
            dripPerMinText.setText(rateDF.format(dripPerMin));
            dripPerTenSecText.setText(rateDF.format(dripPerTenSec));
            dripPerSecText.setText(rateDF.format(dripPerSec));
            secPerDripText.setText(rateDF.format(secPerDrip));
        }
    }
}
