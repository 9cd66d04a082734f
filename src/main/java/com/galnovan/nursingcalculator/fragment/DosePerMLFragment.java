/*
 * Works out a drug concentration from a total drug amount and a fluid volume, then the volume that
 * holds a requested dose. Edits to the amount, the volume or their unit spinners run
 * concentrationCalculationRequested, which writes the quotient into the concentration field. That
 * write fires the concentration field's watcher, so administrationCalculationRequested runs next,
 * just as it does on edits to the dose or its units. The second step divides the dose by the
 * concentration and converts the result into the chosen volume unit for display. The fields
 * concentration and concentrationText carry the exact quotient from the first step to the second.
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

public class DosePerMLFragment extends Fragment{
    private static final String TAG = "Dosage Per ML Fragment";

    private Spinner spinnerTotalMedAmountUnits, spinnerFluidAmountUnits, spinnerRequestedDoseUnits, spinnerRequestedFluidUnits;
    private EditText editTotalMedAmount, editFluidAmount, editMedConcentration, editDesiredDose;
    private TextView textRequestedFluid;
    // The exact concentration behind the two-place text last written to editMedConcentration.
    private double concentration;
    /**
     * The exact string last written to the concentration field, null until the first calculation.
     * administrationCalculationRequested compares the field's text with it to decide whether to
     * use concentration instead of parsing the field.
     */
    private String concentrationText;

    // Unit conversions
    Conversions convert = new Conversions();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up here on rootView so that every field is set before onViewCreated
        // attaches listeners to them.
        View rootView = inflater.inflate(R.layout.fragment_dose_per_ml_calc, container, false);

        spinnerTotalMedAmountUnits = rootView.findViewById(R.id.spinnerTotalMedAmountUnits);
        spinnerFluidAmountUnits = rootView.findViewById(R.id.spinnerFluidAmountUnits);
        spinnerRequestedDoseUnits = rootView.findViewById(R.id.spinnerRequestedDoseUnits);
        spinnerRequestedFluidUnits = rootView.findViewById(R.id.spinnerRequestedFluidUnits);
        editTotalMedAmount = rootView.findViewById(R.id.editTotalMedAmount);
        editFluidAmount = rootView.findViewById(R.id.editFluidAmount);
        editMedConcentration = rootView.findViewById(R.id.editMedConcentration);
        editDesiredDose = rootView.findViewById(R.id.editRequestedDose);

        textRequestedFluid = rootView.findViewById(R.id.textDesiredFluid);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);


        // Each listener only triggers a recalculation. Which step runs depends on whether its
        // input feeds the concentration or the dose volume.
        editTotalMedAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.equals("")){
                    concentrationCalculationRequested();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }});

        editFluidAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                concentrationCalculationRequested();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This watcher also runs when the concentration step writes the field, which is what
        // chains the two calculations.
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

        editDesiredDose.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                administrationCalculationRequested();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A change of units recomputes with the values already typed.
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

        spinnerRequestedDoseUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                administrationCalculationRequested();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerRequestedFluidUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
     * Produces the concentration from the amount and volume fields, and does nothing unless both
     * hold positive numbers.
     */
    private void concentrationCalculationRequested(){

        boolean calcOk = true;
        // The pattern accepts only decimals with at least one nonzero digit, such as '5', '0.5' or
        // '.25'. It rejects '', '0', '0.00', '5.' and signed numbers, so the volume divisor is
        // above zero. A rejected field leaves the concentration field and its stored value as they
        // were.
        if (!editTotalMedAmount.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")) {
            calcOk = false;
        } else if (!editFluidAmount.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")) {
            calcOk = false;
        }

        // Make sure values in editTexts
        if (calcOk) {
            double totalMedAmount = Double.parseDouble(editTotalMedAmount.getText().toString());
            double totalFluidAmount = Double.parseDouble(editFluidAmount.getText().toString());
            // The spinner text picks the conversion. 'mg' and any label not listed fall through,
            // so the amount is used as typed.
            switch (spinnerTotalMedAmountUnits.getSelectedItem().toString()) {
                case "mcg":
                    totalMedAmount = convert.mcg2mg(totalMedAmount);
                    break;
                case "g":
                    totalMedAmount = convert.g2mg(totalMedAmount);
                    break;
                case "mg":
                default:
            }

            // Fluid units are mapped to an index before converting. 'mL' has no case, so it keeps
            // -1 and the volume is used as typed.
            int fluidIndex = -1; // default to a value that won't be accidentally fluid
            switch (spinnerFluidAmountUnits.getSelectedItem().toString()) {
                case "oz":
                    fluidIndex = 0;
                    break;
                case "tsp":
                    fluidIndex = 1;
                    break;
                case "tbsp":
                    fluidIndex = 2;
                    break;
                case "L":
                    fluidIndex = 3;
                    break;
            }
            switch (fluidIndex) {
                case 0:
                    totalFluidAmount = convert.oz2ml(totalFluidAmount);
                    break;
                case 1:
                    totalFluidAmount = convert.tsp2ml(totalFluidAmount);
                    break;
                case 2:
                    totalFluidAmount = convert.tbsp2ml(totalFluidAmount);
                    break;
                case 3:
                    totalFluidAmount = convert.l2ml(totalFluidAmount);
                    break;
            }
            Log.i(TAG, "Calculating " +
                    totalMedAmount + spinnerTotalMedAmountUnits.getSelectedItem().toString() +
                    "/" + totalFluidAmount + spinnerFluidAmountUnits.getSelectedItem().toString());

            // Example: 250 mg in 500 mL with mL selected gives 0.5, shown as '0.50'. With 'g'
            // selected, the amount goes through g2mg before the division.
            double totalDose = totalMedAmount / totalFluidAmount;
            Log.i(TAG, "Total Dose: " + totalDose + " mg/mL");
            // Writing the concentration fires its own text watcher, so a change to the drug or
            // fluid amount also recomputes the volume. While the field shows this text, the volume
            // is worked from the exact value, also where it shows as "0.00". Locale.US keeps '.'
            // as the separator.
            concentration = totalDose;
            concentrationText = String.format(Locale.US, "%.2f", totalDose);
            // Both fields are set before setText because the watcher it fires reads them at once.
            // In the other order, the watcher would see the previous values and parse the rounded
            // text instead.
            editMedConcentration.setText(concentrationText);
        }
    }

    /**
     * Turns the concentration and the requested dose into a volume. Both must be positive numbers,
     * except that the concentration field may show the text last written by the concentration
     * step.
     */
    private void administrationCalculationRequested(){

        boolean calcOk = true;

        if (!editMedConcentration.getText().toString().equals("")){
        }

        // Same positive-number check; it keeps the concentration used as a divisor above zero. The
        // text written by the concentration step stands for its exact value, which is above zero.
        boolean written = editMedConcentration.getText().toString().equals(concentrationText);
        // If the user edits the field to anything else, even the same number in another form such
        // as '0.5' for '0.50', the text no longer matches and is parsed instead.
        if (!written && !editMedConcentration.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")){
            calcOk = false;
        } else if (!editDesiredDose.getText().toString().matches("(\\d*[1-9]\\d*(\\.\\d+)?|0*\\.\\d*[1-9]\\d*)")){
            calcOk = false;
        }

        if (calcOk) {

            // Example: with a concentration of 0.5 from 250 mg in 500 mL, a requested 100 mg gives
            // 100 / 0.5 = 200 before any unit conversion.
            double doseConcentration = written ? concentration : Double.parseDouble(editMedConcentration.getText().toString());
            double requestedDose = Double.parseDouble(editDesiredDose.getText().toString());
            // The dose uses the same labels and conversion calls as the drug amount, so both sides
            // of the division are treated alike.
            switch (spinnerRequestedDoseUnits.getSelectedItem().toString()) {
                case "mcg":
                    requestedDose = convert.mcg2mg(requestedDose);
                    break;
                case "g":
                    requestedDose = convert.g2mg(requestedDose);
                    break;
                case "mg":
                default:
            }

            double requestedFluid = requestedDose / doseConcentration;
            int fluidIndex = -1;

            // Here 'mL' has its own index, and case 0 leaves the value unchanged. An unlisted
            // label keeps -1, matches no case and also leaves it unchanged.
            switch (spinnerRequestedFluidUnits.getSelectedItem().toString()) {
                case "mL":
                    fluidIndex = 0;
                    break;
                case "L":
                    fluidIndex = 1;
                    break;
                case "oz":
                    fluidIndex = 2;
                    break;
                case "tsp":
                    fluidIndex = 3;
                    break;
                case "tbsp":
                    fluidIndex = 4;
                    break;
                default:
                    //leave fluidIndex as -1
            }
            switch (fluidIndex) {
                case 0:
                    break;
                case 1:
                    requestedFluid = convert.ml2l(requestedFluid);
                    break;
                case 2:
                    requestedFluid = convert.ml2oz(requestedFluid);
                    break;
                case 3:
                    requestedFluid = convert.ml2tsp(requestedFluid);
                    break;
                case 4:
                    requestedFluid = convert.ml2tbsp(requestedFluid);
                    break;
            }
            // Unlike the concentration text, no Locale is given here, so the decimal separator
            // follows the device default. This text is only displayed and is never parsed back by
            // this class.
            textRequestedFluid.setText(String.format("%.2f", requestedFluid));
        }
    }
}
