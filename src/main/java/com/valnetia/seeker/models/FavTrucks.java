/*
 * One favourite truck as read from the get_favorite_trucks JSON. It holds the id, the name, the
 * meal category and the truck's position.
 */
package com.valnetia.seeker.models;

public class FavTrucks {

	private int truck_id;
	private String truck_name;
	private String meal_category;
	/**
	 * Latitude and longitude are both read with getDouble from the truck's JSON object.
	 */
	private double latitude;
	private double longitude;

	public int getTruck_id() {
		return truck_id;
	}

	public void setTruck_id(int truck_id) {
		this.truck_id = truck_id;
	}

	public String getTruck_name() {
		return truck_name;
	}

	public void setTruck_name(String truck_name) {
		this.truck_name = truck_name;
	}

	public String getMeal_category() {
		return meal_category;
	}

	public void setMeal_category(String meal_category) {
		this.meal_category = meal_category;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
