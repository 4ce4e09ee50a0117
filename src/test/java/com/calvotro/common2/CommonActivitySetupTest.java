/*
 * Runs a test activity built on the common activity through its setup under Robolectric and
 * records, in a shared list, which setup steps ran and any status other than continue that the
 * setup ended with. Each test signs an employee in through the merchants content provider and lets
 * employee E1 use the updater package. It then injects a merchant, Clover settings and an
 * employee, and waits for the setup async task to finish. The outcomes checked are a completed
 * setup, an activity that finishes when the employee has no access, a stop when no employee is
 * injected, an auth token fetched with the credentials permission, and a setup that survives a
 * pause.
 */
package com.calvotro.common2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.calvotro.common2.appservices.ServiceConnectorManager;
import com.calvotro.common2.clover.Clover;
import com.calvotro.http.CloverRequester;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class CommonActivitySetupTest {
  /**
   * Registers the merchants provider under its authority, so the sign-ins and permissions each
   * test writes can be read by the activity's checks.
   */
  private final MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
  /**
   * Handed to the activity in build, so the test reads what the activity's task, listener and
   * completion hook appended.
   */
  private final List<String> steps = new ArrayList<>();

  @Test
  public void anAllowedEmployeeCompletesSetupAfterTheChecksThenTheActivitysOwnTasks() throws Exception {
    FixedInjector.signIn(RuntimeEnvironment.getApplication(), "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    TestActivity activity = start(employee("E1"));
    // The activity's own task runs before the completion hook, and the listener adds nothing
    // because the status is continue.
    assertEquals(List.of("own task: employee E1", "setup complete"), steps);
    assertTrue(activity.isSetupComplete());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void anEmployeeWithoutAccessFinishesTheActivityBeforeAnyOtherTask() throws Exception {
    FixedInjector.signIn(RuntimeEnvironment.getApplication(), "E2", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    TestActivity activity = start(employee("E2"));
    // Only E1 may use the updater, so E2's setup ends before the activity's own task runs and the
    // activity finishes.
    assertEquals(List.of(), steps);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutAnEmployeeSetupStopsAndTheActivityStays() throws Exception {
    FixedInjector.signIn(RuntimeEnvironment.getApplication(), "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    TestActivity activity = start(null);
    // With no employee, the setup ends with the stop status, the completion hook is not called and
    // the activity is not finished.
    assertEquals(List.of("status " + SetupTask.STATUS_STOP), steps);
    assertFalse(activity.isSetupComplete());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void withUseCredentialsTheAccountsAuthTokenIsObtainedDuringSetup() throws Exception {
    FixedInjector.signIn(RuntimeEnvironment.getApplication(), "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    Context app = RuntimeEnvironment.getApplication();
    // Marks USE_CREDENTIALS as requested and granted in the package info, so the setup may ask the
    // account manager for a token.
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.requestedPermissions = new String[] {Manifest.permission.USE_CREDENTIALS};
    info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
    // Same name and type as the injector's account, so the token stored here is the one the setup
    // reads.
    Account account = new Account("merchant", "com.calvotro.account");
    AccountManager.get(app).setAuthToken(account, "com.calvotro.auth", "token-1");
    TestActivity activity = start(employee("E1"));
    assertEquals("token-1", activity.getToken());
    assertTrue(activity.isSetupComplete());
  }

  @Test
  public void pausingWhileSetupRunsThenResumingStillCompletesSetup() throws Exception {
    FixedInjector.signIn(RuntimeEnvironment.getApplication(), "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    ActivityController<TestActivity> controller = build(employee("E1")).create();
    Semaphore gate = new Semaphore(0);
    // Added after create but before start, so this task joins the setup and holds it on the gate
    // until the test releases permits.
    controller.get().getState().setupTasks.add(new SetupTask() {
      @Override
      public int execute() {
        gate.acquireUninterruptibly();
        return STATUS_CONTINUE;
      }
    });
    // The pause comes while the gate still blocks the first setup, and the second resume may begin
    // another one.
    controller.start().resume().pause().resume();
    gate.release(2); // one pass for the setup begun before the pause, one for a setup begun on resume
    assertTrue(awaitSetup(controller.get()).isSetupComplete());
  }

  /**
   * An employee carrying only an id, which is enough for the activity's own task to read.
   */
  private static Employee employee(String id) throws Exception {
    return new Employee(new JSONObject().put("id", id));
  }

  /**
   * Runs the activity through create, start and resume, then waits for the setup begun there.
   */
  private TestActivity start(Employee employee) throws Exception {
    ActivityController<TestActivity> controller = build(employee);
    controller.setup();
    return awaitSetup(controller.get());
  }

  private ActivityController<TestActivity> build(Employee employee) throws Exception {
    ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class);
    TestActivity activity = controller.get();
    // The injector is applied before any lifecycle call, so onCreate and the setup already see its
    // merchant, Clover settings and employee.
    new FixedInjector(new Merchant(new Bundle(), new Bundle()), new Clover(new Bundle(), new Bundle()), employee) {
      @Override
      protected ServiceConnectorManager getServiceConnectorManager(Context context, Account account, ServiceConnector.OnServiceConnectedListener listener) {
        // No employee or clover service on this device.
        return new ServiceConnectorManager(context, account, listener) {
          @Override
          protected ServiceConnector createConnector(Context context, Account account, String id, ServiceConnector.OnServiceConnectedListener connectListener) {
            // A null connector leaves the manager with no service to connect to.
            return null;
          }
        };
      }
    }.injectDependency(activity);
    activity.steps = steps;
    return controller;
  }

  /**
   * Polls the setup task up to 500 times, 10 ms apart, idling the main looper each time so posted
   * callbacks run; the final idle delivers anything posted as the task finished. It reads the task
   * held in the state at call time, so after a resume it waits on the latest one.
   */
  private TestActivity awaitSetup(TestActivity activity) throws Exception {
    SetupAsyncTask task = activity.getState().setupTask;
    for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  public static class TestActivity extends CommonActivity {
    List<String> steps;

    @Override
    public void onCreate(Bundle savedInstance) {
      super.onCreate(savedInstance);
      // Records the employee the setup reached; the access test shows it does not run when the
      // checks stop the setup.
      getState().setupTasks.add(new SetupTask() {
        @Override
        public int execute() {
          steps.add("own task: employee " + getEmployee().getId());
          return STATUS_CONTINUE;
        }
      });
      // Records only statuses other than continue, so a normal setup adds nothing here.
      addOnSetupCompleteListener(statusCode -> {
        if (statusCode != SetupTask.STATUS_CONTINUE) {
          steps.add("status " + statusCode);
        }
      });
    }

    @Override
    protected boolean onSetupComplete() {
      // Marks that the setup reached its completion hook after the tasks returned continue.
      steps.add("setup complete");
      return true;
    }
  }

  /**
   * The application the activity tests run in: it returns fresh common dependencies, no requester,
   * and false for each flag.
   */
  public static class TestApplication extends Application implements CommonApplicationApi {
    @Override
    public CommonDependencies getCommonDependencies() {
      return new CommonDependencies();
    }

    @Override
    public CloverRequester getCloverRequester() {
      return null;
    }

    @Override
    public boolean needsAppAuthToken() {
      return false;
    }

    @Override
    public boolean isSystemSecure() {
      return false;
    }

    @Override
    public boolean isAnalytics() {
      return false;
    }
  }
}
