/*
 * Base activity that ties the Android lifecycle to a setup pass, to the merchant, employee and
 * Clover state, to cached service connectors, the options menu and a hand-kept fragment stack.
 * onCreate builds the shared CommonActivityState, runs the injector when no setup task creator was
 * set, and hands off to a delegate. onForeground, reached from onResume or, on a secondary
 * display, from onStart, starts a SetupAsyncTask. That task's callback marks setup complete,
 * notifies one-shot listeners, calls completeSetup and delivers any activity result held back
 * until then. onBackground, reached from onPause or onStop, clears the resumed and setup flags so
 * the next foreground runs setup again. Content-view, menu-inflater and menu-invalidation calls go
 * to the delegate whenever it reports that it intercepts native methods.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.fragments.AlertDialogFragment;
import com.calvotro.common.merchant.ServicePlanFeatures;
import com.calvotro.common.util.KeyboardHelper;
import com.calvotro.common.util.ScreenReceiver;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.appservices.ServiceConnectorManager;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.sdk.util.CloverAuth;
import com.calvotro.sdk.fragment.ReturnToMerchantDialogFragment;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform2;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v1.printer.job.PrintJob;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.employees.EmployeeConnector;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract base activity that registers itself as listener on the Clover and employee connectors
 * it is told about, and as the listener for alert dialog callbacks, whose handlers are left empty
 * for subclasses.
 */
