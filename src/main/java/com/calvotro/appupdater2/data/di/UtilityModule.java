/*
 * Supplies the app's shared services to a Dagger graph: a Room database named "Apps" and the two
 * DAOs taken from it, the platform download manager, a Retrofit-built AppService, a started task
 * queue with a logging and metrics listener, a device serial string and the context itself. Dagger
 * matches each dependency by parameter type, so the DAO providers receive the database provider's
 * result and the task queue receives the listener provider's result. None of these methods carries
 * a scope annotation, so Dagger calls each one whenever its type is requested.
 */
package com.calvotro.appupdater2.data.di;

import android.app.DownloadManager;
import android.content.Context;

import androidx.room.Room;

import com.calvotro.appupdater2.data.repository.cloud.service.AppService;
import com.calvotro.appupdater2.data.repository.db.AppDatabase;
import com.calvotro.appupdater2.data.repository.db.dao.AppInfoDao;
import com.calvotro.appupdater2.data.repository.db.dao.DownloadInfoDao;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.metrics.Counters;
import com.calvotro.common.util.DeviceSerial;
import com.calvotro.taskqueue.Task;
import com.calvotro.taskqueue.TaskQueue;
import com.calvotro.taskqueue.TaskQueueListener;
import com.calvotro.taskqueue.TaskState;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module
public class UtilityModule {

    @Provides
    AppDatabase provideAppDatabase(final Context context) {
        // If the stored schema version has no migration path, Room drops and recreates the tables
        // instead of failing, so local rows can be lost on an upgrade.
        return Room.databaseBuilder(context, AppDatabase.class, "Apps").fallbackToDestructiveMigration().build();
    }

    @Provides
    AppInfoDao provideAppInfoDao(final AppDatabase appDatabase) {
        // The DAO is read from whichever database instance is passed in, so it shares that
        // instance's tables.
        return appDatabase.appInfoDao();
    }

    @Provides
    DownloadInfoDao provideDownloadInfoDao(final AppDatabase appDatabase) {
        return appDatabase.downloadInfoDao();
    }

    @Provides
    DownloadManager provideDownloadManager(final Context context) {
        // The cast is needed because getSystemService returns Object; a null result reaches the
        // factory's non-null check, which throws.
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Provides
    AppService provideAppService(final Retrofit retrofit) {
        // Retrofit builds a proxy that implements AppService from its annotations, using the base
        // URL and converters already set on the injected Retrofit.
        return retrofit.create(AppService.class);
    }

    @Provides
    TaskQueue provideTaskQueue(final Context context, final TaskQueueListener taskQueueListener) {
        // The listener is attached before start, so it is already in place when the queue begins
        // running.
        return TaskQueue.getInstance(
                context,
                "deviceversions-tasks")
                .setListener(taskQueueListener)
                .start();
    }

    @Provides
    TaskQueueListener provideTaskQueueListener(final Context context) {
        // The anonymous listener keeps the context only to reach the Counters instance; every
        // callback logs, and two of them also record metrics.
        return new TaskQueueListener() {
            @Override
            public void onTaskStateChange(final String queue, final Task task) {
                ALog.i(this, "state change for queue: %s, task: %s", queue, task);
                if (task.state == TaskState.ABANDONED) {
                    ALog.e(this, "task abandoned for queue: %s, task: %s", queue, task);
                }
                // The counter name is built from the lowercased state name and the queue: a task
                // reaching ABANDONED in queue q increments taskqueue.request.abandoned.q. This
                // runs for every state, including ABANDONED after its error log.
                Counters.instance(context).increment(String.format("taskqueue.request.%s.%s", task.state.name().toLowerCase(), queue));
            }

            @Override
            public void onTaskResult(final String queue, final Task task, final String result) {
                ALog.i(this, "result for queue: %s, task: %s", queue, task);
            }

            @Override
            public void onQueueUnprocessedCount(final String queue, final int unprocessedCount) {
                ALog.i(this, "queue unprocessed count for queue: %s, count: %d", queue, unprocessedCount);
                // The gauge is only updated above 10: a count of 11 sets
                // taskqueue.queue.size.<queue> to 11, while 10 or fewer leaves the last stored
                // value as it was, so the metric never falls back to small values.
                if (unprocessedCount > 10) {
                    Counters.instance(context).set(String.format("taskqueue.queue.size.%s", queue), unprocessedCount);
                }
            }
        };
    }

    @Provides
    String provideDeviceSerial(final Context context) {
        // A null serial is not handled here; the factory's non-null check turns it into a
        // NullPointerException.
        return DeviceSerial.get(context);
    }

    @Provides
    public Context provideContext(final Context context){
        // Returns its argument unchanged, so the Context binding resolves to whatever instance is
        // passed in.
        return context;
    }
}
