/*
 * Lets a component read and replace the list of string values held for each
 * AddItemFragment.ItemAttribute key.
 */
package com.calvotro.common2.orders;

import java.util.ArrayList;

public interface ItemAttributes {

	public ArrayList<String> getItemAttributeList(AddItemFragment.ItemAttribute attributeId);
	public void setItemAttributeList(AddItemFragment.ItemAttribute attributeId, ArrayList<String> values);
}
