/*
 * Backs one merchant account with two key-value stores held as Android Bundles: shared merchant
 * properties and local properties. Each store is loaded lazily from the merchant manager, cached
 * in a field, and written through the manager one key at a time. Most getters and setters are thin
 * wrappers over the typed property helpers near the end of the class. A few decode JSON strings
 * into signature thresholds, order types, tip suggestions, tenders and modules. Change
 * notifications drop the relevant cache before telling both listener sets, so the next read
 * reloads from the manager, while requests, employee lookups and activation are delegated to the
 * manager with this instance as the key.
 */
package com.calvotro.impl;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.orders.v3.CustomerUtils;
import com.calvotro.core.api.order_types.OrderType;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.core.api.tip_suggestions.TipSuggestion;
import com.calvotro.core.countries.CountryCode;
import com.calvotro.sdk.Currency;
import com.calvotro.sdk.Employee;
import com.calvotro.sdk.EndpointCallback;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.Levelup;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantGateway;
import com.calvotro.sdk.OrderTitle;
import com.calvotro.sdk.Orders;
import com.calvotro.sdk.ReceiptProperties;
import com.calvotro.sdk.service.IEndpointCallback;
import com.calvotro.sdk.v1.merchant.Module;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * isActive compares by identity, so two instances built for the same merchant id are not
 * interchangeable there; the id is fixed at construction while other values are read through the
 * property caches.
 */
public class MerchantImpl implements Merchant {
  private static final String TAG = "CloverSDK-" + MerchantImpl.class.getSimpleName();
  /**
   * Cache of the shared merchant properties; null means not yet loaded or invalidated, and
   * getProperties refills it from the manager on next access under this object's monitor.
   */
  protected Bundle properties;
  /**
   * Cache of the local properties, handled like properties except that getLocalProperties hands
   * out clones rather than the cached Bundle itself.
   */
  protected Bundle localProperties;
  final MerchantManagerImpl merchantManager;
  /**
   * Listeners of the first interface get change callbacks with no arguments; the set itself is the
   * lock used by add, remove and the snapshot taken in each notify method.
   */
  final Set<OnMerchantChangedListener> mOnMerchantChangedListeners
       = new HashSet<OnMerchantChangedListener>();
  /**
   * Second listener set, notified after the first, whose property callbacks also receive the
   * changed Bundle.
   */
  final Set<OnMerchantChangedListener2> mOnMerchantChangedListeners2
       = new HashSet<OnMerchantChangedListener2>();
  protected final String merchantId;
  /**
   * Created once in the constructor with this instance and returned unchanged by getOrders.
   */
  final Orders orders;
  /**
   * Order types parsed from the orderTypes property; cleared together with properties in
   * resetProperties so a reloaded properties Bundle is parsed again.
   */
  protected List<OrderType> orderTypes;

  MerchantImpl(Context context, MerchantManagerImpl merchantManager, String merchantId) {
    this.merchantManager = merchantManager;
    this.merchantId = merchantId;
    // Assigned last so the orders object sees merchantManager and merchantId already set if it
    // reads them while being built.
    this.orders = new OrdersImpl(this);
  }

  public MerchantManagerImpl getMerchantManager() {
    return merchantManager;
  }

  /**
   * Add a OnMerchantChangedListener to listen for changes in properties in this {@code Merchant}.
   * @param l the OnMerchantChangedListener to add.
   */
  public void addOnMerchantChangedListener(OnMerchantChangedListener l) {
    // HashSet ignores duplicates, so adding the same listener twice still yields one callback per
    // change, and one remove call takes it out.
    synchronized (mOnMerchantChangedListeners) {
      mOnMerchantChangedListeners.add(l);
    }
  }

  /**
   *
   * Allows listener to remove themselves if no longer required to be notified.
   * @param l the OnMerchantChangedListener to remove.
   */
  public void removeOnMerchantChangedListener(OnMerchantChangedListener l) {
    synchronized (mOnMerchantChangedListeners) {
      mOnMerchantChangedListeners.remove(l);
    }
  }

  /**
   * Add a OnMerchantChangedListener2 to listen for changes in properties in this {@code Merchant}.
   * @param l the OnMerchantChangedListener2 to add.
   */
  public void addOnMerchantChangedListener2(OnMerchantChangedListener2 l) {
    synchronized (mOnMerchantChangedListeners2) {
      mOnMerchantChangedListeners2.add(l);
    }
  }

  /**
   *
   * Allows listener to remove themselves if no longer required to be notified.
   * @param l the OnMerchantChangedListener2 to remove.
   */
  public void removeOnMerchantChangedListener2(OnMerchantChangedListener2 l) {
    synchronized (mOnMerchantChangedListeners2) {
      mOnMerchantChangedListeners2.remove(l);
    }
  }

  /**
   * Each notify method snapshots a set under its lock and calls listeners outside it, so a
   * listener may add or remove listeners during its callback without a
   * ConcurrentModificationException, and a slow listener does not block registration.
   */
  protected void notifyEmployeeChanged() {
    Set<OnMerchantChangedListener> copy;
    synchronized (mOnMerchantChangedListeners) {
      copy = new HashSet<OnMerchantChangedListener>(mOnMerchantChangedListeners);
    }

    for(OnMerchantChangedListener l: copy) {
      l.onActiveEmployeeChanged();
    }

    // Second set handled the same way, strictly after every first-interface listener has run.
    Set<OnMerchantChangedListener2> copy2;
    synchronized (mOnMerchantChangedListeners2) {
      copy2 = new HashSet<OnMerchantChangedListener2>(mOnMerchantChangedListeners2);
    }

    for(OnMerchantChangedListener2 l: copy2) {
      l.onActiveEmployeeChanged();
    }
  }

