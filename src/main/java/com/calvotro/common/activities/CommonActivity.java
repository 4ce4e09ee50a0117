/*
 * Extends the base activity with a merchant fixed at creation, a manual stack of fragments shown
 * one at a time, printer access and analytics timing. onCreate fetches the merchant and connects a
 * printer connector, finishing at once if there is no merchant. onResume and onPause finish the
 * activity when the application's merchant is no longer the same object, and the change listener
 * is registered only while resumed. Resume and each merchant change call refreshActionBar then
 * refreshActivity. mFragmentList mirrors the back stack: stackFragment hides the listed fragments
 * and pushes one tagged with its class's simple name, and the dismiss methods pop the back stack
 * and trim the list to match.
 */
package com.calvotro.common.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvotro.common.CommonApplication;
import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.fragments.AlertDialogFragment;
import com.calvotro.common.util.KeyboardHelper;
import com.calvotro.common2.LogConfig;
import com.calvotro.common2.ga.TimingName;
import com.calvotro.impl.MerchantImpl;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantApplication;
import com.calvotro.sdk.MerchantManager;
import com.calvotro.sdk.v1.printer.CashDrawer;
import com.calvotro.sdk.v1.printer.Printer;
import com.calvotro.sdk.v1.printer.PrinterConnector;
import com.calvotro.sdk.v1.printer.job.PrintJob;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.LinkedList;

