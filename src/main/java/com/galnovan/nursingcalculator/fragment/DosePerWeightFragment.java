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
import com.galnovan.nursingcalculator.Units;
import com.galnovan.nursingcalculator.dummy.DummyContent;

import java.text.DecimalFormat;

/**
 * Fragment for dose/weight calculation.
 */
public class DosePerWeightFragment extends Fragment {

    private static final String TAG = "DPW Fragment";
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The dummy content this fragment is presenting.
     */
    private DummyContent.DummyItem mItem;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DosePerWeightFragment() {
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
        View rootView = inflater.inflate(R.layout.fragment_dose_per_weight, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners are attached here because getView() returns the layout built in onCreateView
        // only after that method has returned.
        super.onViewCreated(view, savedInstanceState);

        // Create the text watchers here so we can use UI elements
        EditText desiredDoseText        = getView().findViewById(R.id.DPW_edit_desired_dose);
        EditText patientWeightText      = getView().findViewById(R.id.DPW_edit_patient_weight);
        Spinner patientWeightUnitSpinner= getView().findViewById(R.id.DPW_spinner_patient_weight);
        Spinner weightSelectUnitSpinner = getView().findViewById(R.id.DPW_spinner_weight_selection_unit);
        Spinner totalDoseUnitSpinner    = getView().findViewById(R.id.DPW_spinner_total_dose_units);
        Spinner desiredDoseUnitSpinner  = getView().findViewById(R.id.DPW_spinner_desired_dose_unit);
        //------------------------- Text watchers
        desiredDoseText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke, so partial entries such as "5." fail the number
                // check until typing completes.
                calculationRequested();
            }
        });

        patientWeightText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculationRequested();
            }
        });

        //----------------------------- Listeners for units change
        AdapterView.OnItemSelectedListener patientWeightUnitListener = new AdapterView.OnItemSelectedListener() {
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

        AdapterView.OnItemSelectedListener weightSelectUnitListener = new AdapterView.OnItemSelectedListener() {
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

        AdapterView.OnItemSelectedListener totalDoseUnitListener = new AdapterView.OnItemSelectedListener() {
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

        AdapterView.OnItemSelectedListener desiredDoseUnitListener = new AdapterView.OnItemSelectedListener() {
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

        // A spinner can report its initial selection once its listener is attached. So a
        // calculation may run before any text is typed, and the blank checks cover that case.
        totalDoseUnitSpinner.setOnItemSelectedListener(totalDoseUnitListener);
        patientWeightUnitSpinner.setOnItemSelectedListener(patientWeightUnitListener);
        weightSelectUnitSpinner.setOnItemSelectedListener(weightSelectUnitListener);
        desiredDoseUnitSpinner.setOnItemSelectedListener(desiredDoseUnitListener);

    }

    /**
     * Writes desired dose times patient weight, after the conversions chosen on the spinners, into
     * the total dose view. Views are looked up on each call, so this must only run while the
     * fragment has a view.
     */
    private void calculationRequested() {
        Units units = new Units();
        boolean calcOK = true;
        EditText desiredDoseText        = getView().findViewById(R.id.DPW_edit_desired_dose);
        EditText patientWeightText      = getView().findViewById(R.id.DPW_edit_patient_weight);
        Spinner patientWeightUnitSpinner= getView().findViewById(R.id.DPW_spinner_patient_weight);
        Spinner weightSelectUnitSpinner = getView().findViewById(R.id.DPW_spinner_weight_selection_unit);
        Spinner totalDoseUnitSpinner    = getView().findViewById(R.id.DPW_spinner_total_dose_units);
        Spinner desiredDoseUnitSpinner  = getView().findViewById(R.id.DPW_spinner_desired_dose_unit);
        // The string must match this pattern in full, so only unsigned decimals above zero pass.
        // "12", "1.0", "0.5" and ".5" match, while "", "0", "-1" and "5." do not. A match also
        // guarantees that parseDouble below cannot throw.
        String pattern = "(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)"; // matches only numeric values not equal to zero
        // check the desired dose entry is ok
        if (!desiredDoseText.getText().toString().matches(pattern)){
            // Blank field means cant calculate
            Log.w(TAG, "Blank entry or not numeric, desired dose field is blank");
            // Both fields are still checked, so each failure is logged. On any failure no result
            // is written, and the total dose view keeps its previous text.
            calcOK = false;
        }
        // check the patient weight entry is ok
        if (!patientWeightText.getText().toString().matches(pattern)){
            // Blank field means cant calculate
            Log.w(TAG, "Blank entry or not numeric, patient weight field is blank");
            calcOK = false;
        }

        // Now calculate the result

        if (calcOK){
            // Variables have been input correctly so the caluation can proceed
            double desiredDose = Double.parseDouble(desiredDoseText.getText().toString());
            double patientWeight = Double.parseDouble(patientWeightText.getText().toString());
            // Labels are compared as exact strings ("lbs", "mcg", "mg"). Any other label leaves
            // its value unconverted, so spinner entries must use these spellings.
            String patientWeightUnit =  patientWeightUnitSpinner.getSelectedItem().toString();
            String weightSelectUnit =   weightSelectUnitSpinner.getSelectedItem().toString();
            String totalDoseUnit =  totalDoseUnitSpinner.getSelectedItem().toString();
            String desiredDoseUnit = desiredDoseUnitSpinner.getSelectedItem().toString();
            // Worked example with "mg" and "kg" on every spinner: 5 mg per kg for a 44 lbs patient
            // gives 44 / 2.2 = 20 kg and a total of 5 * 20 = 100 mg.
            Log.i(TAG, "Calculating "+desiredDose+" "+desiredDoseUnit+"/"+weightSelectUnit+" for patient weighing "+ patientWeight + " " + patientWeightUnit);

            // now convert all units to kg

            if (patientWeightUnit.matches("lbs")){
                //convert lbs to kg
                patientWeight = patientWeight / 2.2; // kg = 2.2lbs approximately
            }

            if (weightSelectUnit.matches("lbs")){
                //convert dose per lbs to per kg
                desiredDose = desiredDose * 2.2;
            }

            // convert the desired dose into mg
            if (desiredDoseUnit.matches("mcg")) {
                //Convert from mcg to mg
                desiredDose = desiredDose * units.mcg;
            }else if (desiredDoseUnit.matches("mg")) {
                //mg to mg
                desiredDose = desiredDose * units.mg;
            }



            // now we can perform the conversion
            double totalDose = desiredDose * patientWeight;

            // now convert from mg to the desired units
            if (totalDoseUnit.matches("mcg")){
                // This divides by the same factor that scaled the desired dose. When the desired
                // and total units match, the factors cancel and the total is simply dose times
                // weight.
                totalDose = totalDose/ units.mcg; // Scale by the conversion factor between the two units
            }else if (totalDoseUnit.matches("mg")){
                totalDose = totalDose/ units.mg; // Scale by the conversion factor between the two units
            }
            Log.i(TAG, "Dose: "+totalDose + " "+ totalDoseUnit);

            // convert to answer from a double into a string
            TextView answer = getView().findViewById(R.id.DPW_text_total_dose);
            // "#.##" rounds to at most two decimals and drops trailing zeros. 2.0 shows as "2",
            // 1.5 as "1.5", and a dose under 0.005 shows as "0". The decimal separator follows the
            // default locale.
            DecimalFormat totalDoseDF = new DecimalFormat("#.##");
            answer.setText(totalDoseDF.format(totalDose));
        }
    }
}
