package com.calvotro.common2.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An order fragment that shows a list: the view its subclass inflates holds a ListView with the id
 * android.R.id.list, which shows the adapter given to setListAdapter.
 */
public abstract class BaseListFragment extends BaseOrderFragment {

  private ListAdapter mAdapter;
  private ListView mList;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mList = (ListView) view.findViewById(android.R.id.list);
    // An adapter set before the view existed is attached now.
    if (mAdapter != null) {
      mList.setAdapter(mAdapter);
    }
  }

  @Override
  public void onDestroyView() {
    // Cleared so that no view is held after teardown; getListView returns null until the next
    // onViewCreated.
    mList = null;
    super.onDestroyView();
  }

  public void setListAdapter(ListAdapter adapter) {
    mAdapter = adapter;
    if (mList != null) {
      mList.setAdapter(adapter);
    }
  }

  public ListView getListView() {
    return mList;
  }
}
