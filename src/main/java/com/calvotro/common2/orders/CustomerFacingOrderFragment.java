/*
 * Shows the merchant's name and logo above three child fragments: the order list, the subtotal and
 * the total. onCreateView binds the name and logo views. onSetupComplete then fills in the
 * merchant name and any logo that was stored earlier. The first onOrderLoaded adds the child
 * fragments, and mInit stops later loads from adding them again. setLogo always stores the
 * drawable, but it changes the view only once setup is complete and the fragment is attached to an
 * activity.
 */
package com.calvotro.common2.orders;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.common.R;

public class CustomerFacingOrderFragment extends BaseOrderFragment {
  private static final String TAG = CustomerFacingOrderFragment.class.getSimpleName();
  
  /**
   * Kept here so that a logo passed to setLogo before setup finishes can still be applied in
   * onSetupComplete.
   */
  private Drawable mMerchantLogoDrawable;
  private TextView mMerchantNameText;
  private ImageView mMerchantLogo;
  /**
   * Set after the first onOrderLoaded so that later order reloads do not replace the child
   * fragments again.
   */
  private boolean mInit;

  public CustomerFacingOrderFragment() {
    super();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the framework attaches the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.customer_order_fragment, container, false);
    mMerchantNameText = (TextView) view.findViewById(R.id.merchant_name);
    mMerchantLogo = (ImageView) view.findViewById(R.id.merchant_logo);
    return view;
  }

  @Override
  protected void onSetupComplete() {
    super.onSetupComplete();
    mMerchantNameText.setText(getClover().getMerchant().getName());
    if (mMerchantLogoDrawable != null) {
      mMerchantLogo.setImageDrawable(mMerchantLogoDrawable);
    }
  }

  /**
   * All three replacements go into one transaction, so they are committed together; the tags
   * "order", "subtotal" and "total" let other code find each child through findFragmentByTag.
   */
  private void showOrderFragments() {
    final FragmentManager fragmentManager = getFragmentManager();
    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    OrderListFragment orderFragment = OrderListFragment.newInstance(true, true, false);
    fragmentTransaction.replace(R.id.order_fragment, orderFragment, "order");

    SubtotalFragment subtotalFragment = new SubtotalFragment();
    fragmentTransaction.replace(R.id.subtotal_fragment, subtotalFragment, "subtotal");

    TotalFragment totalFragment = new TotalFragment();
    fragmentTransaction.replace(R.id.total_fragment, totalFragment, "total");
    fragmentTransaction.commit();
  }
  
  @Override
  protected void onOrderLoaded() {
    if (!mInit) {
      showOrderFragments();
      mInit = true;
    }
  }

  /**
   * A null drawable hides the logo with GONE, and a non-null one is shown and made VISIBLE; before
   * setup or while detached, only the field is updated.
   */
  public void setLogo(Drawable drawable) {
    mMerchantLogoDrawable = drawable;
    if (isSetupComplete()) {
      if (getActivity() != null ) {
        if (mMerchantLogoDrawable != null) {
          mMerchantLogo.setImageDrawable(mMerchantLogoDrawable);
          mMerchantLogo.setVisibility(View.VISIBLE);
        } else {
          mMerchantLogo.setVisibility(View.GONE);
        }
      }
    }
  }
}
