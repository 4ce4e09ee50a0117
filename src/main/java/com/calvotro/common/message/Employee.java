/*
 * Describes an employee with plain fields, two deprecated role fields and two lists, roles and
 * employeeCards. In JSON each list sits one level deeper, inside an object under "elements". A
 * custom Jackson serializer and deserializer pair on each list adds or strips that wrapper. For
 * example, {"roles":{"elements":[{"id":"r1"}]}} reads as a roles list holding one MerchantRole
 * with id "r1", and writing it produces the same shape.
 */
package com.calvotro.common.message;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.List;

/**
 * Represents an employee of the merchant
 */
public class Employee {
  /**
   * Fixed role set, used only by the deprecated role field.
   */
  public enum Role { ADMIN, MANAGER, EMPLOYEE }

  public String id;
  public String name;
  public String nickname;
  public String email;
  /**
   * Boxed, so null is possible and distinct from false.
   */
  public Boolean isOwner;
  public String pin;
  public String unhashedPin;

  @Deprecated
  public String roleId;
  @Deprecated
  public Role role;

  /**
   * Both annotations are needed so that reading and writing use the same wrapped shape.
   */
  @JsonSerialize(using = RolesJsonSerializer.class)
  @JsonDeserialize(using = RolesJsonDeserializer.class)
  public List<MerchantRole> roles;

  public static class MerchantRole {
    public String id;
  }

  /**
   * Used to deserialize the roles array as usual.
   */
  private static class InnerRoles {
    /**
     * Mirrors the wrapper object so Jackson can bind its "elements" array.
     */
    public List<MerchantRole> elements;
  }

  /**
   * Deserializer to flatten the double-nesting of the `roles` field.
   */
  public static class RolesJsonDeserializer extends JsonDeserializer<List<MerchantRole>> {
    @Override
    public List<MerchantRole> deserialize(JsonParser elements, DeserializationContext ctxt)
        throws IOException {
      // Reads the whole wrapper object at the parser's position and returns its list; a wrapper
      // without "elements" gives null.
      return elements.readValueAs(InnerRoles.class).elements;
    }
  }

  /**
   * Serializer to wrap `roles` with an inner object.
   */
  public static class RolesJsonSerializer extends JsonSerializer<List<MerchantRole>> {
    @Override
    public void serialize(List<MerchantRole> roles, JsonGenerator jgen, SerializerProvider provider)
        throws IOException {
      InnerRoles innerRoles = new InnerRoles();
      innerRoles.elements = roles;
      // Writes the list inside a new wrapper object, giving {"elements":[...]}.
      jgen.writeObject(innerRoles);
    }
  }

  @JsonSerialize(using = CardsJsonSerializer.class)
  @JsonDeserialize(using = CardsJsonDeserializer.class)
  public List<EmployeeCard> employeeCards;

  /**
   * Used to deserialize the employeeCards array as usual.
   */
  private static class InnerCards {
    public List<EmployeeCard> elements;
  }

  /**
   * Deserializer to flatten the double-nesting of the `employeeCards` field.
   */
  public static class CardsJsonDeserializer extends JsonDeserializer<List<EmployeeCard>> {
    @Override
    public List<EmployeeCard> deserialize(JsonParser elements, DeserializationContext ctxt)
        throws IOException {
      // Reads the wrapper object and returns its "elements" list, or null if that key is absent.
      return elements.readValueAs(InnerCards.class).elements;
    }
  }

  /**
   * Serializer to wrap `employeeCards` with an inner object.
   */
  public static class CardsJsonSerializer extends JsonSerializer<List<EmployeeCard>> {
    /**
     * The parameter named roles holds the card list.
     */
    @Override
    public void serialize(List<EmployeeCard> roles, JsonGenerator jgen, SerializerProvider provider)
        throws IOException {
      InnerCards innerCards = new InnerCards();
      innerCards.elements = roles;
      jgen.writeObject(innerCards);
    }
  }
}
