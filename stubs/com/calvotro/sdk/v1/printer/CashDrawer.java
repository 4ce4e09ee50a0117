// Stands in for the platform SDK: asks the platform's print service to open the cash drawer.
package com.calvotro.sdk.v1.printer;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.calvotro.sdk.v1.printer.job.PrintJob;

public class CashDrawer {
  public static final String ACTION_OPEN_CASH_DRAWER = "com.calvotro.intent.action.OPEN_CASH_DRAWER";

  public static void open(Context context, Account account) {
    Intent intent = new Intent(ACTION_OPEN_CASH_DRAWER);
    intent.setPackage(PrintJob.PRINT_SERVICE_PACKAGE);
    intent.putExtra(PrintJob.EXTRA_ACCOUNT, account);
    context.startService(intent);
  }
}
