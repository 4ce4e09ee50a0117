// Stands in for the platform SDK: model Credit, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.base.Tender;

import org.json.JSONObject;

public class Credit extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {
    @Override
    public Credit createFromParcel(Parcel in) {
      Credit tmp = new Credit(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Credit.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Credit[] newArray(int size) {
      return new Credit[size];
    }
  };

  public static final JSONifiable.Creator<Credit> JSON_CREATOR = new JSONifiable.Creator<Credit>() {
    @Override
    public Credit create(JSONObject jsonObject) {
      return new Credit(jsonObject);
    }
  };

  private final GenericClient<Credit> genClient = new GenericClient<Credit>(this);

  public Credit() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Credit(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Credit setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Reference getOrderRef() {
    return genClient.extractRecord("orderRef", Reference.JSON_CREATOR);
  }

  public Tender getTender() {
    return genClient.extractRecord("tender", Tender.JSON_CREATOR);
  }

  public Credit setTender(Tender tender) {
    return genClient.setOther(tender, "tender");
  }

  public Credit setEmployee(Reference employee) {
    return genClient.setOther(employee, "employee");
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public Credit setAmount(Long amount) {
    return genClient.setOther(amount, "amount");
  }

  public Credit setTaxAmount(Long taxAmount) {
    return genClient.setOther(taxAmount, "taxAmount");
  }

  public Credit setCreatedTime(Long createdTime) {
    return genClient.setOther(createdTime, "createdTime");
  }

  public CardTransaction getCardTransaction() {
    return genClient.extractRecord("cardTransaction", CardTransaction.JSON_CREATOR);
  }

  public Credit setCardTransaction(CardTransaction cardTransaction) {
    return genClient.setOther(cardTransaction, "cardTransaction");
  }

  public Boolean getVoided() {
    return genClient.extractOther("voided", Boolean.class);
  }

  public boolean isNotNullVoided() {
    return genClient.isNotNull("voided");
  }

  public TransactionSettings getTransactionSettings() {
    return genClient.extractRecord("transactionSettings", TransactionSettings.JSON_CREATOR);
  }

  public DCCInfo getDccInfo() {
    return genClient.extractRecord("dccInfo", DCCInfo.JSON_CREATOR);
  }

  public Credit setDccInfo(DCCInfo dccInfo) {
    return genClient.setOther(dccInfo, "dccInfo");
  }

  public Result getResult() {
    return genClient.extractEnum("result", Result.class);
  }

  public boolean isNotNullResult() {
    return genClient.isNotNull("result");
  }

  public Credit setGermanInfo(GermanInfo germanInfo) {
    return genClient.setOther(germanInfo, "germanInfo");
  }

  public String getAppTracking() {
    return genClient.extractOther("appTracking", String.class);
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
