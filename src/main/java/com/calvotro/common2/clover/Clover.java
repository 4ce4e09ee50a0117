package com.calvotro.common2.clover;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.core.api.order_types.OrderType;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.core.api.tip_suggestions.TipSuggestion;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.MerchantGateway;
import com.calvotro.sdk.ReceiptProperties;
import com.calvotro.sdk.api.CustomDiscount;
import com.calvotro.sdk.v1.merchant.Merchant;

import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 The Clover object is a container holding state about a single merchant's CLOVER instance.
 It has a Merchant object describing the app's merchant.
 The Clover object also keeps two bundles of name->value pairs: the main data and the local data.
 The ConnectionState enum keeps track when the system is connected, disconnected, seeing limited connectivity, but is
 otherwise unknown.
 Helper methods are defined on Clover to know state like if the clover is in testing mode, if we're in the middle of a
 sync operation, and if self service is enabled.

 This object is intended to be mutable-- we change values in the bundles when we receive updates.
 */
public class Clover implements Parcelable {
  private static final String TAG = Clover.class.getName();

  /**
   * These cached lists and properties are nulled by clearCachedObjects whenever either bundle
   * changes, so a null here means "rebuild from the bundles".
   */
  private List<OrderType> orderTypes;
  private List<MerchantTender> merchantTenders;
  private List<TipSuggestion> tipSuggestions;
  private List<CustomDiscount> activeCustomDiscounts;
  private ReceiptProperties receiptProperties;
  private List<OrderType> userOrderTypes;
  /**
   * Both bundles are held by reference, not copied, so put and putLocal mutate the caller's
   * bundles too.
   */
  private final Bundle data;
  private final Bundle localData;
  private Merchant merchant;

  /**
   * create a clover object
   * @param data
   * @param localData
   */
  public Clover(Bundle data, Bundle localData) {
    this.data = data;
    this.localData = localData;
    // The Merchant is built from both bundles at once and is rebuilt after every merge, so a held
    // Merchant reference goes stale after an update.
    merchant = new Merchant(data, localData);
  }

  /**
   * Un-marshall a Clover object from a parcel
   * @param dest
   */
  public Clover(Parcel dest) {
    // Reads the two bundles in the same order writeToParcel writes them: main data first, then
    // local data.
    this(dest.readBundle(), dest.readBundle());
  }

  /**
   * Merge changes into the local data bundle.
   * @param changedProperties Changes should be a set of differences from the current object.
   */
  public void putLocal(Bundle changedProperties) {
    // putAll overwrites matching keys and keeps the rest; a key can't be removed through this
    // path.
    localData.putAll(changedProperties);
    merchant = new Merchant(data, localData);
    // Cached objects are cleared after the Merchant is rebuilt so nothing derived from the old
    // bundles survives the update.
    clearCachedObjects();
  }

  /**
   * Merge changes into the main data bundle.
   * @param changedProperties
   */
  public void put(Bundle changedProperties) {
    data.putAll(changedProperties);
    merchant = new Merchant(data, localData);
    clearCachedObjects();
  }

  private synchronized void clearCachedObjects() {
    orderTypes = null;
    merchantTenders = null;
    tipSuggestions = null;
    activeCustomDiscounts = null;
    receiptProperties = null;

    userOrderTypes = null;
  }


  /**
   * the Merchant object built from the current data.
   * @return
   */
  public Merchant getMerchant() {
    return merchant;
  }

  /**
   * return the connection state of the Clover object.
   * @return
   */
  public ConnectionState getConnectionStatus() {
    // Fall back to connectionState when connectionStatus is not set
    String state = localData.getString("connectionStatus");
    // A connectionStatus key takes precedence; with neither key present the state is UNKNOWN.
    if (state == null) {
      state = localData.getString("connectionState", ConnectionState.UNKNOWN.name());
    }
    // valueOf throws IllegalArgumentException if the stored string is not exactly one of the enum
    // names.
    return ConnectionState.valueOf(state);
  }


  /**
   * is the current session in "testing" mode for the merchant.
   * @return
   */
  public boolean isTesting() {
    return localData.getBoolean("isTesting", false);
  }

  /**
   * is a sync operation in progress?
   * @return
   */
  public boolean isSyncing() {
    return localData.getBoolean("isSyncing", false);
  }

  /**
   * get the clover objects's suffix for the title.
   * @return
   */
  public String getTitleSuffix() {
    return localData.getString("titleSuffix", "");
  }

  /**
   * @return true if the merchant has a self service code set.
   */
  public boolean isSelfServiceEnabled() {
    String selfServiceCode = localData.getString("selfServiceCode", null);
    // Both a missing code and an empty string count as disabled.
    return !TextUtils.isEmpty(selfServiceCode);
  }

