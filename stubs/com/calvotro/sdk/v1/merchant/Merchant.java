// Stands in for the platform SDK: the merchant as the older (v1) API hands it over, a properties and a local-properties Bundle.
package com.calvotro.sdk.v1.merchant;

import android.accounts.Account;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Reads the merchant's properties (id, name, defaultCurrency, locale, modules, address1/country, trackStock, isVat) and,
 * from the local properties, the name of the device's merchant account.
 */
public class Merchant {
  public static final String ACCOUNT_TYPE = "com.calvotro.account";

  private final Bundle properties;
  private final Bundle localProperties;

  public Merchant(Bundle properties, Bundle localProperties) {
    this.properties = properties == null ? new Bundle() : properties;
    this.localProperties = localProperties == null ? new Bundle() : localProperties;
  }

  public String getId() {
    return properties.getString("id");
  }

  public String getName() {
    return properties.getString("name");
  }

  public Account getAccount() {
    return new Account(localProperties.getString("accountName", ""), ACCOUNT_TYPE);
  }

  /** The merchant's currency by its ISO 4217 code; USD when the merchant names none. */
  public Currency getCurrency() {
    String currency = properties.getString("defaultCurrency");
    return Currency.getInstance(TextUtils.isEmpty(currency) ? "USD" : currency);
  }

  /** The locale tag (en_US or en-US), or null when the merchant names none. */
  public Locale getLocale() {
    String tag = properties.getString("locale");
    if (TextUtils.isEmpty(tag)) {
      return null;
    }
    String[] parts = tag.split("[-_]");
    return parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
  }

  /** The modules named in the JSON array "modules", unknown names skipped; every module when it is absent. */
  public List<Module> getModules() {
    String json = properties.getString("modules");
    if (json == null) {
      return Arrays.asList(Module.values());
    }
    List<Module> modules = new ArrayList<Module>();
    try {
      JSONArray names = new JSONArray(json);
      for (int i = 0; i < names.length(); i++) {
        for (Module module : Module.values()) {
          if (module.name().equalsIgnoreCase(names.optString(i))) {
            modules.add(module);
          }
        }
      }
    } catch (JSONException e) {
      return Arrays.asList(Module.values());
    }
    return modules;
  }

  /** The merchant's address, or null when the merchant has none (no address1 or country property). */
  public MerchantAddress getAddress() {
    if (properties.getString("address1") == null && properties.getString("country") == null) {
      return null;
    }
    return new MerchantAddress(properties.getString("country"));
  }

  public boolean isTrackStockEnabled() {
    return properties.getBoolean("trackStock", false);
  }

  public boolean isVat() {
    return properties.getBoolean("isVat", false);
  }
}
