/*
 * Wraps an inflated search layout around an AutoCompleteTextView and exposes it through
 * ToolbarSearchViewInterface. The constructor wires editor actions, text changes, focus changes
 * and the close button before attaching the layout. The close button is shown only while the field
 * holds text, and tapping it goes through clearQuery, which empties the field, drops focus, hides
 * the keyboard and notifies the close listener. Both keyboard-hiding paths cast the context to
 * Activity, so the view has to be created with an Activity context.
 */
package com.calvotro.common.appcompat.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvotro.common.appcompat.R;
import com.calvotro.common.util.KeyboardHelper;

public class CustomSearchView extends FrameLayout implements ToolbarSearchViewInterface {

    private OnCloseListener onCloseListener;
    private AutoCompleteTextView editText;
    private View closeButton;
    private OnEditorActionListener onEditorActionListener;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSearchView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the child views can be looked up and wired first;
        // addView at the end of the constructor attaches the layout.
        final View layout = inflater.inflate(R.layout.custom_search_view, this, false);
        editText = layout.findViewById(R.id.custom_search_text);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden and the listener called only while the hosting Activity
                // is not finishing, yet returning true consumes the editor action in every case.
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    KeyboardHelper kh = new KeyboardHelper((Activity) getContext());
                    kh.hideKeyboard(editText);
                    if (onEditorActionListener != null) {
                        onEditorActionListener.onEditorAction();
                    }
                }
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or null text makes the close button INVISIBLE rather than GONE, so it
                // keeps its layout space. closeButton is assigned further down, but this watcher
                // only runs on text changes after construction.
                if (TextUtils.isEmpty(editable)) {
                    closeButton.setVisibility(INVISIBLE);
                } else {
                    closeButton.setVisibility(VISIBLE);
                }
            }
        });

        final View linearLayout = layout.findViewById(R.id.search_view_linear_layout);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus swaps the background of the surrounding layout, not of the text field,
                    // between the activated and default drawables.
                    linearLayout.setBackgroundResource(R.drawable.textfield_activated_holo_light);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.textfield_default_holo_light);
                }
            }
        });

        closeButton = layout.findViewById(R.id.custom_search_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearQuery();
            }
        });

        addView(layout);
    }

    @Override
    public void setHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    public void setTextChangedListener(TextWatcher textFilterWatcher) {
        // Adds without removing earlier watchers, so every call stacks one more watcher on the
        // field.
        editText.addTextChangedListener(textFilterWatcher);
    }

    @Override
    public void setQuery(String query) {
        editText.setText(query);
    }

    @Override
    public String getQuery() {
        return editText.getText().toString();
    }

    // Public Interface

    public interface OnCloseListener {
        void onClose();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public interface OnEditorActionListener {
        void onEditorAction();
    }

    public void setOnEditorActionListener(OnEditorActionListener listener) {
        onEditorActionListener = listener;
    }

    public void clearQuery() {
        // When the Activity is finishing nothing happens at all: the text stays and onClose is not
        // called.
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            // Setting null text fires afterTextChanged above, which hides the close button.
            editText.setText(null);
            editText.clearFocus();
            KeyboardHelper kh = new KeyboardHelper((Activity) getContext());
            kh.hideKeyboard(editText);
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        }

    }

}
