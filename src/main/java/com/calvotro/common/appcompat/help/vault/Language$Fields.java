/*
 * Field id constant for Language, equal to the id that Language$$ModelHelper registers and
 * matches.
 */
package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.BaseFields;

public final class Language$Fields extends BaseFields {
  public static final String LANGUAGE_CODE = "languageCode";
}