@Deprecated
public abstract class CommonActivity extends ActionBarActivity implements
    Merchant.OnMerchantChangedListener, AlertDialogFragment.AlertDialogFragmentListener {

  private static final String TAG = CommonActivity.class.getSimpleName();

  /**
   * Set once in onCreate and later compared by identity to detect a merchant switch.
   */
  protected Merchant mMerchant;
  /**
   * Kept in back-stack order; the last entry is the visible fragment.
   */
  private LinkedList<Fragment> mFragmentList = new LinkedList<Fragment>();

  // Printer connector
  private PrinterConnector printerConnector = null;

  // Google analytics
  private long startTime = 0;

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    // On recreation the list is rebuilt from back-stack entry names, which work as fragment tags
    // because stackFragment uses the same string for both; entries whose fragment is not found are
    // skipped.
    if (savedInstance != null) {
      FragmentManager fm = getFragmentManager();
      for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
        Fragment f = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
        if (f != null) {
          mFragmentList.add(f);
        }
      }
    }

    // Keep this activity bound to all lifecycle events warranted
    mMerchant = MerchantApplication.getMerchant(this);
    // Without a merchant the activity ends and printerConnector stays null, which onDestroy
    // checks.
    if (mMerchant == null) {
      finish();
    } else {
      printerConnector = new PrinterConnector(this, mMerchant.getAccount(), null);
      printerConnector.connect();
    }
  }

  @Override
  protected void onDestroy() {
    if (printerConnector != null) {
      printerConnector.disconnect();
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    Merchant m = MerchantApplication.getMerchant(this);
    // An identity check, so a different merchant object ends the activity even if it stands for
    // the same account.
    if (m == null || m != mMerchant) {
      // The current merchant is no longer the one this activity was created for
      finish();
    } else {
      mMerchant.addOnMerchantChangedListener(this);
      doRefreshInternal();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    Merchant m = MerchantApplication.getMerchant(this);

    if (m == null || m != mMerchant) {
      finish();
    }

    if (mMerchant != null) {
      mMerchant.removeOnMerchantChangedListener(this);
    }
  }

  @Override
  protected MerchantManager getMerchantManager() {
    return MerchantApplication.getMerchantManager(this);
  }

  @Override
  public Merchant getMerchant() {
    // Returns null while a MerchantImpl's manager is unbound, so the base menu code treats that as
    // no merchant; other Merchant types are returned as they are.
    if (mMerchant != null && mMerchant instanceof MerchantImpl) {
      MerchantManager manager = ((MerchantImpl) mMerchant).getMerchantManager();
      if (manager == null || !manager.isBound()) {
        // The app is not bound to the merchant manager, so simply return null.
        return null;
      }
    }

    return mMerchant;
  }

  // Subclasses should override this to Update fragments
  public void updateFragments() {
  }

  @Override
  public void onActiveEmployeeChanged() {
    doRefreshInternal();
  }

  @Override
  public void onMerchantPropertiesChanged() {
    doRefreshInternal();
  }

  @Override
  public void onMerchantLocalPropertiesChanged() {
    doRefreshInternal();
  }

  private void doRefreshInternal() {
    refreshActionBar();
    refreshActivity();
  }

  // This is a base implementation which gets overridden by implementing classes
  // Arg1: message to be displayed in the fragment, v is the root element of the fragment
  // or v is null meaning "this" window only.
  public void showFragmentTitle(String text, View v) {
    TextView title;
    if (v == null) {
      title = (TextView) findViewById(R.id.customTitle);
    } else {
      title = (TextView) v.findViewById(R.id.customTitle);
    }
    if (title != null) {
      title.setText(text);
      title.setVisibility(View.VISIBLE);
    }
  }

  public void dismissFragment() {
    dismissFragment(null);
  }

  /**
   * popBackStack only queues the pop, while showTopFragment drops the last list entry and shows
   * the new top at once.
   */
  public void dismissFragment(EditText textToHide) {
    if (textToHide != null) {
      new KeyboardHelper(this).hideKeyboard(textToHide);
    }
    getFragmentManager().popBackStack();
    showTopFragment();
  }

  /**
   * Each pass pops back to the entry named after the class and trims mFragmentList from its end.
   * Other tags are dropped until the matching one, which is dropped too only when inclusive. With
   * list [A, B, C], dismissing B inclusively removes C then B, leaving [A]. The loop stops once
   * popBackStackImmediate pops nothing.
   */
  public void dismissFragmentsByType(Class fragmentClass, boolean inclusive) {

    String fragmentTag = fragmentClass.getSimpleName();

    // Let the fragment manager pop fragments until it encounters
    // the one to finally dismiss to.
    boolean rc = true;
    FragmentManager fragmentManager = getFragmentManager();
    int flags = (inclusive) ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
    while (rc) {
      rc = fragmentManager.popBackStackImmediate(fragmentTag, flags);

      // Clean up mFragmentList
      if (rc) {
        while (!mFragmentList.isEmpty()) {
          Fragment f = mFragmentList.peekLast();
          String tag = getFragmentTag(f);
          // Tags are class simple names, so fragments of the same class cannot be told apart here.
          if (!tag.equals(fragmentTag)) {
            mFragmentList.removeLast();
          } else {
            if (inclusive) {
              mFragmentList.removeLast();
            }
            break;
          }
        }
      }

    }

  }

  /**
   * Pops every back-stack entry, then empties the list to match.
   */
  public void dismissAllFragments() {
    boolean rc = true;
    FragmentManager fragmentManager = getFragmentManager();
    while (rc) {
      rc = fragmentManager.popBackStackImmediate();
      ALog.d(this, "dismissAllFragments popBackStackImmediate: %s", rc);
    }
    // Clean up mFragmentList
    mFragmentList.clear();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Keeps mFragmentList in step with the entry the system just popped.
    showTopFragment();
  }

  public void showFragment(Fragment fragment) {
  }

  @Override
  protected void onHomePressed() {
  }

  protected void refreshActivity() {

  }

  /**
   * All listed fragments are hidden in one transaction, then the new one is added in another using
   * its tag as both back-stack name and fragment tag, which dismissFragmentsByType and onCreate
   * rely on.
   */
  public void stackFragment(final Fragment fragment, int containerViewId) {
    int count = mFragmentList.size();
    if (count > 0) {
      // Stacking is required. Hide current fragments.
      FragmentTransaction txHide;

      txHide = getFragmentManager().beginTransaction();
      for (Fragment f : mFragmentList) {
        txHide.hide(f);
      }
      txHide.commit();
    }

    String fragmentTag = getFragmentTag(fragment);
    FragmentTransaction tx = getFragmentManager().beginTransaction()
        .addToBackStack(fragmentTag);

    tx.add(containerViewId, fragment, fragmentTag);
    tx.commit();

    mFragmentList.add(fragment);

    if (LogConfig.DEBUG) {
      ALog.d(this, "stackFragment added: %s", fragmentTag);
      for (Fragment f : mFragmentList) {
        ALog.d(this, "stackFragment fragment stack: %s", getFragmentTag(f));
      }
    }
  }

  /**
   * Expects the top fragment to have just been popped: drops the last list entry, then shows the
   * new last one and calls onShow when it is a ShowableFragment. With an empty list nothing
   * happens.
   */
  private void showTopFragment() {

    if (!mFragmentList.isEmpty()) {

      Fragment removed = mFragmentList.removeLast();

      if (LogConfig.DEBUG) {
        ALog.d(this, "showTopFragment removed: %s", getFragmentTag(removed));
        for (Fragment f : mFragmentList) {
          ALog.d(this, "showTopFragment fragment stack: %s", getFragmentTag(f));
        }
      }

    }

    if (!mFragmentList.isEmpty()) {
      Fragment f = mFragmentList.getLast();
      FragmentTransaction tx = getFragmentManager().beginTransaction();
      tx.show(f);
      tx.commit();
      if (f instanceof ShowableFragment) {
        // Call callback
        ((ShowableFragment) f).onShow();
      }
    }

  }

  /**
   * Returns null when no fragment is stacked.
   */
  protected Fragment getTopFragment() {
    return !mFragmentList.isEmpty() ? mFragmentList.peekLast() : null;
  }

  private String getFragmentTag(Fragment fragment) {
    return fragment.getClass().getSimpleName();
  }

  @Override
  public void onAlertDialogFragmentButtonClick(int id, String tag, int which) {
  }

  @Override
  public void onAlertDialogFragmentListClick(int id, String tag, int which) {
  }

  @Override
  public void onAlertDialogFragmentDismiss(int id, String tag) {
  }

  public PrinterConnector getPrinterConnector() {
    return printerConnector;
  }

  public void openCashDrawer() {
    // Uses the account of the merchant getMerchant returns.
    CashDrawer.open(this, getMerchant().getAccount());
  }

  public void print(PrintJob printJob) {
    printJob.print(this, getMerchant().getAccount());
  }

  public void print(PrintJob printJob, Printer printer) {
    printJob.print(this, getMerchant().getAccount(), printer);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Timing is recorded only when both flags hold. onStop sends the time since this point, so
    // starting at 1000 ms and stopping at 6000 ms sends 5000.
    if (isSystemSecure() && isAnalytics()) {
      EasyTracker.getInstance(this).activityStart(this);
      startTime = System.currentTimeMillis();
    }
  }

  @Override
  protected void onStop() {
    if (isSystemSecure() && isAnalytics()) {
      EasyTracker.getInstance(this).activityStop(this);
      long runTime = System.currentTimeMillis() - startTime;
      EasyTracker.getInstance(this).send(MapBuilder
          .createTiming(getPackageName(), runTime, TimingName.ACTIVITY_VISIBLE.name(), getClass().getName())
          .build());
    }
    super.onStop();
  }

  public boolean isAnalytics() {
    // Requires the application object to be a CommonApplication.
    return ((CommonApplication) getApplication()).isAnalytics();
  }

  public boolean isSystemSecure() {
    return ((CommonApplication) getApplication()).isSystemSecure();
  }
}
