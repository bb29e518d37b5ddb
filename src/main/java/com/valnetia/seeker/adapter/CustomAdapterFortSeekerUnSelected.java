package com.valnetia.seeker.adapter;

import android.app.Activity;

import com.valnetia.seeker.models.MenuItemSeeker;

import java.util.ArrayList;

/**
 * The same menu rows for a meal that takes no orders now: none can be selected.
 */
public class CustomAdapterFortSeekerUnSelected extends CustomAdapterForMenuItemSeeker {

	public CustomAdapterFortSeekerUnSelected(Activity context, ArrayList<MenuItemSeeker> list) {
		super(context, list);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