  /**
   * Default path invalidates the cached properties before notifying.
   */
  protected void notifyPropertiesChanged(Bundle data) {
    notifyPropertiesChanged(data, true);
  }

  /**
   * With invalidateCache true the property cache and derived orderTypes are dropped first, so a
   * listener reading a property inside onMerchantPropertiesChanged triggers a fresh load; false
   * keeps the current cache, which is only correct if it already holds the new values.
   */
  protected void notifyPropertiesChanged(Bundle data, boolean invalidateCache) {
    if (invalidateCache) resetProperties();
    Set<OnMerchantChangedListener> copy;
    synchronized (mOnMerchantChangedListeners) {
      copy = new HashSet<OnMerchantChangedListener>(mOnMerchantChangedListeners);
    }

    for(OnMerchantChangedListener l: copy) {
      l.onMerchantPropertiesChanged();
    }

    Set<OnMerchantChangedListener2> copy2;
    synchronized (mOnMerchantChangedListeners2) {
      copy2 = new HashSet<OnMerchantChangedListener2>(mOnMerchantChangedListeners2);
    }

    for(OnMerchantChangedListener2 l: copy2) {
      // Only this interface receives the changed data Bundle; first-interface listeners must
      // re-read properties instead.
      l.onMerchantPropertiesChanged(data);
    }
  }

  /**
   * Local changes always invalidate the local cache, unlike notifyPropertiesChanged, which can
   * skip invalidation.
   */
  protected void notifyLocalPropertiesChanged(Bundle data) {
    resetLocalProperties();
    Set<OnMerchantChangedListener> copy;
    synchronized (mOnMerchantChangedListeners) {
      copy = new HashSet<OnMerchantChangedListener>(mOnMerchantChangedListeners);
    }
    for(OnMerchantChangedListener l: copy) {
      l.onMerchantLocalPropertiesChanged();
    }

    Set<OnMerchantChangedListener2> copy2;
    synchronized (mOnMerchantChangedListeners2) {
      copy2 = new HashSet<OnMerchantChangedListener2>(mOnMerchantChangedListeners2);
    }
    for(OnMerchantChangedListener2 l: copy2) {
      l.onMerchantLocalPropertiesChanged(data);
    }
  }

  /**
   * Does nothing without a configured account; otherwise asks the platform sync framework to run
   * three content authorities at once, with the manual and expedited extras so the request skips
   * sync settings and backoff and is scheduled ahead of others.
   */
  public void sync() {
    Account acct = getAccount();
    if (acct == null) return;
    Bundle args = new Bundle();
    args.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    args.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    ContentResolver.requestSync(acct, "com.calvotro.inventory", args);
    ContentResolver.requestSync(acct, "com.calvotro.merchants", args);
    ContentResolver.requestSync(acct, "com.calvotro.orders", args);
  }

  /**
   * Empty string rather than null when no name is stored.
   */
  public String getName() {
    return this.getStringProperty("name", "");
  }

  public String getId() {
    return this.merchantId;
  }

  /**
   * The account name comes from local properties. An unset name yields null.
   */
  public Account getAccount() {
    // Both null and empty names count as unset; any other name is paired with a fixed account
    // type.
    String name = this.getStringLocalProperty("accountName", "");
    if (TextUtils.isEmpty(name)) return null;
    return new Account(name, "com.calvotro.account");
  }

  /**
   * Identity comparison: only the exact object the manager reports as active returns true.
   */
  public boolean isActive() {
    return this == merchantManager.getActive();
  }

  public boolean setActive() {
    return merchantManager.setActive(this);
  }

  public Bundle request(Bundle request) {
    return merchantManager.request(this, request);
  }

  /**
   * The caller's callback is wrapped in a binder stub that the manager can invoke across a process
   * boundary; both results are forwarded unchanged, and the boolean is whatever the manager
   * returns for issuing the request.
   */
  public boolean get(String path, final EndpointCallback callback) {
    return merchantManager.get(this, path, new IEndpointCallback.Stub() {
      @Override
      public void onSuccess(String responseString) throws RemoteException {
        callback.onSuccess(responseString);
      }
      @Override
      public void onFailure(int statusCode, String responseString, String responseMessage)
              throws RemoteException {
        callback.onFailure(statusCode, responseString, responseMessage);
      }
    });
  }

  /**
   * Same forwarding as get, with the request body passed through as given.
   */
  public boolean post(String path, String body, final EndpointCallback callback) {
    return merchantManager.post(this, path, body, new IEndpointCallback.Stub() {
      @Override
      public void onSuccess(String responseString) throws RemoteException {
        callback.onSuccess(responseString);
      }
      @Override
      public void onFailure(int statusCode, String responseString, String responseMessage)
              throws RemoteException {
        callback.onFailure(statusCode, responseString, responseMessage);
      }
    });
  }

  /**
   * The manager returns the employee as a Bundle; null means no active employee and maps to null
   * here.
   */
  public Employee getActiveEmployee() {
    Bundle id = merchantManager.getActiveEmployee(this);
    return id != null ? new EmployeeImpl(id) : null;
  }

