/*
 * A compound button that can be turned on but not off by toggling, and that can refit its text
 * size to its width whenever it is measured, its text changes or its width changes.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

import com.calvotro.common.R;

public class CheckedButton extends CompoundButton {
    /**
     * Text size read at construction; all three refit calls start from this size, not from the
     * current one.
     */
    private float mInitialTextSize;
    private boolean mIsResizeFontToFit;
    /**
     * A copy of the view's paint, handed to each refitText call along with the initial size.
     */
    private Paint mTestPaint;

    /**
     * Passes through the two-argument and then the three-argument constructor, each of which also
     * calls initialize, so initialize runs three times on this path with the same result.
     */
    public CheckedButton(Context context) {
        this(context, null);
        initialize();
    }

    public CheckedButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkedButtonStyle);
        initialize();
    }

    public CheckedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        this.mTestPaint = new Paint();
        this.mTestPaint.set(getPaint());
        this.mInitialTextSize = getTextSize();
    }

    // Only allows switching to checked; a checked button stays checked when toggled.
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
        }
    }

    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CheckedButton.class.getName());
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CheckedButton.class.getName());
    }

    /**
     * Only stores the flag; no refit happens until the next measure, text change or width change.
     */
    public void setResizeFontToFit(boolean isResizeFontToFit) {
        this.mIsResizeFontToFit = isResizeFontToFit;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.mIsResizeFontToFit) {
            // Uses the width offered by the parent's spec, because getWidth is not updated until
            // layout runs after measuring.
            FontFitTextView.refitText(this, this.mTestPaint, getText().toString(), this.mInitialTextSize, View.MeasureSpec.getSize(widthMeasureSpec));
        }
    }

    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (this.mIsResizeFontToFit) {
            // Uses the current laid-out width, which is 0 before the first layout.
            FontFitTextView.refitText(this, this.mTestPaint, getText().toString(), this.mInitialTextSize, getWidth());
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A change in height alone, such as 100x40 to 100x60, does not refit.
        if (w != oldw && this.mIsResizeFontToFit) {
            FontFitTextView.refitText(this, this.mTestPaint, getText().toString(), this.mInitialTextSize, w);
        }
    }
}
