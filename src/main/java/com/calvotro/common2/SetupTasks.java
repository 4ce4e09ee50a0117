/*
 * Builds the activity's start-up checks as tasks added in this order: access permission, employee,
 * Clover and merchant, auth token, APK dependencies, then a full permission check. Each task is a
 * SetupCallable that holds the activity weakly, runs only while the activity exists, is not
 * finishing and is resumed, and turns its Boolean result into STATUS_CONTINUE or a failure status.
 * The last task reads the employee set by the employee task. Toasts and the dependency-failure
 * callback are posted to a main-looper handler.
 */
package com.calvotro.common2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.sdk.util.CloverAuth;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.employees.EmployeeConnector;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * This class contains {@link Callable}s that are executed as initialization tasks for {@link
 * CommonActivity}
 */
public class SetupTasks {
  private static final String TAG = "SetupTasks";
  /**
   * Bound to the main looper, so toasts and activity callbacks posted from a task run on the UI
   * thread whatever thread runs the task.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public static void addTasks(final CommonActivityApi commonActivity, Collection<? super SetupCallable> completionOfTasks) {
    // check permissions; without access the activity finishes.
    completionOfTasks.add(new SetupCallable(commonActivity, SetupTask.STATUS_ABORTED) {
      @Override
      public Boolean callInternal(CommonActivityApi commonActivity) {
        try {
          boolean hasPermission = commonActivity.getPermissionsChecker().checkAccessPermission(commonActivity.getContext(), commonActivity.getAccount(), null);
          if (!hasPermission) {
            handler.post(new Runnable() {
              @Override
              public void run() {
                // Resumed state is checked again inside the runnable because the activity can
                // pause between posting and running.
                if (commonActivity.getState().resumed) {
                  Toast.makeText(commonActivity.getContext(), R.string.you_do_not_have_permission_to_use_this_app, Toast.LENGTH_LONG).show();
                }
              }
            });
          }
          return hasPermission;
        } catch (IllegalArgumentException e) {
          ALog.w(this, e, "failed checking permissions");
          handler.post(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(commonActivity.getContext(), R.string.unable_to_connect_to_clover_services, Toast.LENGTH_SHORT).show();
            }
          });
          return false;
        }
      }
    });


    // initialize employee
    completionOfTasks.add(new SetupCallable(commonActivity) {
      @Override
      public Boolean callInternal(CommonActivityApi commonActivity) {
        boolean success = true;

        // An employee that is already set skips the lookup, so running setup again does not fetch
        // it again.
        if (commonActivity.getEmployee() != null) {
          return true;
        }
        // The cast sits outside the try, so a connector of another type under this name throws
        // ClassCastException out of the task.
        EmployeeConnector connector = (EmployeeConnector) commonActivity.getConnector("employee");
        if(connector != null) {
          try {
            commonActivity.setEmployee(connector.getEmployee());
            // A null employee fails the task only when the activity requires an employee;
            // otherwise the task succeeds with none set.
            if (commonActivity.isRequiresEmployee() && commonActivity.getEmployee() == null) {
              success = false;
            }
          } catch (Exception e) {
            success = false;
            e.printStackTrace();
          }
        } else {
          success = false;
        }

        return success;
      }
    });


    // initialize clover
    completionOfTasks.add(new SetupCallable(commonActivity) {
      @Override
      public Boolean callInternal(CommonActivityApi commonActivity) {
        boolean success = true;

        if (commonActivity.getClover() != null) {
          return true;
        }
        CloverConnector connector = (CloverConnector) commonActivity.getConnector("clover");
        if (connector != null) {
          Clover clover = null;
          try {
            clover = connector.getClover();
            commonActivity.setClover(clover);
            // The merchant is copied only when a Clover object came back; a null Clover fails the
            // task instead.
            if (commonActivity.getClover() != null) {
              commonActivity.setMerchant(commonActivity.getClover().getMerchant());
            }
            if (commonActivity.getClover() == null) {
              success = false;
            }
          } catch (Exception e) {
            success = false;
            e.printStackTrace();
          }
        } else {
          success = false;
        }

        return success;
      }
    });

    completionOfTasks.add(new SetupCallable(commonActivity) {
      @Override
      public Boolean callInternal(CommonActivityApi commonActivity) {
        boolean success = true;

        // An existing auth result ends the task at once with success.
        if (commonActivity.getAuthResult() != null) {
          return true;
        }

        try {
          // Without USE_CREDENTIALS the task only logs and still succeeds, leaving the auth result
          // null; only an exception during the attempt fails it.
          if (commonActivity.getPackageManager().checkPermission(Manifest.permission.USE_CREDENTIALS, commonActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            try {
              // Passes a 30-second timeout to CloverAuth.authenticate, which runs on whatever
              // thread runs this task.
              commonActivity.setAuthResult(CloverAuth.authenticate(commonActivity.getContext(), commonActivity.getAccount(), false, 30, TimeUnit.SECONDS));
              ALog.i(this, "Obtained auth result: %s, package: %s", commonActivity.getAuthResult(), commonActivity.getPackageName());
            } catch (SecurityException e) {
              // something happened where we couldn't get access using the "use
              // credentials" permission
              ALog.w(this, "Unable to obtain auth token: %s (permissions problem?), package: %s", e, commonActivity.getPackageName());
              success = false;
            }
          } else {
            ALog.i(this, "Not granted permission: %s, auth result is not available, package: %s", Manifest.permission.USE_CREDENTIALS, commonActivity.getPackageName());
          }
        } catch (Exception e) {
          success = false;
          ALog.e(this, e, "Unable to obtain auth token, package: %s", commonActivity.getPackageName());
        }


        return success;
      }
    });

    completionOfTasks.add(new SetupCallable(commonActivity) {
      @Override
      public Boolean callInternal(final CommonActivityApi commonActivity) {
        boolean success = true;

        try {
          // The failure callback runs later on the main thread, while this task returns false at
          // once without waiting for it.
          if (!commonActivity.isApkDependenciesMet()) {
            // if we have a problem, run this on the main thread and fail
            handler.post(new Runnable() {
              @Override
              public void run() {
                commonActivity.onApkDependenciesFailed();
              }
            });
            success = false;
          }
        } catch (Exception e) {
          e.printStackTrace();
          success = false;
        }

        return success;
      }
    });

    completionOfTasks.add(new SetupCallable(commonActivity) {
      @Override
      public Boolean callInternal(CommonActivityApi commonActivity) {
        // Always succeeds. The employee passed in may be null when the activity does not require
        // one.
        commonActivity.getPermissionsChecker().checkPermissions(commonActivity.getContext(), commonActivity.getAccount(), commonActivity.getEmployee());
        return true;
      }
    });
  }

  /**
   * Specifies some method to be executed as a task. <p/> This class holds {@link #mCommonActivityWeakReference}, so you can keep instance of it
   * as a long lived task without having to worry about {@link CommonActivity} memory leaks.
   */
  public static abstract class SetupCallable extends SetupTask implements Callable<Boolean> {
    /**
     * Weak, so a queued task does not keep a destroyed activity alive; call() treats a cleared
     * reference as failure.
     */
    private WeakReference<CommonActivityApi> mCommonActivityWeakReference;
    /**
     * Status that execute() returns when call() yields false.
     */
    private final int failureStatus;

