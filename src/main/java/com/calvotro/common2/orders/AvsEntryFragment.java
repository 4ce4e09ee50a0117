/*
 * Collects a street address and postal code for address verification and hands them to the hosting
 * activity, which must implement AvsEntryListener. Views are looked up in the activity after it is
 * created. Where the layout has a filler view, both fields are ExtendedEditTexts: touching one
 * reveals the filler and scrolls up, and closing the keyboard hides it. onSetupComplete then hides
 * or restricts the fields according to the merchant's country and payment gateway. The continue
 * button and the Done or Enter key report the entered values; cancel clears the fields and
 * notifies the activity.
 */
package com.calvotro.common2.orders;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common2.CommonFragment;
import com.calvotro.sdk.MerchantGateway;

public class AvsEntryFragment extends CommonFragment implements ExtendedEditText.KeyboardClosedListener {

  /**
   * The only characters isAllowed accepts: the ten decimal digits.
   */
  private static final String ALLOWED_CHARS = "1234567890";

  private View mFiller;
  private ScrollView mScrollView;
  private EditText postalCodeEditText;
  private EditText streetAddressEditText;
  private View cancelBtn;
  private View continueBtn;
  /**
   * Last values reported to the activity: untrimmed from the continue button, trimmed from the
   * editor action.
   */
  private String postalCode;
  private String streetAddress;


  public static AvsEntryFragment newInstance() {
    return new AvsEntryFragment();
  }


  public interface AvsEntryListener {
    public void onAvsEntryCancelClicked();

    public void onAvsEntryContinueClicked(String streetAddress, String postalCode);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    try{
      // mFiller stays null when the activity's layout has no filler view, which selects the plain
      // EditText branch below.
      mFiller = getActivity().findViewById(R.id.filler);
    } catch (NoSuchFieldError e) {
      // This layout has no filler view
    }

