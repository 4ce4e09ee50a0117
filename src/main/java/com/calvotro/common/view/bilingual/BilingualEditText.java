/*
 * An EditText that, when inflated with attributes, fills either its text or its hint with a
 * bilingual string once a BilingualSettingLoader callback supplies a generator. The callback
 * stores the generator in a field, and both strings use the MULTILINE pattern.
 */
package com.calvotro.common.view.bilingual;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calvotro.common2.BilingualSettingLoader;
import com.calvotro.common2.BilingualStringGenerator;

public class BilingualEditText extends EditText {
    private int textId, hintId;
    private BilingualStringGenerator bilingualStringGenerator;

    public BilingualEditText(Context context) {
        super(context);
    }

    public BilingualEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BilingualEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        TypedArray atts = context.obtainStyledAttributes(attrs, R.styleable.BilingualTextView);

        try {
            // Both ids default to R.string.error, and the callback uses that value to tell whether
            // a textId was given.
            textId = atts.getResourceId(R.styleable.BilingualTextView_textId, R.string.error);
            hintId = atts.getResourceId(R.styleable.BilingualTextView_hintId, R.string.error);
        } finally {
            atts.recycle();
        }

        final BilingualEditText view = this;
        new BilingualSettingLoader(context) {

            @Override protected void onBilingualSettingLoaded(BilingualStringGenerator pBilingualStringGenerator) {
                bilingualStringGenerator = pBilingualStringGenerator;

                // With no textId attribute, hintId is shown as the hint. Otherwise the text is set
                // and hintId is ignored. With neither attribute, the hint is the R.string.error
                // string.
                if (textId == R.string.error) {
                    view.setHint(bilingualStringGenerator.withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                                    .getString(hintId));
                } else {
                    view.setText(bilingualStringGenerator.withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                                    .getString(textId));
                }
            }
        }.load();
    }
}
