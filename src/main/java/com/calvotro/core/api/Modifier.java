/*
 * Represents a priced modifier with an id, name and alternate name. It adds request wrappers for
 * create, for update, and for single-field changes to the name, price or alternate name. Each
 * wrapper's newInstance builds a new request and fills its one field.
 */
package com.calvotro.core.api;

import com.calvotro.core.CoreBaseRequest;

public class Modifier {

  public Modifier() {
    // no arg constructor
  }

  public Modifier(String id, String name, Long price, String alternateName) {
    this.id = id;
    this.name = name;
    this.price = price;
    this.alternateName = alternateName;
  }

  /**
   * Leaves id null, which fits UpdateRequest, whose three-argument factory builds its modifier
   * with this constructor.
   */
  public Modifier(String name, Long price, String alternateName) {
    this.name = name;
    this.price = price;
    this.alternateName = alternateName;
  }

  public static class CreateRequest extends CoreBaseRequest {

    public Modifier modifier;

    public static CreateRequest newInstance(Modifier modifier) {
      CreateRequest request = new CreateRequest();
      request.modifier = modifier;
      return request;
    }

    /**
     * A create request may carry a caller-chosen id, while the update factory below has no id
     * parameter.
     */
    public static CreateRequest newInstance(String id, String name, Long price, String alternateName) {
      CreateRequest request = new CreateRequest();
      request.modifier = new Modifier(id, name, price, alternateName);
      return request;
    }
  }

  public static class UpdateRequest extends CoreBaseRequest {

    public Modifier modifier;

    public static UpdateRequest newInstance(Modifier modifier) {
      UpdateRequest request = new UpdateRequest();
      request.modifier = modifier;
      return request;
    }

    public static UpdateRequest newInstance(String name, Long price, String alternateName) {
      UpdateRequest request = new UpdateRequest();
      request.modifier = new Modifier(name, price, alternateName);
      return request;
    }
  }

  public static class NameRequest extends CoreBaseRequest {

    public String name;

    public static NameRequest newInstance(String name) {
      NameRequest request = new NameRequest();
      request.name = name;
      return request;
    }
  }

  public static class PriceRequest extends CoreBaseRequest {

    /**
     * Price is a boxed Long, so a request may carry null as well as a number.
     */
    public Long price;


    public static PriceRequest newInstance(Long price) {
      PriceRequest request = new PriceRequest();
      request.price = price;
      return request;
    }
  }

  public static class AlternateNameRequest extends CoreBaseRequest {

    public String alternateName;


    public static AlternateNameRequest newInstance(String alternateName) {
      AlternateNameRequest request = new AlternateNameRequest();
      request.alternateName = alternateName;
      return request;
    }
  }

  /**
   * The constructors set only what they receive, so any field not passed in stays null.
   */
  public String id;
  public String name;
  public Long price;
  public String alternateName;
}