    // With a filler view the fields are ExtendedEditTexts that report when the keyboard closes
    if (mFiller != null) {
        // Layouts that have a filler must use ExtendedEditText for both fields; otherwise these
        // casts fail.
        postalCodeEditText = (ExtendedEditText) getActivity().findViewById(R.id.edit_postalcode);

        ((ExtendedEditText)postalCodeEditText).setOnKeyboardClosedListener(this);

        postalCodeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP) {
                    scrollUp();
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

      streetAddressEditText = (ExtendedEditText) getActivity().findViewById(R.id.edit_streetaddress);

      ((ExtendedEditText)streetAddressEditText).setOnKeyboardClosedListener(this);

      streetAddressEditText.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          int action = event.getActionMasked();
          if (action == MotionEvent.ACTION_UP) {
            scrollUp();
          }
          return false;
        }
      });

      } else {
        postalCodeEditText = (EditText) getActivity().findViewById(R.id.edit_postalcode);
        streetAddressEditText = (EditText) getActivity().findViewById(R.id.edit_streetaddress);
      }


    // Obtain references to cancel and continue buttons
    cancelBtn = getActivity().findViewById(R.id.phone_btn_cancel);
    // Both fields are cleared before the activity is notified, so the form is empty if it is shown
    // again.
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        postalCodeEditText.setText(null);
        streetAddressEditText.setText(null);
        ((AvsEntryListener) getActivity()).onAvsEntryCancelClicked();

        // Hide the filler view
        scrollDown();
      }
    });

    continueBtn = getActivity().findViewById(R.id.btn_continue);
    continueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The continue button reports the text as typed, without trimming, even when both fields
        // are empty.
        postalCode = postalCodeEditText.getText().toString();
        streetAddress = streetAddressEditText.getText().toString();

        ((AvsEntryListener) getActivity()).onAvsEntryContinueClicked(streetAddress, postalCode);
      }
    });

    streetAddressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires for a hardware Enter key (event present) or the keyboard's Done action.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
          String postalCode = postalCodeEditText.getText().toString();
          String streetAddress = streetAddressEditText.getText().toString();
          // Proceeds when either field is non-empty before trimming. For example, a street address
          // of "  " passes this check and is reported as "".
          if(!TextUtils.isEmpty(postalCode) || !TextUtils.isEmpty(streetAddress)) {            
            // Continue only when input is available
            postalCode = postalCode.trim();
            streetAddress = streetAddress.trim();
            AvsEntryFragment.this.postalCode = postalCode;
            AvsEntryFragment.this.streetAddress = streetAddress;
            ((AvsEntryListener) getActivity()).onAvsEntryContinueClicked(streetAddress, postalCode);
            return true;
          }
        }
        // Returning false leaves the key or action to the default editor handling.
        return false;
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    // The filler is hidden on every resume, so the form starts unscrolled.
    scrollDown();
  }


  @Override
  protected void onSetupComplete() {
    super.onSetupComplete();

    // With no merchant address, none of the country rules below apply and both fields keep their
    // layout settings.
    if (getMerchant().getAddress() != null) {
      String country = getMerchant().getAddress().getCountry();
      // The postal code field and its label are hidden for every country except US and GB. For
      // example, "CA" hides them, and "GB" keeps them without a filter.
      if (!"US".equals(country) && !"GB".equals(country)) {
        postalCodeEditText.setVisibility(View.GONE);
        getActivity().findViewById(R.id.label_postalcode).setVisibility(View.GONE);
      }

      if ("US".equals(country)) {
        postalCodeEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        InputFilter filter = new InputFilter() {
          @Override
          public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // US postal codes accept only digit input, and a change is rejected once the field
            // already holds more than 8 characters, so up to 9 digits are allowed. Any source
            // containing a character other than a digit is dropped.
            return source != null && (!isAllowed(source, start, end) || dest.length() > 8) ? "" : null;
          }
        };
        postalCodeEditText.setFilters(new InputFilter[]{filter});
      }

      InputFilter streetAddressFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          // Street address input is digits only, and a change is rejected once the field holds
          // more than 29 characters, so up to 30 digits fit.
          return source != null && (!isAllowed(source, start, end) || dest.length() > 29) ? "" : null;
        }
      };
      streetAddressEditText.setFilters(new InputFilter[]{streetAddressFilter});
      // A numeric keyboard is requested to match the digit-only filter.
      streetAddressEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    MerchantGateway merchantGateway = this.getClover().getMerchantGateway();

    // The gateway check is case-insensitive. setFilters replaces the country-based filter, so for
    // this gateway any character is accepted and changes stop once the field holds more than 5
    // characters, allowing up to 6. A text keyboard is used instead of the numeric one.
    if (merchantGateway != null && "ipg".equalsIgnoreCase(merchantGateway.getPaymentGatewayApi())) {
      InputFilter streetAddressFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          return source != null && dest.length() > 5 ? "" : null;
        }
      };
      streetAddressEditText.setFilters(new InputFilter[]{streetAddressFilter});
      streetAddressEditText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

  }


  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    int layout = R.layout.avs_entry_fragment;
    View view = inflater.inflate(layout, container, false);

    // Only the scroll view is taken from this fragment's own view; every other view is found
    // through the activity in onActivityCreated.
    mScrollView = (ScrollView) view.findViewById(R.id.scrollView);

    return view;
  }

  /** Empties the postal code and street address fields */
  public void clearEntryFields() {
    postalCodeEditText.setText(null);
    streetAddressEditText.setText(null);
  }

  /**
   * Changes the button only when its state differs. Before onActivityCreated, continueBtn is null
   * and the call does nothing.
   */
  public void toggleContinueButton(boolean enable) {
    if (continueBtn != null && continueBtn.isEnabled() != enable) {
      continueBtn.setEnabled(enable);
    }
  }

  /**
   * Checks each character of source from start up to end. An empty range returns true; for
   * example, "12a" returns false because of "a".
   */
  private static boolean isAllowed(CharSequence source, int start, int end) {
    for (int i = start; i < end; i++) {
      if (ALLOWED_CHARS.indexOf(source.charAt(i)) < 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onKeyboardClosed(ExtendedEditText view) {
    // Closing the keyboard from either ExtendedEditText hides the filler again.
    scrollDown();
  }

  private void scrollUp() {
    if (mFiller != null && mScrollView != null) {
      // The filler is shown first so the content is tall enough to scroll. The scroll itself waits
      // for the next layout pass, which includes the filler.
      mFiller.setVisibility(View.VISIBLE);

      ViewTreeObserver viewTreeObserver = mScrollView.getViewTreeObserver();
      // A new listener is added on every call and removes itself after applying the scroll once.
      viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          // The scroll offset comes from a dimension resource, in pixels.
          mScrollView.scrollTo(0, (int) getResources().getDimension(R.dimen.phone_sale_scroll_up_value));
        }
      });
    }
  }

  private void scrollDown() {
    // Only hides the filler; the scroll position itself is not reset here.
    if (mFiller != null)
      mFiller.setVisibility(View.GONE);
  }

}
