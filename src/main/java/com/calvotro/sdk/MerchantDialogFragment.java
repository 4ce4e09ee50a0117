package com.calvotro.sdk;

import android.app.DialogFragment;

public abstract class MerchantDialogFragment extends DialogFragment {
  /**
   * Retrieve the active Merchant from the hosting activity.
   * See {@link MerchantManager#addOnActiveMerchantChangedListener(MerchantManager.OnActiveMerchantChangedListener)} to be notified when
   * the Merchant changes.
   * @return The current Merchant.
   */
  public Merchant getMerchant() {
    // The hosting activity must implement MerchantSource, otherwise this throws
    // ClassCastException; before the fragment is attached getActivity() is null.
    return ((MerchantSource) getActivity()).getMerchant();
  }
}
