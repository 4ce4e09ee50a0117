package com.calvotro.common2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;

import com.calvotro.common2.clover.Clover;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;

/** The tests' injector: the merchant account, and the merchant, Clover settings and employee it is given. */
public class FixedInjector extends CommonActivityInjector {
  /**
   * The setup test stores an auth token under this same name and type.
   */
  public static final Account ACCOUNT = new Account("merchant", "com.calvotro.account");
  private final Merchant merchant;
  private final Clover clover;
  private final Employee employee;

  /**
   * Any argument may be null. A null employee makes setup stop.
   */
  public FixedInjector(Merchant merchant, Clover clover, Employee employee) {
    this.merchant = merchant;
    this.clover = clover;
    this.employee = employee;
  }

  /** The device has the merchant account, and the employee with that role signs in on the merchants program. */
  public static void signIn(Context context, String employeeId, String role) {
    // The account must exist before the employee row is inserted under it.
    AccountManager.get(context).addAccountExplicitly(ACCOUNT, null, null);
    ContentValues employee = new ContentValues();
    employee.put("id", employeeId);
    employee.put("role", role);
    employee.put("active", 1);
    // Employee rows are kept per account and marked active with 1.
    context.getContentResolver().insert(MerchantsContract.Employees.contentUriWithAccount(ACCOUNT), employee);
  }

  @Override
  protected Account getAccount(Context context) {
    return ACCOUNT;
  }

  @Override
  protected Merchant getMerchant() {
    return merchant;
  }

  @Override
  protected Clover getClover() {
    return clover;
  }

  @Override
  protected Employee getEmployee() {
    return employee;
  }
}
