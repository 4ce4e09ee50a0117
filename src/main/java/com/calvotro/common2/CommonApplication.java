/*
 * Application class that builds a ServiceLocator in onCreate and lazily caches the secure-system
 * flag and a CloverRequester.
 */
package com.calvotro.common2;

import com.calvotro.appservices.RealAppServiceFactory;
import com.calvotro.appservices.ServiceLocator;
import com.calvotro.common.LoggingApplication;
import com.calvotro.common.util.SystemProperties;
import com.calvotro.http.CloverRequester;

public class CommonApplication extends LoggingApplication {

    private static final String TAG = "CommonApplication";

    /**
     * A Boolean, so null means the property has not been read yet; after the first read the cached
     * value is reused.
     */
    private Boolean systemSecure = null;
    private CloverRequester cloverRequester = null;
    private ServiceLocator mServiceLocator;

    @Override
    public void onCreate() {
        super.onCreate();

        mServiceLocator = new ServiceLocator(getAppServiceFactory());
    }

    public boolean isSystemSecure() {
        if (systemSecure == null) {
            // Only the exact string "1" counts as secure; a missing property defaults to "0",
            // which gives false.
            systemSecure = "1".equals(SystemProperties.get(this, "ro.secure", "0"));
        }

        return systemSecure;
    }

    /**
     * Synchronized so concurrent first callers create and share a single CloverRequester.
     */
    public synchronized CloverRequester getCloverRequester() {
        if (cloverRequester == null) cloverRequester = CloverRequester.getInstance(this);

        return cloverRequester;
    }

    /**
     * Called from onCreate; subclasses can override it to supply a different factory.
     * getServiceLocator returns null before onCreate.
     */
    protected ServiceLocator.AppServiceFactory getAppServiceFactory() {
        return new RealAppServiceFactory();
    }

    public ServiceLocator getServiceLocator() {
        return mServiceLocator;
    }
}
