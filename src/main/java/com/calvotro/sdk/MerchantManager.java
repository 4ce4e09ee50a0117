package com.calvotro.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvotro.impl.MerchantManagerImpl;

/**
 * Provides Merchant data and notification of relevant changes.
 */
public abstract class MerchantManager {
  /**
   * Requests a MerchantManager instance; the listener is handed the manager once it is ready for use.
   * @param context used to obtain the MerchantManager
   * @param l receives the MerchantManager when it is ready
   */
  public static boolean get(Context context, OnMerchantManagerReadyListener l) {
    // Both arguments are required; a null one fails fast with IllegalArgumentException before the
    // implementation is asked.
    if (context == null) {
      throw new IllegalArgumentException("context is null");
    }
    if (l == null) {
      throw new IllegalArgumentException("context is null");
    }
    // Returns the implementation's result; the manager itself is delivered later to the listener.
    return MerchantManagerImpl.get(context, l);
  }

  /**
   * Destroys the MerchantManager.
   */
  public abstract void destroy();

  /**
   * Returns the active merchant
   */
  public abstract Merchant getActive();

  /**
   * Returns the merchant for the given merchantUuid.
   * @param merchantUuid
   */
  public abstract Merchant getMerchant(String merchantUuid);
  /**
   * Adds the given merchant.
   * @param data A merchant object in bundle format
   * @return whether the merchant was added
   */
  public abstract boolean addMerchant(Bundle data);

  /**
   * Adds the given merchant.
   * @param data A merchant object in bundle format
   * @param cb A callback notified of the progress of adding the merchant.
   * @return whether the merchant was added
   */
  public abstract boolean addMerchant(Bundle data, AddMerchantCallback cb);

  /**
   * Listener used to respond to changes in the active merchant.
   */
  public interface OnActiveMerchantChangedListener {
    /**
     * Called with the new active merchant; MerchantApplication uses it to refresh its cached
     * value.
     */
    public void onActiveMerchantChanged(Merchant merchant);
    public void onMerchantAdded(Merchant merchant);
    /**
     * Gives the removed merchant's id together with the id of the merchant active afterwards.
     */
    public void onMerchantRemoved(String merchantId, String activeMerchantId);
  }

  /**
   * Listener used to know when the MerchantManager is ready for use.
   */
  public interface OnMerchantManagerReadyListener{
    /**
     * May be called more than once for one listener, such as after a rebind.
     */
    public void onMerchantManagerReady(MerchantManager manager);
  }

  /**
   * Callback used to notify the caller of the progress of adding a merchant.
   */
  public interface AddMerchantCallback {
    /**
     * Callback triggered after a merchant is successfully added.
     *
     * @param merchant Merchant object representing the merchant that was added.
     */
    void onSuccess(Merchant merchant);

    /**
     * Callback triggered if adding a merchant fails.
     * @param statusCode code for why the operation failed.
     * @param tag tag identifier of the operation.
     */
    void onFailure(int statusCode, String tag);

    /**
     * Callback with status updates for the add operation.
     * @param tag tag identifier of the operation.
     * @param state the updated state.
     */
    void onUpdate( String tag, boolean state );
  }

  /**
   * Adds an OnActiveMerchantChangedListener to the manager.
   * @param listener the OnActiveMerchantChangedListener that will receive callbacks
   */
  public abstract void addOnActiveMerchantChangedListener(OnActiveMerchantChangedListener listener);

  /**
   * Removes an OnActiveMerchantChangedListener from the manager.
   * @param listener the OnActiveMerchantChangedListener to remove
   */
  public abstract void removeOnActiveMerchantChangedListener(OnActiveMerchantChangedListener listener);

  /**
   * Sends a broadcast Intent.
   * @param intent the Intent to be sent as a broadcast
   */
  public abstract void sendBroadcast(Intent intent);

  /**
   * Returns the known merchants.
   * @return the known merchants.
   */
  public abstract Merchant[] getMerchants();

  /**
   * Returns true if we're bound to the service.
   * @return true if bound, false otherwise
   */
  public abstract boolean isBound();
}
