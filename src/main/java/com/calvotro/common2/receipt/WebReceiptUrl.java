package com.calvotro.common2.receipt;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the address of a receipt page on the merchant's web site: the base web url, then the kind
 * of receipt and its id, e.g. https://web.example/receipts/payments/P1.
 */
public class WebReceiptUrl {
  private final String baseWebUrl;

  public WebReceiptUrl(Context context, String baseWebUrl) {
    this.baseWebUrl = baseWebUrl;
  }

  public String getOrder(String orderId) {
    return build("orders", orderId);
  }

  public String getPayment(String paymentId) {
    return build("payments", paymentId);
  }

  public String getRefund(String refundId) {
    return build("refunds", refundId);
  }

  public String getCredit(String creditId) {
    return build("credits", creditId);
  }

  private String build(String kind, String id) {
    // appendPath encodes each segment, so an id "a/b" stays one segment, a%2Fb. Segments go after
    // any path the base url already has.
    return Uri.parse(baseWebUrl).buildUpon().appendPath("receipts").appendPath(kind).appendPath(id).build().toString();
  }
}
