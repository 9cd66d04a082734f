/*
 * Calculates an infusion in two chained steps: a medication amount and a fluid volume give a
 * concentration, and that concentration with a requested dose rate gives mL/hr and drip counts.
 * Text watchers and spinner listeners, attached once the views exist, rerun a step after each edit
 * or selection. The first step writes its result into editMedConcentration, whose own watcher then
 * runs the second step. The two fields below let the second step use the exact concentration
 * rather than its two-decimal text. Results change only after a complete, valid set of inputs;
 * otherwise the previous output stays on screen.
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
import com.galnovan.nursingcalculator.Conversions;

import java.util.Locale;

/**
 * Fragment for the medication infusion calculator screen
 */
public class ScreenMedInfusionFragment extends Fragment {
    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "Med Infusion Fragment";

    /**
     * The four input fields; editMedConcentration is both the first step's output and the second
     * step's input, so a user may also type it directly.
     */
    private EditText editTotalMedAmount;
    private EditText editFluidAmount;
    private EditText editMedConcentration;
    private EditText editRequestedRate;

    private Spinner spinnerTotalMedAmountUnits;
    private Spinner spinnerFluidAmountUnits;
    private Spinner spinnerRequestedDoseUnits;
    private Spinner spinnerRequestedFluidUnits;
    private Spinner spinnerRequestedRateDose;
    private Spinner spinnerRequestedRateTime;
    private Spinner spinnerDripSet;

    /**
     * Output views, written only by administrationCalculationRequested.
     */
    private TextView textFinalRate;
    private TextView textDripsPerMinute;
    private TextView textDripsPer10Seconds;
    private TextView textDripsPerSecond;
    private TextView textSecondsPerDrip;

