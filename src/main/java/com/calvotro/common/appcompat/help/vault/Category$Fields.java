/*
 * Field id constant for Category, equal to the id that Category$$ModelHelper registers and
 * matches.
 */
package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.BaseFields;

public final class Category$Fields extends BaseFields {
  public static final String PERMALINK = "permalink";
}
