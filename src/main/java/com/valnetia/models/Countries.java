package com.valnetia.models;

public class Countries {

	private String countryName;
	private String countryCallingCode;
	private String countryShortCode;
	/**
	 * @return the countryName
	 */
	public String getCountryName() {
		return countryName;
	}
	/**
	 * @param countryName the countryName to set
	 */
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	/**
	 * @return the countryCallingCode
	 */
	public String getCountryCallingCode() {
		return countryCallingCode;
	}
	/**
	 * @param countryCallingCode the countryCallingCode to set
	 */
	public void setCountryCallingCode(String countryCallingCode) {
		this.countryCallingCode = countryCallingCode;
	}
	/**
	 * @return the countryShortCode
	 */
	public String getCountryShortCode() {
		return countryShortCode;
	}
	/**
	 * @param countryShortCode the countryShortCode to set
	 */
	public void setCountryShortCode(String countryShortCode) {
		this.countryShortCode = countryShortCode;
	}
	
}