  /**
   * A null employee is sent as a null id, which is how logout clears the active employee.
   */
  public void setActiveEmployee(Employee employee) {
    merchantManager.setActiveEmployee(this, employee != null ? employee.getId() : null);
  }

  /**
   * Lookup by PIN goes through the manager; a null Bundle means no employee matched.
   */
  public Employee findEmployee(String pin) {
    Bundle id = merchantManager.findEmployeeIdByPin(this, pin);
    return id != null ? new EmployeeImpl(id) : null;
  }

  public Employee getEmployee(String employeeId) {
    Bundle bundle = merchantManager.getEmployee(this, employeeId);
    return (bundle != null) ? new EmployeeImpl(bundle) : null;
  }

  public void logout() {
    setActiveEmployee(null);
  }

  /**
   * Prefers the connectionStatus key, falls back to connectionState, and defaults to UNKNOWN; the
   * stored text must be an exact constant name for valueOf to resolve it.
   */
  public ConnectionState getConnectionStatus() {
    String status = getStringLocalProperty("connectionStatus", null);
    if (status == null) {
      status = getStringLocalProperty("connectionState",
          ConnectionState.UNKNOWN.name());
    }
    return ConnectionState.valueOf(status);
  }

  public boolean isSyncing() {
    return getBooleanLocalProperty("isSyncing", false);
  }

  public boolean isTesting() {
    return getBooleanLocalProperty("isTesting", false);
  }

  public void setTestMode(boolean testMode) {
    setBooleanLocalProperty("isTesting", testMode);
  }

  /**
   * The employee password becomes the self-service code in local properties; a null or empty value
   * leaves isSelfServiceEnabled reporting false.
   */
  public void enableSelfService(String employeePassword) {
    setStringLocalProperty("selfServiceCode", employeePassword);
  }

  /**
   * Returns true when self-service is already off (null or empty code) or the password matches,
   * clearing the code only in the matching case; a wrong password returns false and keeps the
   * code. Example: stored 1234 with input 1234 clears and returns true, input 12 returns false.
   */
  public boolean disableSelfService(String employeePassword) {
    String code = getStringLocalProperty("selfServiceCode", null);
    if (TextUtils.isEmpty(code)) return true;
    if (code.equals(employeePassword)) {
      // Passwords match
      setStringLocalProperty("selfServiceCode", null);
      return true;
    }
    return false;
  }

  public boolean isSelfServiceEnabled() {
    String code = getStringLocalProperty("selfServiceCode", null);
    return (!TextUtils.isEmpty(code));
  }

  public String getToken() {
    return getStringLocalProperty("token", "");
  }

  /**
   * Combines the six address fields with the given separators; an empty result is returned as null
   * so callers can test for a missing address with one null check.
   */
  public String getDefaultAddress() {
    String ret = CustomerUtils.addressToString(
        getAddress1(),
        getAddress2(),
        getAddress3(),
        getCity(),
        getState(),
        getZip(),
        ", ",
        " ",
        ", ",
        "\n");
    return ret.length() != 0 ? ret : null;
  }

  public String getActiveAddress() {
    return getDefaultAddress();
  }

  public String getActivePhoneNumber() {
    return getPhoneNumber();
  }

  public boolean hasMerchantGateway() {
    return getBooleanProperty("hasMerchantGateway", false);
  }

  public boolean supportsNakedCredit() {
    return getBooleanProperty("supportsNakedCredit", false);
  }

