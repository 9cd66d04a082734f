/*
 * Rates four arterial blood gas values typed by the user and combines the four ratings into one
 * written interpretation. Each EditText has a watcher that acts on every edit whose text is a
 * plain unsigned decimal. The watcher compares the number with its range, stores HIGH, NORMAL or
 * LOW in a shared rating field, shows that word beside the field and then calls
 * calculationRequested. That method writes a result only once all four fields hold such decimals,
 * so the stored ratings it combines always match the text currently in the fields.
 */
package com.galnovan.nursingcalculator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalterix.nursingdosingcalculator.R;

public class ABGFragment extends Fragment{
    /* Reference ranges used for rating each value:
    * pH: decreased (<7.35) increased (>7.45) normal (7.35-7.45)
    * PaCO2: decreased (<35) increased (>45) normal (35-45)
    * HCO3: decreased (<22) increased (>26) normal (22-26)
    * PaO2: decreased (<80) increased (>95) normal (80-95)
    * The pH rating picks acidosis or alkalosis, PaCO2 and HCO3 decide the
    * primary disturbance and its compensation, a low PaO2 adds hypoxia.
    * */

    private static final String TAG = "ABG Fragment";
    private EditText editPH, editPaCO2, editPaO2, editHCO3;
    private TextView textPH, textPaCO2, textPaO2, textHCO3;
    private TextView textABGInterpretation;

    /**
     * Last rating of each value, one of HIGH, NORMAL or LOW. They start at 0, which equals NORMAL.
     * calculationRequested reads them only after every field holds a valid number, and by then
     * each has been set by its own watcher.
     */
    private int pHHighLow, HCO3HighLow, PaCO2HighLow, PaO2HighLow;
    /**
     * Numeric codes for the ratings, used as the switch and comparison values in
     * calculationRequested.
     */
    private static final int HIGH = 1;
    private static final int NORMAL = 0;
    private static final int LOW = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_abg_calc, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view built in onCreateView, so these lookups search the same tree
        // as the view parameter.
        editPH = getView().findViewById(R.id.edit_ph);
        editPaCO2 = getView().findViewById(R.id.edit_paco2);
        editHCO3 = getView().findViewById(R.id.edit_hco3);
        editPaO2 = getView().findViewById(R.id.edit_pao2);

        textPH = getView().findViewById(R.id.text_ph_interpretation);
        textPaCO2 = getView().findViewById(R.id.text_paco2_interpretation);
        textPaO2 = getView().findViewById(R.id.text_pao2_interpretation);
        textHCO3 = getView().findViewById(R.id.text_hco3_interpretation);

        textABGInterpretation = getView().findViewById(R.id.text_abg_interpretation);

