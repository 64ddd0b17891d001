/*
 * Loads either recent transactions or recent meta transactions for one identifier off the UI
 * thread through the shared API client, following the support-library loader lifecycle. The latest
 * result is cached in mRecentTransactionsResult. onStartLoading redelivers that cached result, and
 * forces a fresh load only when content changed or nothing is cached. onStopLoading cancels the
 * running task, and onReset stops the loader and clears the cache. The HistoryType passed at
 * construction fixes which query runs.
 */
package com.welvazo.paymentapi.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.welvazo.paymentapi.AppsApi;
import com.welvazo.paymentapi.AppsApiException;

public class HistoryLoader extends AsyncTaskLoader<Object> {

  /**
   * Most recent result seen by deliverResult, shared across the lifecycle callbacks; null means
   * nothing has loaded yet or the loader was reset.
   */
  Object mRecentTransactionsResult;
  private String identifier;
  private HistoryType type;


  public HistoryLoader(Context context, String identifier, HistoryType type) {
    super(context);
    this.identifier = identifier;
    this.type = type;
  }

  @Override public Object loadInBackground() {
    try {
      switch (type) {
        case HISTORY:
          return AppsApi.getSharedClient().getRecentTransactions(identifier);
        case META:
          return AppsApi.getSharedClient().getRecentMetaTransactions(identifier);
      }
    } catch (AppsApiException e) {
      e.printStackTrace();
    }
    // Reached when the client throws AppsApiException, so the loader delivers null, and the next
    // onStartLoading then loads again because the cache is still empty.
    return null;
  }

  /*  Runs on the UI thread  */
  @Override public void deliverResult(Object result) {
    if (isReset() && result != null) {
      // An async query came in while the loader is stopped.  We
      // don't need the result.
      onReleaseResources(result);
    }
    // The old result is set aside so it is released only after the new one is delivered, and is
    // not released when onStartLoading redelivers the same object.
    Object oldResult = mRecentTransactionsResult;
    mRecentTransactionsResult = result;

    if (isStarted()) {
      // If the Loader is in a started state, deliver the results to the
      // client.  The superclass method does this for us.
      super.deliverResult(result);
    }

    // Invalidate the old data as we don't need it any more.
    if (oldResult != null && oldResult != result) {
      onReleaseResources(oldResult);
    }
  }

  @Override protected void onStartLoading() {
    if (mRecentTransactionsResult != null) {
      // If we currently have a result available, deliver it
      // immediately.
      deliverResult(mRecentTransactionsResult);
    }

    if (takeContentChanged() || mRecentTransactionsResult == null) {
      // If the data has changed since the last time it was loaded
      // or is not currently available, start a load.
      forceLoad();
    }
  }

  @Override protected void onStopLoading() {
    // Attempt to cancel the current load task if possible.
    cancelLoad();
  }

  @Override public void onCanceled(Object result) {
    super.onCanceled(result);

    // At this point we can release the resources associated with 'result'
    // if needed.
    onReleaseResources(result);
  }

  @Override protected void onReset() {
    super.onReset();

    // Ensure the loader is stopped
    onStopLoading();

    // At this point we can release the resources associated with
    // 'mRecentTransactionsResult' if needed.
    if (mRecentTransactionsResult != null) {
      onReleaseResources(mRecentTransactionsResult);
      mRecentTransactionsResult = null;
    }
  }

  /**
   * Helper function to take care of releasing resources associated
   * with an actively loaded data set.
   */
  protected void onReleaseResources(Object result) {
    // Nothing to release here; subclasses may override.
  }

  /**
   * Chooses which client call loadInBackground makes.
   */
  public enum HistoryType {
    HISTORY, META
  }
}
