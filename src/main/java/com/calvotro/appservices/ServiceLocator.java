package com.calvotro.appservices;

import java.util.Map;

public class ServiceLocator {

    /**
     * Returns null when serviceName is null; otherwise returns whatever the provider registered
     * for that type in mCloverAppServices produces.
     */
    public <S extends AppService> S getService(AppServiceType serviceName) {

        AppServiceProvider appServiceProvider = mCloverAppServices.get(serviceName);

        S appService = serviceName != null ? appServiceProvider.getAppService() : null;

        return appService;
    }

    public interface AppService {};

    public interface AppServiceProvider {
        <S extends AppService> S getAppService();
    }

    /**
     * Keys of the service map; each type is bound to at most one AppServiceProvider.
     */
    public enum AppServiceType {
        DEPENDENCY_INJECTOR
    }

    private Map<AppServiceType, AppServiceProvider> mCloverAppServices;
}
