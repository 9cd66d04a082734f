/*
 * Computes how many tablets make up a desired dose. Both doses and their units are read from the
 * inflated layout, both are scaled to grams, and the desired dose is divided by the tablet dose.
 * Edits to either field and selections on either unit spinner all call calculationRequested. That
 * method looks up its views again through getView() on each call, so no calculation state is kept
 * between calls. The answer view changes only when both inputs and units are valid.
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
import com.galnovan.nursingcalculator.dummy.DummyContent;

import java.text.DecimalFormat;

/**
 * Fragment to launch the tablet calculator.
 */
public class TabletsFragment extends Fragment {
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * Log tag for the validation and result messages below.
     */
    private static final String TAG = "Tablet Fragment";

    private DummyContent.DummyItem mItem;

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public TabletsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_tablet_calc, container, false);

        return rootView;
    }

    /**
     * Listeners are attached here because getView() returns the view built in onCreateView, which
     * is already in place by onViewCreated. That runs once for each view, so no listener is added
     * twice.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        final EditText desiredDoseText = getView().findViewById(R.id.edit_desired_dose);
        final EditText tabletDoseText = getView().findViewById(R.id.edit_tablet_dose);
        final Spinner tabletDoseSpinner = getView().findViewById(R.id.spinner_tablet_tablet_dose);
        final Spinner desiredDoseSpinner = getView().findViewById(R.id.spinner_tablet_desired_dose);

        // Changing either unit recalculates at once, so the answer matches the shown units.
        tabletDoseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                calculationRequested();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        desiredDoseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                calculationRequested();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // onTextChanged runs per keystroke, so each edit that leaves both fields valid updates the
        // answer.
        desiredDoseText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculationRequested();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tabletDoseText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculationRequested();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Performs calculation
     */
    private void calculationRequested() {
        // Validates both fields, scales both doses to grams and shows their ratio; invalid input
        // leaves the previous answer in place.
        boolean calcOK=true;

        // getView() must be non-null here, which holds while the listeners attached in
        // onViewCreated can fire.
        EditText desiredDoseText = getView().findViewById(R.id.edit_desired_dose);
        EditText tabletDoseText = getView().findViewById(R.id.edit_tablet_dose);
        Spinner tabletDoseSpinner = getView().findViewById(R.id.spinner_tablet_tablet_dose);
        Spinner desiredDoseSpinner = getView().findViewById(R.id.spinner_tablet_desired_dose);


        // The pattern accepts only positive decimals such as "2", "0.5" or ".5", and rejects
        // blanks, zeros, signs, a trailing dot and exponents.
        if (!desiredDoseText.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")) {
            Log.e(TAG, "Blank entry or not numeric, desired dose field is blank");
            calcOK = false;
        } else if (desiredDoseText.getText().toString().matches("0")) {
            Log.e(TAG, "Dose is 0, cannot calculate");
            calcOK = false;
        }

        // A separate if rather than else-if, so problems in both fields are each logged on the
        // same call.
        if(!tabletDoseText.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")) {
            Log.e(TAG, "Blank entry, tablet dose field is blank");
            calcOK = false;
        }
        else if (tabletDoseText.getText().toString().matches("0")){
            Log.e(TAG, "Tablet dose set to 0, cannot divide by 0");
            calcOK = false;
        }

        if (calcOK) {
            // Step 1: Read values and units
            double desiredDose = Double.parseDouble(desiredDoseText.getText().toString());
            double tabletDose = Double.parseDouble(tabletDoseText.getText().toString());
            String desiredDoseUnit = desiredDoseSpinner.getSelectedItem().toString();
            String tabletDoseUnit = tabletDoseSpinner.getSelectedItem().toString();

            Log.d(TAG, "Dose Unit: " + desiredDoseUnit);
            Log.d(TAG, "Tablet Unit: " + tabletDoseUnit);

            // Step 2: Convert all to grams
            Log.i(TAG, "Calculating...");
            // Scaling both doses to grams makes their ratio unit-free: 500 mg becomes 0.5 g.
            if (desiredDoseUnit.equals("mcg")){
                desiredDose /= 1e6;
            } else if (desiredDoseUnit.equals("mg")){
                desiredDose /= 1e3;
            } else if (desiredDoseUnit.equals("g")) {
            } else {
                Log.e(TAG, "Unit mismatch, no units found on desired dose");
                Log.e(TAG, "Cannot complete calculation or is inaccurate");
                // An unrecognised unit clears calcOK, so the division below is skipped.
                calcOK = false;
            }

            if (tabletDoseUnit.equals("mcg")) {
                tabletDose /= 1e6;
            } else if (tabletDoseUnit.equals("mg")) {
                tabletDose /= 1e3;
            } else if (tabletDoseUnit.equals("g")) {
            } else {
                Log.e(TAG, "Unit mismatch, no units found on tablet dose");
                Log.e(TAG, "Cannot complete calculation or is inaccurate");
                calcOK = false;
            }

            // Divide done here
            if (calcOK) {
                // The tablet dose is positive by the pattern, so the division is defined; 0.5 g
                // over 0.25 g gives 2 tablets.
                double totalTablets = desiredDose / tabletDose;
                Log.i(TAG, "Give " + totalTablets + " tablets");

                TextView answer = getView().findViewById(R.id.text_desired_tablets);
                // "##.##" shows at most two decimals and drops trailing zeros: 2.0 shows "2" and
                // 1.3333 shows "1.33". DecimalFormat rounds half-even, so 0.125 shows "0.12". It
                // uses the default locale's decimal separator.
                DecimalFormat tabletsDF = new DecimalFormat("##.##");
                answer.setText(tabletsDF.format(totalTablets));
            }

        }
    }
}
