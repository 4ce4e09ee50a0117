package com.calvotro.common.util;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.util.Pair;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>Loads a batch of content queries together, providing<ul>
 *  <li>Multiple queries in one load (compared to joins)
 *  <li>Per-query callbacks/lifecycle management
 * </ul>
 */
public class CursorBatchLoader extends AsyncTaskLoader<List<Cursor>> {

  /**
   * Callbacks for one query; entries keep the list order of the query plans, and cursors are
   * matched to them by index.
   */
  public static interface QueryCallbacks {
    QueryPlan onCreateQueryPlan();

    /**
     * Background-thread callback.
     * May process or replace the cursor before it is delivered.
     */
    Cursor backgroundProcessCursor(Cursor nilableCursor);

    void onLoaded(CursorBatchLoader loader, Cursor cursor);

    void onReset(CursorBatchLoader loader);
  }

  /**
   * Fill out all fields prior to {@link AsyncTaskLoader#startLoading()}
   *
   */
  public static final class QueryPlan {
    Uri mUri;
    String[] mProjection;
    String mSelection;
    String mSortOrder;
    String[] mSelectionArgs;

    public QueryPlan(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      mUri = uri;
      mProjection = projection;
      mSelection = selection;
      mSelectionArgs = selectionArgs;
      mSortOrder = sortOrder;
    }
  }


  List<Pair<QueryPlan, QueryCallbacks>> mQueryPlansAndCallbacks;

  List<Cursor> mCursors;

  CancellationSignal mCancellationSignal;

  Loader<List<Cursor>>.ForceLoadContentObserver mObserver;

  ContentObserver mAdditionalObserver;
  Uri[] mAdditionalUris;

  /**
   * Passes a null context, so getContext() returns null unless a subclass supplies one; every
   * query and observer registration depends on it.
   */
  protected CursorBatchLoader() {
    super(null);
  }

  /**
   * One query per callbacks, planned now by each callbacks' onCreateQueryPlan.
   */
  public CursorBatchLoader(Context context, QueryCallbacks... callbacks) {
    super(context);
    mObserver = new ForceLoadContentObserver();
    mAdditionalObserver = new ForceLoadContentObserver();
    mQueryPlansAndCallbacks = new ArrayList<Pair<QueryPlan, QueryCallbacks>>();
    for (QueryCallbacks queryCallbacks : callbacks) {
      mQueryPlansAndCallbacks.add(Pair.create(queryCallbacks.onCreateQueryPlan(), queryCallbacks));
    }
  }

  /**
   * Content changes under these URIs also reload the batch; call before the loader starts.
   */
  public void registerAdditionalUris(Uri... uris) {
    mAdditionalUris = uris;
  }

  /**
   * Runs on a worker thread
   */
  @Override
  public List<Cursor> loadInBackground() {
    // Checking cancellation and creating the signal under one lock ensures a cancel from the UI
    // thread either stops this load or reaches the new signal.
    synchronized (this) {
      if (isLoadInBackgroundCanceled()) {
        throw new OperationCanceledException();
      }
      mCancellationSignal = new CancellationSignal();
    }
    final List<Cursor> cursors = new ArrayList<Cursor>();
    try {
      for (Pair<QueryPlan, QueryCallbacks> queryPlanAndCallback : mQueryPlansAndCallbacks) {
        QueryPlan queryPlan = queryPlanAndCallback.first;
        QueryCallbacks callbacks = queryPlanAndCallback.second;
        Cursor cursor = getContext().getContentResolver().query(queryPlan.mUri, queryPlan
            .mProjection, queryPlan.mSelection, queryPlan.mSelectionArgs, queryPlan.mSortOrder,
            mCancellationSignal);
        // A null cursor is still added so that list positions stay aligned with the callbacks.
        if (cursor != null) {
          cursor = callbacks.backgroundProcessCursor(cursor);
          // Ensure the cursor window is filled.
          cursor.getCount();
          // Registered after processing so the observer watches the cursor that is actually
          // delivered.
          registerContentObserver(cursor, mObserver);
        }
        cursors.add(cursor);
      }
      return Collections.unmodifiableList(cursors);
    } catch (OperationCanceledException ex) {
      // Cursors opened before the cancel would otherwise leak.
      closeCursors(cursors);
      throw ex;
    } finally {
      // Cleared so a later cancel does not signal a finished query.
      synchronized (this) {
        mCancellationSignal = null;
      }
    }
  }


