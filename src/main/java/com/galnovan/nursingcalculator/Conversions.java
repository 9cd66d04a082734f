/*
 * Stateless conversions between mass, weight, volume and time units, each a single multiply or
 * divide by a fixed factor.
 */
package com.galnovan.nursingcalculator;

public class Conversions {

    //mass conversions
    public static double mg2g(double mg) {
        return mg * 0.001;
    }

    public static double mcg2g(double mcg) {
        return mcg * 0.000001;
    }

    public static double g2mg(double g) {
        // The float literal 1000.0f widens exactly to 1000.0, so the result matches a double
        // factor.
        return g * 1000.0f;
    }

    public static double g2mcg(double g) {
        return g * 1000000.0f;
    }

    public static double mg2mcg(double mg) {
        return mg * 1000.0f;
    }

    public static double mcg2mg(double mcg) {
        return mcg * 0.001;
    }

    public static double lbs2kg(double lbs) {
        // Divides by 2.2, so 11 lb gives about 5 kg; kg2lbs multiplies by the same factor.
        return lbs / 2.2;
    }

    public static double kg2lbs(double kg) {
        return kg * 2.2;
    }

    //volume conversions
    public static double oz2ml(double ounce) {
        // Uses 30 ml per ounce, so 2 oz gives 60 ml.
        return ounce * 30.0f;
    }

    public static double ml2oz(double ml) {
        return ml / 30.0f;
    }

    public static double tsp2ml(double tsp) {
        // A teaspoon is taken as 4.9289 ml, and a tablespoon below as 14.7868 ml.
        return tsp * 4.9289;
    }

    public static double ml2tsp(double ml) {
        return ml / 4.9289;
    }

    public static double tbsp2ml(double tbsp) {
        return tbsp * 14.7868;
    }

    public static double ml2tbsp(double ml) {
        return ml / 14.7868;
    }

    public static double ml2l(double ml)
    {
        return ml / 1000.0f;
    }

    public static double l2ml(double l)
    {
        return l * 1000.0f;
    }

    //time conversions
    public static double hr2min(double hr) {
        return hr * 60.0f;
    }

    public static double hr2sec(double hr) {
        // 3600 is 60 minutes times 60 seconds, so 0.5 hr gives 1800 sec.
        return hr * 3600.0f;
    }

    public static double min2hr(double min) {
        return min / 60.0f;
    }

    public static double min2sec(double min) {
        return min * 60.0f;
    }

    public static double sec2hr(double sec) {
        return sec / 3600.0f;
    }

    public static double sec2min(double sec) {
        return sec / 60.0f;
    }
}
