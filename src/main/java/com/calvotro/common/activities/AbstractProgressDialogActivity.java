/*
 * Base activity that shows a non-cancelable, titleless, full-screen progress dialog as soon as it
 * is created. The dialog's view is inflated once in onCreate and handed to a DialogFragment, which
 * wraps it in an AlertDialog titled by the subclass's getTitleString. showDialog and hideDialog
 * toggle the fragment through a shown flag, and subclasses can change the message text or run
 * mFinishRunnable on the main-thread handler to close the activity.
 */
package com.calvotro.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvotro.common.R;

public abstract class AbstractProgressDialogActivity extends Activity {

  private TextView message;
  private View mDialogLayout;
  protected Handler mHandler;
  private ProgressDialogFragment mProgressDialogFragment;
  private boolean mShown;

  /**
   * Wraps finish so it can be posted to mHandler, including with a delay.
   */
  protected final Runnable mFinishRunnable = new Runnable() {
    @Override
    public void run() {
      finish();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // hide the title bar and show as a dialog - must do this before setting the content view.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    @SuppressLint("InflateParams") LayoutInflater inflater = getLayoutInflater();
    // Inflated with no parent so that the fragment can attach it to its dialog later.
    mDialogLayout = inflater.inflate(R.layout.progress_dlg, null);
    message = (TextView) mDialogLayout.findViewById(R.id.message);
    mDialogLayout.setSystemUiVisibility(268435456);
    mHandler = new Handler(Looper.getMainLooper());
    showDialog();
  }

  private View getDialogLayout() {
    return mDialogLayout;
  }

  /**
   * Both setters need onCreate to have run first, since the message view is looked up there.
   */
  protected void setDialogMessage(final String message) {
    this.message.setText(message);
  }

  protected void setDialogMessage(final int message) {
    this.message.setText(message);
  }

  protected void hideDialog() {
    // Clears the shown flag so a later showDialog can show the dialog again; it does nothing if
    // showDialog never obtained a fragment.
    if (mProgressDialogFragment != null) {
      mProgressDialogFragment.dismissAllowingStateLoss();
      mShown = false;
    }
  }

  protected void showDialog() {
    if (!mShown) {
      // Reuses a fragment already registered under the tag, such as one restored after recreation,
      // so no second dialog is added; in either case the flag becomes true.
      mProgressDialogFragment = (ProgressDialogFragment) getFragmentManager()
          .findFragmentByTag("ProgressDialogFragment");
      if (mProgressDialogFragment == null) {
        mProgressDialogFragment = ProgressDialogFragment.newInstance();
        mProgressDialogFragment.setCancelable(false);
        mProgressDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
      }
      mShown = true;
    }
  }

  /**
   * String resource id used as the dialog title.
   */
  protected abstract int getTitleString();

  public static class ProgressDialogFragment extends DialogFragment {

    private AlertDialog mAlertDialog;

    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance() {
      ProgressDialogFragment frag = new ProgressDialogFragment();
      Bundle args = new Bundle();
      frag.setArguments(args);
      return frag;
    }

    AbstractProgressDialogActivity getOwner() {
      return (AbstractProgressDialogActivity) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      View v = getOwner().getDialogLayout();
      // detach if attached
      FrameLayout vp = (FrameLayout) v.getParent();
      if (vp != null) {
        vp.removeAllViews();
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(getOwner().getTitleString()).setCancelable(false).setView(v);
      // Create the AlertDialog object and return it
      mAlertDialog = builder.create();
      return mAlertDialog;
    }
  }

}