  /**
   * The merchant's order types, read from the "orderTypes" JSON in the main data and kept until the
   * next update; missing or unreadable JSON gives an empty list.
   */
  public synchronized List<OrderType> getOrderTypes() {
    if (orderTypes == null) {
      orderTypes = new ArrayList<OrderType>();
      String json = data.getString("orderTypes", null);
      if (json != null) {
        try {
          orderTypes = Json.mapper.readValue(json,
              TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, OrderType.class));
        } catch (IOException e) {
          ALog.w(this, e, "error reading order types from string: %s", json);
        }
      }
    }
    return orderTypes;
  }

  /**
   * The merchant's tenders, read from the "tenders" JSON in the main data (the merchant property
   * of that name) and kept until the next update; missing or unreadable JSON gives an empty list.
   */
  public synchronized List<MerchantTender> getMerchantTenders() {
    if (merchantTenders == null) {
      merchantTenders = new ArrayList<MerchantTender>();
      String json = data.getString("tenders", null);
      if (json != null) {
        try {
          merchantTenders = Json.mapper.readValue(json,
              TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, MerchantTender.class));
        } catch (IOException e) {
          ALog.w(this, e, "error reading merchant tenders from string: %s", json);
        }
      }
    }
    return merchantTenders;
  }

  /**
   * The order type marked default, else the first one, else null.
   */
  public OrderType getDefaultOrderType() {
    List<OrderType> types = getOrderTypes();
    for (OrderType orderType : types) {
      if (Boolean.TRUE.equals(orderType.isDefault)) {
        return orderType;
      }
    }
    return types.isEmpty() ? null : types.get(0);
  }

  /**
   * The merchant's payment settings from the main data; each is null when the merchant property is
   * not set.
   */
  public Boolean isTipsEnabled() {
    return data.containsKey("tipsEnabled") ? data.getBoolean("tipsEnabled") : null;
  }

  public Boolean isOnPaperTipSignatures() {
    return data.containsKey("onPaperTipSignatures") ? data.getBoolean("onPaperTipSignatures") : null;
  }

  public Boolean isCashBackEnabled() {
    return data.containsKey("cashBackEnabled") ? data.getBoolean("cashBackEnabled") : null;
  }

  /**
   * Tips recorded on paper are never asked for on the device.
   */
  public boolean isAskForTipsOnDevice() {
    return !data.getBoolean("onPaperTipSignatures", false) && data.getBoolean("tipsEnabled", false);
  }

  public boolean isGroupLineItems() {
    return data.getBoolean("groupLineItems", false);
  }

  public boolean isAutoPrint() {
    return data.getBoolean("autoPrint", false);
  }

  public boolean isMarketingEnabled() {
    return data.getBoolean("marketingEnabled", false);
  }

  /** The merchant's wording for the marketing opt-in, or null for the default. */
  public String getMarketingPrefText() {
    return data.getString("marketingPreferenceText", null);
  }

  /**
   * Signatures taken on paper are never asked for on the device; otherwise an amount at or above
   * the signature threshold (0 when the merchant has none) asks for one.
   */
  public boolean isAskForSignaturesOnDevice(long amount) {
    if (data.getBoolean("onPaperTipSignatures", false)) {
      return false;
    }
    Long threshold = getSignatureThreshold();
    return amount >= (threshold != null ? threshold : 0);
  }

  /**
   * The merchant's tip suggestions, read from the "tipSuggestions" JSON in the main data and kept
   * until the next update; missing or unreadable JSON gives an empty list.
   */
  public synchronized List<TipSuggestion> getTipSuggestions() {
    if (tipSuggestions == null) {
      tipSuggestions = new ArrayList<TipSuggestion>();
      String json = data.getString("tipSuggestions", null);
      if (json != null) {
        try {
          tipSuggestions = Json.mapper.readValue(json,
              TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, TipSuggestion.class));
        } catch (IOException e) {
          ALog.w(this, e, "error reading tip suggestions from string: %s", json);
        }
      }
    }
    return tipSuggestions;
  }

  /**
   * The first threshold in the "signatureThreshold" JSON ({"CURRENCY": cents}), or null.
   */
  public Long getSignatureThreshold() {
    String json = data.getString("signatureThreshold", null);
    if (json != null) {
      try {
        for (Object threshold : Json.mapper.readValue(json, Map.class).values()) {
          return threshold instanceof Number ? ((Number) threshold).longValue() : null;
        }
      } catch (IOException e) {
        ALog.w(this, e, "error reading signature threshold from string: %s", json);
      }
    }
    return null;
  }

  /**
   * The gateway from the "merchantGateway" JSON in the main data, or null.
   */
  public MerchantGateway getMerchantGateway() {
    String json = data.getString("merchantGateway", null);
    return json == null ? null : MerchantGateway.Create(json);
  }

  public boolean isNotesOnOrder() {
    return data.getBoolean("notesOnOrders", false);
  }

  public boolean isAllowsAlternateInventoryNames() {
    return data.getBoolean("allowsAlternateInventoryNames", false);
  }

  /**
   * The merchant's receipt properties from the "receiptProperties" JSON in the main data (the
   * merchant property of that name), kept until the next update; missing or unreadable JSON gives
   * the defaults.
   */
  public synchronized ReceiptProperties getReceiptProperties() {
    if (receiptProperties == null) {
      String json = data.getString("receiptProperties", null);
      ReceiptProperties props = json == null ? null : ReceiptProperties.Create(json);
      receiptProperties = props == null ? new ReceiptProperties() : props;
    }
    return receiptProperties;
  }

  public String getBaseWebUrl() {
    return data.getString("baseWebUrl", null);
  }

  /**
   * allow the Clover object to be marshalled in Android intents.
   * @param parcel
   * @param i
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Write order must match the Parcel constructor, which reads data then localData.
    parcel.writeBundle(data);
    parcel.writeBundle(localData);
  }

  /**
   * provide a way to re-construct a Clover object from bytes in a Parcel. (see Java Parcel API)
   */
  public static final Parcelable.Creator<Clover> CREATOR = new Parcelable.Creator<Clover>() {
    @Override
    public Clover createFromParcel(Parcel in) {
      return new Clover(in);
    }

    @Override
    public Clover[] newArray(int size) {
      return new Clover[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  public enum ConnectionState {
    CONNECTED, DISCONNECTED, UNKNOWN, LIMITED
  }

}
