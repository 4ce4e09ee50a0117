/*
 * Registers a lazily built dependency injector with the service locator under the
 * dependency-injector service type; the injector is created on the first getAppService call and
 * gets an injector for CommonActivity.
 */
package com.calvotro.appservices;

import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.CommonActivityInjector;
import com.calvotro.common2.DependencyInjector;

/**
 *  A basic AppServiceFactory implementation for any generic service this app may need.
 */
public class RealAppServiceFactory implements ServiceLocator.AppServiceFactory {

  @Override
  public void initAppServices(ServiceLocator serviceLocator) {
    serviceLocator.setService(ServiceLocator.AppServiceType.DEPENDENCY_INJECTOR, new ServiceLocator.AppServiceProvider() {
      DependencyInjector mInjector;
      @Override
      public DependencyInjector getAppService() {
        // The injector is built only on the first request, and later calls return that same
        // instance.
        if (mInjector == null) {
          mInjector = new DependencyInjector();
          mInjector.register(CommonActivity.class, new CommonActivityInjector());
        }
        return mInjector;
      }
    });
  };
}
