/*
 * Provides one shared RxJava scheduler backed by a single thread named updater-background. Work
 * scheduled on it runs one task at a time, in the order submitted, and never on the caller's
 * thread.
 */
package com.calvotro.appupdater2.data;

import com.calvotro.common2.NamingThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdaterSchedulers {

  private static final ExecutorService singleExecutor =
      Executors.newSingleThreadExecutor(new NamingThreadFactory("updater-background"));

  private static final Scheduler single = Schedulers.from(singleExecutor);

  public static Scheduler single() {
    return single;
  }
}
