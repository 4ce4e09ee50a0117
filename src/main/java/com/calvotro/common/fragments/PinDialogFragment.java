/*
 * Provides a deprecated, non-cancelable PIN keypad dialog that subclasses extend by overriding
 * onPinEntered. onCreateView builds one display slot per allowed digit and then calls the
 * onViewCreated hook. onActivityCreated wires the ten digit buttons and the backspace view and
 * paints the empty state. mCurrentValue holds the typed digits: digit taps append to it, backspace
 * trims it, and fillDots repaints the slots from it and fires onPinEntered once it reaches
 * mMaxLength digits.
 */
package com.calvotro.common.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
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

@Deprecated
public abstract class PinDialogFragment extends DialogFragment {
  public interface OnPinEntryListener {
    public void onPinEntered(String currentValue);
  }

  public interface OnPinBackspaceListener {
    public void onPinBackspaced();
  }

  private static final String TAG = "PinDialogFragment";

  private Button b0;
  private Button b1;
  private Button b2;
  private Button b3;
  private Button b4;
  private Button b5;
  private Button b6;
  private Button b7;
  private Button b8;
  private Button b9;
  private View bBack;
  private TextView mErrorText;
  private int mGrayColor;
  private int mGreenColor;
  private OnPinEntryListener mOnPinEntryListener;
  private OnPinBackspaceListener mOnPinBackspaceListener;

  /**
   * Holds only digit characters taken from button labels, never more than mMaxLength of them.
   */
  private String mCurrentValue = "";
  private List<TextView> mPinTextViewList = new ArrayList<TextView>();
  private static final Spanned mBullet = Html.fromHtml("&#9679;");
  private boolean mShowNumbers;
  /**
   * Both the slot count in addValueTextViews and the completion check in fillDots use this value.
   */
  private int mMaxLength = 6;

  /**
   * Only hides the customTitle view, searching contentView when it is given and otherwise the
   * activity's views; the title text itself is not used here.
   */
  protected void showDialogTitle(String title, View contentView) {
    TextView customTitle = null;
    if (contentView != null) {
      customTitle = (TextView) contentView.findViewById(R.id.customTitle);
    } else {
      customTitle = (TextView) getActivity().findViewById(R.id.customTitle);
    }
    if (customTitle != null) {
      customTitle.setVisibility(View.GONE);
    }
  }

