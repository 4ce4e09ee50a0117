/*
 * Lays out a message bar row of an icon, a message, an action image and a button, all found by id
 * once inflation finishes. Measuring first runs normally. If the message wraps and the action is
 * wider than the configured limit, the row switches to vertical stacking; otherwise it stays
 * horizontal. A second measure pass runs whenever that switch changes orientation or the message
 * padding. As the bar's content callback, it fades the message, and the action when visible, in
 * and out.
 */
package com.calvotro.common.appcompat.views.messagebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.calvotro.common.appcompat.R;

public class MessageBarContentLayout extends LinearLayout implements BaseBottomBar.ContentViewCallback {
    private TextView messageView;
    private ImageView iconView;
    private ImageView actionView;
    private Button mButton;
    /**
     * Stays 0 until setMaxInlineActionWidth is called, and while it is 0 onMeasure never picks the
     * vertical layout because it requires a positive limit.
     */
    private int maxInlineActionWidth;

    public MessageBarContentLayout(Context context) {
        this(context, null);
    }

    public MessageBarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs all four fields are null, so the getters and onMeasure rely on inflation
        // having completed with children carrying these ids.
        iconView = findViewById(R.id.icon_iv);
        messageView = findViewById(R.id.message_bar_text);
        actionView = findViewById(R.id.message_bar_action);
        mButton = findViewById(R.id.message_bar_button);
        // Tapping the action removes this whole layout from its own parent.
        actionView.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) MessageBarContentLayout.this.getParent();
            parent.removeView(MessageBarContentLayout.this);
        });
    }

    public TextView getMessageView() {
        return messageView;
    }

    public ImageView getActionView() {
        return actionView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public Button getButton() {
        return mButton;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This pass must come first because the check below reads the message's text layout and
        // the action's measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int multiLineVPadding = getResources().getDimensionPixelSize(
                R.dimen.default_padding_avocado
        );

        boolean updated = false;

        // Example: the message wraps to 2 lines, the limit is 200 px and the action measures 240
        // px, so the row goes vertical with the dimension as top padding and 2 px below. Otherwise
        // both paddings use the dimension.
        if (messageView.getLayout().getLineCount() > 1
                && maxInlineActionWidth > 0
                && actionView.getMeasuredWidth() > maxInlineActionWidth) {
            // Multi-line message with an action too wide to stay inline,
            // so stack the content vertically
            updated = updateViewsWithinLayout(VERTICAL, multiLineVPadding,
                    2);
        } else {
            updated = updateViewsWithinLayout(HORIZONTAL, multiLineVPadding,
                    multiLineVPadding);
        }

        // The orientation or padding change makes the first measurement stale.
        if (updated) {
            // If something has been updated, run a new measure pass
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean updateViewsWithinLayout(final int orientation,
            final int textPaddingVertical, final int buttonPaddingVertical) {
        boolean updated = false;
        // Returns false when both orientation and padding already match, so a settled layout
        // measures only once.
        if (orientation != getOrientation()) {
            setOrientation(orientation);
            updated = true;
        }
        if (messageView.getPaddingTop() != textPaddingVertical
                || messageView.getPaddingBottom() != buttonPaddingVertical) {
            updateTopBottomPadding(messageView, textPaddingVertical, buttonPaddingVertical);
            updated = true;
        }
        return updated;
    }

    private static void updateTopBottomPadding(View view, int topPadding, int bottomPadding) {
        // Relative padding is rewritten through start and end, so mirrored right-to-left padding
        // keeps its sides; otherwise left and right are copied as they are.
        if (ViewCompat.isPaddingRelative(view)) {
            ViewCompat.setPaddingRelative(view,
                    ViewCompat.getPaddingStart(view),
                    topPadding,
                    ViewCompat.getPaddingEnd(view),
                    bottomPadding);
        } else {
            view.setPadding(view.getPaddingLeft(), topPadding,
                    view.getPaddingRight(), bottomPadding);
        }
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        // Alpha is reset before each fade so it always starts from transparent; an action that is
        // not VISIBLE and the icon and button are not animated.
        messageView.setAlpha(0f);
        messageView.animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();

        if (actionView.getVisibility() == VISIBLE) {
            actionView.setAlpha(0f);
            actionView.animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
        }
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        // Mirrors animateContentIn, fading from opaque to transparent.
        messageView.setAlpha(1f);
        messageView.animate().alpha(0f).setDuration(duration).setStartDelay(delay).start();

        if (actionView.getVisibility() == VISIBLE) {
            actionView.setAlpha(1f);
            actionView.animate().alpha(0f).setDuration(duration).setStartDelay(delay).start();
        }
    }

    /**
     * Sets the max width which a action-button can be shown inline.
     * If the button is wider, the button will show underneath the message.
     */
    public void setMaxInlineActionWidth(int width) {
        // It is compared with the action image's measured width and is read at the next measure
        // pass.
        maxInlineActionWidth = width;
    }
}
