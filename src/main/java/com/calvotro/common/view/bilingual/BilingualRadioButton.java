/*
 * A RadioButton that, when inflated with attributes, sets its label from its textId attribute in a
 * BilingualSettingLoader callback, using the MULTILINE pattern.
 */
package com.calvotro.common.view.bilingual;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.calvotro.common2.BilingualSettingLoader;
import com.calvotro.common2.BilingualStringGenerator;

public class BilingualRadioButton extends RadioButton {
    private int textId;

    public BilingualRadioButton(Context context) {
        // Skips initView, so a RadioButton created in code gets no bilingual label from this
        // class.
        super(context);
    }

    public BilingualRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BilingualRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // Uses the BilingualButton styleable and its textId. A missing attribute gives resource id
        // 0, and the generator is used only inside the callback.
        TypedArray atts = context.obtainStyledAttributes(attrs, R.styleable.BilingualButton);

        try {
            textId = atts.getResourceId(R.styleable.BilingualButton_textId, 0);
        } finally {
            atts.recycle();
        }

        final BilingualRadioButton view = this;
        new BilingualSettingLoader(context) {

            @Override protected void onBilingualSettingLoaded(BilingualStringGenerator pBilingualStringGenerator) {
                view.setText(pBilingualStringGenerator.withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                                .getString(textId));
            }
        }.load();
    }
}
