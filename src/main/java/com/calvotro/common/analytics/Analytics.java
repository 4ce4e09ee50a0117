/*
 * Queues error and trace records for upload by inserting them as JSON rows into the analytics
 * content provider. Static calls create one shared instance from the first Context given. Each
 * record then goes to a single-thread executor, so inserts run one at a time in submission order,
 * off the caller's thread. Each row gets a fresh id and the JSON of an AnalyticMessage built from
 * the record.
 */
package com.calvotro.common.analytics;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.calvotro.common.message.AnalyticMessage;
import com.calvotro.sdk.Ids;
import com.calvotro.common.metrics.UnstableContentResolverClient;
import com.calvotro.sdk.util.CloverAccount;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Analytics {

  private final static String TAG = "Analytics";

  private static Analytics instance;
  private final Context context;

  private UnstableContentResolverClient client;
  private final Executor exec = Executors.newSingleThreadExecutor();

  /**
   * Keeps only the application context, so the shared instance holds no Activity.
   */
  Analytics(Context ctx) {
    this.context = ctx.getApplicationContext();
  }

  private void log(final AnalyticType type, final String clazz, final String method, final String msg, final List<String> parameters, final String exception, final String trace) {
    // The insert runs on a background thread
    exec.execute(new Runnable(){
      @Override public void run() {
        _log(type, clazz, method, msg, parameters, exception, trace);
      }
    });
  }

  /**
   * Nothing is thrown here: a missing client, a null result Uri or any insert exception is only
   * logged as a warning and the record is dropped.
   */
  void _log(final AnalyticType type, final String clazz, final String method, final String msg, final List<String> parameters, final String exception, final String trace) {
    AnalyticMessage msgx = toMessage(type, clazz, method, msg, parameters, exception, trace);
    ContentValues cv = new ContentValues();
    cv.put(AnalyticsContract.Analytics.UUID, Ids.nextBase32Id());
    cv.put(AnalyticsContract.Analytics.JSON, msgx.toJSON());
    UnstableContentResolverClient cl = getClient();
    if ( cl == null ) {
      Log.w(TAG, "Unable to queue analytics (client is null)");
    } else {
      try {
        Uri u = cl.insert(cv, null);
        if ( u == null ) {
          Log.w(TAG, "Unable to queue analytics (result is null)");
        }
      } catch ( Exception e ) {
        Log.w(TAG, "Unable to queue analytics", e);
      }
    }
  }

  AnalyticMessage toMessage(final AnalyticType type, final String clazz, final String method, final String msg, final List<String> parameters, final String exception, final String trace) {
    return new AnalyticMessage(context, type, (clazz != null) ? clazz : "(unknown)", method, msg, parameters, exception, trace);
  }

  /**
   * Creates the provider client only once an account exists; until then it returns null and stays
   * unset, so the check repeats for the next record.
   */
  UnstableContentResolverClient getClient() {
    if ( client == null ) {
      Account a = CloverAccount.getAccount(context);
      if ( a == null ) {
        return null;
      }
      client = new UnstableContentResolverClient(context.getContentResolver(), AnalyticsContract.Analytics.CONTENT_URI);
    }
    return client;
  }

  /**
   * Splits the throwable into its message and full stack-trace text; both are null when there is
   * none.
   */
  void log(final AnalyticType type, final String clazz, final String method, final String msg, final List<String> parameters, final Throwable t) {
    this.log(type, clazz, method, msg, parameters, (t!=null) ? t.getMessage() : null, (t!=null) ? Log.getStackTraceString(t) : null);
  }

  /**
   * The first call's context fixes the shared instance; contexts passed later are ignored.
   */
  public static void error(Context context, final String clazz, final String method, final String msg, final List<String> parameters, Throwable t) {
    if ( instance == null ) {
      instance = new Analytics(context);
    }
    instance.log(AnalyticType.ERROR, clazz, method, msg, parameters, t);
  }

  public static void error(Context context, Class<?> clazz, String method, String msg) {
    error(context, clazz.getName(), method, msg, null, null);
  }

  public static void error(Context context, Class<?> clazz, String method, Throwable t) {
    error(context, clazz.getName(), method, null, null, t);
  }

  public static void trace(Context context, Class<?> clazz, String method, String msg) {
    if ( instance == null ) {
      instance = new Analytics(context);
    }
    instance.log(AnalyticType.TRACE, clazz.getName(), method, msg, null, null);
  }
}
