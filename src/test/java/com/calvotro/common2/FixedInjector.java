package com.calvotro.common2;

import android.accounts.Account;
import android.content.Context;

import com.calvotro.common2.clover.Clover;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;

/** The tests' injector: the merchant account, and the merchant, Clover settings and employee it is given. */
public class FixedInjector extends CommonActivityInjector {
  private final Merchant merchant;
  private final Clover clover;
  private final Employee employee;

  public FixedInjector(Merchant merchant, Clover clover, Employee employee) {
    this.merchant = merchant;
    this.clover = clover;
    this.employee = employee;
  }

  @Override
  protected Account getAccount(Context context) {
    return new Account("merchant", "com.calvotro.account");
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
