package com.valnetia.models;

public class CuisineItem {

	private String cuisineName;
	private String cuisine_id;
	
	public CuisineItem(String cuisineName, String cuisine_id) {
		this.cuisineName = cuisineName;
		this.cuisine_id = cuisine_id;
	}
	/**
	 * @return the cuisine_id
	 */
	public String getCuisine_id() {
		return cuisine_id;
	}
	/**
	 * @param cuisine_id the cuisine_id to set
	 */
	public void setCuisine_id(String cuisine_id) {
		this.cuisine_id = cuisine_id;
	}
	/**
	 * @return the cuisineName
	 */
	public String getCuisineName() {
		return cuisineName;
	}
	/**
	 * @param cuisineName the cuisineName to set
	 */
	public void setCuisineName(String cuisineName) {
		this.cuisineName = cuisineName;
	}
}
