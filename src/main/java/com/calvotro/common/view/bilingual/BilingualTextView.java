/*
 * A TextView that sets bilingual text and hints synchronously, obtaining a
 * BilingualStringGenerator on every call instead of waiting for a loader callback. Each setter
 * gets a generator from getBilingualStringGenerator, applies the MULTILINE pattern and sets the
 * resulting string. An inflated instance does this once for its textId attribute. The generator
 * comes from a parent when BilingualLocaleUtils finds one. Otherwise it is built from the two
 * language settings, or from the default locale alone if reading them fails.
 */
package com.calvotro.common.view.bilingual;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.BilingualLocaleUtils;
import com.calvotro.common2.BilingualStringGenerator;
import com.calvotro.common2.settings.Settings;
import com.calvotro.core.SettingName;
import com.calvotro.sdk.v3.merchant.SettingsConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class BilingualTextView extends TextView {
    private int textId;
    /**
     * Overwritten on every getBilingualStringGenerator call, so it holds the most recent generator
     * rather than serving as a cache.
     */
    private BilingualStringGenerator bilingualStringGenerator;

    public BilingualTextView(Context context) {
        super(context);
    }

    public BilingualTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BilingualTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setBilingualText(int pResourceId) {
        setText(getBilingualStringGenerator(getContext()).withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                .getString(pResourceId));
    }

    public void setBilingualText(int pResourceId, Object... pParameters) {
        setText(getBilingualStringGenerator(getContext()).withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                .getString(pResourceId, pParameters));
    }

    /**
     * Each id in pIds is resolved with the same generator, and the resulting list is passed with
     * pResourceId to getString.
     */
    public void setBilingualText(int pResourceId, ArrayList<Integer> pIds) {
        ArrayList<String> strings = new ArrayList<String>();

        BilingualStringGenerator generator =
                getBilingualStringGenerator(getContext()).withPattern(BilingualStringGenerator.Pattern.MULTILINE);
        for (Integer id : pIds) {
            strings.add(generator.getString(id));
        }

        setText(generator.getString(pResourceId, strings));
    }

    public void setBilingualHint(int pResourceId) {
        setHint(getBilingualStringGenerator(getContext()).withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                .getString(pResourceId));
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray atts = context.obtainStyledAttributes(attrs, R.styleable.BilingualTextView);

        try {
            // Without a textId attribute the view shows the R.string.resource_not_found string.
            textId = atts.getResourceId(R.styleable.BilingualTextView_textId, R.string.resource_not_found);
        } finally {
            atts.recycle();
        }

        setText(getBilingualStringGenerator(context).withPattern(BilingualStringGenerator.Pattern.MULTILINE)
                .getString(textId));
    }

    private BilingualStringGenerator getBilingualStringGenerator(Context context) {
        // A generator that BilingualLocaleUtils finds for this view's context takes priority and
        // skips the settings read.
        bilingualStringGenerator = BilingualLocaleUtils.getParentBilingualStringGenerator(getContext());

        if (bilingualStringGenerator != null) {
            return bilingualStringGenerator;
        }

        SettingName[] tags = {
                SettingName.BILINGUAL_PRIMARY_LANGUAGE_TAG, SettingName.BILINGUAL_SECONDARY_LANGUAGE_TAG
        };
        // The enum names serve both as the keys requested from SettingsConnector and as the keys
        // read back from the returned Settings.
        String[] tagStrings = {
                tags[0].name(), tags[1].name()
        };

        try {
            Settings settings =
                    Settings.fromSettingList(new SettingsConnector(context).getSettings(tagStrings));

            bilingualStringGenerator =
                    BilingualStringGenerator.newInstance(getContext(), settings.getString(tags[0].name()), settings
                            .getString(tags[1].name()));
        } catch (Exception e) {
            // Any exception while reading the settings or building the generator falls back to a
            // generator for the default locale with a null secondary language.
            ALog.w(context, e, "couldn't read settings: %s", Arrays.toString(tagStrings));
            bilingualStringGenerator =
                    BilingualStringGenerator.newInstance(context, Locale.getDefault().toString(), null);
        }

        return bilingualStringGenerator;
    }
}
