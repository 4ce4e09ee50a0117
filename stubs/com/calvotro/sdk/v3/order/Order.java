// Stands in for the platform SDK: model Order, JSON-backed.
package com.calvotro.sdk.v3.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.ServiceCharge;
import com.calvotro.sdk.v3.customers.Customer;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.Payment;
import com.calvotro.sdk.v3.payments.Refund;

import org.json.JSONObject;

import java.util.List;

public class Order extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
    @Override
    public Order createFromParcel(Parcel in) {
      Order tmp = new Order(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Order.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Order[] newArray(int size) {
      return new Order[size];
    }
  };

  public static final JSONifiable.Creator<Order> JSON_CREATOR = new JSONifiable.Creator<Order>() {
    @Override
    public Order create(JSONObject jsonObject) {
      return new Order(jsonObject);
    }
  };

  private final GenericClient<Order> genClient = new GenericClient<Order>(this);

  public Order() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Order(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public boolean containsChanges() {
    return genClient.containsChanges();
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public String getCurrency() {
    return genClient.extractOther("currency", String.class);
  }

  public List<Customer> getCustomers() {
    return genClient.extractListRecord("customers", Customer.JSON_CREATOR);
  }

  public Order setCustomers(List<Customer> customers) {
    return genClient.setOther(customers, "customers");
  }

  public boolean isNotNullCustomers() {
    return genClient.isNotNull("customers");
  }

  public String getTitle() {
    return genClient.extractOther("title", String.class);
  }

  public String getNote() {
    return genClient.extractOther("note", String.class);
  }

  public OrderType getOrderType() {
    return genClient.extractRecord("orderType", OrderType.JSON_CREATOR);
  }

  public Order setOrderType(OrderType orderType) {
    return genClient.setOther(orderType, "orderType");
  }

  public Boolean getTaxRemoved() {
    return genClient.extractOther("taxRemoved", Boolean.class);
  }

  public Order setTaxRemoved(Boolean taxRemoved) {
    return genClient.setOther(taxRemoved, "taxRemoved");
  }

  public Boolean getIsVat() {
    return genClient.extractOther("isVat", Boolean.class);
  }

  public boolean isNotNullIsVat() {
    return genClient.isNotNull("isVat");
  }

  public Long getTotal() {
    return genClient.extractOther("total", Long.class);
  }

  public Boolean getManualTransaction() {
    return genClient.extractOther("manualTransaction", Boolean.class);
  }

  public Order setManualTransaction(Boolean manualTransaction) {
    return genClient.setOther(manualTransaction, "manualTransaction");
  }

  public boolean isNotNullManualTransaction() {
    return genClient.isNotNull("manualTransaction");
  }

  public Long getCreatedTime() {
    return genClient.extractOther("createdTime", Long.class);
  }

  public boolean isNotNullCreatedTime() {
    return genClient.isNotNull("createdTime");
  }

  public PayType getPayType() {
    return genClient.extractEnum("payType", PayType.class);
  }

  public Order setPayType(PayType payType) {
    return genClient.setOther(payType, "payType");
  }

  public List<LineItem> getLineItems() {
    return genClient.extractListRecord("lineItems", LineItem.JSON_CREATOR);
  }

  public Order setLineItems(List<LineItem> lineItems) {
    return genClient.setOther(lineItems, "lineItems");
  }

  public boolean isNotNullLineItems() {
    return genClient.isNotNull("lineItems");
  }

  public boolean isNotEmptyLineItems() {
    return genClient.isNotEmpty("lineItems");
  }

  public ServiceCharge getServiceCharge() {
    return genClient.extractRecord("serviceCharge", ServiceCharge.JSON_CREATOR);
  }

  public List<Discount> getDiscounts() {
    return genClient.extractListRecord("discounts", Discount.JSON_CREATOR);
  }

  public boolean isNotNullDiscounts() {
    return genClient.isNotNull("discounts");
  }

  public List<Credit> getCredits() {
    return genClient.extractListRecord("credits", Credit.JSON_CREATOR);
  }

  public boolean isNotNullCredits() {
    return genClient.isNotNull("credits");
  }

  public boolean isNotEmptyCredits() {
    return genClient.isNotEmpty("credits");
  }

  public List<Payment> getPayments() {
    return genClient.extractListRecord("payments", Payment.JSON_CREATOR);
  }

  public boolean hasPayments() {
    return genClient.has("payments");
  }

  public boolean isNotNullPayments() {
    return genClient.isNotNull("payments");
  }

  public boolean isNotEmptyPayments() {
    return genClient.isNotEmpty("payments");
  }

  public List<Refund> getRefunds() {
    return genClient.extractListRecord("refunds", Refund.JSON_CREATOR);
  }

  public boolean isNotNullRefunds() {
    return genClient.isNotNull("refunds");
  }

  public boolean isNotEmptyRefunds() {
    return genClient.isNotEmpty("refunds");
  }

  public List<Payment> getVoids() {
    return genClient.extractListRecord("voids", Payment.JSON_CREATOR);
  }

  public boolean isNotEmptyVoids() {
    return genClient.isNotEmpty("voids");
  }

  public List<Payment> getPreAuths() {
    return genClient.extractListRecord("preAuths", Payment.JSON_CREATOR);
  }

  public boolean isNotNullPreAuths() {
    return genClient.isNotNull("preAuths");
  }

  public boolean isNotEmptyPreAuths() {
    return genClient.isNotEmpty("preAuths");
  }

  public boolean isNotEmptyAuthorizations() {
    return genClient.isNotEmpty("authorizations");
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
