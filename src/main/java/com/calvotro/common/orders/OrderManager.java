/*
 * Builds REST-style paths for order, line-item, payment and customer changes and hands each one,
 * with its request body, to TaskQueueHelper as a POST task. No state is kept here: each method
 * joins or formats its ids into a path under /v2 or /cos/v1 and makes exactly one helper call.
 * Five methods use addPostBlocking instead of addPostAsync, and that helper takes the body before
 * the path. Removals are POSTs to a path ending in /delete with an empty CoreBaseRequest body.
 */
package com.calvotro.common.orders;

import android.content.Context;

import com.calvotro.common.base.Exchange;
import com.calvotro.common.engine.Task;
import com.calvotro.common.merchant.TaskQueueHelper;
import com.calvotro.common.message.AddAdjustmentRequest;
import com.calvotro.common.message.AddLineItemNoteRequest;
import com.calvotro.common.message.AddLineItemRequest;
import com.calvotro.common.message.AddModifierRequest;
import com.calvotro.common.message.AddNoteRequest;
import com.calvotro.common.message.AddTitleRequest;
import com.calvotro.common.message.Customers;
import com.calvotro.common.message.PayRequest;
import com.calvotro.common.message.RecordSignature;
import com.calvotro.common.message.SendMarketingAllowedRequest;
import com.calvotro.common.message.SendReceipt;
import com.calvotro.common.message.SetGroupLineItemsRequest;
import com.calvotro.common.message.SetLineItemBinNameRequest;
import com.calvotro.common.message.SetLineItemPrintedRequest;
import com.calvotro.common.message.SetManualTransactionRequest;
import com.calvotro.common.message.SetOrderStateRequest;
import com.calvotro.common.message.SetOrderTotalRequest;
import com.calvotro.common.message.SetOrderTypeRequest;
import com.calvotro.common.message.SetPayTypeRequest;
import com.calvotro.common.message.SetTaxRemovedRequest;
import com.calvotro.common.message.SetTestModeRequest;
import com.calvotro.common.message.TipAdjust;
import com.calvotro.common.message.VoidRequest;
import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.CreditRequest;
import com.calvotro.core.api.OrderPayment;
import com.calvotro.core.api.refunds.requests.RefundRequest;
import com.calvotro.core.api.servicecharge.ServiceCharge;

/**
 * Static helpers that turn order, payment and customer edits into POST tasks through
 * TaskQueueHelper. Every call passes Task.ORDER_ID_TYPE as the object type and a key id last; all
 * edits to one order are keyed by its orderId, so they share that key and the queue can keep them
 * together.
 */
public class OrderManager {

