/*
 * An expandable list that, once a group listener is set, sends clicks on groups of type 0 to the
 * child click listener instead of the group listener.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class ExpandableGroupListView extends ExpandableListView {
    /**
     * Kept so the group-click wrapper can reach the child listener; it is read at click time, so
     * the two setters may be called in either order.
     */
    private OnChildClickListener mOnChildClickListener;

    public ExpandableGroupListView(Context context) {
        super(context);
    }

    public ExpandableGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnGroupClickListener(final OnGroupClickListener originalListener) {
        // A null argument stays null, which clears the group listener.
        OnGroupClickListener listener = null;
        if (originalListener != null) {
            listener = new OnGroupClickListener() {
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                    if (!(adapter instanceof GroupCursorTreeAdapter) || ((GroupCursorTreeAdapter) adapter).getGroupType(groupPosition) != 0) {
                        return originalListener.onGroupClick(parent, v, groupPosition, id);
                    }
                    // Groups of type 0 are reported to the child click listener as a click on child 0.
                    if (ExpandableGroupListView.this.mOnChildClickListener == null) {
                        // Returning false leaves the click unhandled, so the list applies its own
                        // default group handling.
                        return false;
                    }
                    // 0 is the click sound effect; the call below passes child position 0 and the
                    // group's id.
                    ExpandableGroupListView.this.playSoundEffect(0);
                    return ExpandableGroupListView.this.mOnChildClickListener.onChildClick(parent, v, groupPosition, 0, id);
                }
            };
        }
        super.setOnGroupClickListener(listener);
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        super.setOnChildClickListener(onChildClickListener);
        this.mOnChildClickListener = onChildClickListener;
    }
}
