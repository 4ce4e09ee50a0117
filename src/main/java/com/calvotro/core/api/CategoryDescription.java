/*
 * Describes a category by item IDs rather than Item objects, and packages it into create, update,
 * rename and item-list request types. Each newInstance factory builds a fresh request and sets its
 * one field. A factory that takes a whole CategoryDescription stores that same object, not a copy.
 */
package com.calvotro.core.api;

import com.calvotro.core.CoreBaseRequest;

import java.util.ArrayList;
import java.util.List;

public class CategoryDescription {
  public String id;
  public String name;
  public Integer sortOrder;
  public List<String> items; // List of item IDs

  public CategoryDescription() {
    // Intentionally blank
  }

  public CategoryDescription(final String id, final String name, final Integer sortOrder,
      final List<String> items) {
    this.id = id;
    this.name = name;
    this.sortOrder = sortOrder;
    this.items = items;
  }

  public static class CreateRequest extends CoreBaseRequest {
    public CategoryDescription category;

    /**
     * @see #newInstance(CategoryDescription)
     */
    public CreateRequest() {}

    /**
     * Creates an instance with empty {@link CategoryDescription#items}
     */
    public static CreateRequest newInstance(final String id, final String name) {
      CreateRequest createRequest = new CreateRequest();
      // Sort order is left null and items starts as a new empty ArrayList, so the created category
      // holds no items until some are added.
      createRequest.category = new CategoryDescription(id, name, null, new ArrayList<String>());
      return createRequest;
    }

    public static CreateRequest newInstance(final CategoryDescription category) {
      CreateRequest createRequest = new CreateRequest();
      createRequest.category = category;
      return createRequest;
    }
  }

  public static class UpdateRequest extends CoreBaseRequest {
    public CategoryDescription category;

    /**
     * @see #newInstance(CategoryDescription)
     */
    public UpdateRequest() {}

    /**
     * Unlike the create factory, this takes every field as given, so a null items list stays null.
     */
    public static UpdateRequest newInstance(String id, String name, Integer sortOrder, List<String> items) {
      UpdateRequest updateRequest = new UpdateRequest();
      updateRequest.category = new CategoryDescription(id, name, sortOrder, items);
      return updateRequest;
    }

    public static UpdateRequest newInstance(final CategoryDescription category) {
      UpdateRequest updateRequest = new UpdateRequest();
      updateRequest.category = category;
      return updateRequest;
    }
  }

  public static class NameRequest extends CoreBaseRequest {
    public String name;

    /**
     * Carries only a name, with no other category field attached.
     */
    public static NameRequest newInstance(final String name) {
      NameRequest request = new NameRequest();
      request.name = name;
      return request;
    }
  }

  public static class UpdateItemsRequest extends CoreBaseRequest {
    public List<String> items;

    /**
     * Stores the caller's list reference directly, so later changes to that list show in the
     * request.
     */
    public static UpdateItemsRequest newInstance(final List<String> items) {
      UpdateItemsRequest request = new UpdateItemsRequest();
      request.items = items;
      return request;
    }
  }
}
