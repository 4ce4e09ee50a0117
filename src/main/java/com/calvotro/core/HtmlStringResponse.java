/*
 * Holds a single mutable HTML string and has no behaviour of its own.
 */
package com.calvotro.core;

@SuppressWarnings( { "checkstyle:visibilitymodifier", "checkstyle:designforextension" } )
public class HtmlStringResponse {
  public String html;
}
