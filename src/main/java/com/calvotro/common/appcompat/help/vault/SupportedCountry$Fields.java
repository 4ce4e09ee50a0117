/*
 * Field id constants for SupportedCountry, each equal to an id that SupportedCountry$$ModelHelper
 * registers and matches in setField.
 */
package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.BaseFields;

public final class SupportedCountry$Fields extends BaseFields {
  public static final String LANGUAGES = "languages";

  public static final String COUNTRY = "country";

  public static final String PREVIEW_MODE = "previewMode";
}
