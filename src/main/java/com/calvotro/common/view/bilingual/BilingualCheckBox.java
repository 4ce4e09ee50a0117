/*
 * A CheckBox that, when inflated with attributes, sets its label from its textId attribute once a
 * BilingualSettingLoader supplies a generator. The label uses the MULTILINE pattern.
 */
package com.calvotro.common.view.bilingual;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.calvotro.common2.BilingualSettingLoader;
import com.calvotro.common2.BilingualStringGenerator;

public class BilingualCheckBox extends CheckBox {
    private int textId;

    public BilingualCheckBox(Context context) {
        // Skips initView, so a CheckBox built in code gets no bilingual label from this class.
        super(context);
    }

    public BilingualCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BilingualCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // Reads the BilingualButton styleable, so textId is declared as the button's attribute.
        // Unlike the button, a missing attribute yields 0, and the generator is not kept on the
        // view.
        TypedArray atts = context.obtainStyledAttributes(attrs, R.styleable.BilingualButton);

        try {
            textId = atts.getResourceId(R.styleable.BilingualButton_textId, 0);
        } finally {
            atts.recycle();
        }

        final BilingualCheckBox view = this;
        new BilingualSettingLoader(context) {

            @Override protected void onBilingualSettingLoaded(BilingualStringGenerator pBilingualStringGenerator) {
                view.setText(pBilingualStringGenerator.withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                                .getString(textId));
            }
        }.load();
    }
}
