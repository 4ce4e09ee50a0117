/*
 * Keeps one provider per AppServiceType and hands out the service that provider yields. The
 * factory given to the constructor fills the registry through setService during construction, and
 * getService later asks the stored provider for its service.
 */
package com.calvotro.appservices;

import java.util.EnumMap;
import java.util.Map;

public class ServiceLocator {

    /**
     * The factory registers the app's service providers while the locator is built.
     */
    public ServiceLocator(AppServiceFactory appServiceFactory) {
        // Field initializers run before this body, so the map already exists when the factory
        // calls setService.
        appServiceFactory.initAppServices(this);
    }

    public <S extends AppService> S getService(AppServiceType serviceName) {

        AppServiceProvider appServiceProvider = mCloverAppServices.get(serviceName);

        return serviceName != null ? appServiceProvider.getAppService() : null;
    }

    public interface AppService {};

    public interface AppServiceFactory {
        void initAppServices(ServiceLocator serviceLocator);
    }

    /**
     * Replaces any provider registered earlier for the type.
     */
    public void setService(AppServiceType serviceName, AppServiceProvider appServiceProvider) {
        mCloverAppServices.put(serviceName, appServiceProvider);
    }

    public interface AppServiceProvider {
        <S extends AppService> S getAppService();
    }

    public enum AppServiceType {
        DEPENDENCY_INJECTOR
    }

    /**
     * An EnumMap holds at most one provider per enum constant.
     */
    private Map<AppServiceType, AppServiceProvider> mCloverAppServices =
            new EnumMap<AppServiceType, AppServiceProvider>(AppServiceType.class);
}
