/*
 * Lets the user choose which inventory categories an item belongs to, using a multi-choice grid.
 * Once setup is complete, a CursorLoader loads every category for the merchant's account.
 * onLoadFinished then checks the categories whose "items" text contains the item UUID. For a new
 * item (null UUID) it checks the ones listed by the parent ItemAttributes instead, and records the
 * initial checked set. save compares the checked set with that initial set. For an existing item
 * it adds and removes category memberships through InventoryConnector on a background thread. For
 * a new item it passes the list to the parent instead.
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

public class EditItemCategoriesFragment extends CommonFragment implements LoaderManager.LoaderCallbacks<Cursor>{
  private static final String TAG = EditItemCategoriesFragment.class.getSimpleName();

  private static final String KEY_ITEM_UUID = "itemUuid";
  private static final String KEY_ITEM_NAME = "itemName";
  /**
   * The tag of the parent fragment that receives the selected categories for a new item.
   */
  private static final String KEY_PARENT_FRAGMENT_TAG = "parentFragmentTag";

  /**
   * Category UUIDs that were checked right after the last load; save diffs against this set to
   * decide what to add and what to remove.
   */
  private HashSet<String> mExistingCategoryUuidSet = new HashSet<String>();
  /**
   * The grid reports checked items by cursor _id, and this map turns them into category UUIDs; it
   * is rebuilt on every load.
   */
  private HashMap<Long, String> mCategoryCursorIdToUuidMap = new HashMap<Long, String>();

  private static final int LOADER_ID_CATEGORIES = 1;

  private TextView mTitle;
  private GridView mGridView;
  private Button mSaveButton;
  private Button mCancelButton;
  private SpinFlipper mSpinFlipper;

  private SimpleCursorAdapter mAdapter;
  /**
   * The parent that receives categories for a new item; it stays null if no fragment has the tag
   * or if that fragment does not implement ItemAttributes.
   */
  private ItemAttributes mItemAttributes;

  private InventoryConnector mInventoryConnector;

  public EditItemCategoriesFragment() {}

  /**
   * A null itemUuid means a new, unsaved item; parentFragmentTag is looked up in the same
   * FragmentManager in onCreate.
   */
  public static EditItemCategoriesFragment newInstance(String itemUuid, String itemName, String parentFragmentTag) {
    EditItemCategoriesFragment eluf = new EditItemCategoriesFragment();

    Bundle bundle = new Bundle();
    bundle.putString(KEY_ITEM_UUID, itemUuid);
    bundle.putString(KEY_ITEM_NAME, itemName);
    bundle.putString(KEY_PARENT_FRAGMENT_TAG, parentFragmentTag);
    eluf.setArguments(bundle);

    return eluf;
  }

  private String getItemUuid() {
    return getArguments().getString(KEY_ITEM_UUID);
  }

  private String getItemName() {
    return getArguments().getString(KEY_ITEM_NAME);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    View v = inflater.inflate(R.layout.spin_flipper_parent, group, false);

    ViewStub content = (ViewStub) v.findViewById(R.id.spinFlipperContent);
    content.setLayoutInflater(inflater);
    content.setLayoutResource(R.layout.item_grid_fragment);
    // Inflates the grid layout into the spin flipper's content stub; the spinner is shown until
    // onLoadFinished calls showContent.
    content.inflate();

    mTitle = (TextView) v.findViewById(R.id.customTitle);
    mGridView = (GridView) v.findViewById(R.id.grid);
    mSaveButton = (Button) v.findViewById(R.id.save);
    mCancelButton = (Button) v.findViewById(R.id.cancel);

    mSpinFlipper = (SpinFlipper) v.findViewById(R.id.spinFlipper);
    mSpinFlipper.showSpinner();

    ((TextView) v.findViewById(R.id.customMsg)).setText(R.string.selectCategoriesForItemMsg);

    // When there is no item name, the title uses the new-item string instead.
    if (getItemName() != null) {
      mTitle.setText(getString(R.string.selectCategoriesForItemTitle, getItemName()));
    } else {
      mTitle.setText(getString(R.string.selectCategoriesForItemTitle, getString(R.string.newItem)));
    }
    TextView textEmptyView = (TextView) v.findViewById(R.id.noItems);
    textEmptyView.setText(R.string.noLayoutsWithoutCreate);

    mGridView.setEmptyView(textEmptyView);

    // Create the adapter
    mAdapter = new SimpleCursorAdapter(
        getActivity(),
        R.layout.item_grid_choice,
        null,
        new String[] {"name"},
        new int[] {R.id.name},
        0) {
      @Override
      public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        // Makes each grid cell fill its column width.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return view;
      }
    };
    mGridView.setAdapter(mAdapter);
    // Multiple choice lets getCheckedItemIds return every checked row; those IDs come from the
    // cursor adapter's stable _id values.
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
        // Cancel closes the screen without saving anything or notifying the parent.
        getCommonActivity().dismissFragment(null);
      }
    });

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    Fragment parentFragment = getFragmentManager().findFragmentByTag(getArguments().getString(KEY_PARENT_FRAGMENT_TAG));
    if(parentFragment != null && parentFragment instanceof ItemAttributes){
      mItemAttributes = (ItemAttributes) parentFragment;
    }
  }

  @Override
  protected void onSetupComplete() {
    // The loader starts only after the connector is obtained, so any saved grid state is backed by
    // a connector.
    mInventoryConnector = (InventoryConnector) getCommonActivity().getConnector("inventory");
    getLoaderManager().initLoader(LOADER_ID_CATEGORIES, null, this);
  }

  private void save() {
    final HashSet<String> newCategoryUuidSet = new HashSet<String>();
    // Example: checked IDs {3, 5} map to {A, B}; if the existing set is {A, C}, then B is added
    // and C is removed.
    addAll(newCategoryUuidSet, mGridView.getCheckedItemIds(), mCategoryCursorIdToUuidMap);
    final Set<String> addedCategoryIdSet = difference(newCategoryUuidSet, mExistingCategoryUuidSet);
    final Set<String> removedCategoryIdSet = difference(mExistingCategoryUuidSet, newCategoryUuidSet);

    final String itemUuid = getItemUuid();

    // For a new item nothing is written to the provider; the checked UUIDs go to the parent, and
    // onLoadFinished reads them back when the screen is reopened.
    if (itemUuid == null) {
      ArrayList<String> categoryIdList = new ArrayList<String>();
      addAll(categoryIdList, mGridView.getCheckedItemIds(), mCategoryCursorIdToUuidMap);
      if (mItemAttributes != null) {
        mItemAttributes.setItemAttributeList(AddItemFragment.ItemAttribute.CATEGORY, categoryIdList);
      }
    }

    // Destroying the loader keeps a requery from resetting the checked items while the save runs;
    // showBlank hides the grid.
    getLoaderManager().destroyLoader(LOADER_ID_CATEGORIES);
    mSpinFlipper.showBlank();

    new AsyncTask<Void, Void, Boolean>() {
      // Created with the task object, so onPostExecute dismisses the same dialog that onPreExecute
      // showed.
      ProgressDialogFragment mSdf = ProgressDialogFragment.newSavingInstance(getActivity());

      @Override
      protected void onPreExecute() {
        getCommonActivity().showDialog(mSdf);
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        boolean success = false;
        // For a new item this stays false and no calls are made; if an exception occurs partway
        // through, the earlier add and remove calls remain applied.
        if (itemUuid != null) {
          try {
            for (String catUuid : addedCategoryIdSet) {
              mInventoryConnector.addItemToCategory(itemUuid, catUuid);
            }
            for (String catUuid : removedCategoryIdSet) {
              mInventoryConnector.removeItemFromCategory(itemUuid, catUuid);
            }
            success = true;
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        }
        return success;
      }

      @Override
      protected void onPostExecute(Boolean success) {
        // On a failed save of an existing item the screen says so, stays open and reloads the
        // stored categories; otherwise it closes.
        mSdf.dismiss();
        if (itemUuid != null && !success) {
          toastLong(getString(R.string.error));
          mSpinFlipper.showSpinner();
          getLoaderManager().initLoader(LOADER_ID_CATEGORIES, null, EditItemCategoriesFragment.this);
          return;
        }
        // This is also reached for a new item, even though success is false there, because
        // itemUuid is null.
        getCommonActivity().dismissFragment(null);
      }
    }.execute();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Merchant merchant = getMerchant();
    Account account = merchant.getAccount();

    // Categories are scoped to the merchant's account; the empty selection and null projection
    // return every row and column, including items, uuid and _id.
    Uri uri = InventoryContract.Category.contentUriWithAccount(account);

    String where = "";
    return new CursorLoader(getCommonActivity(),
        uri,
        null,
        where,
        null,
        null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    mAdapter.swapCursor(cursor);
    // Old checked positions belong to the previous cursor, so they are cleared before positions
    // are recomputed for the new one.
    mGridView.clearChoices();
    mCategoryCursorIdToUuidMap.clear();
    ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
    // do/while(false) lets a null or empty cursor break out to the shared tail, which then records
    // an empty existing set and shows the content.
    do {
      if (cursor == null || !cursor.moveToFirst()) {
        break;
      }

      int columnIndexItemsList = cursor.getColumnIndex("items");
      int columnIndexUuid = cursor.getColumnIndex("uuid");
      int columnIndexId = cursor.getColumnIndex("_id");

      String itemUuid = getItemUuid();
      ArrayList<String> categoryIdsForItem = new ArrayList<String>();
      // Only a new item takes its preselection from the parent; the list may be null, and that is
      // checked before use.
      if (itemUuid == null) {
        if (mItemAttributes != null) {
          categoryIdsForItem = mItemAttributes.getItemAttributeList(AddItemFragment.ItemAttribute.CATEGORY);
        }
      }
      do {
        String catUuid = cursor.getString(columnIndexUuid);
        mCategoryCursorIdToUuidMap.put(cursor.getLong(columnIndexId), catUuid);

        String itemsList = cursor.getString(columnIndexItemsList);

        boolean belongsToCategory;

        if (itemUuid != null) {
          // This is a substring test on the category's items text, so any text that contains the
          // UUID counts as membership.
          belongsToCategory = itemsList.contains(itemUuid);
        } else {
          belongsToCategory = false;
        }

        if (belongsToCategory) {
          // Cursor positions equal grid positions because the adapter wraps this same cursor; they
          // are applied after the loop.
          checkedPositions.add(cursor.getPosition());
        } else if (itemUuid == null && categoryIdsForItem != null) {
          if (categoryIdsForItem.contains(catUuid)) {
            checkedPositions.add(cursor.getPosition());
          }
        }

      } while (cursor.moveToNext());
    } while(false);

    for (Integer checkedPos : checkedPositions) {
      mGridView.setItemChecked(checkedPos, true);
    }

    mExistingCategoryUuidSet.clear();
    // Built from the grid's checked IDs, so calling save without changes finds empty add and
    // remove sets.
    addAll(mExistingCategoryUuidSet, mGridView.getCheckedItemIds(), mCategoryCursorIdToUuidMap);
    mSpinFlipper.showContent();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursorLoader) {
    mAdapter.swapCursor(null);
  }

  /**
   * Returns a new set of the elements of a that are not in b, leaving both inputs unchanged; for
   * example, {A, B} minus {B, C} is {A}.
   */
  private static <T> HashSet<T> difference(Set<T> a, Set<T> b) {
    HashSet<T> result = new HashSet<T>(a);
    result.removeAll(b);
    return result;
  }

  /**
   * Maps each ID through lookup; an ID that is not in the map adds null.
   */
  private static <T> void addAll(Collection<T> c, long[] arr, Map<Long, T> lookup) {
    for (long v : arr) {
      c.add(lookup.get(v));
    }
  }
}