    /**
     * @param commonActivity is a field to be stored as {@link WeakReference}, so {@link
     * CommonActivity} can be garbage collected. All of that as long as you don't use {@link
     * SetupCallable} as field of {@link CommonActivity}.
     */
    protected SetupCallable(CommonActivityApi commonActivity) {
      this(commonActivity, SetupTask.STATUS_STOP);
    }

    /**
     * @param failureStatus the setup status when this task does not pass.
     */
    protected SetupCallable(CommonActivityApi commonActivity, int failureStatus) {
      mCommonActivityWeakReference = new WeakReference<>(commonActivity);
      this.failureStatus = failureStatus;
    }

    @Override
    public int execute() {
      // True continues setup; false returns failureStatus, which is STATUS_STOP unless the
      // two-argument constructor set another value.
      return call() ? SetupTask.STATUS_CONTINUE : failureStatus;
    }

    @Override
    public final Boolean call() {
      CommonActivityApi commonActivity = mCommonActivityWeakReference.get();
      boolean success = false;
      // A finishing or non-resumed activity fails the task without running it, so a task reached
      // while the activity is paused returns failureStatus.
      if (commonActivity != null && !commonActivity.isFinishing() && commonActivity.getState().resumed) {
        success = callInternal(commonActivity);
        // If the API overload fails and the activity is a CommonActivity, the deprecated overload
        // is tried, so subclasses that override only that overload still run.
        if (!success && commonActivity instanceof CommonActivity) {
          success = callInternal((CommonActivity)commonActivity);
        }
      }
      return success;
    }

    /**
     * Returns false by default, so a subclass that overrides neither overload always fails.
     */
    protected Boolean callInternal(CommonActivityApi commonActivity) {
      return false;
    }

    @Deprecated
    protected Boolean callInternal(CommonActivity commonActivity) {
      return false;
    }
  }
}
