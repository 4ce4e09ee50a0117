/*
 * Base activity that carries a merchant session through the activity lifecycle. Its merchant,
 * employee, clover and account fields are filled by injection in onCreate and by listener
 * callbacks. Each time it comes to the foreground it builds a setup task, and the action bar and
 * options menu are refreshed once setup completes. Per-activity flags live in a
 * CommonActivityState created in onCreate. onForeground and onBackground bracket each visible
 * period, driven by onResume/onPause on the main display or by onStart/onStop on a secondary one.
 * An employee change starts an asynchronous permission check that finishes the activity when
 * access is denied.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.appcompat.CommonWebViewActivity;
import com.calvotro.common.fragments.AlertDialogFragment;
import com.calvotro.common.merchant.ServicePlanFeatures;
import com.calvotro.common.util.ScreenReceiver;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.appservices.ServiceConnectorManager;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.sdk.util.CloverAuth;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform2;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.employees.EmployeeConnector;

import java.util.LinkedList;
import java.util.List;

public abstract class CommonAppCompatActivity extends AppCompatActivity
                      implements CommonActivityApi, ServiceConnector.OnServiceConnectedListener,
                                 EmployeeConnector.OnActiveEmployeeChangedListener, CloverConnector.OnCloverChangedListener, AlertDialogFragment.AlertDialogFragmentListener {

  /**
   * Empty Handler subclass built in onCreate with the no-argument constructor, so it is bound to
   * the looper of the creating thread; onServiceDisconnected clears its pending messages with what
   * code 0.
   */
  private static class UiHandler extends Handler {

  }

  public interface Dismissable {
    void setDismissed();
    boolean isDismissed();
  }

  private UiHandler mUiHandler;
  // CommonActivityInjector fills them in, as for CommonActivity.
  Merchant merchant = null;
  Employee employee = null;
  private ServicePlanFeatures servicePlan = null;
  Clover clover = null;
  Account account = null;
  ServiceConnectorManager mServiceConnectorManager;
  SetupAsyncTask.SetupAsyncTaskCreator setupTaskCreator;
  private Menu mAppMenu;
  /**
   * Created anew in each onCreate; lifecycle flags, the pending setup task and the auth result
   * live here, so most methods assume onCreate has already run.
   */
  private CommonActivityState mState;
  private PermissionsChecker mPermissionsChecker;

  /**
   * Tracked fragment stack with its top at the end; showTopFragment pops from here after a back
   * press.
   */
  private LinkedList<Fragment> mFragmentList = new LinkedList<Fragment>();

  // Customer Mode.
  private CustomerMode.State mCustomerMode = CustomerMode.State.DISABLED;

  protected void onCustomerModeChanged(CustomerMode.State newCustomerMode) {
    // For subclasses to override.
  }

  @Override
  public CommonActivityState getState() {
    return mState;
  }

  @Override
  public CommonApplicationApi getCommonApplication() {
    return (CommonApplicationApi)getApplication();
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    mState = new CommonActivityState(new CloverSync(this));
    CommonDependencies commonDependencies = getCommonApplication().getCommonDependencies();
    // Injection runs only when no creator was set before onCreate; either way the creator is then
    // copied into the new state, where onForeground reads it.
    if (setupTaskCreator == null) {
      new CommonActivityInjector().injectDependency(this);
    }
    mState.setupTaskCreator = setupTaskCreator;
    // State creation and injection come before super.onCreate, so the fields are already in place
    // while the framework's own creation runs.
    super.onCreate(savedInstance);
    mPermissionsChecker = new PermissionsChecker();
    mUiHandler = new UiHandler();
  }

  @Override
  public void onResume() {
    ALog.i(this, "%s +onResume", this);
    super.onResume();
    // On a secondary display onStart calls onForeground instead, so the two paths do not both run
    // for one visible period.
    if(!isRunningOnSecondaryDisplay()) {
      onForeground();
    }
    ALog.i(this, "%s -onResume", this);
  }

  public void onForeground() {
    ALog.i(this, "%s +onForeground", this);

    mState.resumed = true;

    // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock changes.
    mState.resumeTimestamp = SystemClock.elapsedRealtime();

    // A setup task left from an earlier visible period is cancelled with interruption and dropped,
    // so at most one task is held in the state.
    if(mState.setupTask != null) {
      if (!mState.setupTask.isCancelled()) {
        ALog.i(this, "cancel setup %s", mState.setupTask);
        mState.setupTask.cancel(true);
      }
      mState.setupTask = null;
    }
    SetupAsyncTask.SetupAsyncTaskCreator stc = mState.setupTaskCreator;
    List<SetupTask> tasks = mState.setupTasks;
    // Setup needs a creator and met APK dependencies, and then one of three things: access
    // permission is not required, an account is known, or the activity registered its own setup
    // tasks. Example: with the defaults (permission required, no own tasks) and a null account,
    // nothing below runs at all.
    if (stc != null && isApkDependenciesMet() && (!isAccessPermissionRequired() || account != null || (tasks != null && !tasks.isEmpty()))) {
      ALog.i(this, "%s start setup %s", this, stc);

      // True when no account is set; that path only resolves the employee, while a known account
      // builds a setup task instead.
      boolean callOnSetupComplete = account == null;

      // With no account off the Clover platform, a missing employee sends the user to PIN login,
      // and a known employee is replayed through onActiveEmployeeChanged to run the permission
      // check; with no account on a Clover device neither branch runs.
      if (callOnSetupComplete && (account == null && !Platform2.isClover())) {
        if (employee == null && !Platform2.isClover()) {
          startPinLoginActivity();
        } else if (employee != null) {
          onActiveEmployeeChanged(employee);
        }
      } else if (!callOnSetupComplete) {
        // The status callback handles two outcomes; any other status leaves setupComplete false.
        // setupComplete is set before completeSetup, so employee and clover changes arriving later
        // refresh the action bar.
        mState.setupTask = stc.newTask(this, tasks, statusCode -> {
          // An aborted setup finishes the activity; only a setup that ran through completes it.
          if (statusCode == SetupTask.STATUS_ABORTED) {
            finish();
          } else if (statusCode == SetupTask.STATUS_CONTINUE) {
            mState.setupComplete = true;
            completeSetup();
          }
        });
      }

      if (LogConfig.DEBUG) {
        ALog.d(this, "%s onResume stc=%s, callOnSetupComplete=%b", this, stc, callOnSetupComplete);
      }
    } else if (stc != null) {
      if(LogConfig.DEBUG) {
        ALog.d(this, "%s onResume stc=%s, account=%s",this, stc, account);
      }
    }
  }

  /**
   * Delegates to the injected ServiceConnectorManager; the result type is inferred from the
   * caller's assignment, and the manager decides which connector the key maps to.
   */
  public <S extends ServiceConnector> S getConnector(String key) {
    return mServiceConnectorManager.getConnector(key);
  }

  @Override
  public ServicePlanFeatures getServicePlan() {
    return servicePlan;
  }

  @Override
  public Merchant getMerchant() {
    return merchant;
  }

  @Override
  public void setMerchant(Merchant m) {
    // Null is ignored, so once a merchant is set it can be replaced but not cleared here.
    if (m != null) {
      merchant = m;
    }
  }

  @Override
  public Employee getEmployee() {
    return employee;
  }

  @Override
  public void setEmployee(Employee e) {
    // Null is accepted only when isRequiresEmployee is false; with the default true, a null
    // employee is ignored and the previous one is kept.
    if (e != null || !isRequiresEmployee()) {
      employee = e;
    }
  }

  @Override
  public Clover getClover() {
    return clover;
  }

  @Override
  public void setClover(Clover c) {
    // Null is ignored, so once a clover is set it can be replaced but not cleared here.
    if (c != null) {
      clover = c;
    }
  }

  @Override
  public final boolean completeSetup() {
    ALog.i(this, "%s", this);

    // Requires a non-null merchant, since its modules seed the service plan; getServicePlan
    // returns null until this method or onCloverChanged has run.
    servicePlan = new ServicePlanFeatures(merchant.getModules());

    refreshActionBar();

    return onSetupComplete();
  }

  /**
   * This function is called when setup is completed.
   */
  protected boolean onSetupComplete() {
    return true;
  }

  @Override
  public void onPause() {
    ALog.i(this, "%s +onPause", this);
    // On a secondary display onStop calls onBackground instead.
    if (!isRunningOnSecondaryDisplay()) {
      onBackground();
    }
    super.onPause();
    ALog.i(this, "%s -onPause", this);
  }

  public void onBackground() {
    ALog.i(this, "%s +onBackground", this);
    mState.resumed = false;
    // Cleared on every trip to the background, so isSetupComplete stays false until the next
    // foreground's setup task reports STATUS_CONTINUE.
    mState.setupComplete = false;
    if(mState.setupTask != null) {
      if (!mState.setupTask.isCancelled()) {
        ALog.i(this,"%s cancel setup %s", this, mState.setupTask);
        mState.setupTask.cancel(true);
      }
      mState.setupTask = null;
    }

    screenReceiver.unregister();

    // App switches are resumed only when a blocking activity is finishing; a plain pause keeps
    // them blocked.
    if(isBlockAppSwitches() && isFinishing()) {
      resumeAppSwitches();
    }
    ALog.i(this, "%s -onBackground", this);


  }

  @Override
  protected void onDestroy() {
    ALog.i(this, "%s +onDestroy", this);
    mState.destroyed = true;
    // Releases the connectors through the manager before the framework tears the activity down.
    disconnect();
    super.onDestroy();
  }

  @Override
  public void onApkDependenciesFailed() {
    // The update screen is addressed by class name inside this app's own package; if it is not
    // declared there, the user gets a toast and a sync starts instead.
    Intent sendToDiag = new Intent().setComponent(new ComponentName(getPackageName(), "com.calvotro.common.appcompat.UpdateAppsActivity"));
    try {
      startActivity(sendToDiag);
    } catch ( ActivityNotFoundException e ) {
      Toast.makeText(this, R.string.other_applications_are_out_of_date_toast, Toast.LENGTH_LONG).show();
      sync();
    }
  }

  @Override
  public void onServiceConnected(ServiceConnector serviceConnector) {
    ALog.d(this, "%s service connected: %s", CommonAppCompatActivity.class.getSimpleName(), serviceConnector);
  }

  @Override
  public void onServiceDisconnected(ServiceConnector serviceConnector) {
    ALog.i(this, "%s service disconnected %s", CommonAppCompatActivity.class.getSimpleName(), serviceConnector);
    mUiHandler.removeMessages(0);
  }

  public void disconnect() {
    mServiceConnectorManager.disconnect();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    try {
      int menuItemId = item.getItemId();
      // Only android.R.id.home is a switch case; the app's own menu ids are compared with if, as
      // resource ids in a library module are not compile-time constants.
      switch (item.getItemId()) {
        case android.R.id.home:
          onHomePressed();
          break;
        default:
          if (menuItemId == R.id.menu_refresh) {
            systemWideRefresh();
          } else if (menuItemId == R.id.menu_connection_state) {
            try {
              // A failure to start diagnostics is swallowed, so the menu item then does nothing
              // visible.
              startActivity(Utils.createIntent("com.calvotro.intent.action.START_HELP_DIAGNOSTICS"));
            } catch (Exception x) {
              //SWALLOW
            }
          } else if (menuItemId == R.id.menu_help) {
            startActivity(CommonWebViewActivity.createDefaultIntentHelp(getApplicationContext()));
          } else if (menuItemId == R.id.menu_user_logout) {
            logout();
          }
      }
      // A handled item still reaches super. The catches turn a missing activity, null state or bad
      // index into a log line and then fall through to the same super call.
      return super.onOptionsItemSelected(item);
    } catch (ActivityNotFoundException e) {
      ALog.e(this, "Unable to start activity");
    } catch (NullPointerException e) {
      ALog.e(this, "Menu option unavailable");
    } catch(ArrayIndexOutOfBoundsException e) {
      ALog.d(this, "Menu option not found");
    }
    return super.onOptionsItemSelected(item);
  }

  public void logout() {
    if (employee == null) {
      return;
    }
    if (employee.getPin() == null) {
      // Do nothing for now, there is no logout for PIN-less employees.
    } else { // Protected login.
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    // Prevent NPE by overriding and not calling super when the menu hasn't been created yet.
    if (mAppMenu == null || clover == null || merchant == null || employee == null) {
      return true;
    }
    // Updates the built menu, then showUser may send the user to PIN login or dismiss an open
    // login dialog, before subclasses get onMenuRefreshed.
    MenuBuilder.updateMenuItems(mAppMenu, clover, getCurrentFocus());
    showUser();

    onMenuRefreshed(mAppMenu);
    return super.onPrepareOptionsMenu(menu);
  }

  protected void onMenuRefreshed(Menu appMenu) {

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Without all three session objects no menu is built and mAppMenu stays null, which makes
    // refreshActionBar invalidate the menu so this runs again later.
    if (clover == null || merchant == null || employee == null) {
      return true;
    }
    mAppMenu = menu;
    MenuBuilder holder = createMenuBuilder();
    holder.build(mAppMenu);
    return super.onCreateOptionsMenu(menu);
  }

  private void showUser() {
    // Clover devices and self-service mode skip session-user handling altogether.
    if (Platform2.isClover() || clover.isSelfServiceEnabled()) {
      return;
    }

    initSessionUser();
  }

  /**
   * With no employee the user goes to PIN login. An employee without a PIN needs nothing more. For
   * an employee with a PIN, any open EmployeeLoginDialogFragment is dismissed.
   */
  private void initSessionUser() {
    if (employee == null) {
      startPinLoginActivity();
    } else {
      if (employee.getPin() == null) {
        return;
      }
      Fragment dialog = this.getSupportFragmentManager().findFragmentByTag("EmployeeLoginDialogFragment");
      if (dialog != null && dialog instanceof DialogFragment) {
        ((DialogFragment) dialog).dismiss();
      }
    }
  }

  public void systemWideRefresh() {
    sync();

    // trigger a task run
    startService(new Intent("com.calvotro.intent.action.SCHEDULED_TASK").setPackage("com.calvotro.engine"));
  }

  protected void refreshActionBar() {
    // The title becomes the activity title plus clover.getTitleSuffix(), set only when a clover
    // exists; for instance "Orders" with the suffix " (Test)" gives "Orders (Test)".
    String title = getTitle().toString();
    if (clover != null) {
      title += clover.getTitleSuffix();
      getDelegate().setTitle(title);
    }
    // A menu not built yet is invalidated so the framework creates it again; a built menu is
    // updated in place.
    if (mAppMenu == null) {
      invalidateOptionsMenu();
    } else {
      MenuBuilder.updateMenuItems(mAppMenu, clover, getCurrentFocus());
    }
  }

  public void sync() {
    // Delegates to the CloverSync created along with the state in onCreate.
    getState().cloverSync.sync(account);
  }

  public void onActiveEmployeeChanged(final Employee changedEmployee) {
    ALog.d(this, "%s employee changed: %s", this, changedEmployee);
    /*
     * If there is no employee then do launch mPinLoginActivity, don't finish setup.  If there is an employee,
     * then continue the initialization process...
     */
    if (changedEmployee == null) {
      if (!Platform2.isClover()) {
        startPinLoginActivity();
      }
    } else {
      employee = changedEmployee;

      // The action bar is refreshed only for a set-up activity that is neither finishing nor
      // stopped; otherwise the refresh in completeSetup covers it later.
      if (mState.setupComplete && !isFinishing() && !mState.stopped) {
        refreshActionBar();
      }
    }

    // The access check runs off the main thread, while notifyStartChecking and notifyChecked run
    // on the main thread around it. A null employee skips the check entirely.
    if (changedEmployee != null) {
      final PermissionsChecker permissionsChecker = getPermissionsChecker();
      (new AsyncTask<Void, Void, Boolean>() {
        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          permissionsChecker.notifyStartChecking();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
          // Detailed permissions are checked only when access is allowed and setup is complete.
          Boolean allowAccess = permissionsChecker.checkAccessPermission(CommonAppCompatActivity.this, getAccount(), changedEmployee);
          if(allowAccess && isSetupComplete()) {
            permissionsChecker.checkPermissions(CommonAppCompatActivity.this, getAccount(), changedEmployee);
          }
          return allowAccess;
        }

        @Override
        protected void onPostExecute(Boolean allowAccess) {
          // Denied access always finishes the activity; the toast is shown only while the activity
          // is resumed.
          if (!allowAccess) {
            if(isActivityResumed()) {
              Toast.makeText(CommonAppCompatActivity.this, R.string.you_do_not_have_permission_to_use_this_app, Toast.LENGTH_SHORT).show();
            }
            finish();
          } else if(isSetupComplete()) {
            permissionsChecker.notifyChecked();
          }
        }
      }).execute();
    }
  }

  @Override
  public void onCloverChanged(Clover newClover) {
    ALog.i(this, "%s clover changed: %s", this, newClover);

    // A null clover keeps the current clover, merchant and service plan, although the action bar
    // may still refresh. A new clover must carry a merchant, since that merchant's modules rebuild
    // the service plan.
    if (newClover != null) {
      clover = newClover;
      merchant = clover.getMerchant();
      servicePlan = new ServicePlanFeatures(merchant.getModules());
    }
    if (mState.setupComplete && !isFinishing() && !mState.stopped) {
      refreshActionBar();
    }
  }

  /**
   * Pops the last tracked fragment and shows the new last one. For example, [A, B, C] loses C and
   * shows B, while a single-entry list just becomes empty and nothing is shown.
   */
  private void showTopFragment() {
    if (!mFragmentList.isEmpty()) {
      Fragment removedFragment = mFragmentList.removeLast();
      if (LogConfig.DEBUG) {
        ALog.d(this, "%s showTopFragment removed: %s", CommonAppCompatActivity.class.getSimpleName(), getFragmentTag(removedFragment));
        for (Fragment f : mFragmentList) {
          ALog.d(this, "%s showTopFragment fragment stack: %s", CommonAppCompatActivity.class.getSimpleName(), getFragmentTag(f));
        }
      }
    }

    if (!mFragmentList.isEmpty()) { // IF the list is still greater than 0, then the top (last item in the list) should show.
      Fragment topFragment = mFragmentList.getLast();
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.show(topFragment);
      transaction.commit();
    }
  }

  private String getFragmentTag(Fragment fragmentRemoved) {
    return fragmentRemoved.getClass().getSimpleName();
  }

  @Override
  public Account getAccount() {
    return account;
  }

  @Override
  public void setAccount(Account a) {
    account = a;
  }

  @Override
  public void setAuthResult(CloverAuth.AuthResult ar) {
    mState.authResult = ar;
  }

  @Override
  public String getToken() {
    return mState.authResult != null ? mState.authResult.authToken : null;
  }

  @Override
  @Deprecated
  public CloverAuth.AuthResult getAuthResult() {
    return mState.authResult;
  }

  public boolean isSetupComplete() {
    return mState.setupComplete;
  }

  @Override
  protected void onStart() {
    ALog.i(this, "%s +onStart", this);
    super.onStart();

    // Registered here and unregistered in onStop, so customer mode broadcasts arrive only while
    // the activity is started.
    CustomerMode.registerReceiver(this, mCustomerModeReceiver);

    // Cleared early, so the stopped checks in the employee and clover callbacks allow refreshes
    // again.
    mState.stopped = false;

    // On a secondary display, onStart and onStop take the place of onResume and onPause as the
    // foreground and background points. An activity that has not opted in through
    // isSecondaryDisplaySupported throws IllegalStateException here.
    if (isRunningOnSecondaryDisplay()) {
      if(isSecondaryDisplaySupported()) {
        runOnUiThread(this::onForeground);
      } else {
        throw new IllegalStateException("The class " + CommonAppCompatActivity.class + " does not support running on a secondary display");
      }
    }

    ALog.i(this, "%s -onStart", this);
  }

  @Override
  protected void onStop() {
    ALog.i(this, "%s +onStop", this);
    if(isRunningOnSecondaryDisplay()) {
      onBackground();
    }
    CustomerMode.unregisterReceiver(this, mCustomerModeReceiver);
    super.onStop();
    // Set only after super.onStop, so callbacks that arrive during the stop still see the activity
    // as started.
    mState.stopped = true;
    ALog.i(this, "%s -onStop", this);
  }

  /**
   * Close the current fragment
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // After the framework handles back, the tracked fragment stack is popped and its new top is
    // shown.
    showTopFragment();

  }

  public boolean isActivityResumed() {
    return mState.resumed;
  }

  public void startPinLoginActivity() {
    try {
      startActivity(new Intent("com.calvotro.intent.action.START_PIN_LOGIN"));
    } catch (ActivityNotFoundException ex) {
      ALog.w(this, "startPinLoginActivity ActivityNotFoundException");
    }
  }

  @Override
  public boolean isAnalytics() {
    return getCommonApplication().isAnalytics();
  }

  @Override
  public boolean isSystemSecure() {
    return getCommonApplication().isSystemSecure();
  }

  @Override
  public void deliverSetupCompleteActivityResult(int requestCode, int resultCode, Intent data) {
    onSetupCompleteActivityResult(requestCode, resultCode, data);
  }

  protected void onSetupCompleteActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null && data.getExtras() != null) {
      Bundle bundle = data.getExtras();
      // Extras are logged with their count and contents; either way, the result is then recorded
      // in the state, even when data is null.
      ALog.i(this, "%s requestCode:%d resultCode:%d, data(%s)%s", this, requestCode, resultCode, bundle.size(), bundle.toString());
    }
    else {
      ALog.i(this, "%s requestCode:%d resultCode:%d", this, requestCode, resultCode);
    }
    mState.activityResultData = data;
    mState.activityResultRequestCode = requestCode;
    mState.activityResultResultCode = resultCode;
  }

  @Override
  public void finish() {
    super.finish();
    ALog.i(this, "%s finish", this);
  }

  @Override
  public String toString() {
    // Short identity string, such as "@1a2b3c", used as the %s in this class's log lines.
    return "@"+Integer.toHexString(hashCode());
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public PermissionsChecker getPermissionsChecker() {
    return mPermissionsChecker;
  }

  @Override
  public void onAlertDialogFragmentDismiss(int requestId, String tag) {

  }

  @Override
  public void onAlertDialogFragmentButtonClick(int requestId, String tag, int whichButton) {

  }

  @Override
  public void onAlertDialogFragmentListClick(int requestId, String tag, int whichItem) {
    // This is intended for subclasses to implement.
  }

  @Override
  public boolean isAccessPermissionRequired() {
    return true;
  }

  @Override
  public boolean isApkDependenciesMet() {
    return true;
  }

  /**
   * Returns true if this activity wants to prevent app switches; app switches are
   * resumed when the activity goes to the background while finishing.
   *
   * @return false by default
   * @see #resumeAppSwitches()
   * @see com.calvotro.common2.BlockAppSwitches
   */
  public boolean isBlockAppSwitches() {
    return false;
  }

  @Override
  public boolean isRequiresEmployee() {
    // The default true makes setEmployee ignore a null employee.
    return true;
  }

  /**
   * Resumes app switches through {@link com.calvotro.common2.BlockAppSwitches}.
   * @see com.calvotro.common2.BlockAppSwitches BlockAppSwitches
   */
  protected void resumeAppSwitches() {
    BlockAppSwitches blockAppSwitches = new BlockAppSwitches(this);
    blockAppSwitches.resumeAppSwitches();
  }

  /*
  * Override and return true to enable displaying this Activity on a secondary Android Display
  */
  protected boolean isSecondaryDisplaySupported() {
    return false;
  }

  /**
   * Determine if this Activity is being display on a secondary Android Display.
   *
   * @return true if running on a secondary display
   */
  protected boolean isRunningOnSecondaryDisplay() {
    return PlatformUtil.isRunningOnSecondaryDisplay(this);
  }

  /**
   * Calls onCustomerModeChanged only when the broadcast state differs from the last one seen.
   */
  private BroadcastReceiver mCustomerModeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final CustomerMode.State newCustomerMode = CustomerMode.getStateFromIntent(intent);
      if (mCustomerMode !=  newCustomerMode) {
        mCustomerMode = newCustomerMode;
        onCustomerModeChanged(mCustomerMode);
      }
    }
  };

  public MenuBuilder createMenuBuilder() {
    // Requires a non-null clover, which onCreateOptionsMenu checks before calling this. The user
    // name is shown only off the Clover platform, outside self-service, and for an employee with a
    // PIN.
    MenuBuilder holder = MenuBuilder.createDefaultFromClover(this, clover);
    holder.showRefresh(isShowRefresh());
    if (!Platform2.isClover() && !clover.isSelfServiceEnabled()) {
      if (employee != null) {
        if (employee.getPin() != null) {
          holder.showUserName(employee.getName());
        }
      }
    }
    if (isShowHelp()) {
      holder.showHelp(true);
    }
    return holder;
  }

  public boolean isShowHelp() {
    return true;
  }

  public boolean isShowRefresh() {
    return true;
  }

  protected void onHomePressed() {
  }

  /**
   * Turning the screen off invalidates the menu so it is prepared again, which reruns showUser;
   * this receiver is unregistered in onBackground.
   */
  private final ScreenReceiver screenReceiver = new ScreenReceiver(this) {
    @Override
    protected void onScreenOff() {
        invalidateOptionsMenu();
    }

    @Override
    protected void onScreenOn() {
    }
  };
}
