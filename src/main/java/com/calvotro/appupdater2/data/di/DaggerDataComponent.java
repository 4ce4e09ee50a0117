/*
 * Builds the data layer's object graph from an Android Context and a RetrofitComponent and exposes
 * the app, download and package repositories. initialize creates each provider only after the
 * providers it takes as arguments, and wraps most of them in DoubleCheck so the first get() builds
 * the object and later calls return the same one. The builder insists on a context and a Retrofit
 * component and supplies default modules. A repository accessor pulls its whole chain of
 * dependencies through these providers the first time it is called.
 */
package com.calvotro.appupdater2.data.di;

import android.app.DownloadManager;
import android.content.Context;

import com.calvotro.appupdater2.data.patch.ArchivePatcher_Factory;
import com.calvotro.appupdater2.data.repository.AppRepositoryImpl;
import com.calvotro.appupdater2.data.repository.AppRepositoryImpl_Factory;
import com.calvotro.appupdater2.data.repository.DownloadRepositoryImpl;
import com.calvotro.appupdater2.data.repository.DownloadRepositoryImpl_Factory;
import com.calvotro.appupdater2.data.repository.PackageRepositoryImpl;
import com.calvotro.appupdater2.data.repository.PackageRepositoryImpl_Factory;
import com.calvotro.appupdater2.data.repository.cloud.AppCloudStore;
import com.calvotro.appupdater2.data.repository.cloud.AppCloudStore_Factory;
import com.calvotro.appupdater2.data.repository.cloud.service.AppService;
import com.calvotro.appupdater2.data.repository.db.AppDatabase;
import com.calvotro.appupdater2.data.repository.db.AppDbStore;
import com.calvotro.appupdater2.data.repository.db.AppDbStore_Factory;
import com.calvotro.appupdater2.data.repository.db.DownloadDbStore;
import com.calvotro.appupdater2.data.repository.db.DownloadDbStore_Factory;
import com.calvotro.appupdater2.data.repository.db.dao.AppInfoDao;
import com.calvotro.appupdater2.data.repository.db.dao.DownloadInfoDao;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.core.di.RetrofitComponent;
import com.calvotro.taskqueue.TaskQueue;
import com.calvotro.taskqueue.TaskQueueListener;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerDataComponent implements DataComponent {
  /**
   * Holds the builder's context unchanged. The other providers take provideContextProvider, which
   * routes this context through UtilityModule.
   */
  private Provider<Context> contextProvider;

  private Provider<Retrofit> retroFitProvider;

  private Provider<Context> provideContextProvider;

  private Provider<TaskQueueListener> provideTaskQueueListenerProvider;

  private Provider<TaskQueue> provideTaskQueueProvider;

  private Provider<AppCloudStore> appCloudStoreProvider;

  private Provider<AppService> provideAppServiceProvider;

  private Provider<AppDatabase> provideAppDatabaseProvider;

  private Provider<AppInfoDao> provideAppInfoDaoProvider;

  private Provider<AppDbStore> appDbStoreProvider;

  /**
   * Has no DoubleCheck, so every get() asks UtilityModule anew. Its only user here is the cached
   * AppRepositoryImpl provider.
   */
  private Provider<String> provideDeviceSerialProvider;

  private Provider<AppRepositoryImpl> appRepositoryImplProvider;

  private Provider<AppRepository> provideAppRepositoryProvider;

  private Provider<DownloadInfoDao> provideDownloadInfoDaoProvider;

  private Provider<DownloadDbStore> downloadDbStoreProvider;

  private Provider<DownloadManager> provideDownloadManagerProvider;

  private Provider<DownloadRepositoryImpl> downloadRepositoryImplProvider;

  private Provider<DownloadRepository> provideDownloadRepositoryProvider;

  private Provider<PackageRepositoryImpl> packageRepositoryImplProvider;

  private Provider<PackageRepository> providePackageRepositoryProvider;

  /**
   * Only the Builder calls this constructor, after it has checked the required inputs.
   */
  private DaggerDataComponent(
      RepositoryModule repositoryModuleParam,
      UtilityModule utilityModuleParam,
      RetrofitComponent retrofitComponentParam,
      Context contextParam) {

    initialize(repositoryModuleParam, utilityModuleParam, retrofitComponentParam, contextParam);
  }

  public static DataComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final RepositoryModule repositoryModuleParam,
      final UtilityModule utilityModuleParam,
      final RetrofitComponent retrofitComponentParam,
      final Context contextParam) {
    this.contextProvider = InstanceFactory.create(contextParam);
    // Adapts RetrofitComponent.retroFit() to a Provider without caching it. Its one consumer, the
    // AppService provider, is cached, so that caching limits how often it is asked.
    this.retroFitProvider = new com_calvotro_core_di_RetrofitComponent_retroFit(retrofitComponentParam);
    this.provideAppServiceProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideAppServiceFactory.create(utilityModuleParam, retroFitProvider));
    // Has no DoubleCheck: each get() passes the raw context through UtilityModule again.
    this.provideContextProvider =
        UtilityModule_ProvideContextFactory.create(
            utilityModuleParam, contextProvider);
    // This field must be assigned before the task queue provider below, which captures it. Passing
    // a field that is still null would leave that factory holding null.
    this.provideTaskQueueListenerProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideTaskQueueListenerFactory.create(
                utilityModuleParam, provideContextProvider));
    // The task queue takes both the context and the cached listener, so every queue user shares
    // one listener.
    this.provideTaskQueueProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideTaskQueueFactory.create(
                utilityModuleParam, provideContextProvider, provideTaskQueueListenerProvider));
    // The cloud store combines the Retrofit-backed AppService, the context and the shared task
    // queue.
    this.appCloudStoreProvider =
        DoubleCheck.provider(
            AppCloudStore_Factory.create(
                provideAppServiceProvider, provideContextProvider, provideTaskQueueProvider));
    // A single cached database backs both the app info DAO and the download info DAO, so the two
    // DAOs share one database instance.
    this.provideAppDatabaseProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideAppDatabaseFactory.create(
                utilityModuleParam, provideContextProvider));
    this.provideAppInfoDaoProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideAppInfoDaoFactory.create(
                utilityModuleParam, provideAppDatabaseProvider));
    this.appDbStoreProvider = DoubleCheck.provider(AppDbStore_Factory.create(provideAppInfoDaoProvider));
    this.provideDeviceSerialProvider =
        UtilityModule_ProvideDeviceSerialFactory.create(
            utilityModuleParam, provideContextProvider);
    // The implementation receives the cloud store, the database store and the device serial
    // provider, all created above.
    this.appRepositoryImplProvider =
        DoubleCheck.provider(
            AppRepositoryImpl_Factory.create(
                appCloudStoreProvider, appDbStoreProvider, provideDeviceSerialProvider));
    // Caching the interface on top of the cached implementation means appRepository() keeps
    // returning the same object for the life of this component.
    this.provideAppRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideAppRepositoryFactory.create(
                repositoryModuleParam, appRepositoryImplProvider));
    this.provideDownloadInfoDaoProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideDownloadInfoDaoFactory.create(
                utilityModuleParam, provideAppDatabaseProvider));
    this.downloadDbStoreProvider =
        DoubleCheck.provider(DownloadDbStore_Factory.create(provideDownloadInfoDaoProvider));
    // The DownloadManager comes from the context through UtilityModule and is created once per
    // component.
    this.provideDownloadManagerProvider =
        DoubleCheck.provider(
            UtilityModule_ProvideDownloadManagerFactory.create(
                utilityModuleParam, provideContextProvider));
    this.downloadRepositoryImplProvider =
        DoubleCheck.provider(
            DownloadRepositoryImpl_Factory.create(
                downloadDbStoreProvider, provideDownloadManagerProvider, provideContextProvider));
    this.provideDownloadRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideDownloadRepositoryFactory.create(
                repositoryModuleParam, downloadRepositoryImplProvider));
    // ArchivePatcher_Factory.create() is passed in without DoubleCheck. Only the resulting
    // PackageRepositoryImpl is cached.
    this.packageRepositoryImplProvider =
        DoubleCheck.provider(
            PackageRepositoryImpl_Factory.create(
                provideContextProvider, ArchivePatcher_Factory.create()));
    this.providePackageRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidePackageRepositoryFactory.create(
                repositoryModuleParam, packageRepositoryImplProvider));
  }

  /**
   * Every accessor goes through a DoubleCheck provider, so repeated calls on one component return
   * the same repository object.
   */
  @Override
  public AppRepository appRepository() {
    return provideAppRepositoryProvider.get();
  }

  @Override
  public DownloadRepository downloadRepository() {
    return provideDownloadRepositoryProvider.get();
  }

  @Override
  public PackageRepository packageRepository() {
    return providePackageRepositoryProvider.get();
  }

  /**
   * Both setters reject null at once. The repository and utility modules have no setters, so build
   * always supplies fresh defaults for them.
   */
  private static final class Builder implements DataComponent.Builder {
    private RepositoryModule repositoryModule;

    private UtilityModule utilityModule;

    private RetrofitComponent retrofitComponent;

    private Context context;

    @Override
    public DaggerDataComponent.Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public DaggerDataComponent.Builder retrofitComponent(RetrofitComponent retrofitComponent) {
      this.retrofitComponent = Preconditions.checkNotNull(retrofitComponent);
      return this;
    }

    @Override
    public DataComponent build() {
      // build fails right away if the context or the Retrofit component was never set, before any
      // provider exists.
      Preconditions.checkBuilderRequirement(context, Context.class);
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (utilityModule == null) {
        this.utilityModule = new UtilityModule();
      }
      Preconditions.checkBuilderRequirement(retrofitComponent, RetrofitComponent.class);
      return new DaggerDataComponent(repositoryModule, utilityModule, retrofitComponent, context);
    }
  }

  /**
   * Bridges RetrofitComponent.retroFit() into this graph as a Provider and throws if that method
   * returns null.
   */
  private static class com_calvotro_core_di_RetrofitComponent_retroFit implements Provider<Retrofit> {
    private final RetrofitComponent retrofitComponent;

    com_calvotro_core_di_RetrofitComponent_retroFit(RetrofitComponent retrofitComponent) {
      this.retrofitComponent = retrofitComponent;
    }

    @Override
    public Retrofit get() {
      return Preconditions.checkNotNull(retrofitComponent.retroFit(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
