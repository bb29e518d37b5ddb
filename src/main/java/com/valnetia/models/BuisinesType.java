/*
 * Holds a business type's id and display name, fixed at construction.
 */
package com.valnetia.models;

public class BuisinesType {

	private String id;
	private String name;

	public BuisinesType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
