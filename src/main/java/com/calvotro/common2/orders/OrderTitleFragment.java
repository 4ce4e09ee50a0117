/*
 * Edits an order's title in a text field shown through the hosting BaseActivity. setTitle stores
 * the title and the listener that will receive the change. If the view does not exist yet, the
 * stored title is applied in onActivityCreated; otherwise setTitle writes it straight into the
 * field. The keyboard's Done action and the save button both call save. save rejects a blank
 * trimmed title with a toast, and otherwise dismisses the fragment and reports the trimmed title.
 * Cancel dismisses without notifying the listener.
 */
package com.calvotro.common2.orders;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.util.KeyboardHelper;
import com.calvotro.common.util.Utils;

public class OrderTitleFragment extends Fragment {
    EditText mTitleView;
    /**
     * Holds the title from setTitle until the field exists, so setTitle may be called before the
     * view is created.
     */
    String mTitle;

    public interface Listener {
        public void orderTitleChanged(String newTitle);
    }
    Listener mListener;

    public static OrderTitleFragment newInstance() {
        return new OrderTitleFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.order_title_fragment, container, false);

        // Resize the window when the keyboard is shown
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The host must be a BaseActivity, which shows the fragment under the given title.
        getBaseActivity().showFragmentTitle(getResources().getString(R.string.orderTitleTitle), view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The field is looked up here because the view tree exists by now; it is then filled from
        // mTitle and focused with the keyboard.
        mTitleView = (EditText) getView().findViewById(R.id.orderTitleValue);
        mTitleView.setText(mTitle);
        KeyboardHelper.showKeyboard(mTitleView, getActivity());
        mTitleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean rval = false;
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    save();
                    rval = true;
                }

                return rval;
            }
        });
        mTitleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean rval = false;
                // Only the Done action is consumed; returning false for others leaves them to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save();
                    rval = true;
                }
                return rval;
            }
        });

        Button saveButton = (Button) getView().findViewById(R.id.orderTitleSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        Button cancelButton = (Button)getView().findViewById(R.id.orderTitleCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel dismisses without calling the listener, so the order's title stays
                // unchanged.
                getBaseActivity().dismissFragment(mTitleView);
            }
        });
    }

    private void save() {
        String titleStr = mTitleView.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused; the fragment stays open so the user
        // can correct it.
        if (TextUtils.isEmpty(titleStr)) {
            Utils.toastLong(getActivity(), getResources().getString(R.string.orderTitleError));
        } else {
            // The fragment is dismissed before the listener runs, so the listener always gets the
            // trimmed, non-empty text.
            getBaseActivity().dismissFragment(mTitleView);
            if (mListener != null) {
                mListener.orderTitleChanged(titleStr);
            }
        }
    }

    public void setTitle(String title, Listener listener) {
        mTitle = title;
        mListener = listener;

        if(mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }

    /**
     * Gets the hosting {@link BaseActivity}.
     *
     * @return the base activity
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
