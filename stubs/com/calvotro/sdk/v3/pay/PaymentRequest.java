// Stands in for the platform SDK: model PaymentRequest, JSON-backed.
package com.calvotro.sdk.v3.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.payments.LineItemPayment;
import com.calvotro.sdk.v3.payments.ServiceChargeAmount;
import com.calvotro.sdk.v3.payments.TaxableAmountRate;

import org.json.JSONObject;

import java.util.List;

public class PaymentRequest extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<PaymentRequest> CREATOR = new Parcelable.Creator<PaymentRequest>() {
    @Override
    public PaymentRequest createFromParcel(Parcel in) {
      PaymentRequest tmp = new PaymentRequest(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(PaymentRequest.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public PaymentRequest[] newArray(int size) {
      return new PaymentRequest[size];
    }
  };

  public static final JSONifiable.Creator<PaymentRequest> JSON_CREATOR = new JSONifiable.Creator<PaymentRequest>() {
    @Override
    public PaymentRequest create(JSONObject jsonObject) {
      return new PaymentRequest(jsonObject);
    }
  };

  private final GenericClient<PaymentRequest> genClient = new GenericClient<PaymentRequest>(this);

  public PaymentRequest() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public PaymentRequest(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public PaymentRequest setId(String id) {
    return genClient.setOther(id, "id");
  }

  public PaymentRequest setOrderId(String orderId) {
    return genClient.setOther(orderId, "orderId");
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public PaymentRequest setAmount(Long amount) {
    return genClient.setOther(amount, "amount");
  }

  public Long getTipAmount() {
    return genClient.extractOther("tipAmount", Long.class);
  }

  public PaymentRequest setTipAmount(Long tipAmount) {
    return genClient.setOther(tipAmount, "tipAmount");
  }

  public Long getTaxAmount() {
    return genClient.extractOther("taxAmount", Long.class);
  }

  public PaymentRequest setTaxAmount(Long taxAmount) {
    return genClient.setOther(taxAmount, "taxAmount");
  }

  public Long getCashTendered() {
    return genClient.extractOther("cashTendered", Long.class);
  }

  public PaymentRequest setCashTendered(Long cashTendered) {
    return genClient.setOther(cashTendered, "cashTendered");
  }

  public String getExternalPaymentId() {
    return genClient.extractOther("externalPaymentId", String.class);
  }

  public PaymentRequest setExternalPaymentId(String externalPaymentId) {
    return genClient.setOther(externalPaymentId, "externalPaymentId");
  }

  public String getAuthorizationCode() {
    return genClient.extractOther("authorizationCode", String.class);
  }

  public PaymentRequest setAuthorizationCode(String authorizationCode) {
    return genClient.setOther(authorizationCode, "authorizationCode");
  }

  public PaymentRequest setTimestamp(Long timestamp) {
    return genClient.setOther(timestamp, "timestamp");
  }

  public Tender getTender() {
    return genClient.extractRecord("tender", Tender.JSON_CREATOR);
  }

  public PaymentRequest setTender(Tender tender) {
    return genClient.setOther(tender, "tender");
  }

  public PaymentRequestCardDetails getCard() {
    return genClient.extractRecord("card", PaymentRequestCardDetails.JSON_CREATOR);
  }

  public PaymentRequest setCard(PaymentRequestCardDetails card) {
    return genClient.setOther(card, "card");
  }

  public List<LineItemPayment> getLineItems() {
    return genClient.extractListRecord("lineItems", LineItemPayment.JSON_CREATOR);
  }

  public PaymentRequest setLineItems(List<LineItemPayment> lineItems) {
    return genClient.setOther(lineItems, "lineItems");
  }

  public ServiceChargeAmount getServiceChargeAmount() {
    return genClient.extractRecord("serviceChargeAmount", ServiceChargeAmount.JSON_CREATOR);
  }

  public PaymentRequest setServiceChargeAmount(ServiceChargeAmount serviceChargeAmount) {
    return genClient.setOther(serviceChargeAmount, "serviceChargeAmount");
  }

  public List<TaxableAmountRate> getTaxableAmountRates() {
    return genClient.extractListRecord("taxableAmountRates", TaxableAmountRate.JSON_CREATOR);
  }

  public PaymentRequest setTaxableAmountRates(List<TaxableAmountRate> taxableAmountRates) {
    return genClient.setOther(taxableAmountRates, "taxableAmountRates");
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
