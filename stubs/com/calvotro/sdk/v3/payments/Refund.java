// Stands in for the platform SDK: model Refund, JSON-backed.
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

import java.util.List;

public class Refund extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Refund> CREATOR = new Parcelable.Creator<Refund>() {
    @Override
    public Refund createFromParcel(Parcel in) {
      Refund tmp = new Refund(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Refund.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Refund[] newArray(int size) {
      return new Refund[size];
    }
  };

  public static final JSONifiable.Creator<Refund> JSON_CREATOR = new JSONifiable.Creator<Refund>() {
    @Override
    public Refund create(JSONObject jsonObject) {
      return new Refund(jsonObject);
    }
  };

  private final GenericClient<Refund> genClient = new GenericClient<Refund>(this);

  public Refund() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Refund(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Refund setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Reference getPayment() {
    return genClient.extractRecord("payment", Reference.JSON_CREATOR);
  }

  public Refund setPayment(Reference payment) {
    return genClient.setOther(payment, "payment");
  }

  public Refund setCreatedTime(Long createdTime) {
    return genClient.setOther(createdTime, "createdTime");
  }

  public Refund setClientCreatedTime(Long clientCreatedTime) {
    return genClient.setOther(clientCreatedTime, "clientCreatedTime");
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public Refund setAmount(Long amount) {
    return genClient.setOther(amount, "amount");
  }

  public boolean isNotNullAmount() {
    return genClient.isNotNull("amount");
  }

  public Long getTipAmount() {
    return genClient.extractOther("tipAmount", Long.class);
  }

  public Long getTaxAmount() {
    return genClient.extractOther("taxAmount", Long.class);
  }

  public Refund setTaxAmount(Long taxAmount) {
    return genClient.setOther(taxAmount, "taxAmount");
  }

  public List<Reference> getLineItems() {
    return genClient.extractListRecord("lineItems", Reference.JSON_CREATOR);
  }

  public Refund setLineItems(List<Reference> lineItems) {
    return genClient.setOther(lineItems, "lineItems");
  }

  public boolean isNotNullLineItems() {
    return genClient.isNotNull("lineItems");
  }

  public ServiceChargeAmount getServiceChargeAmount() {
    return genClient.extractRecord("serviceChargeAmount", ServiceChargeAmount.JSON_CREATOR);
  }

  public Refund setServiceChargeAmount(ServiceChargeAmount serviceChargeAmount) {
    return genClient.setOther(serviceChargeAmount, "serviceChargeAmount");
  }

  public boolean hasServiceChargeAmount() {
    return genClient.has("serviceChargeAmount");
  }

  public boolean isNotNullServiceChargeAmount() {
    return genClient.isNotNull("serviceChargeAmount");
  }

  public List<TaxableAmountRate> getTaxableAmountRates() {
    return genClient.extractListRecord("taxableAmountRates", TaxableAmountRate.JSON_CREATOR);
  }

  public Refund setTaxableAmountRates(List<TaxableAmountRate> taxableAmountRates) {
    return genClient.setOther(taxableAmountRates, "taxableAmountRates");
  }

  public boolean isNotNullTaxableAmountRates() {
    return genClient.isNotNull("taxableAmountRates");
  }

  public Reference getEmployee() {
    return genClient.extractRecord("employee", Reference.JSON_CREATOR);
  }

  public Refund setEmployee(Reference employee) {
    return genClient.setOther(employee, "employee");
  }

  public boolean isNotNullEmployee() {
    return genClient.isNotNull("employee");
  }

  public Tender getOverrideMerchantTender() {
    return genClient.extractRecord("overrideMerchantTender", Tender.JSON_CREATOR);
  }

  public Refund setOverrideMerchantTender(Tender overrideMerchantTender) {
    return genClient.setOther(overrideMerchantTender, "overrideMerchantTender");
  }

  public boolean isNotNullOverrideMerchantTender() {
    return genClient.isNotNull("overrideMerchantTender");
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
