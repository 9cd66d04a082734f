/*
 * Holds gram equivalents of a milligram and a microgram, set in the constructor.
 */
package com.galnovan.nursingcalculator;

public class Units {

	public Units(){
		mg = 0.001;
		mcg = 0.000001;
	}
	
	public double mg;
	public double mcg;
	
}