        editPH.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only unsigned digits, with an optional fraction that has digits after the point,
                // pass. So '7.4' is rated, while '', '7.', '.4' and '-1' are not. A rejected entry
                // clears the combined text but leaves this field's rating word and its stored
                // rating as they were.
                if (editPH.getText().toString().matches("\\d+(\\.\\d+)?")) {
                    // NORMAL includes both bounds: 7.35 and 7.45 rate NORMAL, 7.34 rates LOW and
                    // 7.46 rates HIGH.
                    if (Float.valueOf(editPH.getText().toString()) < 7.35f) {
                        pHHighLow = LOW;
                        textPH.setText("LOW");
                    } else if (Float.valueOf(editPH.getText().toString()) > 7.45f) {
                        pHHighLow = HIGH;
                        textPH.setText("HIGH");
                    } else {
                        pHHighLow = NORMAL;
                        textPH.setText("NORMAL");
                    }
                    // set the ABG Interpretation
                    calculationRequested();
                } else {
                    // Any incomplete entry blanks the interpretation, so no result stays on screen
                    // for a value that is no longer in the field.
                    textABGInterpretation.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        editPaCO2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the pH watcher: a PaCO2 of 35 or 45 rates NORMAL, 34.9 rates LOW
                // and 45.1 rates HIGH. The integer bounds are widened to float for the comparison.
                if (editPaCO2.getText().toString().matches("\\d+(\\.\\d+)?")) {
                    if (Float.valueOf(editPaCO2.getText().toString()) < 35) {
                        PaCO2HighLow = LOW;
                        textPaCO2.setText("LOW");
                    } else if (Float.valueOf(editPaCO2.getText().toString()) > 45) {
                        PaCO2HighLow = HIGH;
                        textPaCO2.setText("HIGH");
                    } else {
                        PaCO2HighLow = NORMAL;
                        textPaCO2.setText("NORMAL");
                    }
                    calculationRequested();
                } else {
                    textABGInterpretation.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        editHCO3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // HCO3 is rated the same way against 22 and 26, so 21.9 rates LOW, 22 through 26
                // NORMAL and 26.1 HIGH.
                if (editHCO3.getText().toString().matches("\\d+(\\.\\d+)?")) {
                    if (Float.valueOf(editHCO3.getText().toString()) < 22) {
                        HCO3HighLow = LOW;
                        textHCO3.setText("LOW");
                    } else if (Float.valueOf(editHCO3.getText().toString()) > 26) {
                        HCO3HighLow = HIGH;
                        textHCO3.setText("HIGH");
                    } else {
                        HCO3HighLow = NORMAL;
                        textHCO3.setText("NORMAL");
                    }
                    calculationRequested();
                } else {
                    textABGInterpretation.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        editPaO2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // PaO2 is rated against 80 and 95. Only a LOW rating affects the combined text,
                // where it adds the hypoxia suffix.
                if (editPaO2.getText().toString().matches("\\d+(\\.\\d+)?")) {
                    if (Float.valueOf(editPaO2.getText().toString()) < 80) {
                        PaO2HighLow = LOW;
                        textPaO2.setText("LOW");
                    } else if (Float.valueOf(editPaO2.getText().toString()) > 95) {
                        PaO2HighLow = HIGH;
                        textPaO2.setText("HIGH");
                    } else {
                        PaO2HighLow = NORMAL;
                        textPaO2.setText("NORMAL");
                    }
                    calculationRequested();
                } else {
                    textABGInterpretation.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Builds the sentence from the stored ratings. pH picks the branch, then PaCO2 and HCO3 decide
     * which value moved in the direction of the pH change and whether the other moved against it.
     */
    private void calculationRequested() {
        boolean calcOK = true;
        // All four fields are checked again because each watcher validates only its own field
        // before calling here. An empty or partial field anywhere means nothing is written.
        if (!editPH.getText().toString().matches("\\d+(\\.\\d+)?")){
            calcOK = false;
        }
        if (!editPaCO2.getText().toString().matches("\\d+(\\.\\d+)?")){
            calcOK = false;
        }
        if (!editPaO2.getText().toString().matches("\\d+(\\.\\d+)?")){
            calcOK = false;
        }
        if (!editHCO3.getText().toString().matches("\\d+(\\.\\d+)?")){
            calcOK = false;
        }

        if (calcOK) {
            // Cleared first so that a combination matching none of the inner branches leaves no
            // stale text. One such case is a normal pH with only one of PaCO2 and HCO3 abnormal.
            textABGInterpretation.setText("");
            switch (pHHighLow) {
                case HIGH:
                    // Alkaline pH with a low PaCO2 is respiratory. HCO3 then gives the
                    // compensation: NORMAL means acute uncompensated and LOW means partial.
                    // Example: pH 7.50, PaCO2 30 and HCO3 24 give Acute Uncompensated Respiratory
                    // Alkalosis.
                    if (PaCO2HighLow == LOW && HCO3HighLow != HIGH) {
                        if (HCO3HighLow == NORMAL) {
                            textABGInterpretation.setText("Acute Uncompensated Respiratory Alkalosis");
                        } else if (HCO3HighLow == LOW) {
                            textABGInterpretation.setText("Partially Compensated Respiratory Alkalosis");
                        }
                    } else if (PaCO2HighLow != LOW && HCO3HighLow == HIGH) {
                        if (PaCO2HighLow == NORMAL) {
                            textABGInterpretation.setText("Acute Uncompensated Metabolic Alkalosis");
                        } else if (PaCO2HighLow == HIGH) {
                            textABGInterpretation.setText("Partially Compensated Metabolic Alkalosis");
                        }
                    } else {
                        // Reached when PaCO2 is low while HCO3 is high, or when PaCO2 is not low
                        // and HCO3 is not high, for example both normal.
                        textABGInterpretation.setText("Complex Alkalosis");
                    }
                    break;
                case NORMAL:
                    // With pH in range and both values moved the same way, the value farther past
                    // its upper bound is taken as primary. Example: PaCO2 50 and HCO3 28 give 5
                    // against 2, so Compensated Respiratory Acidosis. A tie such as PaCO2 47 and
                    // HCO3 28 (2 against 2) gives the undetermined message.
                    if (PaCO2HighLow == HIGH && HCO3HighLow == HIGH) {
                        if (Math.abs(Float.valueOf(editPaCO2.getText().toString()) - 45) > Math.abs(Float.valueOf(editHCO3.getText().toString()) - 26)) {
                            textABGInterpretation.setText("Compensated Respiratory Acidosis");
                        } else if (Math.abs(Float.valueOf(editPaCO2.getText().toString()) - 45) < Math.abs(Float.valueOf(editHCO3.getText().toString()) - 26)) {
                            textABGInterpretation.setText("Compensated Metabolic Alkalosis");
                        } else {
                            textABGInterpretation.setText("Unable to determine, look at clinical symptoms");
                        }
                    } else if (PaCO2HighLow == LOW && HCO3HighLow == LOW) {
                        // Same comparison against the lower bounds: PaCO2 30 and HCO3 20 give 5
                        // against 2, so Compensated Respiratory Alkalosis.
                        if (Math.abs(Float.valueOf(editPaCO2.getText().toString()) - 35) > Math.abs(Float.valueOf(editHCO3.getText().toString()) - 22)) {
                            textABGInterpretation.setText("Compensated Respiratory Alkalosis");
                        } else if (Math.abs(Float.valueOf(editPaCO2.getText().toString()) - 35) < Math.abs(Float.valueOf(editHCO3.getText().toString()) - 22)) {
                            textABGInterpretation.setText("Compensated Metabolic Acidosis");
                        } else {
                            textABGInterpretation.setText("Unable to determine, look at clinical symptoms");
                        }
                    }
                    break;
                case LOW:
                    // Acid pH mirrors the alkaline branch. A high PaCO2 is respiratory, a low HCO3
                    // without a high PaCO2 is metabolic, and any other pair is Complex Acidosis.
                    // Example: pH 7.30, PaCO2 30 and HCO3 18 give Partially Compensated Metabolic
                    // Acidosis.
                    if (PaCO2HighLow == HIGH && HCO3HighLow != LOW) {
                        if (HCO3HighLow == NORMAL) {
                            textABGInterpretation.setText("Acute Uncompensated Respiratory Acidosis");
                        } else if (HCO3HighLow == HIGH) {
                            textABGInterpretation.setText("Partially Compensated Respiratory Acidosis");
                        }
                    } else if (PaCO2HighLow != HIGH && HCO3HighLow == LOW) {
                        if (PaCO2HighLow == NORMAL) {
                            textABGInterpretation.setText("Acute Uncompensated Metabolic Acidosis");
                        } else if (PaCO2HighLow == LOW) {
                            textABGInterpretation.setText("Partially Compensated Metabolic Acidosis");
                        }
                    } else {
                        textABGInterpretation.setText("Complex Acidosis");
                    }
                    break;
            }

            // The suffix is appended to whatever the switch left. With a low PaO2 and no branch
            // matched, the suffix is the only text shown.
            if (PaO2HighLow == LOW){
                textABGInterpretation.setText(textABGInterpretation.getText() + " with Hypoxia");
            }
        }
    }
}
