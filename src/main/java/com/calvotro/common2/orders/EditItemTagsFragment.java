/*
 * Lets the user pick, in a multiple-choice grid, which tags an item carries. A cursor loader reads
 * every tag along with a per-row count of its links to the item, and its callback checks the
 * matching cells and snapshots the checked tag uuids. On save, the checked set is compared with
 * that snapshot. For an existing item, the added and removed uuids go to the inventory connector
 * on a background task; for a new item, the whole checked list is handed to the parent fragment
 * instead. The loader callbacks are built in onCreateView, so onSetupComplete, which starts the
 * loader with them, has to run after it.
 */
package com.calvotro.common2.orders;

import android.accounts.Account;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import com.calvotro.common.views.PopupHelp;
import com.calvotro.common.views.PopupHelpButton;
import com.calvotro.common.views.SpinFlipper;
import com.calvotro.common2.CommonFragment;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.v3.inventory.InventoryConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EditItemTagsFragment extends CommonFragment {
  private static final String TAG = EditItemTagsFragment.class.getSimpleName();

  private static final String KEY_ITEM_UUID = "itemUuid";
  private static final String KEY_ITEM_NAME = "itemName";
  private static final String KEY_PARENT_FRAGMENT_TAG = "parentFragmentTag";

  private static final int LOADER_ID_TAG_ITEMS_WITH_TAGS = 1;
  /**
   * Alias of the subquery column in the tag projection; a value above zero means the tag is linked
   * to the item.
   */
  private static final String COLUMN_NAME_HAS_ITEM = "has_item";

  private InventoryConnector mInventoryConnector;

  private TextView mTitle;
  private Button mSaveButton;
  private Button mCancelButton;
  private GridView mGridView;
  private SpinFlipper mSpinFlipper;

  /**
   * Tag uuids that were checked right after the latest load. Save diffs the current checks against
   * this set, and it is refilled only in onLoadFinished.
   */
  private HashSet<String> mExistingTagUuidSet = new HashSet<String>();
  /**
   * Parent fragment found in onCreate. It stays null when no fragment has the parent tag or that
   * fragment doesn't implement ItemAttributes, and then new-item labels are neither preloaded nor
   * handed back.
   */
  private ItemAttributes mItemAttributes;

  private SimpleCursorAdapter mAdapter;
  /**
   * Maps each cursor row's _id, which the grid reports as a checked item id, to that tag's uuid;
   * it is cleared and rebuilt on every load.
   */
  private HashMap<Long, String> mTagItemCursorIdToTagUuidMap = new HashMap<Long, String>();
  private LoaderManager.LoaderCallbacks<Cursor> mTagItemLoaderCallbacks;

  /**
   * Required by the framework for recreation. Callers use newInstance, so the arguments bundle that
   * the getters read is always set.
   */
  public EditItemTagsFragment() {}

  public static EditItemTagsFragment newInstance(String itemId, String itemName,
         String parentFragmentTag) {

    EditItemTagsFragment f = new EditItemTagsFragment();
    Bundle args = new Bundle();
    args.putString(KEY_ITEM_UUID, itemId);
    args.putString(KEY_ITEM_NAME, itemName);
    args.putString(KEY_PARENT_FRAGMENT_TAG, parentFragmentTag);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.spin_flipper_parent, container, false);
    ViewStub content = (ViewStub)v.findViewById(R.id.spinFlipperContent);
    content.setLayoutInflater(inflater);
    content.setLayoutResource(R.layout.item_grid_fragment);
    content.inflate();

    mTitle = (TextView)v.findViewById(R.id.customTitle);
    mGridView = (GridView)v.findViewById(R.id.grid);
    mSaveButton = (Button)v.findViewById(R.id.save);
    mCancelButton = (Button)v.findViewById(R.id.cancel);
    mSpinFlipper = (SpinFlipper) v.findViewById(R.id.spinFlipper);
    mSpinFlipper.showSpinner();

    // Help: Tags
    PopupHelpButton helpButton = (PopupHelpButton) v.findViewById(R.id.helpButton);
    helpButton.setVisibility(View.VISIBLE);

    PopupHelp helpTags = (PopupHelp) v.findViewById(R.id.help);
    helpTags.setText(getString(R.string.tagsHelp));

    final TextView mCustomMsg = (TextView)v.findViewById(R.id.customMsg);
    mCustomMsg.setText(R.string.selectTagsForItemMsg);

    if (getItemName() != null) {
      mTitle.setText(getString(R.string.selectTagsForItemTitle, getItemName()));
    } else {
      mTitle.setText(getString(R.string.selectTagsForItemTitle, getString(R.string.newItem)));
    }

    TextView textEmptyView = (TextView)v.findViewById(R.id.noItems);
    textEmptyView.setText(R.string.noTags);
    mGridView.setEmptyView(textEmptyView);

    // Binds only the tag name into each cell; the cursor arrives later through swapCursor in the
    // loader callback.
    mAdapter = new SimpleCursorAdapter(getActivity(),
        R.layout.item_grid_choice,
        null,
        new String[]{"name" },
        new int[]{R.id.name },
        0) {
      public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        // Widens each inflated cell to fill its grid column.
        v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return v;
      }
    };
    mGridView.setAdapter(mAdapter);
    // Multiple choice makes getCheckedItemIds return the _id of every checked row, which the map
    // then turns into tag uuids.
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

    mTagItemLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
      @Override
      public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        Account a = getMerchant().getAccount();
        Uri uri = InventoryContract.Tag.contentUriWithAccount(a);
        String hasItemColumnExpression;
        String order = "name";
        // For an existing item, the subquery counts item_tag rows that link this tag's uuid to the
        // item, and sqlEscapeString quotes the item uuid so it can sit inside the SQL text.
        if (getItemUuid() != null)  {
          hasItemColumnExpression = "(SELECT COUNT(*) FROM "
              + "item_tag" + " WHERE "
              + "tag_uuid" + "=" + "uuid"
              + " AND " + "item_uuid" + "=" + DatabaseUtils.sqlEscapeString(getItemUuid()) + ")";
        } else {
          // With no item, the count covers links to any item; onLoadFinished ignores it in that
          // case and uses the parent's label list.
          hasItemColumnExpression = "(SELECT COUNT(*) FROM "
              + "item_tag" + " WHERE "
              + "tag_uuid" + "=" + "uuid" + ")";
        }
        String[] projection = new String[]{
            "_id",
            "uuid",
            "name",
            hasItemColumnExpression + " AS " + COLUMN_NAME_HAS_ITEM
        };

        return new CursorLoader(getCommonActivity(), uri, projection, null, null, order);
      }

      @Override
      public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        mAdapter.swapCursor(data);

        // Clears leftover checks so that a reload, such as the one after a failed save, starts
        // only from stored data.
        mGridView.clearChoices();
        mTagItemCursorIdToTagUuidMap.clear();

        ArrayList<Integer> ttcToBeAdded = new ArrayList<Integer>();
        ArrayList<String> existingTagList = new ArrayList<String>();
        if (getItemUuid() == null && mItemAttributes != null) {
          existingTagList = mItemAttributes.getItemAttributeList(AddItemFragment.ItemAttribute.LABEL);
        }
        if (data != null && data.moveToFirst()) {
          int idColumnIdx = data.getColumnIndexOrThrow("_id");
          int tagCodeColumnIdx = data.getColumnIndexOrThrow("uuid");
          int hasItemColumnIdx = data.getColumnIndexOrThrow(COLUMN_NAME_HAS_ITEM);

          do {
            String tagCode = data.getString(tagCodeColumnIdx);
            // For an existing item, a has_item of 1 checks the tag and 0 leaves it unchecked.
            boolean hasTag = data.getInt(hasItemColumnIdx) > 0;

            mTagItemCursorIdToTagUuidMap.put(data.getLong(idColumnIdx), tagCode);
            // Existing items are checked from their stored links, and new items from the uuids the
            // parent already holds under LABEL. Cursor positions serve as grid positions because
            // the adapter shows this same cursor in the same order.
            if (getItemUuid() != null && hasTag) {
              ttcToBeAdded.add(data.getPosition());
            } else if (getItemUuid() == null && existingTagList != null && existingTagList.contains(tagCode)) {
              ttcToBeAdded.add(data.getPosition());
            }
          } while (data.moveToNext());
        }

        for (Integer idx : ttcToBeAdded) {
          mGridView.setItemChecked(idx, true);
        }

        // List of "old" tags for the purposes of computing our diff later
        mExistingTagUuidSet.clear();
        // The snapshot is taken after the checks are applied, so it matches what the user first
        // sees, and a save with no clicks yields empty diffs.
        addAll(mExistingTagUuidSet, mGridView.getCheckedItemIds(), mTagItemCursorIdToTagUuidMap);

        mSpinFlipper.showContent();
      }

      @Override
      public void onLoaderReset(final Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
      }
    };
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
    mInventoryConnector = (InventoryConnector) getCommonActivity().getConnector("inventory");
    getLoaderManager().initLoader(LOADER_ID_TAG_ITEMS_WITH_TAGS, null, mTagItemLoaderCallbacks);
  }

  /**
   * Splits the checked uuids against the snapshot: with snapshot {A, B} and checks {B, C}, added
   * is {C} and removed is {A}. Destroying the loader stops load callbacks from touching the grid
   * while the save runs, and lets initLoader after a failed save start a fresh query.
   */
  private void save() {
    HashSet<String> newTagUuidSet = new HashSet<String>();
    addAll(newTagUuidSet, mGridView.getCheckedItemIds(), mTagItemCursorIdToTagUuidMap);

    final Set<String> addedTagIdSet   = difference(newTagUuidSet, mExistingTagUuidSet);
    final Set<String> removedTagIdSet = difference(mExistingTagUuidSet, newTagUuidSet);

    final String itemUuid = getItemUuid();
    // A new item has nothing to write yet, so its checked uuids go to the parent as the LABEL list
    // before the task starts.
    if (itemUuid == null) {
      ArrayList<String> labelIdList = new ArrayList<String>();
      addAll(labelIdList, mGridView.getCheckedItemIds(), mTagItemCursorIdToTagUuidMap);
      if (mItemAttributes != null) {
        mItemAttributes.setItemAttributeList(AddItemFragment.ItemAttribute.LABEL, labelIdList);
      }
    }

    getLoaderManager().destroyLoader(LOADER_ID_TAG_ITEMS_WITH_TAGS);
    mSpinFlipper.showBlank();

    new AsyncTask<Void,Void,Boolean>() {
      ProgressDialogFragment sdf = ProgressDialogFragment.newSavingInstance(EditItemTagsFragment.this.getActivity());

      @Override protected void onPreExecute() {
        getCommonActivity().showDialog(sdf);
      }
      // Assign runs before remove, each on a copy of its set. An exception is logged and turns the
      // result false, and if assign throws, remove is never called.
      @Override protected Boolean doInBackground(Void... params) {
        // if new item, no updates
        if (itemUuid == null) {
          return true;
        }
        boolean success = false;
        try {
          if (addedTagIdSet.size() > 0) {
            mInventoryConnector.assignTagsToItem(itemUuid, new ArrayList<>(addedTagIdSet));
          }
          if (removedTagIdSet.size() > 0) {
            mInventoryConnector.removeTagsFromItem(itemUuid, new ArrayList<>(removedTagIdSet));
          }
          success = true;
        } catch (Exception e) {
          ALog.w(this, "%s", e);
        }
        return success;
      }
      @Override protected void onPostExecute(Boolean success) {
        // On a failed save of an existing item the screen says so, stays open and reloads the
        // stored tags; otherwise it closes.
        sdf.dismiss();
        if (itemUuid != null && !success) {
          toastLong(getString(R.string.error));
          mSpinFlipper.showSpinner();
          getLoaderManager().initLoader(LOADER_ID_TAG_ITEMS_WITH_TAGS, null, mTagItemLoaderCallbacks);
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