  /* Runs on the UI thread */
  @Override
  public void cancelLoadInBackground() {
    super.cancelLoadInBackground();

    synchronized (this) {
      if (mCancellationSignal != null) {
        mCancellationSignal.cancel();
      }
    }
  }

  void registerContentObserver(Cursor cursor, ContentObserver observer) {
    cursor.registerContentObserver(observer);
  }



  /* Runs on the UI thread */
  @Override
  public void deliverResult(List<Cursor> cursors) {
    // The results are no longer wanted, so their cursors are closed here.
    if (isReset()) {
      // An async query came in while the loader is stopped
      closeCursors(cursors);
      return;
    }
    List<Cursor> oldCursors = mCursors;
    mCursors = cursors;

    // Each callback gets the cursor at its own index before the batch is delivered to the
    // listener.
    if (isStarted()) {
      final int size = mCursors.size();
      for (int i = 0; i < size; i++) {
        mQueryPlansAndCallbacks.get(i).second.onLoaded(this, mCursors.get(i));
      }
      super.deliverResult(cursors);
    }

    // The old batch is closed only after the new one is in place, and never when both are the same
    // list.
    if (oldCursors != null && oldCursors != cursors) {
      closeCursors(oldCursors);
    }
  }

  /**
   * Starts an asynchronous load of the query data. When the result is ready the callbacks
   * will be called on the UI thread. If a previous load has been completed and is still valid the
   * result may be passed to the callbacks immediately.
   * <p/>
   * <p/>
   * Must be called from the UI thread
   */
  @Override
  protected void onStartLoading() {
    // Delivers the cached result immediately, then reloads if content changed or nothing is
    // cached.
    if (mCursors != null) {
      deliverResult(mCursors);
    }
    if (takeContentChanged() || mCursors == null) {
      // Additional URIs are registered only on the first load so repeated starts do not add the
      // observer again.
      if (mAdditionalUris != null && mCursors == null) {
        for (Uri uri : mAdditionalUris) {
          getContext().getContentResolver().registerContentObserver(uri, true, mAdditionalObserver);
        }
      }
      forceLoad();
    }
  }

  /**
   * Must be called from the UI thread
   */
  @Override
  protected void onStopLoading() {
    // Attempt to cancel the current load task if possible.
    cancelLoad();
  }

  /**
   * Must be called from the UI thread
   */
  @Override
  public void onCanceled(List<Cursor> cursors) {
    // A cancelled load's cursors are never delivered, so they are closed here.
    closeCursors(cursors);
  }

  private static void closeCursors(List<Cursor> cursors) {
    if (cursors != null) {
      for (Cursor cursor : cursors) {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }
  }

  /**
   * Must be called from the UI thread
   */
  @Override
  protected void onReset() {
    // Callbacks are told about the reset while the cursors are still open, and the cursors are
    // closed afterwards.
    super.onReset();
    if (mCursors != null) {
      final int size = mCursors.size();
      for (int i = 0; i < size; i++) {
        mQueryPlansAndCallbacks.get(i).second.onReset(this);
      }
    }

    // Ensure the loader is stopped
    onStopLoading();

    if (mAdditionalObserver != null) {
      getContext().getContentResolver().unregisterContentObserver(mAdditionalObserver);
    }

    closeCursors(mCursors);
    mCursors = null;


  }

  @Override
  public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    super.dump(prefix, fd, writer, args);
    int cursorIndex = 0;
    for (Pair<QueryPlan, QueryCallbacks> queryPlanAndCallback : mQueryPlansAndCallbacks) {
      QueryPlan queryPlan = queryPlanAndCallback.first;
      writer.print(prefix);
      writer.print("mUri=");
      writer.println(queryPlan.mUri);
      writer.print(prefix);
      writer.print("mProjection=");
      writer.println(Arrays.toString(queryPlan.mProjection));
      writer.print(prefix);
      writer.print("mSelection=");
      writer.println(queryPlan.mSelection);
      writer.print(prefix);
      writer.print("mSelectionArgs=");
      writer.println(Arrays.toString(queryPlan.mSelectionArgs));
      writer.print(prefix);
      writer.print("mSortOrder=");
      writer.println(queryPlan.mSortOrder);
      writer.print(prefix);
      writer.print("mCursor=");
      // The index advances only when cursors exist, so it pairs each plan with its own cursor.
      writer.println(mCursors != null ? mCursors.get(cursorIndex++) : null);
      writer.print(prefix);

    }
  }
}