  private View.OnClickListener keyboardAmountListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Taps past mMaxLength are ignored, and the digit appended is the button's label text.
      if (mCurrentValue.length() < mMaxLength) {
        TextView b = (TextView) v;
        String currentText = mCurrentValue + b.getText().toString();
        mCurrentValue = currentText;
        // fillDots also fires onPinEntered when this tap fills the last slot.
        fillDots(currentText);
      }
      evaluateBackButtonVisibility();

    }
  };
  private View.OnClickListener keyboardDeleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Backspace on an empty PIN does nothing and sends no backspace notice.
      if (!mCurrentValue.equals("")) {
        mCurrentValue = mCurrentValue.substring(0, mCurrentValue.length() - 1);
        fillDots(mCurrentValue);
        onPinBackspaced();
      }
      evaluateBackButtonVisibility();
    }
  };

  /**
   * INVISIBLE rather than GONE keeps the keypad layout from shifting when the back key appears.
   */
  private void evaluateBackButtonVisibility() {
    if (mCurrentValue.length() > 0) {
      bBack.setVisibility(View.VISIBLE);
    } else {
      bBack.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int theme = R.style.DialogTheme;
    // Not cancelable, so back presses and outside taps cannot close it; subclasses dismiss it
    // themselves.
    setCancelable(false);
    setStyle(DialogFragment.STYLE_NORMAL, theme);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.pin_dialog_fragment, container, false);
    view.setTag(TAG);
    addValueTextViews(view);
    onViewCreated(view);
    return view;
  }

  /**
   * Subclasses that override this should call super, since it sets mShowNumbers to hide the
   * digits.
   */
  public void onViewCreated(View view) {
    mShowNumbers = false;
  }

  /**
   * Does nothing until the dialog exists.
   */
  public void setTitle(String title) {
    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }
    dialog.setTitle(title);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    View v = getView();
    // Views are looked up here rather than in onCreateView, so showError and the keypad work only
    // after this runs.
    mErrorText = ((TextView) v.findViewById(R.id.errorText));

    Resources resources = getResources();
    mGrayColor = resources.getColor(R.color.lightGray2);
    mGreenColor = resources.getColor(R.color.station_green);

    b1 = ((Button) v.findViewById(R.id.button1));
    b2 = ((Button) v.findViewById(R.id.button2));
    b3 = ((Button) v.findViewById(R.id.button3));
    b4 = ((Button) v.findViewById(R.id.button4));
    b5 = ((Button) v.findViewById(R.id.button5));
    b6 = ((Button) v.findViewById(R.id.button6));
    b7 = ((Button) v.findViewById(R.id.button7));
    b8 = ((Button) v.findViewById(R.id.button8));
    b9 = ((Button) v.findViewById(R.id.button9));
    b0 = ((Button) v.findViewById(R.id.button0));
    bBack = v.findViewById(R.id.buttonBack);
    Button[] allButtons = {b1, b2, b3, b4, b5, b6, b7, b8, b9, b0};
    for (Button bb : allButtons) {
      bb.setOnClickListener(keyboardAmountListener);
    }
    bBack.setOnClickListener(keyboardDeleteListener);

    evaluateBackButtonVisibility(); // init

    // Repaints every slot as a gray bullet now that the colors are loaded.
    fillDots("");
  }

  private void fillDots(String lastValue) {
    mCurrentValue = lastValue;
    // totalItems is the digit count capped at the slot count. For example, "12" with 6 slots gives
    // 2: slots 0 and 1 turn green, and slots 2 to 5 stay gray bullets.
    int totalItems = lastValue.length() > mPinTextViewList.size() ? mPinTextViewList.size()
        : lastValue.length();

    for (int i = 0; i < mPinTextViewList.size(); i++) {
      TextView currentItem = mPinTextViewList.get(i);
      if (i < totalItems) {
        // With mShowNumbers false, a filled slot keeps its bullet and only changes color.
        if (mShowNumbers) {
          currentItem.setText(lastValue.charAt(i) + "");
        }
        currentItem.setTextColor(mGreenColor);
      } else {
        currentItem.setText(mBullet);
        currentItem.setTextColor(mGrayColor);
      }
    }
    // Fires on any repaint that reaches full length. If a subclass calls clearPin inside
    // onPinEntered, the nested repaint has totalItems 0, so no repeat call follows.
    if (totalItems == mMaxLength) {
      onPinEntered(mCurrentValue);
    }
  }

  /**
   * Rebuilds the slots from scratch and resets the value, so a recreated view never carries old
   * digits.
   */
  private void addValueTextViews(View view) {
    LinearLayout container = (LinearLayout) view.findViewById(R.id.textViewContainer);
    container.removeAllViews();
    mPinTextViewList.clear();
    mCurrentValue = "";
    LayoutInflater inflater = LayoutInflater.from(getActivity());

    for (int i = 0; i < mMaxLength; i++) {
      TextView tv = (TextView) inflater.inflate(R.layout.pin_dialog_text_view, container, false);
      if (!mShowNumbers) {
        tv.setText(mBullet);
        tv.setTextColor(mGrayColor);
      }
      container.addView(tv);
      mPinTextViewList.add(tv);
    }
  }

  public void clearPin() {
    fillDots("");
  }

  public void showError(int resId) {
    mErrorText.setVisibility(View.VISIBLE);
    mErrorText.setText(resId);
  }

  /**
   * By default this forwards to mOnPinEntryListener when one is set; overriding it replaces that
   * behavior.
   */
  protected void onPinEntered(String currentValue) {
    if (mOnPinEntryListener != null) {
      mOnPinEntryListener.onPinEntered(currentValue);
    }
  }

  protected void onPinBackspaced() {
    if (mOnPinBackspaceListener != null) {
      mOnPinBackspaceListener.onPinBackspaced();
    }
  }
}