    // The exact concentration behind the two-place text last written to editMedConcentration.
    private double concentration;
    /**
     * Null until the first concentration is computed, so before then the exact-value shortcut in
     * the administration step never applies.
     */
    private String concentrationText;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ScreenMedInfusionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_med_infusion, container, false);

        // Views are cached in fields here; the calculation methods read these fields, so they must
        // not run before onCreateView.
        spinnerTotalMedAmountUnits = rootView.findViewById(R.id.spinnerTotalMedAmountUnits);
        spinnerFluidAmountUnits = rootView.findViewById(R.id.spinnerFluidAmountUnits);
        spinnerRequestedDoseUnits = rootView.findViewById(R.id.spinnerRequestedDoseUnits);
        spinnerRequestedFluidUnits = rootView.findViewById(R.id.spinnerRequestedFluidUnits);
        spinnerRequestedRateDose = rootView.findViewById(R.id.spinnerRequestedRateDose);
        spinnerRequestedRateTime = rootView.findViewById(R.id.spinnerRequestedRateTime);
        spinnerDripSet = rootView.findViewById(R.id.spinnerDripSet);

        editTotalMedAmount = rootView.findViewById(R.id.editTotalMedAmount);
        editFluidAmount = rootView.findViewById(R.id.editFluidAmount);
        editMedConcentration = rootView.findViewById(R.id.editMedConcentration);
        editRequestedRate = rootView.findViewById(R.id.editRequestedRate);

        textFinalRate = rootView.findViewById(R.id.textFinalRate);
        textDripsPerMinute = rootView.findViewById(R.id.textDripPerMinute);
        textDripsPer10Seconds = rootView.findViewById(R.id.textDripPer10Seconds);
        textDripsPerSecond = rootView.findViewById(R.id.textDripPerSecond);
        textSecondsPerDrip = rootView.findViewById(R.id.textSecondsPerDrip);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "On View Created");


        // onTextChanged fires on every keystroke, so results track the input as it is typed.
        editTotalMedAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.equals("")) {
                    concentrationCalculationRequested();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A change to either amount recomputes the concentration, which cascades into the rate
        // outputs.
        editFluidAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                concentrationCalculationRequested();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fires both for user typing and for the setText call in
        // concentrationCalculationRequested, which chains the two steps.
        editMedConcentration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                administrationCalculationRequested();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editRequestedRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                administrationCalculationRequested();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unit changes rerun the same step as editing its number, so the result always reflects
        // the shown units.
        spinnerTotalMedAmountUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                concentrationCalculationRequested();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerFluidAmountUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                concentrationCalculationRequested();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The three administration spinners share one handler because the dose unit, time unit and
        // drip set all feed the same rate formula.
        spinnerRequestedRateDose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                administrationCalculationRequested();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerRequestedRateTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                administrationCalculationRequested();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerDripSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                administrationCalculationRequested();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Recomputes mg per mL from the two amount fields and their unit spinners, then publishes it
     * through editMedConcentration.
     */
    private void concentrationCalculationRequested() {
        boolean calcOk = true;
        // The pattern accepts only positive decimals: "12", "0.5", ".5" and "10.0" pass, while "",
        // "0", "0.00", "5.", "-1" and "1e3" fail, so the later division never has a zero divisor.
        if( !editTotalMedAmount.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")){
            calcOk = false;
        }
        else if (!editFluidAmount.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")) {
            calcOk = false;
        }
        if(calcOk) {
            double totalMedAmount = Double.parseDouble(editTotalMedAmount.getText().toString());
            double totalFluidAmount = Double.parseDouble(editFluidAmount.getText().toString());
            // Perform conversions
            switch (spinnerTotalMedAmountUnits.getSelectedItem().toString()) {
                case "mg": break;
                case "mcg": totalMedAmount = Conversions.mcg2mg(totalMedAmount); break;
                case "g": totalMedAmount = Conversions.g2mg(totalMedAmount); break;
            }
            switch (spinnerFluidAmountUnits.getSelectedItem().toString()) {
                case "mL": break;
                case "oz": totalFluidAmount = Conversions.oz2ml(totalFluidAmount); break;
                case "tsp": totalFluidAmount = Conversions.tsp2ml(totalFluidAmount); break;
                case "tbsp": totalFluidAmount = Conversions.tbsp2ml(totalFluidAmount); break;
                case "L": totalFluidAmount = Conversions.l2ml(totalFluidAmount); break;
            }
            Log.i(TAG, "Calculating " + totalMedAmount + spinnerTotalMedAmountUnits.getSelectedItem().toString() + "/" + totalFluidAmount + spinnerFluidAmountUnits.getSelectedItem().toString());
            // Dividing converted amounts gives the concentration; for example, 100 mg in 250 mL
            // gives 0.4, shown as "0.40".
            double totalDose = totalMedAmount / totalFluidAmount;
            Log.i(TAG, "Total Dose: " + totalDose + " mg/mL");
            // Locale.US keeps '.' as the separator, so the text passes the pattern and parses in
            // the administration step. While the field shows this text, that step uses the exact
            // value, so 1 mg in 3 mL continues as 0.333..., and a ratio that prints "0.00" still
            // gives a rate.
            concentration = totalDose;
            concentrationText = String.format(Locale.US, "%.2f", totalDose);
            // setText calls the field's watcher synchronously, so concentration and
            // concentrationText must be assigned first, or the administration step would see the
            // previous values.
            editMedConcentration.setText(concentrationText);
        }
    }

    /**
     * Turns a requested dose rate into mL/hr and drip counts. It runs only when concentration and
     * rate are both positive; otherwise every output is left as it was.
     */
    private void administrationCalculationRequested() {
        boolean calcOk = true;
        // The text written by the concentration step stands for its exact value, which is above zero.
        boolean written = editMedConcentration.getText().toString().equals(concentrationText);
        // Typed text must pass the positive-decimal pattern; the rate field is checked only if the
        // concentration passes.
        if( !written && !editMedConcentration.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)") ){
            calcOk = false;
        }
        else if( !editRequestedRate.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)") ){
            calcOk = false;
        }
        if(calcOk) {
            // Requested dose rate and concentration
            double requestedRate = Double.valueOf(editRequestedRate.getText().toString());
            // Double.valueOf cannot fail here, because either the text passed the pattern or the
            // stored value is used.
            double doseConcentration = written ? concentration : Double.valueOf(editMedConcentration.getText().toString());

            // The base time unit is one hour; the "min" case replaces it with
            // Conversions.hr2min(1).
            double requestedTime = 1;

            // Perform conversions
            switch (spinnerRequestedRateDose.getSelectedItem().toString()) {
                case "mg": break;
                case "mcg": requestedRate = Conversions.mcg2mg(requestedRate); break;
                case "g": requestedRate = Conversions.g2mg(requestedRate); break;
            }
            switch (spinnerRequestedRateTime.getSelectedItem().toString()) {
                case "hr": break;
                case "min": requestedTime = Conversions.hr2min(requestedTime); break;
            }
            // Dose per hour divided by mg/mL gives mL/hr; for example, 2 mg/hr at 0.4 mg/mL gives
            // 5.0 mL/hr.
            double finalRate = (requestedRate * requestedTime) / doseConcentration;
            // Only the displayed text is rounded to one place; the drip figures below use the
            // unrounded rate.
            textFinalRate.setText(String.format(Locale.US, "%.1f mL/hr", finalRate));

            // Drip Set is always droplets per mL
            double dripConversion = Integer.valueOf(spinnerDripSet.getSelectedItem().toString());
            // Spinner entries must be plain integer text, or Integer.valueOf throws
            // NumberFormatException; with a 20-drop set, 5.0 mL/hr becomes 100 drops per hour.
            double finalRateDrop = dripConversion * finalRate;

            // Conversions to time units
            double finalRatePerMinute = finalRateDrop / 60.0;
            // An hour holds 360 ten-second spans, so 100 drops per hour gives about 0.28 drops per
            // 10 seconds.
            double finalRatePer10Seconds = finalRateDrop / 360.0;
            double finalRatePerSecond = finalRateDrop / 3600.0;
            // The reciprocal gives seconds between drops; both inputs are positive, so the divisor
            // is nonzero, and 100 drops per hour gives 36 seconds.
            double finalRatePer1Drip = 1/finalRatePerSecond;

            // Update textboxes
            textDripsPerMinute.setText(String.format(Locale.US, "%.1f", finalRatePerMinute));
            textDripsPer10Seconds.setText(String.format(Locale.US, "%.1f", finalRatePer10Seconds));
            textDripsPerSecond.setText(String.format(Locale.US, "%.1f", finalRatePerSecond));
            // One-place formatting hides slow rates: 100 drops per hour shows 1.7 per minute, 0.3
            // per 10 seconds, 0.0 per second and 36.0 seconds per drip.
            textSecondsPerDrip.setText(String.format(Locale.US, "%.1f", finalRatePer1Drip));
        }
    }
}
