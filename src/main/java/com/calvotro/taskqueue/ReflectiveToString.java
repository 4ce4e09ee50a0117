/*
 * Builds the text from the wrapped object's non-static fields, read by reflection.
 */
package com.calvotro.taskqueue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Describes an object by its instance fields, e.g. "Task{uri=/v2/x, tries=1}".
 */
public class ReflectiveToString {
  private final Object object;

  public ReflectiveToString(Object object) {
    this.object = object;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('{');
    String separator = "";
    // Only fields declared by the object's own class are listed, not inherited ones.
    for (Field field : object.getClass().getDeclaredFields()) {
      if (Modifier.isStatic(field.getModifiers())) {
        continue;
      }
      // Makes private fields readable; a field still refused prints "name=?".
      field.setAccessible(true);
      try {
        sb.append(separator).append(field.getName()).append('=').append(field.get(object));
      } catch (IllegalAccessException e) {
        sb.append(separator).append(field.getName()).append("=?");
      }
      // The separator is empty before the first field, so no leading ", ".
      separator = ", ";
    }
    return sb.append('}').toString();
  }
}
