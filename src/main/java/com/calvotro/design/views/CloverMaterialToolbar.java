/*
 * Extends the AppCompat Toolbar so a logo passed to setLogo is shown at a capped height with set
 * right padding from dimension resources. The base class first places the drawable in its logo
 * view, then that view is found among the children and resized.
 */
package com.calvotro.design.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.calvotro.design.R;

public class CloverMaterialToolbar extends Toolbar {

    public CloverMaterialToolbar(Context context) {
        super(context);
    }

    public CloverMaterialToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloverMaterialToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLogo(Drawable drawable) {
        super.setLogo(drawable);
        adjustLogoSize(drawable);
    }

    /**
     * Matches the child ImageView holding this exact drawable instance; adjustViewBounds is turned
     * on because ImageView applies setMaxHeight only with it enabled.
     */
    private void adjustLogoSize(Drawable drawable) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                if (drawable == iv.getDrawable()) {
                    iv.setAdjustViewBounds(true);
                    iv.setMaxHeight(getContext().getResources().getDimensionPixelSize(R.dimen.cm_toolbar_app_icon_size));
                    iv.setPadding(iv.getPaddingLeft(), iv.getPaddingTop(), getContext().getResources().getDimensionPixelSize(R.dimen.cm_toolbar_app_icon_padding), iv.getPaddingBottom());
                }
            }
        }
    }
}
