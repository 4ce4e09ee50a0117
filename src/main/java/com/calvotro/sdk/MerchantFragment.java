package com.calvotro.sdk;

import android.app.Fragment;

/**
 * Provides access to the active {@link Merchant}
 */
public abstract class MerchantFragment extends Fragment {
  /**
   * Retrieve the active Merchant from the hosting activity.
   * See {@link MerchantManager#addOnActiveMerchantChangedListener(com.calvotro.sdk.MerchantManager.OnActiveMerchantChangedListener)} to be notified when
   * the Merchant changes.
   * @return The current Merchant.
   */
  public Merchant getMerchant() {
    // The hosting activity must implement MerchantSource, otherwise the cast fails; before
    // attachment getActivity() is null.
    return ((MerchantSource) getActivity()).getMerchant();
  }
}