  /**
   * Posts an empty body to the order's own path, so the order id is both the last path segment and
   * the task key; ids are joined as they are, so a null orderId yields "/v2/orders/null".
   */
  public static void queueCreateOrder(Context context, String orderId) {
    String url = "/v2/orders/" + orderId;
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Same path and body as queueCreateOrder, but sent through addPostBlocking. That helper's
   * parameter order is (context, body, url, ...), the reverse of addPostAsync's url-then-body.
   */
  public static void createOrderBlocking(Context context, String orderId) {
    String url = "/v2/orders/" + orderId;
    TaskQueueHelper.addPostBlocking(context, new CoreBaseRequest(), url, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The line item id appears only in the path. The task is keyed by orderId, not lineItemId, so
   * line-item edits share the key of the order they belong to.
   */
  public static void queueAddLineItem(Context context, String orderId, String lineItemId, AddLineItemRequest request) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId;
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * A delete is a POST to the line item path plus "/delete" with an empty CoreBaseRequest. The
   * server sees no HTTP DELETE.
   */
  public static void queueDeleteLineItem(Context context, String orderId, String lineItemId) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Blocking form of queueDeleteLineItem with the same path and empty body, passed in
   * addPostBlocking's body-before-url order.
   */
  public static void queueDeleteLineItemBlocking(Context context, String orderId, String lineItemId) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/delete";
    TaskQueueHelper.addPostBlocking(context, new CoreBaseRequest(), url, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Attaches the customer data in the request to the order. The path carries no customer id, only
   * the order id.
   */
  public static void queueRecordCustomer(Context context, String orderId, Customers.RecordCustomerRequest request) {
    String url = "/v2/orders/" + orderId + "/customer";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueAddNote(Context context, String orderId, AddNoteRequest request) {
    String url = "/v2/orders/" + orderId + "/note";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * String.format fills the two %s slots in order: merchantId "m1" and orderId "o2" give
   * "/v2/merchant/m1/orders/o2/pay_type". A null argument is rendered as the text "null".
   */
  public static void queueSetPayType(final Context context, final String merchantId, final String orderId, final SetPayTypeRequest request) {
    String url = String.format("/v2/merchant/%s/orders/%s/pay_type", merchantId, orderId);
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueAddTitle(Context context, String orderId, AddTitleRequest request) {
    String url = "/v2/orders/" + orderId + "/title";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Whether tax is removed is carried in the request body. The path only names the order.
   */
  public static void queueSetTaxRemoved(Context context, String orderId, SetTaxRemovedRequest request) {
    String url = "/v2/orders/" + orderId + "/tax_removed";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueSetGroupLineItems(Context context, String orderId, SetGroupLineItemsRequest request) {
    String url = "/v2/orders/" + orderId + "/group_line_items";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueSetTestMode(Context context, String orderId, SetTestModeRequest request) {
    String url = "/v2/orders/" + orderId + "/test_mode";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueSetManualTransaction(Context context, String orderId, SetManualTransactionRequest request) {
    String url = "/v2/orders/" + orderId + "/manual_transaction";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The new state travels in the request body. Each call queues a separate task under the order's
   * key.
   */
  public static void queueSetOrderState(Context context, String orderId, SetOrderStateRequest request) {
    String url = "/v2/orders/" + orderId + "/state";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueSetOrderTotal(Context context, String orderId, SetOrderTotalRequest request) {
    String url = "/v2/orders/" + orderId + "/total";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * A note on a single line item. Compare queueAddNote, whose path has no line item segment.
   */
  public static void queueAddLineItemNote(Context context, String orderId, String lineItemId, AddLineItemNoteRequest request) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/note";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Modifier ids nest two levels deep: order "o", item "i", modifier "m" give
   * "/v2/orders/o/line_items/i/modifiers/m".
   */
  public static void queueAddModifier(Context context, String orderId, String lineItemId, String modifierId, AddModifierRequest request) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/modifiers/" + modifierId;
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Same path and body as queueAddModifier, passed in addPostBlocking's body-before-url order.
   */
  public static void queueAddModifierBlocking(Context context, String orderId, String lineItemId, String modifierId, AddModifierRequest request) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/modifiers/" + modifierId;
    TaskQueueHelper.addPostBlocking(context, request, url, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueDeleteModifier(Context context, String orderId, String lineItemId, String modifierId) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/modifiers/" + modifierId + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The adjustment id is the final path segment under the line item. Order-level adjustments use
   * queueAddOrderAdjustment, whose path has no line item segment.
   */
  public static void queueAddLineItemAdjustment(Context context, String orderId, String lineItemId, String adjustmentId, AddAdjustmentRequest request) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/adjustments/" + adjustmentId;
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueAddLineItemAdjustmentBlocking(Context context, String orderId, String lineItemId, String adjustmentId, AddAdjustmentRequest request) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/adjustments/" + adjustmentId;
    TaskQueueHelper.addPostBlocking(context, request, url, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueDeleteLineItemAdjustment(Context context, String orderId, String lineItemId, String adjustmentId) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/adjustments/" + adjustmentId + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The exchange is posted against one line item, but the task is still keyed by the order id.
   */
  public static void queueExchange(Context context, String orderId, String lineItemId, Exchange.Request request) {
    String url = "/v2/orders/" + orderId + "/line_items/" + lineItemId + "/exchange";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  public static void queueAddOrderAdjustment(Context context, String orderId, String adjustmentId, AddAdjustmentRequest request) {
    String url = "/v2/orders/" + orderId + "/adjustments/" + adjustmentId;
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Removes an order-level adjustment by posting an empty body to its path plus "/delete".
   */
  public static void queueDeleteOrderAdjustment(Context context, String orderId, String adjustmentId) {
    String url = "/v2/orders/" + orderId + "/adjustments/" + adjustmentId + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The extra boolean is true unless the tender's labelKey equals the cash label:
   * "com.calvotro.tender.cash" gives false, and any other key gives true. Calling equals on the
   * constant makes a null labelKey give true rather than throw. A null payment or merchantTender
   * still throws NullPointerException before anything is queued. The task key comes from
   * request.orderId.
   */
  public static void queuePay(Context context, PayRequest request) {
    String labelKey = request.payment.merchantTender.labelKey;
    boolean isNotCash = !"com.calvotro.tender.cash".equals(labelKey);
    TaskQueueHelper.addPostAsync(context, "/cos/v1/pay", request, Task.ORDER_ID_TYPE, request.orderId, isNotCash);
  }

  /**
   * Same cash test and key as queuePay, routed through addPostBlocking with the body before the
   * fixed path.
   */
  public static void queuePayBlocking(Context context, PayRequest request) {
    String labelKey = request.payment.merchantTender.labelKey;
    boolean isNotCash = !"com.calvotro.tender.cash".equals(labelKey);
    TaskQueueHelper.addPostBlocking(context, request, "/cos/v1/pay", Task.ORDER_ID_TYPE, request.orderId, isNotCash);
  }

  /**
   * Keyed by paymentId instead of an order id, so this task does not share a key with the edits to
   * the payment's order.
   */
  public static void queuePaymentNote(Context context, String merchantId, String paymentId, AddNoteRequest request) {
    String url = "/v2/merchant/" + merchantId + "/payments/" + paymentId + "/note";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, paymentId);
  }

  /**
   * The path is fixed, so the key must come from the separate orderId argument. The refund request
   * itself is not read here.
   */
  public static void queueRefund(Context context, RefundRequest request, String orderId) {
    TaskQueueHelper.addPostAsync(context, "/v2/refund", request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Unlike queueRefund, the key is read from request.orderId, so a null request throws before
   * queuing.
   */
  public static void queueCredit(Context context, CreditRequest request) {
    TaskQueueHelper.addPostAsync(context, "/v2/credit", request, Task.ORDER_ID_TYPE, request.orderId);
  }

  /**
   * Links a payment to an order through the path. Both ids appear in the path, and only orderId is
   * the key.
   */
  public static void queueOrderPayment(Context context, String orderId, String paymentId, OrderPayment.Request request) {
    String url = "/cos/v1/order/" + orderId + "/payment/" + paymentId;
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The fixed path leaves the signature's target to the request body. The orderId argument serves
   * only as the task key.
   */
  public static void queueRecordSignature(Context context, RecordSignature.RecordSignatureRequest request, String orderId) {
    TaskQueueHelper.addPostAsync(context, "/cos/v1/record_signature", request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * As with signatures, the path is fixed and the orderId argument is used only to key the task.
   */
  public static void queueTipAdjust(Context context, TipAdjust.TipAdjustRequest request, String orderId) {
    TaskQueueHelper.addPostAsync(context, "/cos/v1/tip_adjust", request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The void target travels in the request. The orderId argument only keys the task.
   */
  public static void queueVoid(Context context, VoidRequest request, String orderId) {
    TaskQueueHelper.addPostAsync(context, "/cos/v1/payment/void", request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * The key comes from request.orderId, so the caller supplies no separate id.
   */
  public static void queueSendReceipt(Context context, SendReceipt.SendReceiptRequest request) {
    TaskQueueHelper.addPostAsync(context, "/cos/v1/send_receipt", request, Task.ORDER_ID_TYPE, request.orderId);
  }

  /**
   * The path is scoped by customerId, but the task is keyed by request.orderId. This puts the
   * marketing preference under the same key as that order's tasks.
   */
  public static void queueSendMarketingPreference(Context context, String customerId, SendMarketingAllowedRequest request) {
    String url = "/cos/v1/customer/" + customerId + "/marketing";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, request.orderId);
  }

  /**
   * Same merchant-and-order format pattern as queueSetPayType, ending in "/type".
   */
  public static void queueSetOrderType(Context context, String merchantId, String orderId, SetOrderTypeRequest request) {
    String url = String.format("/v2/merchant/%s/orders/%s/type", merchantId, orderId);
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Clears the order type with an empty body posted to the type path plus "/delete".
   */
  public static void queueDeleteOrderType(Context context, String merchantId, String orderId) {
    String url = String.format("/v2/merchant/%s/orders/%s/type/delete", merchantId, orderId);
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Only serviceCharge.id is read, into the third %s slot. The body is an empty CoreBaseRequest,
   * and a null serviceCharge throws NullPointerException.
   */
  public static void queueAddServiceCharge(Context context, String merchantId, String orderId, ServiceCharge serviceCharge) {
    String url = String.format("/v2/merchant/%s/orders/%s/service_charge/%s", merchantId, orderId, serviceCharge.id);
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Mirrors queueAddServiceCharge with "/delete" appended. Again only the charge's id is used.
   */
  public static void queueRemoveServiceCharge(Context context, String merchantId, String orderId, ServiceCharge serviceCharge) {
    String url = String.format("/v2/merchant/%s/orders/%s/service_charge/%s/delete", merchantId, orderId, serviceCharge.id);
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Builds the merchant-scoped line-item path by concatenation rather than String.format. Either
   * way, null ids appear as "null".
   */
  public static void queueSetLineItemPrinted(Context context, String merchantId, String orderId, String lineItemId, SetLineItemPrintedRequest request) {
    String url = "/v2/merchant/" + merchantId + "/orders/" + orderId + "/line_items/" + lineItemId + "/printed";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }

  /**
   * Same path shape as queueSetLineItemPrinted, ending in "/bin_name", with the bin name carried
   * in the request body.
   */
  public static void queueSetLineItemBinName(final Context context, final String merchantId, final String orderId, final String lineItemId, final SetLineItemBinNameRequest request) {
    String url = "/v2/merchant/" + merchantId + "/orders/" + orderId + "/line_items/" + lineItemId + "/bin_name";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ORDER_ID_TYPE, orderId);
  }
}
