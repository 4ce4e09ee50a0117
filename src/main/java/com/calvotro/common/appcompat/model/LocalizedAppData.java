package com.calvotro.common.appcompat.model;

import android.text.TextUtils;

import com.calvotro.sdk.v3.apps.App;
import com.calvotro.sdk.v3.apps.AppLocale;
import com.calvotro.sdk.v3.base.Reference;

import java.util.List;

/**
 * A wrapper class for App objects containing localized strings.
 *
 * Use an instance of this class to obtain localized values of one of the
 * following fields: privacyPolicy, eula, supportUrl.
 */
public class LocalizedAppData {

  private String privacyPolicy;
  private String eula;
  private String supportUrl;

  /**
   * Create an instance of LocalizedAppData by passing in a reference to the App
   * object and the locale to look up.
   */
  public LocalizedAppData(App app, String locale) {
    // With a null app all three fields stay null.
    if (app == null) {
      return;
    }

    // A null result means no match, an empty locale or an empty list.
    AppLocale localizedContent = getLocalizedAppData(app.getLocales(), locale);

    if (localizedContent != null) {
      setLocalizedFields(app, localizedContent);
    } else { // no localization for the given locale
      setDefaultFields(app);
    }
  }

  /**
   * Finds the AppLocale object matching the given locale from the list of locales.
   */
  private AppLocale getLocalizedAppData(List<Reference> appLocaleList, String locale) {
    // Empty locale or list means no localization, and the caller falls back to the defaults.
    if (TextUtils.isEmpty(locale) || appLocaleList == null || appLocaleList.isEmpty()) {
      return null;
    }

    for (Reference locRef : appLocaleList) {
      // Each reference is wrapped as an AppLocale through its JSON object.
      AppLocale loc = new AppLocale(locRef.getJSONObject());
      String deviceLocale = loc.getLocale();

      // Entries with no locale string are skipped and cannot match.
      if (TextUtils.isEmpty(deviceLocale)) {
        continue;
      }

      // Case is ignored, so "en_US" matches "en_us"; the first match wins.
      if (locale.equalsIgnoreCase(deviceLocale)) {
        return loc;
      }
    }
    return null;
  }

  /**
   * Sets the fields of this LocalizedAppData object to the localized values where
   * they are not empty, otherwise to the app's defaults.
   */
  private void setLocalizedFields(App app, AppLocale localizedAppContent) {
    // Each field falls back on its own, so a locale with only a eula keeps the default support URL
    // and privacy policy.
    eula = getLocalizedString(app.getEula(), localizedAppContent.getEula());
    supportUrl = getLocalizedString(app.getSupportUrl(), localizedAppContent.getSupportUrl());
    privacyPolicy = getLocalizedString(app.getPrivacyPolicy(), localizedAppContent.getPrivacyPolicy());
  }


  /**
   * Sets the default values from the app.
   */
  private void setDefaultFields(App app) {
    eula = app.getEula();
    supportUrl = app.getSupportUrl();
    privacyPolicy = app.getPrivacyPolicy();
  }

  /**
   * Returns the localized string if it is not empty, otherwise the default string.
   */
  public String getLocalizedString(String defaultString, String localizedString) {
    // Null and "" both count as empty, so either one gives the default string.
    return !TextUtils.isEmpty(localizedString) ? localizedString : defaultString;
  }


  public String getPrivacyPolicy() {
    return privacyPolicy;
  }


  public String getEula() {
    return eula;
  }


  public String getSupportUrl() {
    return supportUrl;
  }

}
