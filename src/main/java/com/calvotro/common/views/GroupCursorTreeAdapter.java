package com.calvotro.common.views;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

public abstract class GroupCursorTreeAdapter extends BaseExpandableListAdapter {

  protected Context mContext;

  private GroupCursor mCursor;
  private int mRowIDColumn;

  private int mExpandedGroupLayout;
  private int mCollapsedGroupLayout;
  private int mChildLayout;
  private int mLastChildLayout;

  private LayoutInflater mInflater;

  /**
   * Row ids come from the cursor's _id column. The layouts are those of a collapsed and an
   * expanded group, of a child, and of a group's last child.
   */
  public GroupCursorTreeAdapter(Context context, GroupCursor cursor, int collapsedGroupLayout,
      int expandedGroupLayout, int childLayout, int lastChildLayout) {
    mContext = context;
    mCursor = cursor;
    mRowIDColumn = cursor == null ? -1 : cursor.getColumnIndexOrThrow("_id");
    mCollapsedGroupLayout = collapsedGroupLayout;
    mExpandedGroupLayout = expandedGroupLayout;
    mChildLayout = childLayout;
    mLastChildLayout = lastChildLayout;
    mInflater = LayoutInflater.from(context);
  }

  public GroupCursor getCursor() {
    return mCursor;
  }

  public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
    return mInflater.inflate(isLastChild ? mLastChildLayout : mChildLayout, parent, false);
  }

  public View newGroupView(Context context, GroupCursor cursor, boolean isExpanded, ViewGroup parent) {
    return mInflater.inflate(isExpanded ? mExpandedGroupLayout : mCollapsedGroupLayout, parent, false);
  }

  /**
   * Gets a View that displays the data at the specified position in the data
   * set. You can either create a View manually or inflate it from an XML
   * layout file. When the View is inflated, the parent View (GridView,
   * ListView...) will apply layout parameters defined in the cell's
   * layout file. You can control whether or not the inflated View is
   * attached to the parent by passing false or true respectively in
   * the third argument.
   *
   * @param groupPosition the position of the group for which the View is
   *     returned
   * @param isExpanded whether the group is expanded or collapsed
   * @param convertView the old view to reuse if possible. You should check
   *     that this view is non-null and of an appropriate type before using.
   * @param parent the parent that this view will eventually be attached to
   *
   * @return a View corresponding to the group at the specified position
   */
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    // move the cursor to the correct position
    GroupCursor cursor = safeMoveToPosition(getCursor(), groupPosition);
    // Type 0 is a child-only row (null group value): it is drawn with the child layout and never
    // as the last child, so reused views must match that layout.
    if (getGroupType(groupPosition) == 0) {
      if (convertView == null) {
        convertView = newChildView(mContext, cursor, false /* Is this the last pos? */, parent);
      }
      bindChildView(convertView, mContext, cursor, false);
      return convertView;
    } else {
      if (convertView == null) {
        convertView = newGroupView(mContext, cursor, isExpanded, parent);
      }
      bindGroupView(convertView, mContext, cursor, isExpanded);
      return convertView;
    }
  }

  /**
   * Gets a View that displays the data for the given child within the given
   * group.
   *
   * @param groupPosition the position of the group that contains the child
   * @param childPosition the position of the child (for which the View is
   *              returned) within the group
   * @param isLastChild whether the child is the last child within the group
   * @param convertView the old view to reuse if possible. You should check
   *     that this view is non-null and of an appropriate type before using.
   * @param parent the parent that this view will eventually be attached to
   *
   * @return a View corresponding to the child at the specified position
   */
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    GroupCursor groupCursor = getCursor();
    // move the cursor to the correct position
    groupCursor = safeMoveToPosition(groupCursor, groupPosition);
    // move to the right child cursor
    Cursor cursor = groupCursor.getChildrenCursor();
    // The group cursor must be moved first because getChildrenCursor reads the children for the
    // current group position; reversing these steps would return another group's children.
    cursor = safeMoveToPosition(cursor, childPosition);
    if (convertView == null) {
      convertView = newChildView(mContext, cursor, isLastChild, parent);
    }
    bindChildView(convertView, mContext, cursor, isLastChild);
    return convertView;
  }

  /**
   * Throws instead of returning false so that a stale position or a missing cursor fails loudly
   * rather than binding the wrong row.
   */
  private static <T extends Cursor> T safeMoveToPosition(T cursor, int position) {
    if (cursor == null) {
      throw new IllegalStateException("this should only be called when the cursor is valid");
    } else if (!cursor.moveToPosition(position)) {
      throw new CursorIndexOutOfBoundsException(position, cursor.getCount());
    } else {
      return cursor;
    }
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Unwrapping yields null for a cursor that is not a GroupCursor, so this assumes the adapter
    // always holds one.
    GroupCursor _cursor = GroupCursor.unwrapGroupCursor(getCursor());
    return _cursor.getChildrenCount(groupPosition);
  }

  @Override
  public int getGroupType(int groupPosition) {
    GroupCursor _cursor = GroupCursor.unwrapGroupCursor(getCursor());
    // Type values must stay within 0 and 1 to match getGroupTypeCount, which the list uses to size
    // its view recycling pools.
    return _cursor.isChildOnlyPosition(groupPosition) ? 0 : 1;
  }

  @Override
  public int getGroupTypeCount() {
    return 2;
  }

  @Override
  public Cursor getGroup(int groupPosition) {
    final GroupCursor cursor = getCursor();
    return cursor != null && cursor.moveToPosition(groupPosition) ? cursor : null;
  }

  @Override
  public Cursor getChild(int groupPosition, int childPosition) {
    final GroupCursor groupCursor = (GroupCursor) getGroup(groupPosition);
    if (groupCursor == null) {
      return null;
    } else {
      // A child-only row hands back the group cursor itself; otherwise the children cursor, or
      // null when childPosition is out of range.
      return getGroupType(groupPosition) == 0 ? groupCursor : // is a child-only
          // position
          groupCursor.getChildrenCursor().moveToPosition(childPosition) ?
          groupCursor.getChildrenCursor() :
          null;
    }
  }

  @Override
  public long getGroupId(int groupPosition) {
    GroupCursor cursor = getCursor();
    // Returns 0 as the id whenever the cursor is missing or the position is out of range, for
    // groups and children alike.
    if (cursor != null && cursor.moveToPosition(groupPosition)) {
      return cursor.getLong(mRowIDColumn);
    }

    return 0;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    Cursor c;
    GroupCursor groupCursor = getCursor();
    if (groupCursor != null && groupCursor.moveToPosition(groupPosition)) {
      c = groupCursor.getChildrenCursor();
      if (c == null || !c.moveToPosition(childPosition)) {
        return 0;
      }
    } else {
      return 0;
    }
    // Assumes the row id column has the same index in the children cursor as in the group cursor.
    return c.getLong(mRowIDColumn);
  }

  /**
   * @see android.widget.ExpandableListAdapter#hasStableIds()
   */
  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public int getGroupCount() {
    final Cursor cursor = getCursor();
    return cursor == null ? 0 : cursor.getCount();
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  protected abstract void bindChildView(View view, Context context, Cursor cursor, boolean isLast);

  protected abstract void bindGroupView(View view, Context context, GroupCursor cursor,
      boolean isExpanded);

}
