/*
 * Carries the data for a print job as one flat object of public fields, serialized to a JSON
 * string by toJson. Every static factory calls the private all-fields constructor, fills a chosen
 * subset and leaves the rest null. That constructor always nulls paymentId, refundId and creditId,
 * and only withObjectAndOthersID sets those three afterwards. The public no-argument constructor
 * leaves every field at its default value.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.ClientOrder;
import com.calvotro.core.api.payments.Payment;
import com.calvotro.core.api.payments.PaymentRecord;
import com.calvotro.sdk.Json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrintJobMessage {
  public String orderId;
  public ArrayList<String> itemIds;
  public ArrayList<String> imageUrls;
  public List<String> stringList;
  public String binName;
  public String paymentId;
  public String refundId;
  public String creditId;
  public Payment payment;
  public String reason;
  public PaymentRecord paymentRecord;
  public ClientOrder clientOrder;

  public PrintJobMessage() {

  }

  /**
   * Argument order is orderId, itemIds, imageUrls, stringList, binName, payment, paymentRecord,
   * reason, clientOrder. The three id fields are not parameters and are forced to null here.
   */
  private PrintJobMessage(String orderId, ArrayList<String> itemIds, ArrayList<String> imageUrls,
      List<String> stringList, String binName, Payment payment, PaymentRecord paymentRecord,
      String reason, ClientOrder clientOrder) {
    this.orderId = orderId;
    this.itemIds = itemIds;
    this.stringList = stringList;
    this.imageUrls = imageUrls;
    this.paymentId = null;
    this.refundId = null;
    this.creditId = null;
    this.binName = binName;
    this.payment = payment;
    this.paymentRecord = paymentRecord;
    this.reason = reason;
    this.clientOrder = clientOrder;
  }

  /**
   * Passes null for all nine arguments, so every field of the message is null.
   */
  public static PrintJobMessage empty() {
    return new PrintJobMessage(null, null, null, null, null, null, null, null, null);
  }

  public static PrintJobMessage withOrderID(String orderId) {
    return new PrintJobMessage(orderId, null, null, null, null, null, null, null, null);
  }

  public static PrintJobMessage withBinName(String orderId, String binName) {
    return new PrintJobMessage(orderId, null, null, null, binName, null, null, null, null);
  }

  /**
   * The three ids cannot pass through the constructor, so they are assigned after it; any of them
   * may be null.
   */
  public static PrintJobMessage withObjectAndOthersID(String orderId, String paymentId, String refundId, String creditId) {
    PrintJobMessage jobMessage = new PrintJobMessage(orderId, null, null, null, null, null, null, null, null);
    jobMessage.paymentId = paymentId;
    jobMessage.refundId = refundId;
    jobMessage.creditId = creditId;
    return jobMessage;
  }

  /**
   * Overload that also carries line-item ids. The list reference is stored as passed, so later
   * changes by the caller show up in the message.
   */
  public static PrintJobMessage withOrderID(String orderId, ArrayList<String> itemIds) {
    return new PrintJobMessage(orderId, itemIds, null, null, null, null, null, null, null);
  }

  public static PrintJobMessage withStringList(List<String> stringList) {
    return new PrintJobMessage(null, null, null, stringList, null, null, null, null, null);
  }

  public static PrintJobMessage withImageUrls(ArrayList<String> imageUrls) {
    return new PrintJobMessage(null, null, imageUrls, null, null, null, null, null, null);
  }

  /**
   * The payment and payment-record factories share orderId, reason and binName and differ only in
   * which payment object they set.
   */
  public static PrintJobMessage createPaymentMessage(String orderId, Payment payment, String reason, String binName) {
    return new PrintJobMessage(orderId, null, null, null, binName, payment, null, reason, null);
  }

  public static PrintJobMessage createPaymentRecordMessage(String orderId, PaymentRecord paymentRecord, String reason, String binName) {
    return new PrintJobMessage(orderId, null, null, null, binName, null, paymentRecord, reason, null);
  }

  /**
   * Leaves orderId null; the order travels whole in clientOrder.
   */
  public static PrintJobMessage createStaticOrderMessage(ClientOrder clientOrder, ArrayList<String> itemIds) {
    return new PrintJobMessage(null, itemIds, null, null, null, null, null, null, clientOrder);
  }

  /**
   * Serializes the public fields through the shared Json.mapper. On IOException it prints the
   * stack trace and returns null, so callers must handle a null string.
   */
  public String toJson() {
    try {
      return Json.mapper.writeValueAsString(this);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
