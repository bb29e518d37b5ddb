/*
 * One menu item as the seeker sees it. All fields are strings, including price and quantity, and
 * only the quantity can be changed after construction.
 */
package com.valnetia.seeker.models;

public class MenuItemSeeker {

	private String menuName;
	private String menuId;
	private String menuPrice;
	private String mealType;
	private String currencySymbol;
	/**
	 * Shown in the row's quantity view. It is a string, so "3" stays as text.
	 */
	private String quantity;

	public MenuItemSeeker(String menuName, String menuId, String menuPrice,
			String mealType, String currencySymbol, String quantity) {
		this.menuName = menuName;
		this.menuId = menuId;
		this.menuPrice = menuPrice;
		this.mealType = mealType;
		this.currencySymbol = currencySymbol;
		this.quantity = quantity;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuPrice() {
		return menuPrice;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
