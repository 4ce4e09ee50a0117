/*
 * Provides an embeddable PIN keypad, not a dialog, with a lockout countdown shared by all
 * instances. It can also show swipe or fingerprint sign-in hints while no digits are typed. Digit
 * and backspace taps edit currentPinValue and repaint the slots through fillDots, then call
 * updateViews. updateViews decides which buttons are enabled and which of the error text, the PIN
 * slots or the alternative-auth panel is visible. While a lockout window is open, it disables the
 * digits, shows a seconds countdown and re-posts itself every 200 ms on the main thread; once the
 * window ends it resets the shared lockout state.
 */
package com.calvotro.common.fragments;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PinFragment extends Fragment {
  public interface OnPinEntryListener {
    public void onPinEntered(String currentValue);
  }

  public interface OnPinBackspaceListener {
    public void onPinBackspaced();
  }

  private static final String TAG = "PinFragment";
  private static final Spanned BULLET = Html.fromHtml("&#9679;");

  /**
   * Bound to the main looper so the delayed runnables touch views on the UI thread.
   */
  private final Handler uiHandler = new Handler(Looper.getMainLooper());
  /**
   * Non-empty text takes precedence over every other panel in updateViews.
   */
  private CharSequence errorString = "";

  private TextView errorTextView;
  private LinearLayout pinDisplayContainer;

  private TextView customTitle;
  private Button[] buttons;
  private View backView;
  private View altAuthContainer;
  private View altAuthSwipeView;
  private View altAuthSeparator1;
  private View altAuthFingerprintView;
  private int disabledColor;
  private int enabledColor;
  private OnPinEntryListener onPinEntryListener;
  private OnPinBackspaceListener onPinBackspaceListener;
  private String currentPinValue = "";
  private final List<TextView> pinTextViewList = new ArrayList<>();
  /**
   * Reaching this length fires onPinEntered and disables the digit buttons.
   */
  private int maxLength = 6;
  private boolean authSwipeEnabled;
  private boolean authFingerprintEnabled;

  private final View.OnClickListener keyboardAmountListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Extra taps at full length are ignored.
      if (currentPinValue.length() < maxLength) {
        TextView b = (TextView) v;
        currentPinValue = currentPinValue + b.getText().toString();
        fillDots(currentPinValue);
        clearError();
        // onPinEntered runs before updateViews, so if the subclass calls clearPin there, the
        // keypad ends up re-enabled with an empty PIN.
        if (currentPinValue.length() == maxLength) {
          onPinEntered(currentPinValue);
        }
        updateViews();
      }
    }
  };

  private final View.OnClickListener keyboardDeleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Nothing happens on an empty PIN, and no backspace notice is sent.
      if (!currentPinValue.equals("")) {
        // Remove a character when backspace is pressed
        currentPinValue = currentPinValue.substring(0, currentPinValue.length() - 1);
        fillDots(currentPinValue);
        clearError();
        onPinBackspaced();
        updateViews();
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.pin_dialog_fragment, container, false);
    view.setTag(TAG);

    LayoutInflater pinTextInflater = LayoutInflater.from(getActivity());

    customTitle = (TextView) view.findViewById(R.id.customTitle);
    errorTextView = (TextView) view.findViewById(R.id.errorText);
    errorTextView.setText("");

    Resources resources = getResources();
    disabledColor = resources.getColor(R.color.gray_30);
    enabledColor = resources.getColor(R.color.gray_70);

    buttons = new Button[] {
      (Button) view.findViewById(R.id.button1),
      (Button) view.findViewById(R.id.button2),
      (Button) view.findViewById(R.id.button3),
      (Button) view.findViewById(R.id.button4),
      (Button) view.findViewById(R.id.button5),
      (Button) view.findViewById(R.id.button6),
      (Button) view.findViewById(R.id.button7),
      (Button) view.findViewById(R.id.button8),
      (Button) view.findViewById(R.id.button9),
      (Button) view.findViewById(R.id.button0)
    };
    for (Button bb : buttons) {
      bb.setOnClickListener(keyboardAmountListener);
    }

    backView = view.findViewById(R.id.buttonBack);
    backView.setOnClickListener(keyboardDeleteListener);
    altAuthContainer = view.findViewById(R.id.alternativeAuths);
    altAuthSwipeView = view.findViewById(R.id.authCardIcon);
    altAuthSeparator1 = view.findViewById(R.id.authSeparator1);
    altAuthFingerprintView = view.findViewById(R.id.authFingerprintIcon);

    pinDisplayContainer = (LinearLayout) view.findViewById(R.id.textViewContainer);
    pinDisplayContainer.removeAllViews();
    pinTextViewList.clear();

    for (int i = 0; i < maxLength; i++) {
      TextView tv = (TextView) pinTextInflater.inflate(R.layout.pin_dialog_text_view,
          pinDisplayContainer, false);
      tv.setText(BULLET);
      tv.setTextColor(disabledColor);
      pinDisplayContainer.addView(tv);
      pinTextViewList.add(tv);
    }

    // Sets the initial button state and panel visibility, including any lockout countdown still
    // running from another instance.
    updateViews();

    return view;
  }

  /**
   * Only colors the slots: digits are never shown, and the tap listener, not this method, detects
   * completion.
   */
  private void fillDots(String lastValue) {
    currentPinValue = lastValue;
    int totalItems = lastValue.length() > pinTextViewList.size() ? pinTextViewList.size()
        : lastValue.length();

    for (int i = 0; i < pinTextViewList.size(); i++) {
      TextView currentItem = pinTextViewList.get(i);
      if (i < totalItems) {
        currentItem.setTextColor(enabledColor);
      } else {
        currentItem.setText(BULLET);
        currentItem.setTextColor(disabledColor);
      }
    }
  }

  public void clearPin() {
    fillDots("");
    updateViews();
  }

  private void setButtonsEnabled(boolean enabled) {
    for (Button bb : buttons) {
      bb.setEnabled(enabled);
    }
  }

  /**
   * Does nothing while locked out, so the countdown message stays until clearLockoutIfNeeded
   * resets it.
   */
  public void clearError() {
    // If this fragment is already detached, abort
    if (getActivity() == null) {
      return;
    }

    if (isInPinLockout()) {
      return;
    }

    errorString = "";
    updateViews();
  }

  // Shared across fragment instances
  private static int pinFailureAttempts = 0;
  /**
   * lockoutRealtimeMs is a SystemClock.elapsedRealtime stamp, with 0 meaning no countdown; five or
   * more failures counts as locked out.
   */
  private static long lockoutRealtimeMs = 0;

  private boolean isInPinLockout() {
    return (pinFailureAttempts >= 5);
  }

  /**
   * Runs only once the countdown window is over. The counters are zeroed before clearPin, so the
   * updateViews it triggers sees no lockout and does not re-enter here.
   */
  private void clearLockoutIfNeeded() {
    if (pinFailureAttempts >= 5) {
      pinFailureAttempts = 0;
      lockoutRealtimeMs = 0;
      errorString = "";
      clearPin();
    }
  }

  private final Runnable clearErrorRunnable = new Runnable() {
    @Override
    public void run() {
      // If this fragment is already detached, abort
      if (getActivity() == null) {
        return;
      }
      clearError();
    }
  };

  /**
   * Getting resources from a detached fragment would throw, so this stops once getActivity is
   * null, which also ends the repeating refresh.
   */
  private final Runnable updateViewsRunnable = new Runnable() {
    @Override
    public void run() {
      // If this fragment is already detached, abort
      if (getActivity() == null) {
        return;
      }
      updateViews();
    }
  };

  private void scheduleDelayedUpdateViews() {
    // Removing first keeps at most one refresh pending, however often updateViews runs during the
    // lockout.
    uiHandler.removeCallbacks(updateViewsRunnable);
    uiHandler.postDelayed(updateViewsRunnable, 200);
  }

  private void updateViews() {
    boolean hasPin = true;
    long now = SystemClock.elapsedRealtime();
    // Example: lockoutRealtimeMs 100000 and now 112500 give 12500 ms elapsed, so seconds = (30000
    // - 112500 + 100000) / 1000 = 17 after truncation; in the last second of the window, seconds
    // is 0.
    if (lockoutRealtimeMs != 0 && now - lockoutRealtimeMs < 30000) {
      int seconds = (int) ((30000 - now + lockoutRealtimeMs) / 1000);
      errorString = getResources().getQuantityString(R.plurals.pinLockout, seconds, seconds);
      setButtonsEnabled(false);
      scheduleDelayedUpdateViews();
    } else {
      // Outside the window, the digits are enabled only while the PIN is shorter than maxLength.
      clearLockoutIfNeeded();
      if (currentPinValue.length() < maxLength) {
        setButtonsEnabled(true);
      } else {
        setButtonsEnabled(false);
      }
    }

    // Exactly one panel is visible. The error text comes first. Next are the slots, once a digit
    // is typed or when no alternative auth is enabled. Otherwise the alternative-auth panel shows.
    if (errorString.length() != 0) {
      errorTextView.setText(errorString);
      errorTextView.setVisibility(View.VISIBLE);
      pinDisplayContainer.setVisibility(View.INVISIBLE);
      altAuthContainer.setVisibility(View.INVISIBLE);
      hasPin = false;
    } else if (currentPinValue.length() > 0 || !isAnyAltAuthEnabled()) {
      errorTextView.setVisibility(View.INVISIBLE);
      pinDisplayContainer.setVisibility(View.VISIBLE);
      altAuthContainer.setVisibility(View.INVISIBLE);
    } else {
      errorTextView.setVisibility(View.INVISIBLE);
      pinDisplayContainer.setVisibility(View.INVISIBLE);
      altAuthContainer.setVisibility(View.VISIBLE);
      updateAltAuthViews();
      hasPin = false;
    }

    // Backspace shows only when the slots are visible and the PIN is partial, e.g. 3 of 6 digits.
    // A full PIN hides it, since the keypad is then disabled.
    if (hasPin && currentPinValue.length() > 0 && currentPinValue.length() < maxLength) {
      backView.setVisibility(View.VISIBLE);
    } else {
      backView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Called only when at least one method is enabled, so one branch always applies; the separator
   * shows only when both icons do.
   */
  private void updateAltAuthViews() {
    if (authSwipeEnabled && authFingerprintEnabled) {
      altAuthSwipeView.setVisibility(View.VISIBLE);
      altAuthSeparator1.setVisibility(View.VISIBLE);
      altAuthFingerprintView.setVisibility(View.VISIBLE);
    } else if (authSwipeEnabled) {
      altAuthSwipeView.setVisibility(View.VISIBLE);
      altAuthSeparator1.setVisibility(View.GONE);
      altAuthFingerprintView.setVisibility(View.GONE);
    } else if (authFingerprintEnabled) {
      altAuthSwipeView.setVisibility(View.GONE);
      altAuthSeparator1.setVisibility(View.GONE);
      altAuthFingerprintView.setVisibility(View.VISIBLE);
    }
  }

  private boolean isAnyAltAuthEnabled() {
    return authSwipeEnabled || authFingerprintEnabled;
  }

  /**
   * By default this forwards to onPinEntryListener when it is set; subclasses override it to check
   * the PIN.
   */
  protected void onPinEntered(String currentValue) {
    if (onPinEntryListener != null) {
      onPinEntryListener.onPinEntered(currentValue);
    }
  }

  protected void onPinBackspaced() {
    if (onPinBackspaceListener != null) {
      onPinBackspaceListener.onPinBackspaced();
    }
  }
}
