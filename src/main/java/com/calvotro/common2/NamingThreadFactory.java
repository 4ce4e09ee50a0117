package com.calvotro.common2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread after the given prefix and a running number, e.g. "updater-background-1".
 */
public class NamingThreadFactory implements ThreadFactory {
  private final String name;
  private final AtomicInteger count = new AtomicInteger();

  public NamingThreadFactory(String name) {
    this.name = name;
  }

  @Override
  public Thread newThread(Runnable r) {
    // Numbers start at 1 and never repeat within one factory, so thread names stay distinct.
    return new Thread(r, name + "-" + count.incrementAndGet());
  }
}
