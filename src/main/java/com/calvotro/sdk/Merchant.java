package com.calvotro.sdk;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.calvotro.core.api.order_types.OrderType;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.core.countries.CountryCode;

import java.util.List;
import java.util.Locale;

/**
 * Kept so the interface survives shrinking, since callers reach it by name.
 */
@Keep
public interface Merchant {

  // Most Merchant properties are set by the web site; only a few can be set or
  // changed from the device.

  public void sync();

  /**
   * Reports whether a sync started by sync() is still running.
   */
  public boolean isSyncing();

  public String getId();

  public String getName();

  public String getDeviceId();

  public String getTimeZone();

  public String getPhoneNumber();

  public void setPhoneNumber(String phoneNumber);

  public String getAddress1();

  public void setAddress1(String address);

  public String getAddress2();

  public void setAddress2(String address);

  public String getAddress3();

  public void setAddress3(String address);

  public String getCity();

  public void setCity(String city);

  public String getState();

  public void setState(String state);

  public String getZip();

  public void setZip(String zip);

  public String getCountry();

  public void setCountry(String value);

  /**
   * Compares the merchant country against the given CountryCode.
   */
  public boolean isCountry(CountryCode countryCode);

  public void setCardSwiper(String value);

  public String getCardSwiper();

  public Currency getCurrency();

  public Locale getLocale();

  public java.util.Currency getJavaCurrency();

  public String getMarketingPrefText();

  public void setMarketingPrefText(String value);

  /**
   * The argument gives a maximum PIN length for the returned value.
   */
  public int getPinLength(int max);

  public boolean isAutoLogout();

  // auto-logout on or off
  public void setAutoLogout(boolean on);

  // returns true if an employee is considered to be logged in, false otherwise
  public boolean isActive();

  /**
   * Marks an employee as logged in; the boolean reports whether that succeeded.
   */
  public boolean setActive();

  public void login();

  public void logout();

  // returns true if there are one or more employees associated with this merchant
  public boolean getHasDefaultEmployee(boolean includeOwner);

  /**
   * Logo shown in the app, separate from the logo printed on receipts.
   */
  public String getLogoUrl();

  public String getReceiptLogoUrl();

  public String getWebsite();

  public void setWebsite(String website);

  public String getVatTaxName();

  /**
   * Token string for this merchant.
   */
  public String getToken();

  /**
   * @return true if they have a VAT
   */
  public boolean isVat();

  /**
   * Controls whether tax can be removed from an order.
   */
  public boolean isRemoveTaxEnabled();

  public void setRemoveTaxEnabled(boolean on);

  /**
   * The location id and name below describe the merchant location this device belongs to.
   */
  public void setLocationId(String locationId);

  public String getLocationId();

  /**
   * @return Location's friendly name
   */
   public String getLocationName();

  /**
   * Sets the friendly name returned by getLocationName().
   */
  public void setLocationName(String newLocationName);

  public boolean isGroupLineItems();

  /**
   * Sets whether line items in an order are grouped.
   *
   * @param value group line items
   */
  public void setGroupLineItems(boolean value);

  /**
   * The stock flags pair up: updateStock and trackStock each have their own getter and setter.
   */
  public boolean getUpdateStock();

  public void setUpdateStock(boolean value);

  public void setTrackStock(boolean value);

  public boolean getTrackStock();

  public boolean isStayInCategory();

  public void setStayInCategory(boolean value);

  public Orders getOrders();

  /**
   * Title mode for new orders; getOrderTitleMax() bounds the generated title value.
   */
  public void setOrderTitle(OrderTitle mode);

  public OrderTitle getOrderTitleType();

  public void setOrderTitleMax(int max);

  public int getOrderTitleMax();

  public boolean isNotesOnOrder();

  /**
   * Turn on/off ability to have notes in a line item
   *
   * @param value notes on order
   */
  public void setNotesOnOrder(boolean value);

  /**
   * Controls whether orders may be deleted on this device.
   */
  public boolean isDeleteOrders();

  public void setDeleteOrders(boolean value);

  /**
   * set/get whether the merchant can require each employee to clock in explicitly after logging in
   */
  public boolean isPromptForClockInAfterLogIn();

