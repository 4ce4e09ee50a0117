/*
 * Lets the user pick, in a multiple-choice grid, which modifier groups apply to an item. Two
 * loaders run together: one reads every modifier group and fills both the grid and an _id-to-uuid
 * map, and the other reads the item's stored group links into a set. populateGridItemChecks runs
 * after each load, but it only checks cells and shows the grid once both results are present. On
 * save, the checked uuids are diffed against the stored links and written one group at a time
 * through the inventory connector on a background task; for a new item, they are handed to the
 * parent fragment as its MODIFIER list instead.
 */
package com.calvotro.common2.orders;

import android.accounts.Account;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.fragments.ProgressDialogFragment;
import com.calvotro.common.views.SpinFlipper;
import com.calvotro.common2.CommonFragment;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.inventory.InventoryConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InventoryItemModifiersFragment extends CommonFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
  private static final String KEY_ITEM_UUID = "itemUuid";
  private static final String KEY_ITEM_NAME = "itemName";
  private static final String KEY_PARENT_FRAGMENT_TAG = "parentFragmentTag";

  private static final String TAG = InventoryItemModifiersFragment.class.getSimpleName();

  private static final int LOADER_ID_MODIFIER_GROUP = 1;
  private static final int LOADER_ID_ITEM_MODIFIER_GROUP = 2;

  private InventoryConnector mInventoryConnector;

  private SpinFlipper mSpinFlipper;

  private TextView mTitle;
  private Button mSaveButton;
  private Button mCancelButton;
  private GridView mGridView;

  /**
   * Uuids of the groups the item is linked to in storage. It is null until the item-group loader
   * delivers and again after that loader resets, which populateGridItemChecks treats as not ready.
   * For a new item it is an empty set.
   */
  private HashSet<String> mExistingModifierGroupUuidForItemSet;
  /**
   * Maps each group row's _id, as returned by getCheckedItemIds, to the group uuid. It is never
   * cleared, and a repeated _id overwrites its earlier value.
   */
  private final HashMap<Long, String> mModifierGroupCursorIdToUuidMap = new HashMap<Long, String>();

  private SimpleCursorAdapter mAdapter;
  /**
   * Found in onCreate; it stays null when no fragment has the parent tag or that fragment doesn't
   * implement ItemAttributes.
   */
  private ItemAttributes mItemAttributes;

  public InventoryItemModifiersFragment() {}

  /**
   * Creates the fragment. For a new item, the selected modifier groups are passed on save to the
   * parent fragment found by <code>parentFragmentTag</code>, if it implements {@link ItemAttributes}.
   */
  public static InventoryItemModifiersFragment newInstance(String itemUuid, String itemName,
                                                           String parentFragmentTag) {
    InventoryItemModifiersFragment f = new InventoryItemModifiersFragment();
    Bundle args = new Bundle();
    args.putString(KEY_ITEM_UUID, itemUuid);
    args.putString(KEY_ITEM_NAME, itemName);
    args.putString(KEY_PARENT_FRAGMENT_TAG, parentFragmentTag);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.spin_flipper_parent, container, false);
    ViewStub content = (ViewStub) v.findViewById(R.id.spinFlipperContent);
    content.setLayoutInflater(inflater);
    content.setLayoutResource(R.layout.item_grid_fragment);
    content.inflate();

    mTitle = (TextView)v.findViewById(R.id.customTitle);
    mGridView = (GridView)v.findViewById(R.id.grid);
    mSaveButton = (Button)v.findViewById(R.id.save);
    mCancelButton = (Button)v.findViewById(R.id.cancel);
    mSpinFlipper = (SpinFlipper)v.findViewById(R.id.spinFlipper);
    mSpinFlipper.showSpinner();

    final TextView mCustomMsg = (TextView)v.findViewById(R.id.customMsg);
    mCustomMsg.setText(R.string.selectModifiersForItemMsg);

    if (getItemName() != null) {
      mTitle.setText(getString(R.string.selectModifiersForItemTitle, getItemName()));
    } else {
      mTitle.setText(getString(R.string.selectModifiersForItemTitle, getString(R.string.newItem)));
    }

    TextView textEmptyView = (TextView)v.findViewById(R.id.noItems);
    textEmptyView.setText(R.string.noModifierGroupsWithoutCreate);
    mGridView.setEmptyView(textEmptyView);

    mAdapter = new SimpleCursorAdapter(getActivity(),
        R.layout.item_grid_choice,
        null,
        new String[]{"name"},
        new int[]{R.id.name},
        0) {
      public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        // Widens each inflated cell to fill its grid column.
        v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return v;
      }
    };
    mGridView.setAdapter(mAdapter);
    // Multiple choice makes getCheckedItemIds return the _id of every checked group row.
    mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

    mSaveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save();
      }
    });
    mCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getCommonActivity().dismissFragment(null);
      }
    });

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Fragment frag = getFragmentManager().findFragmentByTag(
            getArguments().getString(KEY_PARENT_FRAGMENT_TAG));
    if (frag != null && frag instanceof ItemAttributes) {
      mItemAttributes = (ItemAttributes) frag;
    }
  }

  @Override
  protected void onSetupComplete() {
    // Both loaders use this fragment as their callbacks and are told apart by id in each callback;
    // their results may arrive in either order.
    mInventoryConnector = (InventoryConnector) getCommonActivity().getConnector("inventory");
    getLoaderManager().initLoader(LOADER_ID_ITEM_MODIFIER_GROUP, null, this);
    getLoaderManager().initLoader(LOADER_ID_MODIFIER_GROUP, null, this);
  }

  /**
   * With stored links {A, B} and checks {B, C}, added is {C} and removed is {A}. Both loaders are
   * destroyed before the task so that no load callback changes the grid or the sets while saving;
   * a failed save starts them again.
   */
  private void save() {
    HashSet<String> newModifierGroupUuidForItemSet = new HashSet<String>();
    addAll(newModifierGroupUuidForItemSet, mGridView.getCheckedItemIds(), mModifierGroupCursorIdToUuidMap);

    final Set<String> addedModifierGroupUuidSet = difference(newModifierGroupUuidForItemSet,
            mExistingModifierGroupUuidForItemSet);
    final Set<String> removedModifierGroupUuidSet = difference(mExistingModifierGroupUuidForItemSet,
            newModifierGroupUuidForItemSet);

    final String itemUuid = getItemUuid();

    // A new item has nothing to write yet, so its checked uuids go to the parent as the MODIFIER
    // list before the task runs.
    if (itemUuid == null) {
      ArrayList<String> modifierIdList = new ArrayList<String>();
      addAll(modifierIdList, mGridView.getCheckedItemIds(), mModifierGroupCursorIdToUuidMap);

      if (mItemAttributes != null) {
        mItemAttributes.setItemAttributeList(AddItemFragment.ItemAttribute.MODIFIER, modifierIdList);
      }
    }

    getLoaderManager().destroyLoader(LOADER_ID_ITEM_MODIFIER_GROUP);
    getLoaderManager().destroyLoader(LOADER_ID_MODIFIER_GROUP);
    mSpinFlipper.showBlank();

    new AsyncTask<Void, Void, Boolean>() {
      ProgressDialogFragment mSdf = ProgressDialogFragment.newSavingInstance(InventoryItemModifiersFragment.this.getActivity());

      @Override
      protected void onPreExecute() {
        getCommonActivity().showDialog(mSdf);
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        // if new item, no updates
        if (itemUuid == null) {
          return true;
        }

        // Each group is linked or unlinked with its own call, added groups first. An exception is
        // logged, makes the result false and skips the remaining calls, while calls already made
        // stay applied.
        boolean successful = false;
        try {
          for (String itemGroupUuid : addedModifierGroupUuidSet) {
            mInventoryConnector.assignModifierGroupToItem(itemGroupUuid, itemUuid);
          }
          for (String itemGroupUuid : removedModifierGroupUuidSet) {
            mInventoryConnector.removeModifierGroupFromItem(itemGroupUuid, itemUuid);
          }
          successful = true;
        } catch (Exception e) {
          ALog.w(this, "%s", e);
        }
        return successful;
      }

      @Override
      protected void onPostExecute(Boolean success) {
        // On a failed save of an existing item the screen says so, stays open and reloads the
        // stored modifier groups; otherwise it closes.
        mSdf.dismiss();
        if (itemUuid != null && !success) {
          toastLong(getString(R.string.error));
          // populateGridItemChecks only sets checks and never clears them, so the failed attempt's
          // checks are dropped here before the reload.
          mGridView.clearChoices();
          mSpinFlipper.showSpinner();
          getLoaderManager().initLoader(LOADER_ID_ITEM_MODIFIER_GROUP, null, InventoryItemModifiersFragment.this);
          getLoaderManager().initLoader(LOADER_ID_MODIFIER_GROUP, null, InventoryItemModifiersFragment.this);
          return;
        }
        getCommonActivity().dismissFragment(null);
      }
    }.execute();
  }

  private String getItemUuid() {
    return getArguments().getString(KEY_ITEM_UUID);
  }

  private String getItemName() {
    return getArguments().getString(KEY_ITEM_NAME);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Merchant merchant = getMerchant();
    Account a = merchant.getAccount();
    CursorLoader l = null;
    if (id == LOADER_ID_MODIFIER_GROUP) {
      // An empty selection with null projection and order returns every column of every modifier
      // group row, in the provider's default order.
      Uri uri = InventoryContract.Group.contentUriWithAccount(a);
      String where = "";
      l = new CursorLoader(getCommonActivity(), uri, null, where, null, null);
    } else if (id == LOADER_ID_ITEM_MODIFIER_GROUP) {
      Uri uri = InventoryContract.ItemModifierGroup.contentUriWithAccount(a);
      // Selects rows whose item_id equals the item uuid; each row's group_id is compared against
      // group uuids later.
      String where = "item_id" + "=?";
      String[] selectionArguments = { getItemUuid() };
      if (getItemUuid() == null) {
        // This is a new item. Modifier groups not query-able.
        selectionArguments = null;
      }
      l = new CursorLoader(getCommonActivity(), uri, null, where, selectionArguments, null);
    }
    return l;
  }

  /**
   * We maintain a set of modifier groups for an item, that has to be populated by
   * the loader before the grid checks can be shown.
   */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    int id = loader.getId();
    // A fresh set is built on every delivery, so links removed from storage drop out; for a new
    // item the cursor is ignored and the set stays empty.
    if (id == LOADER_ID_ITEM_MODIFIER_GROUP) {
      mExistingModifierGroupUuidForItemSet = new HashSet<String>();
      if (getItemUuid() != null) {
        // We cannot query modifier groups for an item if the item does not exist yet.
        if (data != null && data.moveToFirst()) {
          int modifierGroupUuidColumnIdx = data.getColumnIndex("group_id");
          do {
            mExistingModifierGroupUuidForItemSet.add(data.getString(modifierGroupUuidColumnIdx));
          } while (data.moveToNext());
        }
      }
      populateGridItemChecks();
    } else if (id == LOADER_ID_MODIFIER_GROUP) {
      // Each row's _id is mapped to its uuid before the cursor reaches the adapter and the checks
      // are applied.
      if (data != null && data.moveToFirst()) {
        int groupCodeIdx = data.getColumnIndex("uuid");
        int idIdx = data.getColumnIndex("_id");
        do {
          mModifierGroupCursorIdToUuidMap.put(data.getLong(idIdx), data.getString(groupCodeIdx));
        } while (data.moveToNext());
      }

      mAdapter.swapCursor(data);
      populateGridItemChecks();
    }
  }

  /**
   * Called after either load. The null check waits for the item-group set, and the later cursor
   * check waits for the group rows, so the spinner gives way to the grid only once both have
   * arrived, whichever came last.
   */
  private void populateGridItemChecks() {
    // If we have not done a subquery yet, we cannot show the list of
    // modifier groups for the item with which we are comfortable.
    if (mExistingModifierGroupUuidForItemSet != null) {
      Cursor mCursor = mAdapter.getCursor();

      // get the list of positions that are checked
      ArrayList<Integer> ttcToBeAdded = new ArrayList<Integer>();
      ArrayList<String> existingModifierList = new ArrayList<String>();
      if (getItemUuid() == null && mItemAttributes != null) {
        existingModifierList = mItemAttributes.getItemAttributeList(AddItemFragment.ItemAttribute.MODIFIER);
      }

      if (mCursor != null && mCursor.moveToFirst()) {
        int modifierGroupIdColumnIdx = mCursor.getColumnIndex("uuid");
        do {
          String modifierGroupUuid = mCursor.getString(modifierGroupIdColumnIdx);
          // A stored link checks the cell; failing that, for a new item, membership in the
          // parent's MODIFIER list does. Example: stored links {B} with rows A, B, C at positions
          // 0, 1, 2 checks only position 1.
          boolean groupExists = mExistingModifierGroupUuidForItemSet.contains(modifierGroupUuid);

          if (groupExists) {
            ttcToBeAdded.add(mCursor.getPosition());
          } else if (getItemUuid() == null && existingModifierList != null
                  && existingModifierList.contains(modifierGroupUuid)) {
            ttcToBeAdded.add(mCursor.getPosition());
          }
        } while (mCursor.moveToNext());
      }

      for (Integer idx : ttcToBeAdded) {
        mGridView.setItemChecked(idx, true);
      }

      if (mCursor != null) {
        mSpinFlipper.showContent();
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    int id = loader.getId();
    // Resetting either loader brings the spinner back, and the null set or null cursor then holds
    // populateGridItemChecks off until fresh data arrives.
    if (id == LOADER_ID_ITEM_MODIFIER_GROUP) {
      mExistingModifierGroupUuidForItemSet = null;
    } else if (id == LOADER_ID_MODIFIER_GROUP) {
      mAdapter.swapCursor(null);
    }

    mSpinFlipper.showSpinner();
  }

  /**
   * Returns {@code a - b} as a new set.
   */
  private static <T> HashSet<T> difference(Set<T> a, Set<T> b) {
    HashSet<T> set = new HashSet<T>(a);
    set.removeAll(b);
    return set;
  }

  /**
   * Adds the value mapped to each of {@code ids} to {@code collection}.
   */
  private static <T> void addAll(Collection<T> collection, long[] ids, Map<Long,T> idToValue) {
    for (long id : ids) {
      collection.add(idToValue.get(id));
    }
  }
}
