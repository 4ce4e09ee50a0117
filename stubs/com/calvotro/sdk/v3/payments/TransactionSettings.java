// Stands in for the platform SDK: model TransactionSettings, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

/**
 * This stub can only be read. The SDK class has a setter for each of these settings, and they are
 * missing here, so a settings object can be filled only through the JSON constructor or a parcel.
 */
public class TransactionSettings extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<TransactionSettings> CREATOR = new Parcelable.Creator<TransactionSettings>() {
    @Override
    public TransactionSettings createFromParcel(Parcel in) {
      TransactionSettings tmp = new TransactionSettings(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(TransactionSettings.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public TransactionSettings[] newArray(int size) {
      return new TransactionSettings[size];
    }
  };

  public static final JSONifiable.Creator<TransactionSettings> JSON_CREATOR = new JSONifiable.Creator<TransactionSettings>() {
    @Override
    public TransactionSettings create(JSONObject jsonObject) {
      return new TransactionSettings(jsonObject);
    }
  };

  private final GenericClient<TransactionSettings> genClient = new GenericClient<TransactionSettings>(this);

  public TransactionSettings() {
  }

  public TransactionSettings(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public Integer getCardEntryMethods() {
    return genClient.extractOther("cardEntryMethods", Integer.class);
  }

  public boolean isNotNullCardEntryMethods() {
    return genClient.isNotNull("cardEntryMethods");
  }

  public Boolean getDisableCashBack() {
    return genClient.extractOther("disableCashBack", Boolean.class);
  }

  public boolean isNotNullDisableCashBack() {
    return genClient.isNotNull("disableCashBack");
  }

  public Boolean getCloverShouldHandleReceipts() {
    return genClient.extractOther("cloverShouldHandleReceipts", Boolean.class);
  }

  public boolean isNotNullCloverShouldHandleReceipts() {
    return genClient.isNotNull("cloverShouldHandleReceipts");
  }

  public Boolean getForcePinEntryOnSwipe() {
    return genClient.extractOther("forcePinEntryOnSwipe", Boolean.class);
  }

  public boolean isNotNullForcePinEntryOnSwipe() {
    return genClient.isNotNull("forcePinEntryOnSwipe");
  }

  public Boolean getDisableRestartTransactionOnFailure() {
    return genClient.extractOther("disableRestartTransactionOnFailure", Boolean.class);
  }

  public boolean isNotNullDisableRestartTransactionOnFailure() {
    return genClient.isNotNull("disableRestartTransactionOnFailure");
  }

  public Boolean getAllowOfflinePayment() {
    return genClient.extractOther("allowOfflinePayment", Boolean.class);
  }

  public boolean isNotNullAllowOfflinePayment() {
    return genClient.isNotNull("allowOfflinePayment");
  }

  public Boolean getApproveOfflinePaymentWithoutPrompt() {
    return genClient.extractOther("approveOfflinePaymentWithoutPrompt", Boolean.class);
  }

  public boolean isNotNullApproveOfflinePaymentWithoutPrompt() {
    return genClient.isNotNull("approveOfflinePaymentWithoutPrompt");
  }

  public Boolean getForceOfflinePayment() {
    return genClient.extractOther("forceOfflinePayment", Boolean.class);
  }

  public boolean isNotNullForceOfflinePayment() {
    return genClient.isNotNull("forceOfflinePayment");
  }

  public Boolean getDisableReceiptSelection() {
    return genClient.extractOther("disableReceiptSelection", Boolean.class);
  }

  public boolean isNotNullDisableReceiptSelection() {
    return genClient.isNotNull("disableReceiptSelection");
  }

  public Boolean getDisableDuplicateCheck() {
    return genClient.extractOther("disableDuplicateCheck", Boolean.class);
  }

  public boolean isNotNullDisableDuplicateCheck() {
    return genClient.isNotNull("disableDuplicateCheck");
  }

  public Boolean getAutoAcceptPaymentConfirmations() {
    return genClient.extractOther("autoAcceptPaymentConfirmations", Boolean.class);
  }

  public boolean isNotNullAutoAcceptPaymentConfirmations() {
    return genClient.isNotNull("autoAcceptPaymentConfirmations");
  }

  public Boolean getAutoAcceptSignature() {
    return genClient.extractOther("autoAcceptSignature", Boolean.class);
  }

  public boolean isNotNullAutoAcceptSignature() {
    return genClient.isNotNull("autoAcceptSignature");
  }

  public DataEntryLocation getSignatureEntryLocation() {
    return genClient.extractEnum("signatureEntryLocation", DataEntryLocation.class);
  }

  public boolean isNotNullSignatureEntryLocation() {
    return genClient.isNotNull("signatureEntryLocation");
  }

  public Long getSignatureThreshold() {
    return genClient.extractOther("signatureThreshold", Long.class);
  }

  public boolean isNotNullSignatureThreshold() {
    return genClient.isNotNull("signatureThreshold");
  }

  public TipMode getTipMode() {
    return genClient.extractEnum("tipMode", TipMode.class);
  }

  public boolean isNotNullTipMode() {
    return genClient.isNotNull("tipMode");
  }

  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }
}
