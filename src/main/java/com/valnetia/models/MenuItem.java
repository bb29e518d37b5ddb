/*
 * Holds one menu entry's name, id, price, tag and currency symbol as strings, all fixed at
 * construction. The price is text, not a number.
 */
package com.valnetia.models;

public class MenuItem {

	private String menuName;
	private String menuId;
	private String menuPrice;
	private String tag;
	private String currencySymbol;

	public MenuItem(String menuName, String menuId, String menuPrice,
			String tag, String currencySymbol) {
		this.menuName = menuName;
		this.menuId = menuId;
		this.menuPrice = menuPrice;
		this.tag = tag;
		this.currencySymbol = currencySymbol;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getMenuPrice() {
		return menuPrice;
	}

	public String getTag() {
		return tag;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}
}
