/*
 * Holds a login attempt's email, password and numeric user type, all fixed at construction.
 */
package com.valnetia.models;

public class LoginRequest {

	private String email;
	private String password;
	private int user_type_id;

	public LoginRequest(String email, String password, int user_type_id) {
		this.email = email;
		this.password = password;
		this.user_type_id = user_type_id;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public int getUser_type_id() {
		return user_type_id;
	}
}
