/*
 * Implements AppComponent with Dagger. The Builder checks that a Context and a DataComponent were
 * supplied. The constructor then stores the DataComponent and wires providers in initialize.
 * Repositories are always read from the DataComponent. The Context, PowerManager and
 * NotificationManager are memoized once per component. Injecting the application gives it a
 * DispatchingAndroidInjector whose map routes AppInstallerService, AppUninstallerService and
 * PackageChangeReceiver to subcomponents that reuse this component's providers and DataComponent
 * through inner-class access. Use-case objects are built fresh for each injection, and only the
 * sync adapter receives its SyncApps lazily.
 */
package com.calvotro.appupdater2.di;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import com.calvotro.appupdater2.data.di.DataComponent;
import com.calvotro.appupdater2.di.module.ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent;
import com.calvotro.appupdater2.di.module.ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent;
import com.calvotro.appupdater2.di.module.ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent;
import com.calvotro.appupdater2.di.module.UtilityModule;
import com.calvotro.appupdater2.di.module.UtilityModule_ProvideContextFactory;
import com.calvotro.appupdater2.di.module.UtilityModule_ProvideNotificationManagerFactory;
import com.calvotro.appupdater2.di.module.UtilityModule_ProvidePowerManagerFactory;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.appupdater2.domain.usecase.DownloadApp;
import com.calvotro.appupdater2.domain.usecase.DownloadApp_Factory;
import com.calvotro.appupdater2.domain.usecase.DownloadApp_MembersInjector;
import com.calvotro.appupdater2.domain.usecase.GetAppInfo;
import com.calvotro.appupdater2.domain.usecase.GetAppInfo_Factory;
import com.calvotro.appupdater2.domain.usecase.GetAppInfo_MembersInjector;
import com.calvotro.appupdater2.domain.usecase.InstallApp;
import com.calvotro.appupdater2.domain.usecase.InstallApp_Factory;
import com.calvotro.appupdater2.domain.usecase.InstallApp_MembersInjector;
import com.calvotro.appupdater2.domain.usecase.NotifyApp;
import com.calvotro.appupdater2.domain.usecase.SyncApps;
import com.calvotro.appupdater2.domain.usecase.SyncApps_Factory;
import com.calvotro.appupdater2.domain.usecase.SyncApps_MembersInjector;
import com.calvotro.appupdater2.domain.usecase.UninstallApp;
import com.calvotro.appupdater2.domain.usecase.UninstallApp_Factory;
import com.calvotro.appupdater2.domain.usecase.UninstallApp_MembersInjector;
import com.calvotro.appupdater2.model.AppUpdater2Application;
import com.calvotro.appupdater2.model.AppUpdater2Application_MembersInjector;
import com.calvotro.appupdater2.observer.AppObserver;
import com.calvotro.appupdater2.observer.AppObserver_Factory;
import com.calvotro.appupdater2.observer.AppObserver_MembersInjector;
import com.calvotro.appupdater2.observer.AppStatusBroadcaster;
import com.calvotro.appupdater2.observer.AppStatusBroadcaster_Factory;
import com.calvotro.appupdater2.observer.AppStatusBroadcaster_MembersInjector;
import com.calvotro.appupdater2.receiver.PackageChangeReceiver;
import com.calvotro.appupdater2.receiver.PackageChangeReceiver_MembersInjector;
import com.calvotro.appupdater2.services.AppInstallerService;
import com.calvotro.appupdater2.services.AppInstallerService_MembersInjector;
import com.calvotro.appupdater2.services.AppUninstallerService;
import com.calvotro.appupdater2.services.AppUninstallerService_MembersInjector;
import com.calvotro.appupdater2.syncadapter.AppSyncAdapter;
import com.calvotro.appupdater2.syncadapter.AppSyncAdapter_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Source of every repository. The injection methods call it directly each time instead of
   * caching, so whether two use cases share a repository instance depends entirely on the
   * DataComponent.
   */
  private final DataComponent dataComponent;

  /**
   * Wraps the builder's Context so it can feed the memoized context provider below; nothing else
   * reads it.
   */
  private Provider<Context> contextProvider;

  /**
   * Memoized through DoubleCheck, so UtilityModule's context method runs at most once per
   * component. Every AppObserver, AppStatusBroadcaster and NotifyApp therefore gets the same
   * object.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Memoized like the context, so the installer and uninstaller services receive the same
   * PowerManager.
   */
  private Provider<PowerManager> providePowerManagerProvider;

  /**
   * Each get() returns a new stateless factory. This provider and the two below are the values of
   * the injector map.
   */
  private Provider<ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent.Factory>
      appInstallerServiceSubcomponentFactoryProvider;

  private Provider<ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent.Factory>
      appUninstallerServiceSubcomponentFactoryProvider;

  private Provider<ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent.Factory>
      packageChangeReceiverSubcomponentFactoryProvider;

  /**
   * Memoized, and consumed only when an AppObserver is injected.
   */
  private Provider<NotificationManager> provideNotificationManagerProvider;

  /**
   * Used only to build syncAppsProvider; each get() goes back to dataComponent.
   */
  private Provider<AppRepository> appRepositoryProvider;

  private Provider<PackageRepository> packageRepositoryProvider;

  /**
   * Unscoped: each get() builds a new SyncApps. The sync adapter wraps it in a Lazy, so the
   * adapter creates one on first use and keeps it.
   */
  private Provider<SyncApps> syncAppsProvider;

  /**
   * Reached only through Builder.build(). dataComponent is stored for the injection methods, which
   * read it directly rather than through providers.
   */
  private DaggerAppComponent(
      UtilityModule utilityModuleParam, DataComponent dataComponentParam, Context contextParam) {
    this.dataComponent = dataComponentParam;
    initialize(utilityModuleParam, dataComponentParam, contextParam);
  }

  /**
   * Callers chain context(...) and dataComponent(...) and then call build().
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new three-entry map on each call, keying each Android type to the provider of its
   * subcomponent factory. The raw Provider casts let the specific factory types fit the map's
   * wildcard value type. Any class not listed here has no entry, so the dispatching injector finds
   * no factory for it.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3)
        .put(AppInstallerService.class, (Provider) appInstallerServiceSubcomponentFactoryProvider)
        .put(
            AppUninstallerService.class,
            (Provider) appUninstallerServiceSubcomponentFactoryProvider)
        .put(
            PackageChangeReceiver.class,
            (Provider) packageChangeReceiverSubcomponentFactoryProvider)
        .build();
  }

  /**
   * Runs once per application injection. The second, empty map means no injector is looked up by
   * class name.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
  }

  /**
   * Builds a new SyncApps with repositories taken straight from dataComponent. Each service
   * injection calls this, so the installer, the uninstaller and the sync adapter never share one
   * SyncApps.
   */
  private SyncApps syncApps() {
    return injectSyncApps(SyncApps_Factory.newInstance());
  }

  /**
   * Only wiring happens here. No provider is invoked, so no repository, context or system service
   * is created until something is injected. Order matters: each provider must be assigned before
   * any provider that captures it.
   */
  private void initialize(
      final UtilityModule utilityModuleParam,
      final DataComponent dataComponentParam,
      final Context contextParam) {
    this.appInstallerServiceSubcomponentFactoryProvider =
        new Provider<
            ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent.Factory>() {
          @Override
          public ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent.Factory
              get() {
            return new AppInstallerServiceSubcomponentFactory();
          }
        };
    this.appUninstallerServiceSubcomponentFactoryProvider =
        new Provider<
            ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent
                .Factory>() {
          @Override
          public ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent
                  .Factory
              get() {
            return new AppUninstallerServiceSubcomponentFactory();
          }
        };
    this.packageChangeReceiverSubcomponentFactoryProvider =
        new Provider<
            ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent.Factory>() {
          @Override
          public ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent
                  .Factory
              get() {
            return new PackageChangeReceiverSubcomponentFactory();
          }
        };
    this.appRepositoryProvider = new AppRepositoryProvider(dataComponentParam);
    this.packageRepositoryProvider = new PackageRepositoryProvider(dataComponentParam);
    // Captures the two repository providers at creation, so it must come after both assignments
    // above.
    this.syncAppsProvider = SyncApps_Factory.create(appRepositoryProvider, packageRepositoryProvider);
    // Always hands back the builder's Context instance.
    this.contextProvider = InstanceFactory.create(contextParam);
    // Must follow contextProvider, which it wraps. The module method then runs on the first get()
    // only.
    this.provideContextProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideContextFactory.create(utilityModuleParam, contextProvider));
    // Relies on provideContextProvider already being assigned, because the factory captures it
    // now. Moving this line earlier would capture null. The PowerManager is built from the
    // memoized context on the first get() and reused afterwards.
    this.providePowerManagerProvider =
        DoubleCheck.provider(
            UtilityModule_ProvidePowerManagerFactory.create(
                utilityModuleParam, provideContextProvider));
    // Same ordering constraint as the PowerManager provider above.
    this.provideNotificationManagerProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideNotificationManagerFactory.create(
                utilityModuleParam, provideContextProvider));
  }

  /**
   * Gives the application its DispatchingAndroidInjector, through which services and the receiver
   * reach their subcomponents.
   */
  @Override
  public void inject(AppUpdater2Application appUpdater2Application) {
    injectAppUpdater2Application(appUpdater2Application);
  }

  @Override
  public void inject(AppSyncAdapter appSyncAdapter) {
    injectAppSyncAdapter(appSyncAdapter);
  }

  private AppUpdater2Application injectAppUpdater2Application(AppUpdater2Application instance) {
    AppUpdater2Application_MembersInjector.injectDispatchingAndroidInjector(
        instance, dispatchingAndroidInjectorOfObject());
    return instance;
  }

  private AppSyncAdapter injectAppSyncAdapter(AppSyncAdapter instance) {
    // DoubleCheck.lazy defers building SyncApps until the adapter first calls get(). That Lazy
    // returns the same instance on every later call.
    AppSyncAdapter_MembersInjector.injectSyncApps(instance, DoubleCheck.lazy(syncAppsProvider));
    return instance;
  }

  /**
   * checkNotNull throws NullPointerException with this message if dataComponent returns null. A
   * broken data layer therefore fails here, at injection, rather than later inside SyncApps.
   */
  private SyncApps injectSyncApps(SyncApps instance) {
    SyncApps_MembersInjector.injectAppRepository(
        instance,
        Preconditions.checkNotNull(
            dataComponent.appRepository(),
            "Cannot return null from a non-@Nullable component method"));
    SyncApps_MembersInjector.injectPackageRepository(
        instance,
        Preconditions.checkNotNull(
            dataComponent.packageRepository(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Creates a new subcomponent for each AppInstallerService instance passed in.
   */
  private final class AppInstallerServiceSubcomponentFactory
      implements ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent
          .Factory {
    @Override
    public ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent create(
        AppInstallerService service) {
      // A null service is rejected with NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(service);
      return new AppInstallerServiceSubcomponentImpl(service);
    }
  }

  private final class AppUninstallerServiceSubcomponentFactory
      implements ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent
          .Factory {
    @Override
    public ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent create(
        AppUninstallerService service) {
      Preconditions.checkNotNull(service);
      return new AppUninstallerServiceSubcomponentImpl(service);
    }
  }

  private final class PackageChangeReceiverSubcomponentFactory
      implements ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent
          .Factory {
    @Override
    public ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent create(
        PackageChangeReceiver receiver) {
      Preconditions.checkNotNull(receiver);
      return new PackageChangeReceiverSubcomponentImpl(receiver);
    }
  }

  /**
   * Collects the two required inputs. UtilityModule is not among them because build() creates it.
   */
  private static final class Builder implements AppComponent.Builder {
    private Context context;

    private DataComponent dataComponent;

    @Override
    public Builder context(Context context) {
      // Null is rejected at once, so an unset field at build() can only mean this setter was never
      // called.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder dataComponent(DataComponent dataComponent) {
      this.dataComponent = Preconditions.checkNotNull(dataComponent);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException naming the missing type if either setter was skipped. The two
      // setters may be called in either order.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(dataComponent, DataComponent.class);
      // Each component gets its own UtilityModule, so the memoized context and system services
      // belong to this component, not to the process.
      return new DaggerAppComponent(new UtilityModule(), dataComponent, context);
    }
  }

  /**
   * Holds no state of its own. It reads dataComponent and the memoized providers of the enclosing
   * component.
   */
  private final class AppInstallerServiceSubcomponentImpl
      implements ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent {
    private AppInstallerServiceSubcomponentImpl(AppInstallerService service) {}

    /**
     * Each call builds a new GetAppInfo. AppUninstallerServiceSubcomponentImpl repeats the same
     * wiring, so any change to GetAppInfo's dependencies has to be made in both places.
     */
    private GetAppInfo getAppInfo() {
      return injectGetAppInfo(GetAppInfo_Factory.newInstance());
    }

    private DownloadApp downloadApp() {
      return injectDownloadApp(DownloadApp_Factory.newInstance());
    }

    private InstallApp installApp() {
      return injectInstallApp(InstallApp_Factory.newInstance());
    }

    private AppObserver appObserver() {
      return injectAppObserver(AppObserver_Factory.newInstance());
    }

    private AppStatusBroadcaster appStatusBroadcaster() {
      return injectAppStatusBroadcaster(AppStatusBroadcaster_Factory.newInstance());
    }

    /**
     * Called by the dispatching injector with the service. Each use case is created anew, while
     * the PowerManager and the context behind AppObserver and AppStatusBroadcaster are the
     * component-wide instances.
     */
    @Override
    public void inject(AppInstallerService service) {
      injectAppInstallerService(service);
    }

    /**
     * Wires the same three repositories, in the same order, as the uninstaller's version.
     */
    private GetAppInfo injectGetAppInfo(GetAppInfo instance) {
      GetAppInfo_MembersInjector.injectAppRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.appRepository(),
              "Cannot return null from a non-@Nullable component method"));
      GetAppInfo_MembersInjector.injectPackageRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.packageRepository(),
              "Cannot return null from a non-@Nullable component method"));
      GetAppInfo_MembersInjector.injectDownloadRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.downloadRepository(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    /**
     * Each null check runs before its field is set. If the package repository is null, for
     * example, the download and app repositories are already assigned when the exception is
     * thrown.
     */
    private DownloadApp injectDownloadApp(DownloadApp instance) {
      DownloadApp_MembersInjector.injectDownloadRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.downloadRepository(),
              "Cannot return null from a non-@Nullable component method"));
      DownloadApp_MembersInjector.injectAppRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.appRepository(),
              "Cannot return null from a non-@Nullable component method"));
      DownloadApp_MembersInjector.injectPackageRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.packageRepository(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    private InstallApp injectInstallApp(InstallApp instance) {
      InstallApp_MembersInjector.injectPackageRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.packageRepository(),
              "Cannot return null from a non-@Nullable component method"));
      InstallApp_MembersInjector.injectDownloadRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.downloadRepository(),
              "Cannot return null from a non-@Nullable component method"));
      InstallApp_MembersInjector.injectAppRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.appRepository(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    /**
     * The NotificationManager and Context come from memoized providers, so every AppObserver
     * shares them with the rest of the component.
     */
    private AppObserver injectAppObserver(AppObserver instance) {
      AppObserver_MembersInjector.injectNotificationManager(
          instance, provideNotificationManagerProvider.get());
      AppObserver_MembersInjector.injectContext(instance, provideContextProvider.get());
      return instance;
    }

    private AppStatusBroadcaster injectAppStatusBroadcaster(AppStatusBroadcaster instance) {
      AppStatusBroadcaster_MembersInjector.injectContext(instance, provideContextProvider.get());
      return instance;
    }

    /**
     * Fills seven fields. syncApps() here builds a SyncApps separate from the one the sync adapter
     * holds lazily.
     */
    private AppInstallerService injectAppInstallerService(AppInstallerService instance) {
      AppInstallerService_MembersInjector.injectGetAppInfo(instance, getAppInfo());
      AppInstallerService_MembersInjector.injectDownloadApp(instance, downloadApp());
      AppInstallerService_MembersInjector.injectInstallApp(instance, installApp());
      AppInstallerService_MembersInjector.injectSyncApps(instance, syncApps());
      AppInstallerService_MembersInjector.injectPowerManager(instance, providePowerManagerProvider.get());
      AppInstallerService_MembersInjector.injectAppObserver(instance, appObserver());
      AppInstallerService_MembersInjector.injectAppStatusBroadcaster(instance, appStatusBroadcaster());
      return instance;
    }
  }

  /**
   * Mirrors the installer subcomponent without the download, install and observer wiring.
   */
  private final class AppUninstallerServiceSubcomponentImpl
      implements ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent {
    private AppUninstallerServiceSubcomponentImpl(AppUninstallerService service) {}

    private GetAppInfo getAppInfo() {
      return injectGetAppInfo(GetAppInfo_Factory.newInstance());
    }

    private UninstallApp uninstallApp() {
      return injectUninstallApp(UninstallApp_Factory.newInstance());
    }

    private AppStatusBroadcaster appStatusBroadcaster() {
      return injectAppStatusBroadcaster(AppStatusBroadcaster_Factory.newInstance());
    }

    @Override
    public void inject(AppUninstallerService service) {
      injectAppUninstallerService(service);
    }

    private GetAppInfo injectGetAppInfo(GetAppInfo instance) {
      GetAppInfo_MembersInjector.injectAppRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.appRepository(),
              "Cannot return null from a non-@Nullable component method"));
      GetAppInfo_MembersInjector.injectPackageRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.packageRepository(),
              "Cannot return null from a non-@Nullable component method"));
      GetAppInfo_MembersInjector.injectDownloadRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.downloadRepository(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    /**
     * Needs only the package and app repositories, unlike GetAppInfo, which also takes the
     * download repository.
     */
    private UninstallApp injectUninstallApp(UninstallApp instance) {
      UninstallApp_MembersInjector.injectPackageRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.packageRepository(),
              "Cannot return null from a non-@Nullable component method"));
      UninstallApp_MembersInjector.injectAppRepository(
          instance,
          Preconditions.checkNotNull(
              dataComponent.appRepository(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    private AppStatusBroadcaster injectAppStatusBroadcaster(AppStatusBroadcaster instance) {
      AppStatusBroadcaster_MembersInjector.injectContext(instance, provideContextProvider.get());
      return instance;
    }

    /**
     * Receives the same PowerManager as the installer service, since both read the memoized
     * provider.
     */
    private AppUninstallerService injectAppUninstallerService(AppUninstallerService instance) {
      AppUninstallerService_MembersInjector.injectGetAppInfo(instance, getAppInfo());
      AppUninstallerService_MembersInjector.injectUninstallApp(instance, uninstallApp());
      AppUninstallerService_MembersInjector.injectSyncApps(instance, syncApps());
      AppUninstallerService_MembersInjector.injectPowerManager(instance, providePowerManagerProvider.get());
      AppUninstallerService_MembersInjector.injectAppStatusBroadcaster(instance, appStatusBroadcaster());
      return instance;
    }
  }

  /**
   * Created per receiver instance; it injects only NotifyApp.
   */
  private final class PackageChangeReceiverSubcomponentImpl
      implements ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent {
    private PackageChangeReceiverSubcomponentImpl(PackageChangeReceiver receiver) {}

    /**
     * NotifyApp takes its context through its constructor rather than by field injection. A new
     * one is built for every receiver that is injected.
     */
    private NotifyApp notifyApp() {
      return new NotifyApp(provideContextProvider.get());
    }

    @Override
    public void inject(PackageChangeReceiver receiver) {
      injectPackageChangeReceiver(receiver);
    }

    private PackageChangeReceiver injectPackageChangeReceiver(PackageChangeReceiver instance) {
      PackageChangeReceiver_MembersInjector.injectNotifyApp(instance, notifyApp());
      return instance;
    }
  }

  /**
   * Adapts the DataComponent method to a Provider without caching. Every get() calls
   * appRepository() again and throws NullPointerException on a null result.
   */
  private static class AppRepositoryProvider implements Provider<AppRepository> {
    private final DataComponent dataComponent;

    AppRepositoryProvider(DataComponent dataComponent) {
      this.dataComponent = dataComponent;
    }

    @Override
    public AppRepository get() {
      return Preconditions.checkNotNull(
          dataComponent.appRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Works like AppRepositoryProvider but for the package repository, again calling through on
   * every get().
   */
  private static class PackageRepositoryProvider implements Provider<PackageRepository> {
    private final DataComponent dataComponent;

    PackageRepositoryProvider(DataComponent dataComponent) {
      this.dataComponent = dataComponent;
    }

    @Override
    public PackageRepository get() {
      return Preconditions.checkNotNull(
          dataComponent.packageRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
