/*
 * Defines an empty public class, AddMenuItem, with no members at all.
 */
package com.valnetia.owner.asyntask;

public class AddMenuItem { 

}
