/*
 * Full-screen activity that shows the return-to-merchant dialog, using the string resource passed
 * in its intent. It shows the dialog only on the two device types checked through Platform, or in
 * portrait; otherwise it finishes at once. Back presses are ignored. On other devices, rotating to
 * landscape finishes it. When the dialog is dismissed on those two device types, customer mode is
 * disabled and the activity finishes.
 */
package com.calvotro.common2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.calvotro.common.R;
import com.calvotro.common2.orders.BaseActivity;
import com.calvotro.sdk.fragment.ReturnToMerchantDialogFragment;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform;

public class ReturnToMerchantActivity extends BaseActivity implements ReturnToMerchantDialogFragment.Listener {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Either of the two device checks, or a portrait orientation, lets the dialog show; for
    // example, another device in landscape finishes immediately.
    if (Platform.isCloverMobile() || Platform.isCloverMini() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      setContentView(R.layout.empty_customer_facing);
      // This extra window setting applies only when Platform.get() returns C100.
      if (Platform.get() == Platform.C100) {
        View contentView = findViewById(android.R.id.content);
        contentView.getRootView().setSystemUiVisibility(268435456);
      }
      showReturnDialog();
    } else {
      finish();
    }
  }

  /**
   * Swallowing back keeps the user from leaving the dialog with the back key.
   */
  @Override
  public void onBackPressed() {
    // do nothing
  }

  private void showReturnDialog() {
    Intent startIntent = getIntent();
    // Falls back to -1 when the extra is absent, and the value is passed on unchanged.
    int stringResourceId =
        startIntent.getIntExtra("com.calvotro.common.intent.extra.STRING_RESOURCE_ID", -1);
    showReturnToMerchantDialog(stringResourceId);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Finish on devices other than Clover Mobile and Mini when rotated to landscape
    if (!Platform.isCloverMobile() && !Platform.isCloverMini() &&
        newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      finish();
    }
  }

  @Override
  public void onDismiss() {
    // On other devices a dismissal leaves the activity open; only rotating to landscape closes it.
    if (Platform.isCloverMobile() || Platform.isCloverMini()) {
      CustomerMode.disable(this);
      finish();
    }
  }
}
