/*
 * Supplies ArchivePatcher objects through dagger's Factory interface. One shared factory is held
 * lazily in InstanceHolder, while get and newInstance build a fresh patcher on every call.
 */
package com.calvotro.appupdater2.data.patch;

import dagger.internal.Factory;

public final class ArchivePatcher_Factory implements Factory<ArchivePatcher> {
  @Override
  public ArchivePatcher get() {
    return newInstance();
  }

  public static ArchivePatcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ArchivePatcher newInstance() {
    return new ArchivePatcher();
  }

  private static final class InstanceHolder {
    private static final ArchivePatcher_Factory INSTANCE = new ArchivePatcher_Factory();
  }
}
