/*
 * Registry of per-class injectors keyed by the class's canonical name. register() stores one
 * injector per class, and inject() later looks it up and hands it the object, so a class must be
 * registered before any of its objects are injected.
 */
package com.calvotro.common2;

import com.calvotro.appservices.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class DependencyInjector implements ServiceLocator.AppService {

  public static interface Injector<T> {
    void injectDependency(T object);
  }

  /**
   * Raw Injector values let injectors of different types share one map; register() only ever pairs
   * a key with an injector typed for that class.
   */
  private Map<String, Injector> mInjectors = new HashMap<String, Injector>();

  /**
   * Holds the injector under the class's canonical name, replacing one registered before.
   */
  public <V> void register(Class<V> cls, Injector<V> injector) {
    mInjectors.put(cls.getCanonicalName(), injector);
  }

  public <V> void inject(Class<V> cls, V object) {
    Injector injector = mInjectors.get(cls.getCanonicalName());
    if (injector == null) {
      throw new IllegalArgumentException(String.format("Could not find injector for class %s, was it registered?", cls.getCanonicalName()));
    }
    injector.injectDependency(object);
  }
}
