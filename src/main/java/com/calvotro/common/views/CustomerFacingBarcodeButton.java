/*
 * A button that starts and stops a barcode scan on supported hardware and hides itself on other
 * devices. configure, run from each constructor, creates the scanner and registers a content
 * observer. On each change notification the observer asks the scanner, off the main thread,
 * whether it is processing, and sets the button to its scan or turn-off look. A click compares the
 * current text to the scan label to choose between starting and stopping, so the displayed text
 * doubles as the state.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.config.Platform2Internal;
import com.calvotro.sdk.v3.scanner.BarcodeScanner;

public class CustomerFacingBarcodeButton extends Button {
    /**
     * Observed together with its descendant URIs, since registration passes true.
     */
    private static final Uri BARCODE_SCANNER_URI = Uri.parse("content://com.calvotro.barcodescanner");
    private BarcodeScanner mBarcodeScanner;
    /**
     * The Handler is bound to the looper of the thread that constructs the view, so onChange runs
     * on that thread.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            if (CustomerFacingBarcodeButton.this.mBarcodeScanner != null && CustomerFacingBarcodeButton.this.getContext() != null) {
                try {
                    new AsyncTask<Void, Void, Boolean>() {
                        protected Boolean doInBackground(Void... params) {
                            // isProcessing runs on a background thread; onPostExecute then updates
                            // the button on the main thread.
                            return Boolean.valueOf(CustomerFacingBarcodeButton.this.mBarcodeScanner.isProcessing());
                        }

                        protected void onPostExecute(Boolean status) {
                            // A null or false result shows the scan look; only true shows the
                            // turn-off look.
                            if (status == null || !status.booleanValue()) {
                                CustomerFacingBarcodeButton.this.setShowButton();
                            } else {
                                CustomerFacingBarcodeButton.this.setHideButton();
                            }
                        }
                    }.execute(new Void[0]);
                } catch (Exception e) {
                    ALog.w(this, "State observer failed");
                }
            }
        }
    };

    public CustomerFacingBarcodeButton(Context context) {
        super(context, null);
        configure();
    }

    public CustomerFacingBarcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public CustomerFacingBarcodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    public void onDetachedFromWindow() {
        // Registration happens only in configure, so after this detach no further change
        // notifications reach the button.
        if (!(getContext() == null || this.mContentObserver == null)) {
            getContext().getContentResolver().unregisterContentObserver(this.mContentObserver);
        }
        super.onDetachedFromWindow();
    }

    // Supported only on Clover Station with a numeric build id above 450.
    private boolean isSupportedROM() {
        try {
            // A non-numeric Build.ID throws NumberFormatException, which the catch turns into
            // false.
            if (!Platform2Internal.isCloverStation() || Integer.valueOf(Build.ID).intValue() <= 450) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void configure() {
        // Unsupported devices get no scanner, no observer and no click listener, and the button is
        // hidden and disabled.
        if (isSupportedROM() && getContext() != null) {
            this.mBarcodeScanner = new BarcodeScanner(getContext());
            getContext().getContentResolver().registerContentObserver(BARCODE_SCANNER_URI, true, this.mContentObserver);
            setVisibility(View.VISIBLE);
            setEnabled(true);
            setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (CustomerFacingBarcodeButton.this.getResources().getString(R.string.stripes_scan_barcode).equals(CustomerFacingBarcodeButton.this.getText().toString())) {
                            Bundle bundle = new Bundle();
                            // Starts the scan with the LED_ON extra set to false.
                            bundle.putBoolean("clover.intent.extra.LED_ON", false);
                            CustomerFacingBarcodeButton.this.mBarcodeScanner.executeStartScan(bundle);
                            // Switches to the turn-off look right away rather than waiting for the
                            // observer.
                            CustomerFacingBarcodeButton.this.setHideButton();
                            return;
                        }
                        CustomerFacingBarcodeButton.this.mBarcodeScanner.executeStopScan(null);
                        CustomerFacingBarcodeButton.this.setShowButton();
                    } catch (NullPointerException e) {
                        ALog.w(this, "Failed in act on customer facing barcode click, probably due to click occurring when activity is being brought down");
                    }
                }
            });
            return;
        }
        setVisibility(View.GONE);
        setEnabled(false);
    }

    private void setHideButton() {
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stripes_black_lg_on), null, null, null);
        // Padding is in pixels: 8 for the turn-off look, 0 for the scan look.
        setCompoundDrawablePadding(8);
        setText(getResources().getString(R.string.stripes_turn_off_barcode));
    }

    private void setShowButton() {
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stripes_black_lg_off), null, null, null);
        setCompoundDrawablePadding(0);
        setText(getResources().getString(R.string.stripes_scan_barcode));
    }
}
