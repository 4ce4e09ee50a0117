/*
 * Content model for the language content type, holding one languageCode string that
 * Language$$ModelHelper fills.
 */
package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.ContentType;
import com.contentful.vault.Field;
import com.contentful.vault.Resource;

@ContentType("language")
public final class Language extends Resource {

  @Field String languageCode;

  public String getLanguageCode() {
    return languageCode;
  }
}