  // Signature Threshold stuff
  public void setSignatureThreshold(Currency currency, long threshold) {
    // Reads the stored JSON map, defaulting to an empty object, adds or replaces the entry keyed
    // by currency.toString(), and writes the whole map back. Example: a map whose one key holds
    // 2500 holds 3000 after setting the same currency to 3000, and gains a second key for another
    // currency. On a parse or write error the trace is printed and the stored value stays as it
    // was.
    String s = getStringProperty("signatureThreshold", "{}");
    try {
      Map<String, Object> map = (Map<String, Object>) Json.mapper.readValue(s, Map.class);
      map.put(currency.toString(), threshold);
      this.setStringProperty(
          "signatureThreshold", 
          Json.mapper.writeValueAsString(map));
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public Long getSignatureThreshold(Currency currency) {
    // expects: {'CURRENCY': threshold_in_cents, ...}
    Object thresheldObj = null;  // value in cents/long
    // An absent property means no threshold, which isAskForSignaturesOnDevice treats as zero.
    String s = getStringProperty("signatureThreshold", null);
    if (s == null) {
      return null;
    }
    try {
      Map<String, Object> map = (Map<String, Object>) Json.mapper.readValue(s, Map.class);
      // Should only be one item; the first entry is used
      Iterator<String> i = map.keySet().iterator();
      if (i.hasNext()) {
        String key = i.next();
        thresheldObj = map.get(key);
      }
      // Jackson reads JSON integers that fit an int as Integer and larger ones as Long, so both
      // are widened to long; a decimal, string or missing value yields null. Example: 2500 arrives
      // as Integer and returns 2500L.
      if (thresheldObj instanceof Integer) {
        return ((Integer) thresheldObj).longValue();
      } else if (thresheldObj instanceof Long)
      {
        return ((Long) thresheldObj).longValue();
      } else {
        return null;
      }
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only after a parse error, which is printed and otherwise treated like an absent
    // threshold.
    return null;
  }

  public Currency getCurrency() {
    // A missing key gives USD and a stored empty string also falls back to USD; any other text is
    // resolved by Currency.valueOf.
    String currencyStr = getStringProperty("defaultCurrency", "USD");
    if (!TextUtils.isEmpty(currencyStr)) {
      return Currency.valueOf(currencyStr);
    }
    return Currency.USD;
  }


  /**
   * Splits the tag on hyphen or underscore and uses at most the first two parts as language and
   * country. Example: en-US gives language en and country US, en alone gives a language-only
   * locale, and a tag made only of separators splits into no parts and falls back to the device
   * default.
   */
  public Locale getLocale() {
    String tag = getStringProperty("locale", "");
    if (!TextUtils.isEmpty(tag)) {
      String[] tokens = tag.split("[-_]");
      if (tokens.length == 0) {
        return Locale.getDefault();
      } else if (tokens.length == 1) {
        return new Locale(tokens[0]);
      } else {
        return new Locale(tokens[0], tokens[1]);
      }
    } else {
      return Locale.getDefault();
    }
  }


  public boolean isAllowsLocations() {
    return getBooleanProperty("allowLocations", false);
  }

  /**
   * Location id and name are kept in the local store rather than the shared properties and default
   * to null.
   */
  public String getLocationId() {
    return getStringLocalProperty("locationId", null);
  }

  public void setLocationId(String locationId) {
    this.setStringLocalProperty("locationId", locationId);
  }

  public String getLocationName() {
    return getStringLocalProperty("locationName", null);
  }

  public void setLocationName(String locationName) {
    this.setStringLocalProperty("locationName", locationName);
  }

  /**
   * @return the address
   */
  public String getAddress1() {
    return getStringProperty("address1", null);
  }

  /**
   * @param address the address to set
   */
  public void setAddress1(String address) {
    setStringProperty("address1", address);
  }

  // Address line 2
  public String getAddress2() {
    return getStringProperty("address2", null);
  }

  public void setAddress2(String address) {
    setStringProperty("address2", address);
  }

  // Address line 3
  public String getAddress3() {
    return getStringProperty("address3", null);
  }

  public void setAddress3(String address) {
    setStringProperty("address3", address);
  }

  // City
  public String getCity() {
    return getStringProperty("city", null);
  }

  public void setCity(String city) {
    setStringProperty("city", city);
  }

  // State
  public String getState() {
    return getStringProperty("state", null);
  }

  public void setState(String state) {
    setStringProperty("state", state);
  }

  // Zip
  public String getZip() {
    return getStringProperty("zip", null);
  }

  public void setZip(String zip) {
    setStringProperty("zip", zip);
  }

  // Country
  public String getCountry() {
    return getStringProperty("country", null);
  }

  public void setCountry(String country) {
    setStringProperty("country", country);
  }

  // Phone number
  public String getPhoneNumber() {
    return getStringProperty("phoneNumber", null);
  }

  public void setPhoneNumber(String phoneNumber) {
    setStringProperty("phoneNumber", phoneNumber);
  }

  // Property to java Currency
  public java.util.Currency getJavaCurrency() {
    Currency currency = getCurrency();
    // Maps the SDK currency to java.util.Currency by its constant name, falling back to USD when
    // the SDK currency is null.
    return java.util.Currency.getInstance(currency != null ? currency.name() : "USD");
  }

  public boolean isGroupLineItems() {
    return getBooleanProperty("groupLineItems", false);
  }

  public void setGroupLineItems(boolean groupLineItems) {
    setBooleanProperty("groupLineItems", groupLineItems);
  }

  public OrderTitle getOrderTitleType() {
    // Defaults to NONE; the stored text must match an OrderTitle constant name for valueOf to
    // resolve it.
    return OrderTitle.valueOf(getStringProperty("orderTitle", OrderTitle.NONE.toString()));
  }

  public void setOrderTitle(OrderTitle orderTitle) {
    setStringProperty("orderTitle", orderTitle.toString());
  }

  public int getOrderTitleMax() {
    // 99 is used when no maximum is stored.
    return getIntegerProperty("orderTitleMax", 99);
  }

  public void setOrderTitleMax(int orderTitleMax) {
    setIntegerProperty("orderTitleMax", orderTitleMax);
  }

  public boolean getResetOnReportingTime() {
    return getBooleanProperty("resetOnReportingTime", false);
  }

  public void setResetOnReportingTime(boolean resetOnReportingTime) {
    setBooleanProperty("resetOnReportingTime", resetOnReportingTime);
  }


  /**
   * Paper signatures override everything; otherwise the threshold for the current currency
   * applies, counting a missing one as zero. Example: with a threshold of 2500, an amount of 2500
   * asks and 2499 does not; with no threshold every non-negative amount asks.
   */
  public boolean isAskForSignaturesOnDevice(long amountInCents) {
    if (getBooleanProperty("onPaperTipSignatures", false)) {
      return false; // Signatures will be collected on paper, so never on the device
    }
    Long threshold = getSignatureThreshold(getCurrency());
    return amountInCents >= (threshold != null ? threshold : 0);
  }

  /**
   * Unlike isTipsEnabled, this checks only the tipsEnabled flag and not the gateway's tipping
   * support.
   */
  public boolean isAskForTipsOnDevice() {
    if (getBooleanProperty("onPaperTipSignatures", false)) {
      return false; // Tips will be recorded on paper receipts, so never on the device
    }
    return getBooleanProperty("tipsEnabled", false);
  }

  /*
   * Test helper - These merchants only have Star printers.
   */
  public boolean isHardwareProfileOnlyHaveStarPrinters() {
    String profile = getStringProperty("hardwareProfile", null);
    return profile != null ? profile.equals("TestBundle1") : false;
  }

  /*
   * Test helper - These merchants only have Magtek card readers.
   */
  public boolean isHardwareProfileOnlyHaveMagtekBullets() {
    String profile = getStringProperty("hardwareProfile", null);
    return profile != null ? profile.equals("TestBundle1") : false;
  }

  public boolean isCashManagementEnabled() {
    return getBooleanProperty("cashManagementEnabled", false);
  }

  public void setCashManagementEnabled(boolean cashManagementEnabled) {
    setBooleanProperty("cashManagementEnabled", cashManagementEnabled);
  }

  public boolean isAllowsAlternateInventoryNames() {
    return getBooleanProperty("alternateInventoryNames", false);
  }

  public void setAllowsAlternateInventoryNames(boolean allowsAlternateInventoryNames) {
    setBooleanProperty("alternateInventoryNames", allowsAlternateInventoryNames);
  }

  public boolean isNotesOnOrder() {
    return getBooleanProperty("notesOnOrders", false);
  }

  public void setNotesOnOrder(boolean notesOnOrder) {
    setBooleanProperty("notesOnOrders", notesOnOrder);
  }

  /**
   * Defaults to true when unset, unlike most flags here.
   */
  public boolean isDeleteOrders() {
    return getBooleanProperty("deleteOrders", true);
  }

  public void setDeleteOrders(boolean deleteOrders) {
    setBooleanProperty("deleteOrders", deleteOrders);
  }

  public boolean isStayInCategory() {
    return getBooleanProperty("stayInCategory", false);
  }

  public void setStayInCategory(boolean stayInCategory) {
    setBooleanProperty("stayInCategory", stayInCategory);
  }

  public boolean isRemoveTaxEnabled() {
    return getBooleanProperty("removeTaxEnabled", false);
  }

  public void setRemoveTaxEnabled(boolean enabled) {
    setBooleanProperty("removeTaxEnabled", enabled);
  }

  public boolean isOnPaperTipSignatures() {
    return getBooleanProperty("onPaperTipSignatures", false);
  }

  public void setOnPaperTipSignatures(boolean enabled) {
    setBooleanProperty("onPaperTipSignatures", enabled);
  }

  public boolean isNoSignatureProgramEligible() {
    return getBooleanProperty("noSignatureProgramEligible", false);
  }

  public void setNoSignatureProgramEligible(boolean enabled) {
    setBooleanProperty("noSignatureProgramEligible", enabled);
  }

  public boolean isMarketingEnabled() {
    return getBooleanProperty("marketingEnabled", false);
  }

  public void setMarketingEnabled(boolean enabled) {
    setBooleanProperty("marketingEnabled", enabled);
  }

  public String getMarketingPrefText() {
    return getStringProperty("marketingPreferenceText", null);
  }

  public void setMarketingPrefText(String text) {
    setStringProperty("marketingPreferenceText", text);
  }

  /**
   * Case-insensitive match against the stored country; an unset country never matches.
   */
  public boolean isCountry(CountryCode code) {
    return getCountry() != null && getCountry().equalsIgnoreCase(code.getCountryCode());
  }

  /**
   * Typed property readers share one pattern: fetch the cached Bundle, which is null if the
   * manager supplied none, and fall back to the caller's default for a null Bundle or a missing
   * key.
   */
  boolean getBooleanProperty(String key, boolean defaultVal) {
    Bundle b = getProperties();
    if (b != null) {
      defaultVal = b.getBoolean(key, defaultVal);
    }
    return defaultVal;
  }

  /**
   * Typed writers send a one-key Bundle through setProperties, so the manager receives only the
   * changed key and the cache merges just that key.
   */
  void setBooleanProperty(String key, boolean data) {
    Bundle b = new Bundle();
    b.putBoolean(key, data);
    setProperties(b);
  }

  int getIntegerProperty(String key, int defaultVal) {
    Bundle b = getProperties();
    if (b != null) {
      defaultVal = b.getInt(key, defaultVal);
    }

    return defaultVal;
  }

  void setIntegerProperty(String key, int data) {
    Bundle b = new Bundle();
    b.putInt(key, data);
    setProperties(b);
  }

  String getStringProperty(String key, String defaultVal) {
    Bundle b = getProperties();
    if (b != null) {
      defaultVal = b.getString(key, defaultVal);
    }

    return defaultVal;
  }

  void setStringProperty(String key, String data) {
    Bundle b = new Bundle();
    b.putString(key, data);
    setProperties(b);
  }

  /**
   * Only an actual Double counts; a value stored as another type, such as an Integer, returns the
   * default with no conversion attempted.
   */
  Double getDoubleProperty(String key, Double defaultValue) {
    Bundle b = getProperties();
    if (b != null) {
      Object value = b.get(key);
      if (value != null && value instanceof Double) {
        defaultValue = (Double) value;
      }
    }
    return defaultValue;
  }

  /**
   * Loads lazily on first use and after resetProperties; the cached Bundle itself is returned, so
   * modifying the result changes the cache.
   */
  protected synchronized Bundle getProperties() {
    if (this.properties == null) {
      this.properties = merchantManager.getProperties(this);
    }
    return this.properties;
  }

  /**
   * Writes through to the manager first, then merges into the cache only if one is loaded; with no
   * cache, the next getProperties call loads from the manager instead.
   */
  protected synchronized void setProperties(Bundle data) {
    merchantManager.setProperties(this, data);
    if (this.properties != null) {
      this.properties.putAll(data);
    }
  }

  /**
   * Order types are dropped as well because they are parsed from the orderTypes property and would
   * otherwise outlive the data they came from.
   */
  protected synchronized void resetProperties() {
    this.properties = null;
    this.orderTypes = null;
  }

  /**
   * Reads from a copy of the local cache, but Bundle.clone is shallow, so the nested Bundle
   * returned here is still the one held by the cache.
   */
  @Override
  public Bundle getBundleLocalProperty(String key) {
    Bundle result = null;
    Bundle b = getLocalProperties();
    if (b != null) {
      result = b.getBundle(key);
    }
    return result;
  }

  @Override
  public void setBundleLocalProperty(String key, Bundle data) {
    Bundle b = new Bundle();
    b.putBundle(key, data);
    setLocalProperties(b);
  }

  @Override
  public boolean getBooleanLocalProperty(String key, boolean defaultVal) {
    Bundle b = getLocalProperties();
    if (b != null) {
      defaultVal = b.getBoolean(key, defaultVal);
    }
    return defaultVal;
  }

  @Override
  public void setBooleanLocalProperty(String key, boolean data) {
    Bundle b = new Bundle();
    b.putBoolean(key, data);
    setLocalProperties(b);
  }

  @Override
  public int getIntegerLocalProperty(String key, int defaultValue) {
    Bundle b = getLocalProperties();
    if (b != null) {
      defaultValue = b.getInt(key, defaultValue);
    }
    return defaultValue;
  }

  @Override
  public void setIntegerLocalProperty(String key, int data) {
    Bundle b = new Bundle();
    b.putInt(key, data);
    setLocalProperties(b);
  }

  @Override
  public long getLongLocalProperty(String key, long defaultVal) {
    Bundle b = getLocalProperties();
    if (b != null) {
      defaultVal = b.getLong(key, defaultVal);
    }
    return defaultVal;
  }

  @Override
  public void setLongLocalProperty(String key, long data) {
    Bundle b = new Bundle();
    b.putLong(key, data);
    setLocalProperties(b);
  }

  @Override
  public String getStringLocalProperty(String key, String defaultValue) {
    Bundle b = getLocalProperties();
    if (b != null) {
      defaultValue = b.getString(key, defaultValue);
    }
    return defaultValue;
  }

  @Override
  public void setStringLocalProperty(String key, String data) {
    Bundle b = new Bundle();
    b.putString(key, data);
    setLocalProperties(b);
  }

  /**
   * Unlike getProperties, hands out a shallow clone, so callers can add or remove keys without
   * touching the cache; null when the manager supplies nothing.
   */
  protected synchronized Bundle getLocalProperties() {
    if (localProperties == null) {
      this.localProperties = this.merchantManager.getLocalProperties(this);
    }
    return localProperties != null ? (Bundle) localProperties.clone() : null;
  }

  /**
   * Same write-through and merge-if-cached rule as setProperties, applied to the local store.
   */
  protected synchronized void setLocalProperties(Bundle data) {
    this.merchantManager.setLocalProperties(this, data);
    if (this.localProperties != null) {
      this.localProperties.putAll(data);
    }
  }

  /**
   * Called by notifyLocalPropertiesChanged so the next local read reloads from the manager.
   */
  protected synchronized void resetLocalProperties() {
    this.localProperties = null;
  }

  /**
   * Requires both the merchant flag and gateway support; with no stored gateway the result is
   * false whatever the flag says.
   */
  public boolean isTipsEnabled() {
    boolean tipsEnabled = getBooleanProperty("tipsEnabled", false);
    boolean gatewaySupportsTipping = isGatewaySupportsTipping();
    return tipsEnabled && gatewaySupportsTipping;
  }

  /**
   * Both gateway checks decode the stored gateway JSON on every call and treat a missing gateway
   * as no support.
   */
  public boolean isGatewaySupportsTipAdjust() {
    MerchantGateway gateway = getMerchantGateway();
    return gateway != null ? gateway.supportsTipAdjust : false;
  }

  public boolean isGatewaySupportsTipping() {
    MerchantGateway gateway = getMerchantGateway();
    return gateway != null ? gateway.supportsTipping : false;
  }

  public void setTipsEnabled(boolean enabled) {
    setBooleanProperty("tipsEnabled", enabled);
  }

  /**
   * Card-not-present defaults to true when unset.
   */
  public boolean isCardNotPresentEnabled() {
    return getBooleanProperty("cardNotPresentEnabled", true);
  }

  public void setCardNotPresentEnabled(boolean enabled) {
    setBooleanProperty("cardNotPresentEnabled", enabled);
  }

  /**
   * Never returns null: an unset property or a string for which ReceiptProperties.Create returns
   * null both yield a fresh default object.
   */
  public ReceiptProperties getReceiptProperties() {
    String encoded = getStringProperty("receiptProperties", null);
    if (encoded == null) {
      return new ReceiptProperties();
    }

    ReceiptProperties obj = ReceiptProperties.Create(encoded);
    if (obj == null) {
      return new ReceiptProperties();
    }

    return obj;
  }

  /**
   * If the object produces no JSON, nothing is written and the previous value stays.
   */
  public void setReceiptProperties(ReceiptProperties props) {
    String encoded = props.toJSONString();
    if (encoded == null) {
      return;
    }
    setStringProperty("receiptProperties", encoded);
  }

  /**
   * Returns null when unset, otherwise whatever Create returns; isLevelup uses this result as its
   * presence test.
   */
  public Levelup getLevelup() {
    String encoded = getStringProperty("levelUp", null);
    if (encoded == null) {
      return null;
    }

    return Levelup.Create(encoded);
  }

  public void setLevelup(Levelup props) {
    String encoded = props.toJSONString();
    if (encoded == null) {
      return;
    }
    setStringProperty("levelUp", encoded);
  }

  public boolean isLevelup() {
    return getLevelup() != null;
  }

  /**
   * Decoded on every call with no caching; null when no gateway is stored.
   */
  public MerchantGateway getMerchantGateway() {
    String gatewayEncoded = getStringProperty("merchantGateway", null);
    if (gatewayEncoded == null) {
      return null;
    }
    return MerchantGateway.Create(gatewayEncoded);
  }

  public void setMerchantGateway(MerchantGateway gateway) {
    String gatewayEncoded = gateway.toJSONString();
    if (gatewayEncoded == null) {
      return;
    }
    this.setStringProperty("merchantGateway", gatewayEncoded);
  }

  public boolean isAutoPrint() {
    return getBooleanProperty("autoPrint", false);
  }

  public void setAutoPrint(boolean autoPrint) {
    setBooleanProperty("autoPrint", autoPrint);
  }

  public boolean isManualCloseoutEnabled() {
    return getBooleanProperty("manualCloseout", false);
  }

  public void setManualCloseoutEnabled(boolean manualCloseout) {
    setBooleanProperty("manualCloseout", manualCloseout);
  }

  public boolean isManualCloseoutPerDeviceEnabled() {
    return getBooleanProperty("manualCloseoutPerDevice", false);
  }

  public boolean isSendCloseoutEmail() {
    return getBooleanProperty("sendCloseoutEmail", false);
  }

  public void setSendCloseoutEmail(boolean sendCloseoutEmail) {
    setBooleanProperty("sendCloseoutEmail", sendCloseoutEmail);
  }

  public String getWebsite() {
    return getStringProperty("website", null);
  }
  
  public void setWebsite(String website) {
    this.setStringProperty("website", website);
  }

  /**
   * Coordinates are null unless stored as Double values, as getDoubleProperty requires.
   */
  public Double getLatitude() {
    return getDoubleProperty("latitude", null);
  }

  public Double getLongitude() {
    return getDoubleProperty("longitude", null);
  }
  
  public boolean isAutoLogout() {
    return getBooleanProperty("autoLogout", false);
  }
  
  public void setAutoLogout(boolean isAutoLogout) {
    this.setBooleanProperty("autoLogout", isAutoLogout);
  }
  

  public String getDeviceId() {
    return this.getStringLocalProperty("deviceId", null);
  }

  public String getCardSwiper() {
    return this.getStringLocalProperty("cardSwiper", null);
  }
  
  public void setCardSwiper(String cardSwiper) {
    this.setStringLocalProperty("cardSwiper", cardSwiper);
  }

  public void login() {
    // no-op
  }
  
  @Override
  public Orders getOrders() {
    return orders;
  }
  
  @Override
  public List<OrderType> getOrderTypes() {
    // Parsed once and cached until resetProperties; the empty list is assigned before parsing, so
    // an unset property or a parse error leaves an empty list cached, and a failure logs the
    // offending text.
    if (orderTypes == null) {
      String orderTypesString = getStringProperty("orderTypes", null);
      orderTypes = new ArrayList<OrderType>();
      if (orderTypesString != null) {
        try {
          orderTypes = Json.mapper.readValue(
              orderTypesString, 
              TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, OrderType.class));
        } catch (IOException e) {
          ALog.w(this, e, "error reading order types from string: %s", orderTypesString);
        }
      }
    }
    return orderTypes;
  }
  
  @Override
  public OrderType getOrderType(String orderTypeId) {
    // Linear search by id over the cached list; a null id or no match yields null.
    if (orderTypeId == null) return null;
    for (OrderType orderType: getOrderTypes()) {
      if (orderType.id.equals(orderTypeId)) {
        return orderType;
      }
    }
    return null;
  }

  @Override
  public OrderType getDefaultOrderType() {
    List<OrderType> orderTypes = getOrderTypes();
    
    // Picks the first order type flagged default; without one, the first in the list; with an
    // empty list, null.
    for (OrderType orderType: orderTypes) {
      if (orderType.isDefault) {
        return orderType;
      }      
    }
    
    return orderTypes.isEmpty() ? null : orderTypes.get(0);
  }

  @Override
  public List<TipSuggestion> getTipSuggestions() {
    // Parsed on every call, not cached; a parse error logs the text and returns the empty list
    // created before parsing.
    String tipSuggestionsString = this.getStringProperty("tipSuggestions", null);
    List<TipSuggestion> tipSuggestions = new ArrayList<TipSuggestion>();
    if (tipSuggestionsString != null) {
      try {
        tipSuggestions = Json.mapper.readValue(
            tipSuggestionsString, 
            TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, TipSuggestion.class));

      } catch (IOException e) {
        ALog.w(this, e, "error reading tip suggestions from string: %s", tipSuggestionsString);
      }
    }
    return tipSuggestions;
  }

  @Override
  public List<MerchantTender> getMerchantTenders() {
    // Same parsing pattern as tip suggestions, logging only the error message on failure.
    String tendersString = this.getStringProperty("tenders", null);
    ArrayList<MerchantTender> tenders = new ArrayList<MerchantTender>();
    if (tendersString != null) {
      try {
        tenders = Json.mapper.readValue(
            tendersString,
            TypeFactory.defaultInstance().constructCollectionType(ArrayList.class,
                MerchantTender.class));
      } catch (IOException e) {
        ALog.w(this, "readValue error %s", e.getLocalizedMessage());
      }
    }
    
    return tenders;
  }

  public void sendBroadcast(Intent intent) {
    // Forwards only when a manager is set.
    if (merchantManager != null) merchantManager.sendBroadcast(intent);
  }
  
  @Override
  public String getTimeZone() {
    return this.getStringProperty("timeZone", null);
  }

  @Override
  public boolean isVat() {
    return this.getBooleanProperty("isVat", false);
  }

  @Override
  public String getVatTaxName() {
    return this.getStringProperty("vatTaxName", null);
  }

  @Override
  public String getSupportPhone() {
    return this.getStringProperty("supportPhone", null);
  }

  @Override
  public String getSupportEmail() {
    return this.getStringProperty("supportEmail", null);
  }

  @Override
  public boolean getUpdateStock() {
    return this.getBooleanProperty("updateStock", false);
  }
  
  @Override
  public void setUpdateStock(boolean updateStock) {
    this.setBooleanProperty("updateStock", updateStock);
  }
  
  @Override
  public boolean getTrackStock() {
    return this.getBooleanProperty("trackStock", false);
  }
  
  @Override
  public void setTrackStock(boolean trackStock) {
    this.setBooleanProperty("trackStock", trackStock);
  }

  @Override
  public boolean getPaidAppsFree() {
    return this.getBooleanProperty("paidAppsFree", false);
  }

  @Override
  public void setPaidAppsFree(boolean isFree) {
    this.setBooleanProperty("paidAppsFree", isFree);
  }

  @Override
  public String getAppBillingSystem() {
    return this.getStringProperty("appBillingSystem", null);
  }
  
  @Override
  public String getAbaAccountNumber() {
    return this.getStringProperty("abaAccountNumber", null);
  }
  
  @Override
  public String getDdaAccountNumber() {
    return this.getStringProperty("ddaAccountNumber", null);
  }

  @Override
  public boolean isAllowClockOutWithOpenOrders() {
    return this.getBooleanProperty("allowClockOutWithOpenOrders", true);
  }

  @Override
  public void setAllowClockOutWithOpenOrders(boolean allowClockWithOpenOrders) {
    this.setBooleanProperty("allowClockOutWithOpenOrders", allowClockWithOpenOrders);
  }

  @Override
  public boolean isPromptForClockInAfterLogIn() {
    return this.getBooleanProperty("logInClockInPrompt", true);
  }

  @Override
  public void setPromptForClockInAfterLogIn(boolean promptForClockInAfterLogIn) {
    this.setBooleanProperty("logInClockInPrompt", promptForClockInAfterLogIn);
  }

  @Override
  public String getAccountType() {
    return this.getStringProperty("accountType", null);
  }

  @Override
  public List<Module> getModules() {
    // Reads a JSON array of names, upper-cases each and resolves it as a Module constant; unknown
    // names are logged and skipped. Example: an entry abc is looked up as ABC. A valid empty array
    // returns an empty list, unlike a missing or invalid property.
    String modulesAsJsonString = this.getStringProperty("modules", null);
    if (modulesAsJsonString != null) {
      try {
        JSONArray modulesAsJsonArray = new JSONArray(modulesAsJsonString);
        List<Module> modules = new ArrayList<Module>();
        for (int i = 0; i < modulesAsJsonArray.length(); i++) {
          try {
            modules.add(Module.valueOf(modulesAsJsonArray.getString(i).toUpperCase()));
          } catch (IllegalArgumentException ex) {
            ALog.e(this, "Module name %s is not defined in Module enum", modulesAsJsonArray.getString(i));
          }
        }
        return modules;
      } catch (JSONException jsone) {
        jsone.printStackTrace();
      }
    }
    
    // Fallback for a missing or unparsable property grants every module; Arrays.asList gives a
    // fixed-size list, so callers cannot add or remove entries.
    return Arrays.asList(Module.values());
  }

  @Override
  public boolean getHasDefaultEmployee(boolean hasDefaultEmployee) {
    return this.getBooleanProperty("hasDefaultEmployee", false);
  }

  @Override
  public int getPinLength(int minPasscodeLength) {
    // The argument is used only as the default when no pinLength is stored; a stored value is
    // returned as is.
    return this.getIntegerProperty("pinLength", minPasscodeLength);
  }

  @Override
  public String getLogoUrl() {
    return getStringProperty("logoUrl", null);
  }

  @Override
  public String getReceiptLogoUrl() {
    return getStringProperty("receiptLogoUrl", null);
  }
}
