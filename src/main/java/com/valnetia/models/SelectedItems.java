package com.valnetia.models;

import java.io.Serializable;

/**
 * Holds an ordered item's name, price and quantity as strings. Serializable lets it travel in an
 * Intent extra or Bundle. A fixed serialVersionUID keeps serialized copies readable.
 */
public class SelectedItems implements Serializable {

	private static final long serialVersionUID = 1L;
	private String itemName;
	private String itemPrice;
	private String itemQuantity;

	public SelectedItems(String itemName, String itemPrice, String itemQuantity) {
		this.itemName = itemName;
		this.itemPrice = itemPrice;
		this.itemQuantity = itemQuantity;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public String getItemQuantity() {
		return itemQuantity;
	}
}
