/*
 * Content model for the supportedCountry content type: a country string, a preview flag, and a
 * list of Language entries that the helper sets only through setField.
 */
package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.ContentType;
import com.contentful.vault.Field;
import com.contentful.vault.Resource;

import java.util.List;

@ContentType("supportedCountry")
public final class SupportedCountry extends Resource {

  @Field List<Language> languages;

  @Field String country;

  @Field Boolean previewMode;

  public List<Language> getLanguages() {
    return languages;
  }

  public String getCountry() {
    return country;
  }

  public boolean isPreviewMode() {
    return previewMode;
  }
}