  public void setPromptForClockInAfterLogIn(boolean value);

  /**
   * Whether employees can clock out while there are orders open.
   *
   * @return AllowClockoutWithOpenOrders
   */
  public boolean isAllowClockOutWithOpenOrders();

  public void setAllowClockOutWithOpenOrders(boolean value);

  public boolean isAutoPrint();

  public void setAutoPrint(boolean value);

  public boolean isSendCloseoutEmail();

  public void setSendCloseoutEmail(boolean value);

  public void setManualCloseoutEnabled(boolean value);

  public boolean isManualCloseoutEnabled();

  /**
   * Per-device manual closeout, distinct from the merchant-wide setting above.
   */
  public boolean isManualCloseoutPerDeviceEnabled();

  public boolean getResetOnReportingTime();

  public void setResetOnReportingTime(boolean value);

  public boolean isTipsEnabled();

  public void setTipsEnabled(boolean value);

  public String getSupportPhone();

  public String getSupportEmail();

  /**
   * Both tipping flags come from the gateway configuration, not from settings made on the device.
   */
  public boolean isGatewaySupportsTipping();

  public boolean isGatewaySupportsTipAdjust();

  /** Return true if the merchant is testing or training */
  public boolean isTesting();

  public void setTestMode(boolean on);
  
  /**
   * Whether the merchant can issue a credit not tied to an earlier payment.
   */
  public boolean supportsNakedCredit();
  
  /**
   * @see com.calvotro.sdk.MerchantGateway#paymentGatewayApi
   */
  public MerchantGateway getMerchantGateway();
  
  /**
   * Check this before getMerchantGateway() when the gateway may be absent.
   */
  public boolean hasMerchantGateway();

  public boolean isCardNotPresentEnabled();

  public void setCardNotPresentEnabled(boolean value);

  public void setMerchantGateway(MerchantGateway gateway);

  public String getActivePhoneNumber();

  public String getActiveAddress();

  public String getDdaAccountNumber();

  public String getAbaAccountNumber();

  public boolean isOnPaperTipSignatures();

  public void setOnPaperTipSignatures(boolean value);

  public boolean isAskForTipsOnDevice();

  /**
   * The order total decides whether a signature is asked for on the device.
   */
  public boolean isAskForSignaturesOnDevice(long currentTotal);

  /**
   * Threshold is per currency; a null result means none is set for that currency.
   */
  public Long getSignatureThreshold(Currency currency);

  public void setSignatureThreshold(Currency currency, long value);

  // list of price amounts used on the tip selection screen before the custom tip screen
  public List<?> getTipSuggestions();

  public String getDefaultAddress();

  /**
   * When true, paid apps are free for this merchant.
   */
  public boolean getPaidAppsFree();

  public void setPaidAppsFree(boolean paidAppsFree);

  // gets the current connection status
  public ConnectionState getConnectionStatus();

  public String getAppBillingSystem();

  public boolean isCashManagementEnabled();

  public void setCashManagementEnabled(boolean value);
  
  /**
   * Each hardware profile check is true only when every device of that kind matches.
   */
  public boolean isHardwareProfileOnlyHaveStarPrinters();
  
  public boolean isHardwareProfileOnlyHaveMagtekBullets();

  /**
   * Account type string for this merchant.
   */
  public String getAccountType();

  public List<OrderType> getOrderTypes();

  public OrderType getOrderType(String orderTypeId);

  // The default order type for this merchant.
  public OrderType getDefaultOrderType();

  public List<MerchantTender> getMerchantTenders();

  public boolean isNoSignatureProgramEligible();

  public void setNoSignatureProgramEligible(boolean allowed);

  /**
   * The local properties below are key-value settings kept on the device, each typed getter taking
   * a default for a missing key.
   */
  public String getStringLocalProperty(String key, String defaultValue);

  public void setStringLocalProperty(String key, String value);

  public int getIntegerLocalProperty(String key, int defaultValue);

  public void setIntegerLocalProperty(String key, int value);

  public long getLongLocalProperty(String key, long defaultValue);

  public void setLongLocalProperty(String key, long value);

