/*
 * Pairs a numeric concentration amount with a free-form units string; neither field is checked, so
 * any value is accepted.
 */
package com.galnovan.nursingcalculator;

public class Concentration {

	String units;
	double amount;
	
	public Concentration(double amount, String units)
	{
		this.units = units;
		this.amount = amount;
	}
	
	/**
	 * Leaves units null and amount 0.0 until the setters run.
	 */
	public Concentration()
	{
		
	}
	
	public String getConcentrationUnits()
	{
		return units;
	}
	
	public double getConcentrationAmount()
	{
		return amount;
	}
	
	public void setConcentrationUnits(String units)
	{
		this.units = units;
	}
	
	public void setConcentrationAmount(double amount)
	{
		this.amount = amount;
	}

}