public abstract class CommonActivity extends Activity implements CommonActivityApi,
    ServiceConnector.OnServiceConnectedListener, EmployeeConnector.OnActiveEmployeeChangedListener,
    CloverConnector.OnCloverChangedListener, AlertDialogFragment.AlertDialogFragmentListener {
  /**
   * Filled lazily by getDelegate with CommonActivityDelegate.Stub when null, so every lifecycle
   * forward below goes through getDelegate rather than this field.
   */
  private CommonActivityDelegate mActivityDelegate;
  /**
   * Set only in onCreateOptionsMenu once clover, merchant and employee are all non-null; while it
   * is null, onPrepareOptionsMenu returns early and refreshActionBar invalidates the menu instead
   * of updating it.
   */
  private Menu mAppMenu;

  /**
   * Created as the first step of onCreate and holds the setup task, setup listeners, connector
   * cache, lifecycle flags, auth result and deferred activity result; getState returns null before
   * onCreate.
   */
  private CommonActivityState mState;
  @Override
  public CommonActivityState getState() {
    return mState;
  }

  /**
   * Posts deferred activity results from onActivityResult and has its messages cleared in
   * onServiceDisconnected.
   */
  private UiHandler mUiHandler;

  // CommonActivityInjector fills them in; subclasses read them.
  protected Merchant merchant = null;
  protected Employee employee = null;
  /**
   * Rebuilt from the merchant's modules in completeSetup and in onCloverChanged, and null until
   * one of them runs.
   */
  private ServicePlanFeatures servicePlan = null;
  protected Clover clover = null;
  /**
   * Package-private so it can be filled in without the setter; read by sync and by the permission
   * checks as the account to act for.
   */
  Account account = null;
  ServiceConnectorManager mServiceConnectorManager;
  /**
   * Whether this is already set before onCreate decides whether CommonActivityInjector runs to
   * fill in the defaults.
   */
  SetupAsyncTask.SetupAsyncTaskCreator setupTaskCreator;

  /**
   * Mirrors the fragments added through stackFragment, in back-stack order; the last element is
   * the fragment meant to be visible.
   */
  private LinkedList<Fragment> mFragmentList = new LinkedList<Fragment>();

  /**
   * Starts DISABLED, so the receiver calls onCustomerModeChanged only when a broadcast reports a
   * state different from this one.
   */
  private CustomerMode.State mCustomerMode = CustomerMode.State.DISABLED;
  
  /**
   * Created in onCreate and used by the background permission check that each non-null active
   * employee triggers.
   */
  private PermissionsChecker mPermissionsChecker;

  /**
   * Registered in onForeground and unregistered in onBackground; turning the screen off
   * invalidates the options menu so it is prepared again.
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

  /**
   * Registered in onStart and unregistered in onStop, so customer-mode changes are only heard
   * while the activity is started.
   */
  private BroadcastReceiver mCustomerModeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      CustomerMode.State state = CustomerMode.getStateFromIntent(intent);
      if (mCustomerMode != state) {
        mCustomerMode = state;
        onCustomerModeChanged(mCustomerMode);
      }
    }
  };

  @Override
  public CommonApplicationApi getCommonApplication() {
    // The cast needs the application class to implement CommonApplicationApi; if it does not, this
    // throws ClassCastException.
    return (CommonApplicationApi) getApplication();
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    // Created before any other step so that getState() is usable by every later call in onCreate
    // and by the lifecycle methods after it.
    mState = new CommonActivityState(new CloverSync(this));

    // call before super
    getCommonApplication().getCommonDependencies();
    // Dependencies not injected beforehand get their defaults.
    if (setupTaskCreator == null) {
      new CommonActivityInjector().injectDependency(this);
    }
    // super.onCreate runs only after dependencies are in place, so restored fragments find them
    // set when they attach.
    super.onCreate(savedInstance);
    ALog.i(this, "%s +onCreate", this);
    // On restore, mFragmentList is rebuilt from the back stack, because stackFragment uses each
    // fragment's tag as its back-stack name; entries are walked from oldest to newest, and names
    // whose fragment cannot be found are skipped.
    if (savedInstance != null) {
      FragmentManager fm = getFragmentManager();
      for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
        Fragment f = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
        if (f != null) {
          mFragmentList.add(f);
        }
      }
    }
    // Both the checker and the handler exist before the delegate's onCreate, which comes last.
    mPermissionsChecker = new PermissionsChecker();

    mUiHandler = new UiHandler();

    getDelegate().onCreate(savedInstance);

    ALog.i(this, "%s -onCreate", this);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Delegate callbacks run after the framework's own handling of the same event.
    getDelegate().onPostCreate(savedInstanceState);
  }

  @Override
  public MenuInflater getMenuInflater() {
    // When the delegate intercepts native methods, menus are inflated with its inflater, not the
    // framework's.
    if (getDelegate().isInterceptNativeMethods()) {
      return getDelegate().getMenuInflater();
    }
    return super.getMenuInflater();
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    getDelegate().onPostResume();
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    // Every title change, including the one refreshActionBar makes through the action bar, is
    // mirrored to the delegate as well.
    getDelegate().setTitle(title);
  }

  @Override
  public void setContentView(int layoutResID) {
    // The three setContentView overloads and addContentView follow the same rule: the delegate
    // receives the call when it intercepts native methods, and the framework receives it
    // otherwise.
    if (getDelegate().isInterceptNativeMethods()) {
      getDelegate().setContentView(layoutResID);
    } else {
      super.setContentView(layoutResID);
    }
  }

  @Override
  public void setContentView(View view) {
    if (getDelegate().isInterceptNativeMethods()) {
      getDelegate().setContentView(view);
    } else {
      super.setContentView(view);
    }
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    if (getDelegate().isInterceptNativeMethods()) {
      getDelegate().setContentView(view, params);
    } else {
      super.setContentView(view, params);
    }
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    if (getDelegate().isInterceptNativeMethods()) {
      getDelegate().setContentView(view, params);
    } else {
      super.addContentView(view, params);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    getDelegate().onConfigurationChanged(newConfig);
  }

  @Override
  public void onResume() {
    ALog.i(this, "%s +onResume", this);
    super.onResume();
    // On a secondary display onForeground is driven from onStart instead
    if (!isRunningOnSecondaryDisplay()) {
      onForeground();
    }
    ALog.i(this, "%s -onResume", this);
  }

  /**
   * Called when this Activity enters the foreground.
   */
  public void onForeground() {
    ALog.i(this, "%s +onForeground", this);
    // Marks the activity resumed and records the monotonic time of this foreground entry in the
    // shared state.
    getState().resumed = true;
    getState().resumeTimestamp = SystemClock.elapsedRealtime();
    // A previous task blocks a new one while it is still running; a finished one is detached and
    // then replaced below.
    SetupAsyncTask setupTask = getState().setupTask;
    if (setupTask != null) {
      // Starting a new SetupAsyncTask while one is running would call onSetupComplete multiple times.
      if (setupTask.getStatus() != AsyncTask.Status.FINISHED) {
        ALog.i(this, "%s onForeground called while SetupAsyncTask running - ignoring", this);
        return;
      }
      // Detaches the finished task's listeners before the reference is overwritten, so it no
      // longer reaches this activity.
      setupTask.unregisteredListeners();
    }
    List<SetupTask> setupTasks = getState().setupTasks;
    // The callback decides by status: STATUS_ABORTED finishes the activity without notifying or
    // clearing the listeners; any other status notifies the listeners and clears them; only
    // STATUS_CONTINUE also marks setup complete and goes on to completeSetup and the deferred
    // activity result.
    getState().setupTask = setupTaskCreator.newTask(this, setupTasks, new SetupAsyncTask.SetupAsyncTaskCallback() {
      @Override
      public void onSetupComplete(int statusCode) {
        ALog.i(CommonActivity.this, "SetupTask onSetupComplete status:%d", statusCode);

        if (statusCode == SetupTask.STATUS_ABORTED) {
          finish();
          return;
        } else {
          // Marked complete before the listeners hear of it, as fragments check isSetupComplete()
          if (statusCode == SetupTask.STATUS_CONTINUE) {
            getState().setupComplete = true;
          }
          // onSetupComplete(s) will not be done on STATUS_ABORTED
          for (OnSetupCompleteListener listener : getState().onSetupListeners) {
            listener.onSetupComplete(statusCode);
          }
          // Listeners are one-shot, and clearing them here means a later setup pass will not call
          // them again.
          getState().onSetupListeners.clear();

          if (statusCode != SetupTask.STATUS_CONTINUE) {
            return;
          }
        }

        // let the Activity know the setup is complete
        completeSetup();

        // The activity has been destroyed since the task completed
        if (getState().destroyed) {
          return;
        }

        // Deliver an activity result that arrived before setup was complete
        Intent data = getState().activityResultData;
        // The stored result is cleared before it is delivered, so it is handed over at most once
        // even if the hook starts new work.
        if (data != null) {
          getState().activityResultData = null;
          deliverSetupCompleteActivityResult(getState().activityResultRequestCode,
              getState().activityResultResultCode, data);
        }
      }
    });
    // Registered on each foreground entry, paired with the unregister in onBackground.
    screenReceiver.register();
    ALog.i(this, "%s -onForeground", this);
  }


  @Override
  @SuppressWarnings("unchecked")
  public <S extends ServiceConnector> S getConnector(String connectorId) {
    // Connectors are cached per id in the shared state; on a miss the manager is asked, and only a
    // non-null answer is cached, so a missing connector is looked up again on the next call.
    ServiceConnector<?> connector = getState().serviceConnectors.get(connectorId);
    if (connector == null) {
      connector = mServiceConnectorManager.getConnector(connectorId);
      if (connector != null) {
        getState().serviceConnectors.put(connectorId, connector);
      }
    }
    // Unchecked cast to the caller's expected type; a mismatch surfaces as ClassCastException
    // where the result is used.
    return (S) connector;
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
  public void setMerchant(Merchant merchant) {
    // A null merchant is ignored, so this setter never clears the merchant once it is set.
    if (merchant != null) {
      this.merchant = merchant;
    }
  }

  @Override
  public Employee getEmployee() {
    return employee;
  }

  @Override
  public void setEmployee(Employee employee) {
    // A null employee is stored only when the activity does not require one; otherwise the current
    // employee is kept.
    if (employee != null || !isRequiresEmployee()) {
      this.employee = employee;
    }
  }

  @Override
  public Clover getClover() {
    return clover;
  }

  @Override
  public void setClover(Clover clover) {
    // As with the merchant, a null Clover is ignored.
    if (clover != null) {
      this.clover = clover;
    }
  }

  /**
   * <code>isRequiresEmployee()</code> defaults to true and is needed to determine the current employee and permissions
   *
   * @return true to require an employee
   */
  @Override
  public boolean isRequiresEmployee() {
    return true;
  }

  /**
   * This function is called when setup is completed.
   */
  protected boolean onSetupComplete() {
    // Hook whose return value becomes the result of completeSetup.
    return true;
  }

  @Override
  public final boolean completeSetup() {
    ALog.i(this, "%s", this);
    // Needs merchant to be non-null when called; it rebuilds the service plan, refreshes the
    // title, background and menu, and only then runs the subclass hook.
    servicePlan = new ServicePlanFeatures(merchant.getModules());
    refreshActionBar();
    return onSetupComplete();
  }

  /**
   * The <code>onSetupCompleteActivityResult</code> activity is invoked once setup is completed so that subactivities do
   * not resume out of order and overlap in complex ways.
   */
  protected void onSetupCompleteActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onPause() {
    ALog.i(this, "%s +onPause", this);
    // On a secondary display onBackground is driven from onStop instead, mirroring the onResume
    // and onStart split.
    if (!isRunningOnSecondaryDisplay()) {
      onBackground();
    }
    super.onPause();
    ALog.i(this, "%s -onPause", this);
  }

  /**
   * Called when this Activity enters the background.
   */
  public void onBackground() {
    ALog.i(this, "%s +onBackground", this);
    // Clearing setupComplete makes activity results arriving while backgrounded wait for the next
    // setup pass, and blocks refreshes from employee and Clover changes.
    getState().resumed = false;
    getState().setupComplete = false;
    if (getState().setupTask != null) {
      getState().setupTask.unregisteredListeners();
      // Dropping the reference lets the next onForeground start a fresh task without checking its
      // status.
      getState().setupTask = null;
    }
    screenReceiver.unregister();
    // App switches are resumed only when the activity is actually finishing, not on every pause.
    if (isBlockAppSwitches() && isFinishing()) {
      resumeAppSwitches();
    }
    ALog.i(this, "%s -onBackground", this);
  }

  @Override
  protected void onDestroy() {
    ALog.i(this, "%s +onDestroy", this);
    // Set first so that a setup callback which completes after this point returns before
    // delivering any activity result.
    getState().destroyed = true;
    getDelegate().onDestroy();
    if (getState().setupTask != null) {
      getState().setupTask.unregisteredListeners();
    }
    // Disconnects every cached connector, and removes this activity as its listener, before the
    // framework's onDestroy.
    disconnect();
    getState().onSetupListeners.clear();
    super.onDestroy();
  }

  /**
   * Shows the user that other apps need updating.
   */
  @Override
  public void onApkDependenciesFailed() {
    // Targets the update-apps screen by class name inside this app's own package; if it cannot be
    // started, a toast is shown and a sync is requested instead.
    Intent intent = new Intent().setComponent(new ComponentName(getPackageName(), "com.calvotro.common.appcompat.UpdateAppsActivity"));

    try {
      startActivity(intent);
    } catch (ActivityNotFoundException ignored) {
      Toast.makeText(this, R.string.other_applications_are_out_of_date_toast, Toast.LENGTH_LONG).show();
      sync();
    }
  }

  @Override
  public void invalidateOptionsMenu() {
    if (getDelegate().isInterceptNativeMethods()) {
      getDelegate().invalidateOptionsMenu();
    } else {
      super.invalidateOptionsMenu();
    }
  }

  @Override
  public void onServiceConnected(ServiceConnector<?> connector) {
    ALog.d(this, "%s service connected: %s", this.getClass().getSimpleName(), connector);
    // Registers for Clover or active-employee changes according to the connector's type; other
    // connector types get no listener.
    if (connector instanceof CloverConnector) {
      ((CloverConnector) connector).addOnCloverChangedListener(this);
    } else if (connector instanceof EmployeeConnector) {
      ((EmployeeConnector) connector).addOnActiveEmployeeChangedListener(this);
    }
  }

  @Override
  public void onServiceDisconnected(ServiceConnector<?> connector) {
    ALog.i(this, "%s service disconnected %s", this.getClass().getSimpleName(), connector);
    mUiHandler.removeMessages(0);

    // Losing the employee connector disconnects every connector
    if (connector instanceof EmployeeConnector) {
      for (final ServiceConnector<?> sc : getState().serviceConnectors.values()) {
        disconnect(sc);
      }
    } else {
      disconnect(connector);
    }
  }

  @Override
  public void disconnect() {
    for (final ServiceConnector<?> sc : getState().serviceConnectors.values()) {
      disconnect(sc);
    }
  }

  /**
   * Listener removal mirrors the registration in onServiceConnected and happens before the
   * connector itself is disconnected.
   */
  private void disconnect(final ServiceConnector<?> sc) {
    if (sc instanceof CloverConnector) {
      ((CloverConnector) sc).removeOnCloverChangedListener(this);
    } else if (sc instanceof EmployeeConnector) {
      ((EmployeeConnector) sc).removeOnActiveEmployeeChangedListener(this);
    }
    sc.disconnect();
  }


  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Failures to start an activity, missing menu parts and lookup errors are caught and logged,
    // so a bad menu item never crashes the activity.
    try {
      final int id = item.getItemId();
      if (item.getItemId() == android.R.id.home) {
        onHomePressed();
      } else if (id == R.id.menu_refresh) {
        systemWideRefresh();
      } else if (id == R.id.menu_connection_state) {
        try {
          startActivity(Utils.createIntent("com.calvotro.intent.action.START_HELP_DIAGNOSTICS"));
        } catch (Exception ignored) {
        }
      } else if (id == R.id.menu_help) {
        // Chooses the help action by whether the separate help package is installed on the device.
        if (Utils.isPackageInstalled(getApplicationContext(), "com.calvotro.help2")) {
          startActivity(Utils.createIntent("com.calvotro.intent.action.START_GET_HELP"));
        } else {
          startActivity(Utils.createIntent("com.calvotro.intent.action.START_HELP"));
        }
      } else if (id == R.id.menu_user_logout) {
        logout();
      }
    } catch (ActivityNotFoundException e) {
      ALog.e(this, "Unable to start activity");
    } catch (NullPointerException e) {
      ALog.e(this, "Menu option unavailable");
    } catch (ArrayIndexOutOfBoundsException e) {
      ALog.d(this, "Menu option not found");
    }
    // super's answer is returned for every item, including the ones handled above.
    return super.onOptionsItemSelected(item);
  }
  /**
   * The employee was clicked, they want to log out and log in as a different employee.
   */
  public void logout() {
    // With no current employee there is nothing to log out of, so no PIN login is started.
    if (this.employee != null) {
      this.startPinLoginActivity();
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    // Returning true without updating keeps the menu shown until onCreateOptionsMenu has captured
    // it with clover, merchant and employee all set.
    if (mAppMenu == null || clover == null || merchant == null || employee == null) {
      return true;
    }
    // Updates the captured mAppMenu, then the user display, then the subclass hook, in that order.
    MenuBuilder.updateMenuItems(mAppMenu, clover, getCurrentFocus());

    showUser();

    onMenuRefreshed(mAppMenu);

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Until clover, merchant and employee are all set, nothing is built and mAppMenu stays null,
    // so a later refreshActionBar invalidates the menu to retry.
    if (clover == null || merchant == null || employee == null) {
      return true;
    }
    mAppMenu = menu;
    MenuBuilder menuBuilder = createMenuBuilder();
    
    menuBuilder.build(mAppMenu);

    return super.onCreateOptionsMenu(menu);
  }

  protected void onMenuRefreshed(Menu m) {

  }

  /**
   * Called when the device selector menu item is refreshed.
   * @param rootItem the root item of the device selector menu.
   * @param oldItem the old menu item that was replaced, or null if none was replaced
   */
  protected void onDeviceSelectorMenuRefreshed(MenuItem rootItem, MenuItem oldItem) {
    // Default behaviour forwards to MenuBuilder's shared listener; subclasses may override to
    // react to the replaced item.
    MenuBuilder.defaultDeviceSelectorMenuItemListener.onMenuItemRefreshed(rootItem, oldItem);
  }

  /** @return the drawable to use as the action bar background in test mode. */
  protected Drawable getTestModeActionBarBackground() {
    return getResources().getDrawable(R.drawable.testmode);
  }

  /** @return the drawable to use as the action bar background in normal mode. */
  protected Drawable getActionBarBackground() {
    // Use the theme's action bar background, falling back to the default drawable
    TypedArray a = getTheme().obtainStyledAttributes(new int[] { R.attr.actionBarBackground });
    Drawable background = a.getDrawable(0);
    if (background == null) {
      background = getResources().getDrawable(R.drawable.abs__ab_solid_dark_holo);
    }
    return background;
  }

  private void showUser() {
    // Only off the Clover platform with self-service disabled: with no employee a PIN login is
    // started, and for an employee with a PIN any open employee login dialog found by its tag is
    // dismissed.
    if(!Platform2.isClover() && !this.clover.isSelfServiceEnabled()) {
      if (this.employee == null) {
        this.startPinLoginActivity();
      } else {
        if (this.employee.getPin() == null) {
          // Nothing to do for an employee without a PIN
        }
        else {
          //If there is a dialog currently active close it.
          Fragment fragment = getFragmentManager().findFragmentByTag("EmployeeLoginDialogFragment");
          if(fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment)fragment).dismiss();
          }
        }
      }
    }
  }

  /**
   * Cause an 'app specific refresh' (if so implemented) and also start the
   * system-wide scheduled task.
   */
  public void systemWideRefresh() {
    // Runs this app's account sync first, then asks the engine package's scheduled-task service
    // for a refresh across the system.
    sync();
    // Start the system wide refresh service
    Intent intent = new Intent("com.calvotro.intent.action.SCHEDULED_TASK");
    intent.setPackage("com.calvotro.engine");
    startService(intent);
  }

  public void updateTestModeDisplay() {
    ActionBar ab = getActionBar();
    if (ab != null) {
      // refreshActionBar calls this even when clover is null; the normal background is used then.
      if (clover != null && clover.isTesting()) {
        ab.setBackgroundDrawable(getTestModeActionBarBackground());
      } else {
        ab.setBackgroundDrawable(getActionBarBackground());
      }
    }
  }

  protected void refreshActionBar() {
    // Starts from the activity's current title and appends the Clover title suffix, then sets the
    // result on the action bar and the delegate; with no Clover the title is left alone.
    String title = getTitle().toString();
    if (clover != null) {
      String titleExtra = clover.getTitleSuffix();
      title += titleExtra;
      if (getActionBar() != null) {
        getActionBar().setTitle(title);
      }

      getDelegate().setTitle(title);
    }

    updateTestModeDisplay();

    // Before the menu is captured, invalidation triggers onCreateOptionsMenu again; afterwards the
    // existing items are updated in place.
    if (mAppMenu == null) {
      invalidateOptionsMenu();
    } else {
      MenuBuilder.updateMenuItems(mAppMenu, clover, getCurrentFocus());
    }
  }

  public void sync() {
    // Requests a sync through the shared CloverSync for the current account, which may still be
    // null.
    getState().cloverSync.sync(account);
  }

  // OnActiveEmployeeChangedListener implementation
  @Override
  public void onActiveEmployeeChanged(final Employee employee) {
    ALog.d(this, "%s employee changed: %s", this, employee);
    // A null employee is never stored here: on Clover hardware nothing happens, and elsewhere the
    // PIN login is started.
    if (employee == null) {
      if (Platform2.isClover()) {
        // Do nothing.
      } else {
        // If there is no employee bring up the login screen.
        this.startPinLoginActivity();
      }
    } else {
      this.employee = employee;
      // If setup is complete and we're not being closed or stopped, then update the menu
      if (getState().setupComplete && !isFinishing() && !getState().stopped) {
        refreshActionBar();
      }
    }

    // For a non-null employee, a background check first tests access permission and runs the full
    // permission check only if setup is already complete; a denial finishes the activity, with a
    // toast only while resumed, and a grant after setup notifies the checker.
    if (employee != null) {
      final PermissionsChecker permissionsChecker = getPermissionsChecker();
      new AsyncTask<Void, Void, Boolean>() {
        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          permissionsChecker.notifyStartChecking();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
          boolean granted = permissionsChecker.checkAccessPermission(CommonActivity.this, getAccount(),
              employee);
          if (granted && isSetupComplete()) {
            permissionsChecker.checkPermissions(CommonActivity.this, getAccount(),
                employee);
          }
          return granted;
        }

        @Override
        protected void onPostExecute(Boolean granted) {
          if (!granted) {
            if (isActivityResumed()) {
              Toast.makeText(CommonActivity.this, R.string.you_do_not_have_permission_to_use_this_app, Toast.LENGTH_SHORT).show();
            }
            finish();
          } else if (isSetupComplete()) {
            permissionsChecker.notifyChecked();
          }
        }
      }.execute();
    }
  }

  // OnCloverChangedListener Implementation
  @Override
  public void onCloverChanged(Clover clover) {
    ALog.i(this, "%s clover changed: %s", this, clover);
    // A null Clover leaves the current Clover, merchant and service plan in place; otherwise the
    // merchant is taken from the new Clover and the plan is rebuilt from its modules.
    if (clover != null) {
      this.clover = clover;
      merchant = clover.getMerchant();
      servicePlan = new ServicePlanFeatures(merchant.getModules());
    }
    // If setup is complete and we're not being closed or stopped, then update the menu
    if (getState().setupComplete && !isFinishing() && !getState().stopped) {
      refreshActionBar();
    }
  }

  /**
   * Drops the last fragment in the list, assumed to be the one just popped, then shows the new
   * last one; for example [A, B, C] becomes [A, B] and B is shown, and an empty list does nothing.
   */
  private void showTopFragment() {
    if (!mFragmentList.isEmpty()) {
      Fragment fragment = mFragmentList.removeLast();
      if (LogConfig.DEBUG) {
        ALog.d(this, "%s showTopFragment removed: %s", this.getClass().getSimpleName(), getFragmentTag(fragment));
        for (Fragment f : mFragmentList) {
          ALog.d(this, "%s showTopFragment fragment stack: %s", this.getClass().getSimpleName(), getFragmentTag(f));
        }
      }
    }
    if (!mFragmentList.isEmpty()) {
      Fragment fragment = mFragmentList.getLast();
      FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
      fragmentTransaction.show(fragment);
      fragmentTransaction.commit();
    }
  }

  private String getFragmentTag(Fragment fragment) {
    // The tag is the class's simple name, so two stacked fragments of the same class share a tag
    // and a back-stack name.
    return fragment.getClass().getSimpleName();
  }

  public void showFragment(Fragment fragment) {
  }

  /**
   * All fragments already in the list are hidden in one transaction before the new one is added,
   * and the new one is put on the back stack under its tag, which is the name onCreate uses to
   * rebuild the list.
   */
  public void stackFragment(Fragment fragment, int containerViewId) {
    if (!mFragmentList.isEmpty()) {
      FragmentTransaction txHide = getFragmentManager().beginTransaction();
      for (Fragment f : mFragmentList) {
        txHide.hide(f);
      }
      txHide.commit();
    }
    String fragmentTag = getFragmentTag(fragment);
    getFragmentManager().beginTransaction().addToBackStack(fragmentTag)
        .add(containerViewId, fragment, fragmentTag).commit();
    mFragmentList.add(fragment);
  }

  public void toastLong(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Pops the top stacked fragment and shows the one beneath; the keyboard of textToHide (may be
   * null) goes away first.
   */
  public void dismissFragment(EditText textToHide) {
    if (textToHide != null) {
      new KeyboardHelper(this).hideKeyboard(textToHide);
    }
    // popBackStack is asynchronous, so showTopFragment works from mFragmentList rather than from
    // the fragment manager's current state.
    getFragmentManager().popBackStack();
    showTopFragment();
  }

  /** Shows the dialog in place of any dialog already shown under the shared "dialog" tag. */
  public void showDialog(DialogFragment newFragment) {
    // Removing the previous dialog in the same transaction as showing the new one keeps at most
    // one dialog under the "dialog" tag.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    newFragment.show(ft, "dialog");
  }

  /** Hands the job to the platform's print service for this activity's account. */
  public void print(PrintJob printJob) {
    printJob.print(this, getAccount());
  }

  /** messageResId -1 shows the dialog without a message; the activity hears of its dismissal as its Listener. */
  public void showReturnToMerchantDialog(int messageResId) {
    // Uses dialog id 0 and title -1, so only the message resource is passed on.
    showReturnToMerchantDialog(0, -1, messageResId);
  }

  /** As above with a title (-1: none); a Listener2 activity hears the dialog's id on its dismissal. */
  public void showReturnToMerchantDialog(int id, int titleResId, int messageResId) {
    ReturnToMerchantDialogFragment.newInstance(id, null, titleResId, messageResId)
        .show(getFragmentManager(), ReturnToMerchantDialogFragment.class.getSimpleName());
  }

  @Override
  public Account getAccount() {
    return account;
  }

  @Override
  public void setAccount(Account account) {
    this.account = account;
  }

  /**
   * This area is for CloverAuth. Store the token here.
   */
  @Override
  public void setAuthResult(CloverAuth.AuthResult authResult) {
    // Kept in the shared state; getToken returns null until a result has been set.
    getState().authResult = authResult;
  }

  @Override
  public String getToken() {
    return getState().authResult != null ? getState().authResult.authToken : null;
  }

  @Override
  @Deprecated
  public CloverAuth.AuthResult getAuthResult() {
    return getState().authResult;
  }

  public boolean isSetupComplete() {
    return getState().setupComplete;
  }

  /**
   * @return true if the employee needs access permission to use this Activity
   */
  @Override
  public boolean isAccessPermissionRequired() {
    return true;
  }

  @Override
  public boolean isApkDependenciesMet() {
    return true;
  }

  @Override
  protected void onStart() {
    ALog.i(this, "%s +onStart", this);
    super.onStart();
    // Customer-mode broadcasts are heard from here until onStop, and stopped is cleared before
    // foreground handling.
    CustomerMode.registerReceiver(this, mCustomerModeReceiver);
    getState().stopped = false;

    if (isRunningOnSecondaryDisplay()) {
      // On a secondary display onResume does not call onForeground, so it is posted from here
      if (isSecondaryDisplaySupported()) {
        runOnUiThread(this::onForeground);
      } else {
        // Subclasses that do not override isSecondaryDisplaySupported fail in onStart when
        // launched on a secondary display.
        throw new IllegalStateException("The class " + this.getClass() + " does not support running on a secondary " +
            "display");
      }
    }
    ALog.i(this, "%s -onStart", this);
  }

  /**
   * Default implementation for secondary display support. Override to return true to allow running on a
   * secondary display.
   */
  protected boolean isSecondaryDisplaySupported() {
    return false;
  }

  @Override
  protected void onStop() {
    ALog.i(this, "%s +onStop", this);
    // Pairs with the secondary-display foreground started in onStart.
    if (isRunningOnSecondaryDisplay())  {
      onBackground();
    }

    CustomerMode.unregisterReceiver(this, mCustomerModeReceiver);
    super.onStop();
    // stopped is set after super.onStop and blocks refreshes from employee and Clover changes
    // until the next onStart.
    getState().stopped = true;

    getDelegate().onStop();

    ALog.i(this, "%s -onStop", this);
  }

  public boolean isActivityDestroyed() {
    return getState().destroyed;
  }

  public boolean isActivityStopped() {
    return getState().stopped;
  }

  /**
   * Called back by ConfirmDialogFragment when the user confirms; subclasses act on their types.
   */
  public void actionConfirmed(int confirmationType) {
  }

  public boolean isActivityResumed() {
    return getState().resumed;
  }

  public boolean isCustomerMode() {
    // Queries CustomerMode directly instead of the value cached by the receiver, so it is correct
    // even before any broadcast arrives.
    return CustomerMode.getState(this) == CustomerMode.State.ENABLED;
  }

  protected void onCustomerModeChanged(CustomerMode.State state) {
  }

  protected void onHomePressed() {
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The framework pops the back stack or finishes first; the fragment list is then trimmed to
    // match and the new top is shown.
    showTopFragment();
  }

  void addOnSetupCompleteListener(OnSetupCompleteListener listener) {
    // Listeners are called once by the next non-aborted setup result and then cleared; onDestroy
    // clears them too.
    getState().onSetupListeners.add(listener);
  }

  void removeOnSetupCompleteListener(OnSetupCompleteListener listener) {
    // Null or absent listeners, and an empty list, are ignored instead of passed to remove.
    if (getState().onSetupListeners != null && !getState().onSetupListeners.isEmpty() && listener != null) {
      getState().onSetupListeners.remove(listener);
    }
  }

  @Override
  public void startPinLoginActivity() {
    try {
      // When no activity handles the PIN-login action, a warning is logged and nothing else
      // happens.
      startActivity(new Intent("com.calvotro.intent.action.START_PIN_LOGIN"));
    } catch (ActivityNotFoundException e) {
      ALog.w(this, "startPinLoginActivity ActivityNotFoundException");
    }
  }

  /**
   * @return whether analytics is enabled for this app
   */
  @Override
  public boolean isAnalytics() {
    return getCommonApplication().isAnalytics();
  }

  /**
   * @return whether the application reports the system as secure
   */
  @Override
  public boolean isSystemSecure() {
    return getCommonApplication().isSystemSecure();
  }

  @Override
  public void deliverSetupCompleteActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Entry point for results deferred until setup completes; it forwards to the subclass hook.
    onSetupCompleteActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Logs the extras' count and contents when present, or only the codes when there are none.
    if(data != null && data.getExtras() != null) {
      Bundle bundle = data.getExtras();
      ALog.i(this, "%s requestCode:%d resultCode:%d, data(%s)%s", this, requestCode, resultCode, bundle.size(),
          bundle.toString());
    } else {
      ALog.i(this, "%s requestCode:%d resultCode:%d", this, requestCode, resultCode);
    }

    // After setup, delivery is posted to the UI handler and runs after the current callback
    // returns; before setup only the latest result is kept, so two results arriving early leave
    // only the second to be delivered.
    if (getState().setupComplete) {
      mUiHandler.post(() -> deliverSetupCompleteActivityResult(requestCode, resultCode, data));
    }
    else {
      // Save the data to be delivered until we get setup complete
      getState().activityResultData = data;
      getState().activityResultRequestCode = requestCode;
      getState().activityResultResultCode = resultCode;
    }
  }

  @Override
  public void finish() {
    super.finish();
    ALog.i(this, "%s finish", this);
  }

  @Override
  public void onAlertDialogFragmentDismiss(int id, String tag) {
  }

  @Override
  public void onAlertDialogFragmentButtonClick(int id, String tag, int which) {
  }

  @Override
  public void onAlertDialogFragmentListClick(int id, String tag, int which) {
  }

  /**
   * Static nested class, so it holds no implicit reference to the activity.
   */
  private static class UiHandler extends Handler {
  }

  /**
   * Convenience method to determine if the application is running on a secondary display.
   * @return true if running on a secondary display
   */
  protected final boolean isRunningOnSecondaryDisplay() {
    // Used by onResume, onPause, onStart and onStop to choose which of them drives onForeground
    // and onBackground.
    return PlatformUtil.isRunningOnSecondaryDisplay(this);
  }

  protected void resumeAppSwitches() {
    // Uses a new BlockAppSwitches for this activity on each call.
    new BlockAppSwitches(this).resumeAppSwitches();
  }
  
  /**
   * @return true if app switches are blocked by this activity; they are resumed in onBackground when the activity
   * is finishing.
   */
  public boolean isBlockAppSwitches() {
    return false;
  }
  
  public MenuBuilder createMenuBuilder() {
    // Builds the default Clover menu, then adds the optional device selector, refresh, a user name
    // shown only off Clover with self-service disabled and an employee with a PIN, and help;
    // clover must be non-null here.
    MenuBuilder menuBuilder = MenuBuilder.createDefaultFromClover(this, clover);
    if (isDeviceSelectorEnabled()) {
      menuBuilder.enableDeviceSelector(true, new MenuBuilder.MenuItemListener() {
          @Override
          public void onMenuItemRefreshed(MenuItem parentMenuItem, MenuItem oldMenuItem) {
            onDeviceSelectorMenuRefreshed(parentMenuItem, oldMenuItem);
          }
        }, R.menu.device_selector_menu_item);
    }

    menuBuilder.showRefresh(isShowRefresh());

    if (!Platform2.isClover() && !this.clover.isSelfServiceEnabled()) {
      if (this.employee != null && this.employee.getPin() != null) {
        menuBuilder.showUserName(this.employee.getName());
      }
    }

    if (isShowHelp()) {
      menuBuilder.showHelp(true);
    }
    
    return menuBuilder;
  }

  public CommonActivityDelegate getDelegate() {
    if (mActivityDelegate == null) {
      // Defaults to the stub delegate, so callers never see null.
      mActivityDelegate = CommonActivityDelegate.Stub;
    }
    return mActivityDelegate;
  }
  
  @Override
  public PermissionsChecker getPermissionsChecker() {
    return mPermissionsChecker;
  }

  @Override
  public String toString() {
    // Identifies the instance by its hash in the "%s" lifecycle log lines.
    return "@" + Integer.toHexString(hashCode());
  }
  
  @Override
  public Context getContext() {
    return this;
  }

  // Enables the device selector in the menu
  protected boolean isDeviceSelectorEnabled() {
    // Off by default; createMenuBuilder adds the device selector only when a subclass returns
    // true.
    return false;
  }

  
  public boolean isShowRefresh() {
    return true;
  }

  public boolean isShowHelp() {
    return true;
  }
}
