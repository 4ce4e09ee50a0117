/*
 * A Button whose label comes from a BilingualStringGenerator handed to a BilingualSettingLoader
 * callback. An inflated instance reads its textId attribute and starts a loader that stores the
 * generator and sets that text. setBilingualText reuses a stored generator, or starts its own
 * loader when none is stored. Every label uses the MULTILINE pattern.
 */
package com.calvotro.common.view.bilingual;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.calvotro.common2.BilingualSettingLoader;
import com.calvotro.common2.BilingualStringGenerator;

public class BilingualButton extends Button {
    private int textId;
    /**
     * Null until a loader callback runs. The one-argument constructor never starts a loader, so
     * the first setBilingualText on such an instance goes through a new loader.
     */
    private BilingualStringGenerator bilingualStringGenerator;

    public BilingualButton(Context context) {
        super(context);
    }

    public BilingualButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BilingualButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setBilingualText(final int pResourceId) {
        // With no stored generator a new loader is started, and its callback both stores the
        // generator and sets the text for this resource.
        if (bilingualStringGenerator == null) {
            final BilingualButton view = this;
            new BilingualSettingLoader(getContext()) {

                @Override protected void onBilingualSettingLoaded(BilingualStringGenerator pBilingualStringGenerator) {
                    bilingualStringGenerator = pBilingualStringGenerator;

                    view.setText(bilingualStringGenerator.withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                                    .getString(pResourceId));
                }
            }.load();
        } else {
            setText(bilingualStringGenerator.withPattern(BilingualStringGenerator.Pattern.MULTILINE).getString(pResourceId));
        }
    }

    private void initView(final Context context, AttributeSet attrs) {
        TypedArray atts = context.obtainStyledAttributes(attrs, R.styleable.BilingualButton);

        try {
            // Falls back to R.string.error when the layout gives no textId.
            textId = atts.getResourceId(R.styleable.BilingualButton_textId, R.string.error);
        } finally {
            atts.recycle();
        }

        final BilingualButton view = this;
        new BilingualSettingLoader(context) {

            @Override protected void onBilingualSettingLoaded(BilingualStringGenerator pBilingualStringGenerator) {
                bilingualStringGenerator = pBilingualStringGenerator;

                view.setText(bilingualStringGenerator.withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                                .getString(textId));
            }
        }.load();
    }
}
