/*
 * A row with a title, an optional subtitle and a SwitchCompat, where a tap anywhere on the row
 * flips the switch. XML attributes are read into fields during construction but applied only in
 * onFinishInflate, which runs when the view is inflated from XML. A view built in code starts with
 * the layout's defaults until the setters are called.
 */
package com.calvotro.common.appcompat.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calvotro.common.appcompat.R;

public class LeftToggleView extends LinearLayout {

	SwitchCompat leftToggle;
	TextView title, subTitle;
	private boolean switchValue = false;
	private String titleParam = null;
	private String subTitleParam = null;

	public LeftToggleView(Context context) {
		super(context);
		getValueFromStyleAndInflate(context, null);
	}

	public LeftToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getValueFromStyleAndInflate(context, attrs);
	}

	public LeftToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getValueFromStyleAndInflate(context, attrs);
	}
	
	private void getValueFromStyleAndInflate(Context context, AttributeSet attrs){
		if(attrs != null) {
			// Reads the ToggleAttrs set; toggle_value defaults to false, and the TypedArray is
			// recycled in finally even if a read throws.
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleAttrs, 0, 0);
			try {
				titleParam = a.getString(R.styleable.ToggleAttrs_title_text);
				subTitleParam = a.getString(R.styleable.ToggleAttrs_subtitle_text);
				switchValue = a.getBoolean(R.styleable.ToggleAttrs_toggle_value, false);
			} finally {
				a.recycle();
			}
		}
		//finally inflate and assign values to elements
		LinearLayout.inflate(getContext(), R.layout.left_toggle, LeftToggleView.this);
		title = findViewById(R.id.left_toggle_title);
		subTitle = findViewById(R.id.left_toggle_desc);
		leftToggle = findViewById(R.id.left_toggle);
		// The listener sits on the whole row, so the click flips the switch through toggle.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				toggle();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (titleParam != null) {
			setTitle(titleParam);
		}
		if (subTitleParam != null) {
			setSubTitle(subTitleParam);
		}
		setLeftToggle(switchValue);
	}

	public void setLeftToggle(boolean switch_value) {
		leftToggle.setChecked(switch_value);
	}

	public void toggle() {
		leftToggle.setChecked(!leftToggle.isChecked());
	}

	public boolean getToggleValue() {
		return leftToggle.isChecked();
	}

	public void setTitle(String titleName) {
		title.setText(titleName);
	}

	public void setSubTitle(String descValue) {
		// Any call makes the subtitle visible, including one with an empty string.
		subTitle.setVisibility(View.VISIBLE);
		subTitle.setText(descValue);
	}
}
