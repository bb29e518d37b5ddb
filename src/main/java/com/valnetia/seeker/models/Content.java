/*
 * Serializable record of one ordered item. The name, price and quantity are all kept as plain
 * strings.
 */
package com.valnetia.seeker.models;

import java.io.Serializable;

public class Content implements Serializable {

	/**
	 * Fixed at 1 so that a serialized copy reads back into this class.
	 */
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String itemPrice;
	private String itemQty;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemQty() {
		return itemQty;
	}

	public void setItemQty(String itemQty) {
		this.itemQty = itemQty;
	}
}
