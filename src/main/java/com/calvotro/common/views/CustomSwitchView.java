/*
 * A two-button on/off control: tapping the off button unchecks it, tapping the on button checks
 * it, and each change repaints both buttons and notifies an optional listener. The selected side
 * gets the primary drawable and white text, the other side the default drawable and black text,
 * and measuring forces both buttons to the same width.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;

public class CustomSwitchView extends LinearLayout implements Checkable {
    private TextView btnOff;
    private TextView btnOn;
    private boolean isChecked = false;
    /**
     * Called with null in place of a button, because this view is not a CompoundButton.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CustomSwitchView(Context context) {
        super(context);
        init(context);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.btnOn = new Button(context);
        this.btnOff = new Button(context);
        // Added first, so the off button comes before the on button in the layout.
        addView(this.btnOff);
        LayoutParams btnOnLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Overlap the "on" button with the "off" button by 10dp.
        btnOnLp.setMargins(-((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.getResources().getDisplayMetrics())), 0, 0, 0);
        addView(this.btnOn, btnOnLp);
        // Clicks set a fixed state rather than toggling, so tapping the side that is already
        // selected changes nothing.
        this.btnOff.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CustomSwitchView.this.setChecked(false);
            }
        });
        this.btnOn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CustomSwitchView.this.setChecked(true);
            }
        });
        // Paints the initial unchecked state, in which the off button shows the primary drawable.
        updateDrawablesInternal();
    }

    public void setTextOn(String text) {
        this.btnOn.setText(text);
        // Clears the width forced by onMeasure so the new text is measured at its own width before
        // both buttons are equalized again.
        this.btnOn.setMinWidth(0);
    }

    public void setTextOff(String text) {
        this.btnOff.setText(text);
        this.btnOff.setMinWidth(0);
    }

    public void setChecked(boolean checked) {
        // An unchanged state returns early, so neither a repaint nor a listener call happens.
        if (isChecked() != checked) {
            this.isChecked = checked;
            updateDrawablesInternal();
            if (this.onCheckedChangeListener != null) {
                this.onCheckedChangeListener.onCheckedChanged(null, this.isChecked);
            }
        }
    }

    private void updateDrawablesInternal() {
        Drawable checked = getContext().getResources().getDrawable(R.drawable.btn_primary_holo_light);
        Drawable unchecked = getContext().getResources().getDrawable(R.drawable.btn_default_holo_light);
        // When checked the on button gets the primary drawable; when unchecked the off button
        // does.
        this.btnOn.setBackground(this.isChecked ? checked : unchecked);
        this.btnOff.setBackground(this.isChecked ? unchecked : checked);
        // -1 and -16777216 are the ARGB ints for opaque white and black, so the selected button
        // gets white text.
        this.btnOn.setTextColor(this.isChecked ? -1 : -16777216);
        this.btnOff.setTextColor(this.isChecked ? -16777216 : -1);
        // A new background can change a button's padding, so a layout pass is requested to re-run
        // onMeasure.
        requestLayout();
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    // Gives both buttons the width of the wider one, then measures again.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: on measures 120 px and off 90 px, so both get a minimum width of 120 and the
        // row is measured again; the next pass finds equal widths and skips this block.
        if (this.btnOn != null && this.btnOff != null && (this.btnOn.getMeasuredWidth() != this.btnOff.getMeasuredWidth() || this.btnOn.getWidth() != this.btnOff.getWidth())) {
            int maxWidth = Math.max(this.btnOn.getMeasuredWidth(), this.btnOff.getMeasuredWidth());
            this.btnOn.setMinWidth(maxWidth);
            this.btnOff.setMinWidth(maxWidth);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
