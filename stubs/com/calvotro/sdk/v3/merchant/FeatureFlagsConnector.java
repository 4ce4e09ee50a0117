// Stands in for the platform SDK: the merchant's feature flags, fetched from the platform's feature-flags provider.
package com.calvotro.sdk.v3.merchant;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.calvotro.sdk.internal.util.UnstableCallClient;
import com.calvotro.sdk.v1.CallConnector;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * call(METHOD_GET_ENABLED_FLAGS) answers the names of the enabled flags under EXTRA_ENABLED_FLAGS. Until a
 * fetch completes, every flag reads as disabled.
 */
public class FeatureFlagsConnector extends CallConnector {
  public static final String AUTHORITY = "com.calvotro.featureflags";
  public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
  public static final String METHOD_GET_ENABLED_FLAGS = "getEnabledFeatureFlags";
  public static final String EXTRA_ENABLED_FLAGS = "enabledFeatureFlags";

  private static FeatureFlagsConnector instance;
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  private volatile Set<String> enabledFlags = Collections.emptySet();

  public abstract static class FetchFeatureFlagsCallback {
    /** Called on a worker thread once the flags are fetched (or the fetch failed). */
    public abstract void onCompleteFetchFeatureFlags();
  }

  private FeatureFlagsConnector(Context context) {
    super(context, AUTHORITY_URI);
  }

  public static synchronized FeatureFlagsConnector getInstance(Context context) {
    if (instance == null) {
      instance = new FeatureFlagsConnector(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
    return instance;
  }

  public void asyncFetchFeatureFlags(final FetchFeatureFlagsCallback callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        Bundle result = new UnstableCallClient(context.getContentResolver(), authorityUri)
            .call(METHOD_GET_ENABLED_FLAGS, null, null, null);
        List<String> names = result == null ? null : result.getStringArrayList(EXTRA_ENABLED_FLAGS);
        enabledFlags = names == null ? Collections.<String>emptySet() : new HashSet<String>(names);
        if (callback != null) {
          callback.onCompleteFetchFeatureFlags();
        }
      }
    });
  }

  public boolean isFeatureFlagEnabled(String name) {
    return enabledFlags.contains(name);
  }
}