  public boolean getBooleanLocalProperty(String key, boolean defaultValue);

  public void setBooleanLocalProperty(String key, boolean value);

  /**
   * Unlike the typed getters, the Bundle getter takes no default value.
   */
  public Bundle getBundleLocalProperty(String key);

  public void setBundleLocalProperty(String key, Bundle value);

  /**
   * Receipt settings are read and written as one ReceiptProperties object.
   */
  public ReceiptProperties getReceiptProperties();

  public void setReceiptProperties(ReceiptProperties rProperties);

  public boolean isMarketingEnabled();

  public void setMarketingEnabled(boolean enabled);

  /**
   * Coordinates are boxed, so they can be null when unknown.
   */
  public Double getLongitude();

  public Double getLatitude();

  public boolean isSelfServiceEnabled();

  /**
   * Self-service is switched on and off per client id; disabling reports whether it worked.
   */
  public void enableSelfService(String clientId);

  public boolean disableSelfService(String clientId);

  public boolean isAllowsLocations();

  public boolean isAllowsAlternateInventoryNames();

  public void setAllowsAlternateInventoryNames(boolean on);

  /**
   * Modules enabled for this merchant.
   */
  public List<com.calvotro.sdk.v1.merchant.Module> getModules();

  /**
   * Sends the intent on behalf of this merchant.
   */
  void sendBroadcast(Intent intent);

  /**
   * Sends the specified {@code request} and returns the corresponding response.
   *
   * @param request request bundle.
   *
   * @return response bundle.
   */
  public Bundle request(Bundle request);

  /** Calls the merchant's cloud endpoint at path; the answer goes to callback. False if the call could not start. */
  public boolean get(String path, EndpointCallback callback);

  /** Posts body to the merchant's cloud endpoint at path; the answer goes to callback. False if the call could not start. */
  public boolean post(String path, String body, EndpointCallback callback);

    /**
     * Registers the given {@code listener} to receive notifications of {@code Merchant} changes.
     *
     * @param listener listener.
     */
    void addOnMerchantChangedListener(OnMerchantChangedListener listener);

    /**
     * Unregisters the given {@code listener} from receiving notifications of {@code Merchant} changes.
     *
     * @param listener listener.
     */
    void removeOnMerchantChangedListener(OnMerchantChangedListener listener);

    /**
     * Told when the active employee or the merchant's properties change.
     */
    interface OnMerchantChangedListener {
        void onActiveEmployeeChanged();

        void onMerchantPropertiesChanged();

        void onMerchantLocalPropertiesChanged();
    }

    enum ConnectionState {
        /**
         * LIMITED is a state apart from CONNECTED and DISCONNECTED, so code must not treat status
         * as a yes/no.
         */
        CONNECTED, DISCONNECTED, UNKNOWN, LIMITED
    }

    /**
     * Finds an employee.
     *
     * @param id
     * @return an employee
     */
    Employee findEmployee(String id);

    /**
     * Gets an employee.
     *
     * @param id
     * @return an employee
     */
    Employee getEmployee(String id);

    /**
     * Returns the active employee.
     *
     * @return the active employee
     */
    Employee getActiveEmployee();

    /**
     * Sets the active employee.
     *
     * @param employee
     */
    void setActiveEmployee(Employee employee);

    /**
     * Gets the Android account associated with the merchant.
     */
    Account getAccount();


    /**
     * A second listener type, registered separately from OnMerchantChangedListener; it is handed the
     * changed properties.
     */
    interface OnMerchantChangedListener2 {
        void onActiveEmployeeChanged();

        void onMerchantPropertiesChanged(Bundle properties);

        void onMerchantLocalPropertiesChanged(Bundle properties);
    }

    /**
     * Registers the given {@code listener} to receive notifications of {@code Merchant} changes.
     *
     * @param listener listener.
     */
    void addOnMerchantChangedListener2(OnMerchantChangedListener2 listener);

    /**
     * Unregisters the given {@code listener} from receiving notifications of {@code Merchant} changes.
     *
     * @param listener listener.
     */
    void removeOnMerchantChangedListener2(OnMerchantChangedListener2 listener);

}
