package com.valnetia.owner.enums;

/**
 * This is a enum class which is used to maintain major component of
 * colour picker
 */
public enum Componentenum {

	/**
	 * Reordering these constants changes their ordinal() and compareTo results.
	 */
	BAR_COLOR, CONNECTING_LINE_COLOR, THUMB_COLOR_NORMAL, THUMB_COLOR_PRESSED

}
