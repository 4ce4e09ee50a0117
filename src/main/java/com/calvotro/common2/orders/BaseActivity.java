/*
 * Base activity that puts each subclass's content view inside a full-screen template with a
 * progress spinner, and calls refreshActivity once setup completes and on employee, Clover or
 * test-mode changes. The three setContentView overloads are final and all route into
 * setContentViewImpl, which swaps the single content child of the top frame layout and leaves it
 * hidden. Visibility then flips between spinner and content in onResume and showProgress. By
 * default the spinner shows while setup is pending, and onSetupComplete hides it before calling
 * refreshActivity, which subclasses override.
 */
package com.calvotro.common2.orders;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvotro.common.R;
import com.calvotro.common.activities.InventoryConnectorSource;
import com.calvotro.common.util.KeyboardHelper;
import com.calvotro.common.util.Launch;
import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.clover.Clover;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.inventory.InventoryConnector;

public abstract class BaseActivity extends CommonActivity implements InventoryConnectorSource {
  private static final String TAG = BaseActivity.class.getSimpleName();

  protected Handler mHandler = new Handler();

  /**
   * Read only in onCreate to choose the up button, so a subclass must call setIsTopLevel before
   * super.onCreate for it to take effect.
   */
  private boolean isTopLevel;

  private View mContentView;
  private ProgressBar mProgress;

  public void setIsTopLevel(boolean isTopLevel) {
    this.isTopLevel = isTopLevel;
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    // full screen template with a progress spinner as the content view
    super.setContentView(R.layout.template_full_screen);
    mProgress = (ProgressBar) findViewById(R.id.full_screen_progress);

    // do not show up button for top level activities
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(!isTopLevel);
    }
  }

  @Override
  public final void setContentView(int layoutResID) {
    FrameLayout topFrameLayout = findViewById(R.id.top_frame_layout);
    // With attachToRoot false the view gets layout params suited to the frame, but it is added
    // only by setContentViewImpl.
    View view = getLayoutInflater().inflate(layoutResID, topFrameLayout, false);
    setContentViewImpl(view, /* params = */ null);
  }

  @Override
  public final void setContentView(View view) {
    setContentViewImpl(view, /* params = */ null);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    setContentViewImpl(view, params);
  }

  protected void setContentViewImpl(View view, ViewGroup.LayoutParams params) {
    FrameLayout topFrameLayout = findViewById(R.id.top_frame_layout);
    // Removing the previous content keeps at most one content view in the frame across repeated
    // calls.
    if (mContentView != null) {
      topFrameLayout.removeView(mContentView);
    }
    mContentView = view;
    // Content starts hidden and becomes visible through onResume or showProgress(false).
    mContentView.setVisibility(View.GONE);
    if (params != null) {
      topFrameLayout.addView(mContentView, params);
    } else {
      // Index 0 makes it the frame's first child, so children already in the frame draw above it.
      topFrameLayout.addView(mContentView, 0);
    }
  }

  @Override
  public InventoryConnector getInventoryConnector() {
    return (InventoryConnector) getConnector("inventory");
  }

  @Override
  protected void onHomePressed() {
    Launch.startRegister(this);
  }

  @Override
  public void toastLong(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onActiveEmployeeChanged(Employee employee) {
    super.onActiveEmployeeChanged(employee);
    // Refreshes only when setup is done, the activity is not closing and an employee is present.
    if (isSetupComplete() && !isFinishing() && employee != null) {
      refreshActivity();
    }
  }

  @Override
  public void onCloverChanged(Clover clover) {
    super.onCloverChanged(clover);
    // The null check is on the inherited employee field, not on the new Clover.
    if (isSetupComplete() && !isFinishing() && employee != null) {
      refreshActivity();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // With the default true, every resume shows the spinner and hides the content; the else branch
    // runs only when a subclass returns false.
    if (isShowProgressDuringSetup()) {
      // nothing to show until setup completes
      showProgress(true);
    } else if (mContentView != null) {
      mContentView.setVisibility(View.VISIBLE);
      mProgress.setVisibility(View.GONE);
    }
  }

  @Override
  protected boolean onSetupComplete() {
    boolean rc;
    // The assignment keeps the superclass result, which is returned unchanged, and the body runs
    // only when it is true.
    if (rc = super.onSetupComplete()) {
      if (!isFinishing()) {
        // if mProgress is showing, it needs to go away
        if (isShowProgressDuringSetup()) {
          showProgress(false);
        }

        // kick off the refresh
        refreshActivity();
      }
    }
    return rc;
  }

  protected boolean isShowLoadingSpinner() {
    return true;
  }

  protected boolean isShowProgressDuringSetup() {
    return true;
  }

  protected void showProgress(final boolean show) {
    // When a subclass disables the spinner it stays hidden, so showProgress(true) leaves the frame
    // with neither spinner nor content visible.
    if (isShowLoadingSpinner()) {
      mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    } else {
      mProgress.setVisibility(View.GONE);
    }

    if (mContentView != null) {
      mContentView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * called when this activity should refresh itself. default implementation does nothing.
   */
  public void refreshActivity() {}

  public void hideKeyboard(EditText editText) {
    KeyboardHelper keyboardUtil = new KeyboardHelper(this);
    keyboardUtil.hideKeyboard(editText);
  }

  public void openCustomer(String customerId) {
    Launch.startCustomerProfile(this, customerId);
  }

  public void showFragmentTitle(String title, View view) {
    TextView customTitle;
    // A fragment's view is searched when given; otherwise the activity layout is searched, and
    // nothing happens if no customTitle is found.
    if (view != null) {
      customTitle = view.findViewById(R.id.customTitle);
    } else {
      customTitle = findViewById(R.id.customTitle);
    }
    if (customTitle != null) {
      customTitle.setText(title);
      customTitle.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showFragment(Fragment fragment) {
    stackFragment(fragment, R.id.mainFragment);
  }

  @Override
  public void updateTestModeDisplay() {
    super.updateTestModeDisplay();
    final Employee mycurremp = employee;
    // Uses the same refresh conditions as onActiveEmployeeChanged.
    if (isSetupComplete() && !isFinishing() && mycurremp != null) {
      refreshActivity();
    }
  }

}
