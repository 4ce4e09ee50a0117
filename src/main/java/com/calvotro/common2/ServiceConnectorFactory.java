/*
 * Builds the service connector for an instance name, passing the same context, account and
 * listener to whichever connector is chosen.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.content.Context;

import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.common2.shift.ShiftConnector;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.customer.CustomerConnector;
import com.calvotro.sdk.v1.merchant.MerchantConnector;
import com.calvotro.sdk.v1.printer.PrinterConnector;
import com.calvotro.sdk.v3.employees.EmployeeConnector;
import com.calvotro.sdk.v3.inventory.InventoryConnector;
import com.calvotro.sdk.v3.order.OrderConnector;

public class ServiceConnectorFactory {
  /**
   * Names match exactly and case-sensitively. Calling equals on the constant means a null name
   * throws nothing and falls through to the null result.
   */
  public static ServiceConnector getConnector(Context context, Account account, String instanceName, ServiceConnector.OnServiceConnectedListener listener) {
    if ("merchant".equals(instanceName)) {
      return new MerchantConnector(context, account, listener);
    } else if ("employee".equals(instanceName)) {
      return new EmployeeConnector(context, account, listener);
    } else if ("clover".equals(instanceName)) {
      return new CloverConnector(context, account, listener);
    } else if ("customer".equals(instanceName)) {
      return new CustomerConnector(context, account, listener);
    } else if ("printer".equals(instanceName)) {
      return new PrinterConnector(context, account, listener);
    } else if ("shift".equals(instanceName)) {
      return new ShiftConnector(context, account, listener);
    } else if("inventory".equals(instanceName)) {
      return new InventoryConnector(context, account, listener);
    } else if("order".equals(instanceName)) {
      return new OrderConnector(context, account, listener);
    }
    // Any other name, such as "Merchant" with a capital M, yields null, so callers must check the
    // result before use.
    return null;
  }
}
