/*
 * Holds the fields of a login answer, named after its JSON keys. Every field has a setter, but
 * only user_id and user_type_id have getters, so code here can read back just those two. All
 * values are strings, including coordinates and flags, so callers parse them as needed.
 */
package com.valnetia.models;

public class LoginResponse {

	private String user_id;
	private String user_type_id;
	private String name;
	private String truck_name;
	private String email;
	private String contact;
	private String address;
	private String api_key;
	private String latitude;
	private String longitude;
	private String verified_flag;
	private String in_app_purchase_flag;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_type_id() {
		return user_type_id;
	}

	public void setUser_type_id(String user_type_id) {
		this.user_type_id = user_type_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTruck_name(String truck_name) {
		this.truck_name = truck_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setVerified_flag(String verified_flag) {
		this.verified_flag = verified_flag;
	}

	public void setIn_app_purchase_flag(String in_app_purchase_flag) {
		this.in_app_purchase_flag = in_app_purchase_flag;
	}
}
