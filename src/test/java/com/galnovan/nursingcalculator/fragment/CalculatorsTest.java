/*
 * Checks each calculator's arithmetic by typing into its fields, picking spinner units and reading
 * what it shows, with every expected value worked from the entries. Each helper step runs the main
 * looper, so every assertion sees text that has already been recalculated. Several steps enter
 * zero, an empty field or an incomplete number and expect the last result to stay or the
 * interpretation to clear. Two tests check that a later step uses the exact concentration rather
 * than the rounded one on screen.
 */
package com.galnovan.nursingcalculator.fragment;

import static com.galnovan.nursingcalculator.Screens.*;
import static org.junit.Assert.assertEquals;

import com.galnovan.nursingcalculator.activity.ScreenDetailActivity;
import com.jalterix.nursingdosingcalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each calculator as the list opens it in ScreenDetailActivity, typed into as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    @Test
    public void tablets() {
        ScreenDetailActivity a = open("Tablets");
        type(a, R.id.edit_desired_dose, "1");
        pick(a, R.id.spinner_tablet_desired_dose, "g");
        type(a, R.id.edit_tablet_dose, "500");
        // 1 g is 1000 mg, and 1000 divided by 500 mg per tablet gives 2 tablets.
        assertEquals("2", shown(a, R.id.text_desired_tablets));

        pick(a, R.id.spinner_tablet_desired_dose, "mg");
        type(a, R.id.edit_desired_dose, "250");
        // The tablet dose of 500 is kept from before, so 250 mg / 500 mg = 0.5 tablets.
        assertShowsNumber(0.5, a, R.id.text_desired_tablets);

        // An empty desired dose leaves the last result in place.
        type(a, R.id.edit_desired_dose, "");
        assertShowsNumber(0.5, a, R.id.text_desired_tablets);
    }

    /**
     * For a number under 1 the leading zero depends on the host's java.text: Android's shows
     * ".5" where the JVM's, under Robolectric, shows "0.5".
     */
    private static void assertShowsNumber(double expected, ScreenDetailActivity a, int id) {
        assertEquals(expected, Double.parseDouble(shown(a, id)), 0);
    }

    @Test
    public void dosePerWeight() {
        ScreenDetailActivity a = open("Dose per Weight");
        type(a, R.id.DPW_edit_desired_dose, "5");
        type(a, R.id.DPW_edit_patient_weight, "44");
        pick(a, R.id.DPW_spinner_patient_weight, "lbs");
        // 44 lb is 20 kg, and 5 per kg times 20 kg gives 100.
        assertEquals("100", shown(a, R.id.DPW_text_total_dose));

        // A dose per lb is 2.2 times the dose per kg.
        pick(a, R.id.DPW_spinner_weight_selection_unit, "lbs");
        // 5 per lb times 44 lb gives 220.
        assertEquals("220", shown(a, R.id.DPW_text_total_dose));

        type(a, R.id.DPW_edit_patient_weight, "0");
        // A zero weight leaves the last total in place.
        assertEquals("220", shown(a, R.id.DPW_text_total_dose));
    }

    @Test
    public void dosePerML() {
        ScreenDetailActivity a = open("Dose per mL");
        type(a, R.id.editTotalMedAmount, "250");
        type(a, R.id.editFluidAmount, "500");
        // 250 / 500 = 0.5 per mL, shown to two places.
        assertEquals("0.50", shown(a, R.id.editMedConcentration));
        type(a, R.id.editRequestedDose, "100");
        // 100 / 0.5 = 200 mL.
        assertEquals("200.00", shown(a, R.id.textDesiredFluid));
        pick(a, R.id.spinnerRequestedFluidUnits, "L");
        // The same 200 mL shown in litres is 0.2.
        assertEquals("0.20", shown(a, R.id.textDesiredFluid));

        // A zero fluid amount leaves the concentration as it was.
        type(a, R.id.editFluidAmount, "0");
        assertEquals("0.50", shown(a, R.id.editMedConcentration));

        // The volume follows the exact concentration, not the two places shown.
        pick(a, R.id.spinnerRequestedFluidUnits, "mL");
        type(a, R.id.editTotalMedAmount, "1");
        type(a, R.id.editFluidAmount, "150");
        type(a, R.id.editRequestedDose, "1");
        assertEquals("0.01", shown(a, R.id.editMedConcentration));
        // 1 / 150 is about 0.0067, which shows as 0.01. Dividing 1 by the exact value gives back
        // 150, whereas dividing by 0.01 would give 100.
        assertEquals("150.00", shown(a, R.id.textDesiredFluid));
    }

    /**
     * With the de qualifier the desired volume shows a decimal comma, while the concentration
     * field still shows a point.
     */
    @Test
    @Config(qualifiers = "de")
    public void dosePerMLInACommaLocale() {
        ScreenDetailActivity a = open("Dose per mL");
        type(a, R.id.editTotalMedAmount, "250");
        type(a, R.id.editFluidAmount, "500");
        type(a, R.id.editRequestedDose, "100");
        assertEquals("0.50", shown(a, R.id.editMedConcentration));
        assertEquals("200,00", shown(a, R.id.textDesiredFluid));
    }

    @Test
    public void medicationInfusion() {
        ScreenDetailActivity a = open("Medication Infusion");
        type(a, R.id.editTotalMedAmount, "250");
        type(a, R.id.editFluidAmount, "50");
        // 250 / 50 = 5 per mL.
        assertEquals("5.00", shown(a, R.id.editMedConcentration));
        type(a, R.id.editRequestedRate, "10");
        pick(a, R.id.spinnerDripSet, "60");
        // 10 per hour divided by 5 per mL gives 2 mL/hr.
        assertEquals("2.0 mL/hr", shown(a, R.id.textFinalRate));
        // With a 60 drop set, 2 mL/hr × 60 / 60 = 2 drops a minute. That gives 2 / 6 = 0.33, shown
        // as 0.3, per ten seconds, and 0.033, shown as 0.0, per second. 60 / 2 gives 30 seconds
        // per drop.
        assertEquals("2.0", shown(a, R.id.textDripPerMinute));
        assertEquals("0.3", shown(a, R.id.textDripPer10Seconds));
        assertEquals("0.0", shown(a, R.id.textDripPerSecond));
        assertEquals("30.0", shown(a, R.id.textSecondsPerDrip));

        pick(a, R.id.spinnerRequestedRateTime, "min");
        type(a, R.id.editRequestedRate, "1");
        // 1 per minute is 60 per hour, and 60 / 5 = 12 mL/hr.
        assertEquals("12.0 mL/hr", shown(a, R.id.textFinalRate));

        // A zero rate leaves the last result in place.
        type(a, R.id.editRequestedRate, "0");
        assertEquals("12.0 mL/hr", shown(a, R.id.textFinalRate));

        // The rate follows the exact concentration, also where it shows as 0.02 or 0.00.
        pick(a, R.id.spinnerRequestedRateTime, "hr");
        type(a, R.id.editTotalMedAmount, "4");
        type(a, R.id.editFluidAmount, "250");
        type(a, R.id.editRequestedRate, "1");
        // 4 / 250 = 0.016 per mL, and 1 / 0.016 = 62.5 mL/hr. The 0.02 on screen would give 50.
        assertEquals("62.5 mL/hr", shown(a, R.id.textFinalRate));
        type(a, R.id.editFluidAmount, "1000");
        assertEquals("0.00", shown(a, R.id.editMedConcentration));
        // 4 / 1000 = 0.004 shows as 0.00, yet 1 / 0.004 still gives 250 mL/hr.
        assertEquals("250.0 mL/hr", shown(a, R.id.textFinalRate));
    }

    @Test
    public void ivFluidInfusion() {
        ScreenDetailActivity a = open("IV Fluid Infusion");
        type(a, R.id.IVF_text_fluid_amount, "1000");
        type(a, R.id.IVF_text_infusions_time, "8");
        pick(a, R.id.IVF_spinner_drip_set, "15");
        assertIvRates(a);

        pick(a, R.id.IVF_spinner_infusion_unit, "L");
        type(a, R.id.IVF_text_fluid_amount, "1");
        pick(a, R.id.IVF_spinner_infusion_time, "min");
        type(a, R.id.IVF_text_infusions_time, "480");
        // 1 L over 480 min is the same 1000 mL over 8 hours, so every rate is unchanged.
        assertIvRates(a);

        // A zero time leaves the last rates in place.
        type(a, R.id.IVF_text_infusions_time, "0");
        assertIvRates(a);
    }

    private static void assertIvRates(ScreenDetailActivity a) {
        // 1000 mL over 8 hours is 125 mL/hr.
        assertEquals("125", shown(a, R.id.IVF_infusions_rate));
        // 125 × 15 drops per mL / 60 = 31.25 drops a minute. Dividing by 6 gives 5.21 per ten
        // seconds and by 60 gives 0.52 per second, and 60 / 31.25 = 1.92 seconds per drop.
        assertEquals("31.25", shown(a, R.id.IVF_text_drip_per_minute));
        assertEquals("5.21", shown(a, R.id.IVF_text_drip_per_ten_seconds));
        assertShowsNumber(0.52, a, R.id.IVF_text_drip_per_second);
        assertEquals("1.92", shown(a, R.id.IVF_text_seconds_per_drip));
    }

    @Test
    public void abgInterpretation() {
        ScreenDetailActivity a = open("ABG Interpretation");
        enterGas(a, "7.30", "50", "24", "90");
        assertEquals("LOW", shown(a, R.id.text_ph_interpretation));
        assertEquals("HIGH", shown(a, R.id.text_paco2_interpretation));
        assertEquals("NORMAL", shown(a, R.id.text_hco3_interpretation));
        assertEquals("NORMAL", shown(a, R.id.text_pao2_interpretation));
        // A LOW pH with a HIGH PaCO2 and a NORMAL HCO3 reads as the acute uncompensated
        // respiratory form.
        assertEquals("Acute Uncompensated Respiratory Acidosis", shown(a, R.id.text_abg_interpretation));

        // A high pH with low PaCO2 and HCO3 reads as partly compensated, and the PaO2 of 70 adds
        // the hypoxia suffix.
        enterGas(a, "7.50", "30", "20", "70");
        assertEquals("Partially Compensated Respiratory Alkalosis with Hypoxia",
                shown(a, R.id.text_abg_interpretation));

        // In range with no compensated pair: nothing is left over from the entries before.
        enterGas(a, "7.35", "40", "24", "90");
        // 7.35 reads as NORMAL, so the lower bound of the pH range counts as in range.
        assertEquals("NORMAL", shown(a, R.id.text_ph_interpretation));
        assertEquals("", shown(a, R.id.text_abg_interpretation));

        // A normal pH of 7.40 with both PaCO2 and HCO3 raised reads as the compensated respiratory
        // form.
        enterGas(a, "7.40", "55", "30", "90");
        assertEquals("Compensated Respiratory Acidosis", shown(a, R.id.text_abg_interpretation));

        // "7." is not yet a full number, and it clears the interpretation.
        type(a, R.id.edit_ph, "7.");
        assertEquals("", shown(a, R.id.text_abg_interpretation));
    }

    /**
     * Every field change recalculates, so the assertions that follow see the result only after all
     * four values are in.
     */
    private static void enterGas(ScreenDetailActivity a, String pH, String paCO2, String hCO3, String paO2) {
        type(a, R.id.edit_ph, pH);
        type(a, R.id.edit_paco2, paCO2);
        type(a, R.id.edit_hco3, hCO3);
        type(a, R.id.edit_pao2, paO2);
    }
}
