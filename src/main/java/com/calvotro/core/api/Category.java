/*
 * Holds a category's id, name, sort order and full Item objects, with Response wrapping a single
 * category.
 */
package com.calvotro.core.api;

import com.calvotro.core.Item;

import java.util.List;

public class Category {
  public String id;
  public String name;
  public Integer sortOrder;
  public List<Item> items;

  public static class Response {
    public Category category;
  }
}
