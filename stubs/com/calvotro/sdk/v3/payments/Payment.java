// Stands in for the platform SDK: model Payment, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.base.Tender;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Payment extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
    @Override
    public Payment createFromParcel(Parcel in) {
      Payment tmp = new Payment(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Payment.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Payment[] newArray(int size) {
      return new Payment[size];
    }
  };

  public static final JSONifiable.Creator<Payment> JSON_CREATOR = new JSONifiable.Creator<Payment>() {
    @Override
    public Payment create(JSONObject jsonObject) {
      return new Payment(jsonObject);
    }
  };

  private final GenericClient<Payment> genClient = new GenericClient<Payment>(this);

  public Payment() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Payment(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  /** Parses the given JSON text as this instance's state. */
  public Payment(String json) {
    this();
    try {
      genClient.setJsonObject(new JSONObject(json));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** A copy of src's state. */
  public Payment(Payment src) {
    this();
    genClient.mergeChanges(src.genClient);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Payment setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Reference getOrder() {
    return genClient.extractRecord("order", Reference.JSON_CREATOR);
  }

  public Payment setOrder(Reference order) {
    return genClient.setOther(order, "order");
  }

  public boolean hasOrder() {
    return genClient.has("order");
  }

  public Tender getTender() {
    return genClient.extractRecord("tender", Tender.JSON_CREATOR);
  }

  public Payment setTender(Tender tender) {
    return genClient.setOther(tender, "tender");
  }

  public boolean isNotNullTender() {
    return genClient.isNotNull("tender");
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public Payment setAmount(Long amount) {
    return genClient.setOther(amount, "amount");
  }

  public Long getTipAmount() {
    return genClient.extractOther("tipAmount", Long.class);
  }

  public Payment setTipAmount(Long tipAmount) {
    return genClient.setOther(tipAmount, "tipAmount");
  }

  public boolean isNotNullTipAmount() {
    return genClient.isNotNull("tipAmount");
  }

  public Long getTaxAmount() {
    return genClient.extractOther("taxAmount", Long.class);
  }

  public Payment setTaxAmount(Long taxAmount) {
    return genClient.setOther(taxAmount, "taxAmount");
  }

  public Long getCashbackAmount() {
    return genClient.extractOther("cashbackAmount", Long.class);
  }

  public Payment setCashbackAmount(Long cashbackAmount) {
    return genClient.setOther(cashbackAmount, "cashbackAmount");
  }

  public Long getCashTendered() {
    return genClient.extractOther("cashTendered", Long.class);
  }

  public Payment setCashTendered(Long cashTendered) {
    return genClient.setOther(cashTendered, "cashTendered");
  }

  public boolean isNotNullCashTendered() {
    return genClient.isNotNull("cashTendered");
  }

  public String getExternalPaymentId() {
    return genClient.extractOther("externalPaymentId", String.class);
  }

  public Payment setExternalPaymentId(String externalPaymentId) {
    return genClient.setOther(externalPaymentId, "externalPaymentId");
  }

  public Payment setEmployee(Reference employee) {
    return genClient.setOther(employee, "employee");
  }

  public Payment setCreatedTime(Long createdTime) {
    return genClient.setOther(createdTime, "createdTime");
  }

  public Long getClientCreatedTime() {
    return genClient.extractOther("clientCreatedTime", Long.class);
  }

  public Boolean getOffline() {
    return genClient.extractOther("offline", Boolean.class);
  }

  public Payment setOffline(Boolean offline) {
    return genClient.setOther(offline, "offline");
  }

  public boolean isNotNullOffline() {
    return genClient.isNotNull("offline");
  }

  public Result getResult() {
    return genClient.extractEnum("result", Result.class);
  }

  public Payment setResult(Result result) {
    return genClient.setOther(result, "result");
  }

  public CardTransaction getCardTransaction() {
    return genClient.extractRecord("cardTransaction", CardTransaction.JSON_CREATOR);
  }

  public Payment setCardTransaction(CardTransaction cardTransaction) {
    return genClient.setOther(cardTransaction, "cardTransaction");
  }

  public boolean hasCardTransaction() {
    return genClient.has("cardTransaction");
  }

  public boolean isNotNullCardTransaction() {
    return genClient.isNotNull("cardTransaction");
  }

  public ServiceChargeAmount getServiceCharge() {
    return genClient.extractRecord("serviceCharge", ServiceChargeAmount.JSON_CREATOR);
  }

  public Payment setServiceCharge(ServiceChargeAmount serviceCharge) {
    return genClient.setOther(serviceCharge, "serviceCharge");
  }

  public boolean hasServiceCharge() {
    return genClient.has("serviceCharge");
  }

  public List<PaymentTaxRate> getTaxRates() {
    return genClient.extractListRecord("taxRates", PaymentTaxRate.JSON_CREATOR);
  }

  public Payment setTaxRates(List<PaymentTaxRate> taxRates) {
    return genClient.setOther(taxRates, "taxRates");
  }

  public List<Refund> getRefunds() {
    return genClient.extractListRecord("refunds", Refund.JSON_CREATOR);
  }

  public Payment setRefunds(List<Refund> refunds) {
    return genClient.setOther(refunds, "refunds");
  }

  public boolean isNotNullRefunds() {
    return genClient.isNotNull("refunds");
  }

  public boolean isNotEmptyRefunds() {
    return genClient.isNotEmpty("refunds");
  }

  public List<LineItemPayment> getLineItemPayments() {
    return genClient.extractListRecord("lineItemPayments", LineItemPayment.JSON_CREATOR);
  }

  public Payment setLineItemPayments(List<LineItemPayment> lineItemPayments) {
    return genClient.setOther(lineItemPayments, "lineItemPayments");
  }

  public DCCInfo getDccInfo() {
    return genClient.extractRecord("dccInfo", DCCInfo.JSON_CREATOR);
  }

  public Payment setDccInfo(DCCInfo dccInfo) {
    return genClient.setOther(dccInfo, "dccInfo");
  }

  public TransactionSettings getTransactionSettings() {
    return genClient.extractRecord("transactionSettings", TransactionSettings.JSON_CREATOR);
  }

  public Payment setCashAdvanceExtra(CashAdvanceExtra cashAdvanceExtra) {
    return genClient.setOther(cashAdvanceExtra, "cashAdvanceExtra");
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
