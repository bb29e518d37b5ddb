package com.valnetia.Adapter;

import android.content.Context;

import com.valnetia.activity.CustomAdapterForAddMenu;

import java.util.ArrayList;

/**
 * The meal-category rows of the menu editor: the same rows as CustomAdapterForAddMenu.
 */
public class CustomAdapterForOwner extends CustomAdapterForAddMenu {

	public CustomAdapterForOwner(Context context, ArrayList<String> list, int[] check) {
		super(context, list, check);
	}
}
