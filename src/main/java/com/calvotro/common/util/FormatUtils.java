/*
 * Helpers that wrap text in spans and set up a TextView so that clickable spans respond to
 * touches.
 */
package com.calvotro.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.widget.TextView;

public class FormatUtils {

    /**
     * Prepares a TextView to accept links and sets its text, all in one shot.
     *
     * @see TextView#setLinksClickable(boolean)
     */
    public static void setTextWithLinks(final TextView textView, final CharSequence text) {
        textView.setLinksClickable(true);
        // Wrapping in a SpannableString keeps any spans already in text; LinkMovementMethod is
        // what routes taps to them.
        textView.setText(new SpannableString(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static SpannableString createSpannable(final CharSequence str, final Object span) {
        final SpannableString text = new SpannableString(str);
        final int len = text.length();
        // The span covers the whole string, and exclusive on both ends means text later inserted
        // at either edge stays outside it. An empty string gets a zero-length span.
        text.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static void setTextWithLinks(final TextView view, final CharSequence template, final CharSequence[] elements) {
        /* May have already set a movement method */
        final MovementMethod m = view.getMovementMethod();
        if (m == null || !(m instanceof LinkMovementMethod)) {
            // set the movement method to make link clicks effective
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // expandTemplate replaces ^1, ^2 and so on with the matching elements and keeps their
        // spans, so elements styled by applyCharacterStyles stay styled.
        view.setText(TextUtils.expandTemplate(template, elements));
    }

    public static CharSequence[] applyCharacterStyles(final CharSequence[] charSeqs, final CharacterStyle[] charStyles) {
        // charStyles must be at least as long as charSeqs, and a null style leaves that entry
        // alone. Spannable entries are styled in place and others are replaced in the array, so
        // the input array itself is changed and returned.
        final int len = charSeqs.length;
        for (int i = 0; i < len; ++i) {
            final CharSequence charSequence = charSeqs[i];
            final CharacterStyle style = charStyles[i];
            if (style != null){
                final int start = 0;
                final int end = charSequence.length();
                if (charSequence instanceof Spannable) {
                    ((Spannable) charSequence).setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    final SpannableString spannable = SpannableString.valueOf(charSequence);
                    spannable.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    charSeqs[i] = spannable;
                }
            }
        }
        return charSeqs;
    }
}
