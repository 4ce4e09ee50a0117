/*
 * Binds to the shift service through the ServiceConnector base, which asks this subclass for the
 * intent action, the target package and the binder-to-interface conversion.
 */
package com.calvotro.common2.shift;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;

import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v3.employees.IShiftService;

public class ShiftConnector extends ServiceConnector<IShiftService> {
  public ShiftConnector(Context context, Account account, OnServiceConnectedListener listener) {
    super(context, account, listener);
  }

  @Override
  protected IShiftService getServiceInterface(IBinder service) {
    // Wraps the raw binder in the AIDL-generated IShiftService interface.
    return IShiftService.Stub.asInterface(service);
  }

  @Override protected String getServiceIntentAction() {
    return "com.calvotro.common.intent.action.SHIFT_SERVICE";
  }

  @Override
  protected String getServiceIntentPackage() {
    return "com.calvotro.shifts";
  }
}
