/*
 * Builds a CashEvent stamped with the current time from the given type, amount, note and employee,
 * and hands it to TaskQueueHelper to send asynchronously.
 */
package com.calvotro.common2.cashmanagement;

import android.content.Context;

import com.calvotro.common.merchant.TaskQueueHelper;
import com.calvotro.common.message.CashEvent;
import com.calvotro.common2.clover.Clover;
import com.calvotro.sdk.v3.employees.Employee;

/**
 * Adds events to the merchant's cash log: each one is queued as a POST to the merchant's cash events.
 */
public class CashManagementHelper {

  public static void addCashEvent(Context context, Clover clover, CashEvent.EventType type, long amountChange, String note, Employee employee) {
    CashEvent cashEvent = new CashEvent();
    cashEvent.type = type;
    cashEvent.timestamp = System.currentTimeMillis();
    // A null employee leaves the event without an employee id instead of failing.
    cashEvent.employeeId = employee != null ? employee.getId() : null;
    cashEvent.note = note;
    cashEvent.amountChange = amountChange;

    CashEvent.Request request = new CashEvent.Request();
    request.cashEvent = cashEvent;
    String merchantId = clover.getMerchant().getId();
    // The merchant id both builds the request path and is passed as the last argument.
    TaskQueueHelper.addPostAsync(context, "/v2/merchant/" + merchantId + "/cash_events", request, 0, merchantId);
  }
}
