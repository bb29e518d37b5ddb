package com.valnetia.models;

public class LoginResponse {

	private String user_id;
	private String user_type_id;
	private String name;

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
}
