/*
 * Asks for an employee PIN in the deprecated PIN dialog. When the host's merchant recognizes the
 * PIN, it makes that employee active, tells the host activity through OnLoginListener and closes.
 * Otherwise it shows an error and lets the user try again.
 */
package com.calvotro.common.fragments;

import android.app.Activity;
import android.view.View;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.Employee;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantSource;

@Deprecated
public class EmployeeLoginDialogFragment extends PinDialogFragment {
  public interface OnLoginListener {
    public void onLogin(Employee employee);
  }

  @Override
  public void onViewCreated(View v) {
    super.onViewCreated(v);
    // The title is the pinTitle format string filled with the pinLogin string.
    String title = getResources().getString(R.string.pinTitle,
        getResources().getString(R.string.pinLogin));
    setTitle(title);
    showDialogTitle(title, v);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getActivity().getActionBar() != null) {
      getActivity().getActionBar().removeAllTabs();
    }
  }

  @Override
  protected void onPinEntered(String pin) {
    // Cleared first so a failed attempt leaves an empty keypad for the next try.
    clearPin();
    // The host activity must implement MerchantSource or this cast throws.
    Merchant m = ((MerchantSource) getActivity()).getMerchant();
    ALog.d(this, "login m=%s", m);
    // A null result means no employee matches, which takes the error path below.
    Employee employee = m.findEmployee(pin);
    if (employee != null) {
      m.setActiveEmployee(employee);
      notifyOnLogin(employee);
      dismiss();
    } else {
      showError(R.string.pinError);
    }
  }

  private void notifyOnLogin(Employee employee) {
    Activity a = getActivity();
    if (a instanceof OnLoginListener) {
      ((OnLoginListener) a).onLogin(employee);
    }
  }
}
