/*
 * Named, ordered layout that holds a list of item ids, with flags for deletion, newness and
 * unsaved changes. toItemList joins the ids into one comma-separated string.
 */
package com.calvotro.common.base;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ItemLayout {
  public String name;
  public String id;
  public Integer sortOrder;
  public List<String> items;
  public boolean isDeleted;
  public String clientId;
  public boolean isNew;
  public boolean isDirty;

  public ItemLayout() {
  }

  /**
   * Starts with an empty list so ids can be added at once; the no-argument constructor leaves
   * items null.
   */
  public ItemLayout(String name, Integer order) {
    this.name = name;
    this.sortOrder = order;
    this.items = new LinkedList<String>();
  }

  /**
   * @return the item ids joined with commas, or an empty string if there are none
   */
  public String toItemList() {
    String itemStr = "";
    if (items != null && !items.isEmpty()) {
      StringBuilder listBuilder = new StringBuilder();
      Iterator<String> iter = items.iterator();
      // A comma is added only when another id follows, so [a, b, c] gives a,b,c with no comma at
      // the end.
      while (iter.hasNext()) {
        listBuilder.append(iter.next());
        if (iter.hasNext()) {
          listBuilder.append(",");
        }
      }
      itemStr = listBuilder.toString();
    }
    return itemStr;
  }
}
