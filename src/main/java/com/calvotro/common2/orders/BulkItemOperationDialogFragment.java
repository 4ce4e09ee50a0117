/*
 * Shows a checkable list of inventory items in a dialog and applies a bulk add or a bulk remove to
 * the rows the user keeps checked. The arguments bundle carries the operation and one of these: an
 * item group, a list of toggled options, or the tag of a source fragment acting as ItemContainer.
 * onCreateDialog builds the list, the select-all checkbox and the buttons, then loadItems starts a
 * CursorBatchLoader. That loader's query plan turns item rows into Item objects, and for add turns
 * the group's unused option combinations into new unsaved items, before onLoaded fills the adapter
 * and preselects rows. Saving an add hands option lists back to the container, while saving a
 * remove deletes the items through the inventory connector on a background task.
 */
package com.calvotro.common2.orders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.util.CursorBatchLoader;
import com.calvotro.common.util.Utils;
import com.calvotro.common.views.CursorWithData;
import com.calvotro.common.views.SpinFlipper;
import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.InventoryHelper;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.inventory.InventoryConnector;
import com.calvotro.sdk.v3.inventory.Item;
import com.calvotro.sdk.v3.inventory.ItemGroup;
import com.calvotro.sdk.v3.inventory.Option;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Add: lets the user choose which items to build from an item group's unused option combinations.
 * Remove: lets the user choose which items of an item group, or items using the toggled options, to delete.
 */
public class BulkItemOperationDialogFragment extends DialogFragment {
  private static final String TAG = BulkItemOperationDialogFragment.class.getSimpleName();

  /**
   * The same id is used by restartLoader in loadItems and by destroyLoader in saveInBackground, so
   * a restart replaces any earlier load and a save stops it.
   */
  private static final int LOADER_ID = 1;

  /**
   * The factory methods write these keys as string literals, so their values must stay equal to
   * those literals or the getters below will miss the arguments.
   */
  private static final String KEY_OPERATION = "operation";
  private static final String KEY_ITEM_GROUP = "itemGroup";
  private static final String KEY_TOGGLED_OPTIONS = "toggledOptions";
  private static final String KEY_SRC_FRAGMENT_TAG = "srcFragmentTag";
  /**
   * Also used as the key inside each Item's own bundle, where the item's option ids are kept as a
   * string list.
   */
  private static final String KEY_OPTION_LIST = "optionArray";

  /**
   * Alias for the group_concat subquery column; buildItemList looks the column up by this name.
   */
  private static final String COLUMN_NAME_OPTION_UUID_LIST = "option_id_list";

  /**
   * Supplies the base projection that ItemChoiceQueryPlan extends with the option id column.
   */
  InventoryHelper.ItemAdapter mItemAdapter = new InventoryHelper.ItemAdapter();

  private SpinFlipper mSpinFlipper;
  private Button mPositiveButton;
  private Button mNegativeButton;
  private ListView mListView;
  private ArrayAdapter<Item> mItemChoiceAdapter;
  private CheckBox mCheckBoxSelectAll;
  /**
   * Kept in a field so propagateSelectedItemChanges can detach and reattach it around programmatic
   * checks.
   */
  private CompoundButton.OnCheckedChangeListener mCheckBoxSelectAllListener;

  /**
   * Filled by queryOptionInfo during the add load, then read by buildItem for option names and by
   * save to turn ids back into Option objects.
   */
  private final Map<String, Option> mOptionUuidToOptionMap = new HashMap<>();

  /**
   * Each constant carries the string resources for the dialog title and the positive button label.
   */
  private enum Operation {
    ADD(R.string.bulk_items_add_title, R.string.bulk_items_add_button),
    REMOVE(R.string.bulk_items_remove_title, R.string.bulk_items_remove_button),
    ;

    private final int dialogTitleStrId;
    private final int dialogApplyButtonStrId;

    private Operation(int titleId, int msgId) {
      this.dialogTitleStrId = titleId;
      this.dialogApplyButtonStrId = msgId;
    }
  }

  public BulkItemOperationDialogFragment() {
    super();
  }

  /**
   * Remove mode without an item group, so loadItems falls to the branch that matches items of any
   * group using one of these options.
   */
  public static BulkItemOperationDialogFragment newRemoveInstance(final ArrayList<Option> removedOptions) {
    BulkItemOperationDialogFragment f = new BulkItemOperationDialogFragment();
    Bundle args = new Bundle();
    f.setArguments(args);
    args.putString("operation", Operation.REMOVE.name());
    args.putParcelableArrayList("toggledOptions", removedOptions);
    return f;
  }

  /**
   * Remove mode limited to the items of one group, listed by name.
   */
  public static BulkItemOperationDialogFragment newRemoveInstance(final ItemGroup itemGroup) {
    BulkItemOperationDialogFragment f = new BulkItemOperationDialogFragment();
    Bundle args = new Bundle();
    f.setArguments(args);
    args.putString("operation", Operation.REMOVE.name());
    args.putParcelable("itemGroup", itemGroup);
    return f;
  }

  /**
   * Only the source fragment's tag is stored; the container is looked up again on every use, so it
   * must still be findable under that tag while loading and saving.
   */
  public static BulkItemOperationDialogFragment newAddInstance(ItemContainer itemContainer) {
    BulkItemOperationDialogFragment f = new BulkItemOperationDialogFragment();
    Bundle args = new Bundle();
    f.setArguments(args);
    args.putString("operation", Operation.ADD.name());
    args.putString("srcFragmentTag", itemContainer.getFragmentTag());
    return f;
  }

  /**
   * Implemented by the fragment that opens an add dialog: it supplies the template item and group,
   * receives the chosen option lists, and returns earlier choices for preselection.
   */
  public interface ItemContainer {
    Item getItem();

    ItemGroup getItemGroup();

    void setSelectionOptionLists(final List<ArrayList<Option>> selectedOptionsLists);

    List<ArrayList<Option>> getSelectedOptionLists();

    String getFragmentTag();
  }

  /**
   * Returns null for remove instances, which carry no tag, and null if no fragment has the tag;
   * the cast fails if the tagged fragment is not an ItemContainer.
   */
  private ItemContainer getItemContainer() {
    if (!getArguments().containsKey(KEY_SRC_FRAGMENT_TAG)) {
      return null;
    }
    return (ItemContainer) getFragmentManager().findFragmentByTag(getArguments().getString(KEY_SRC_FRAGMENT_TAG));
  }

  /**
   * The container's group wins, which is the add case; otherwise the group argument is used, and
   * that is null for the remove-by-options instance.
   */
  private ItemGroup getItemGroup() {
    ItemContainer itemContainer = getItemContainer();
    return itemContainer != null ? itemContainer.getItemGroup() : (ItemGroup) getArguments().getParcelable(KEY_ITEM_GROUP);
  }

  private ArrayList<Option> getToggledOptions() {
    return getArguments().getParcelableArrayList(KEY_TOGGLED_OPTIONS);
  }

  private Operation getOperation() {
    // Enum valueOf throws if the stored name is missing or unknown, so every instance must come
    // from a factory method.
    return Operation.valueOf(getArguments().getString(KEY_OPERATION));
  }

  @Override
  public Dialog onCreateDialog(Bundle bundle) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // The parent layout holds a ViewStub that is swapped for the body layout below, letting
    // SpinFlipper switch between spinner, blank and content.
    View v = inflater.inflate(R.layout.spin_flipper_parent, null); // root layout, enables progress animation.

    // This is the "body" layout.
    ViewStub content = (ViewStub) v.findViewById(R.id.spinFlipperContent);
    content.setLayoutInflater(inflater);
    content.setLayoutResource(R.layout.bulk_item_dialog_fragment);
    content.inflate();

    mSpinFlipper = (SpinFlipper) v.findViewById(R.id.spinFlipper);

    // Bind so we know when we don't have a blank screen to be adjusting.
    mSpinFlipper.setOnFlipped(new SpinFlipper.OnFlipped() {
      @Override
      public void onFlipped(int displayedChild) {
        final boolean enable = displayedChild == SpinFlipper.CHILD_CONTENT;
        if (mPositiveButton != null) {
          mPositiveButton.setEnabled(enable);
        }
        if (mNegativeButton != null) {
          mNegativeButton.setEnabled(enable);
        }
      }
    });

    // Init the listview, its adapter, and the ugly "selectAll" checkbox.
    mItemChoiceAdapter = new ArrayAdapter<Item>(this.getActivity(), 0, new ArrayList<Item>()) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
          view = inflater.inflate(R.layout.checkbox_list_item, parent, false);
        } else {
          view = convertView;
        }

        final Item item = this.getItem(position);
        TextView textView = (TextView) view;
        textView.setText(item.getName());

        return view;
      }
    };

    mListView = (ListView) v.findViewById(R.id.listview);
    // Multiple choice makes the ListView track checked positions itself, which
    // getCheckedItemPositions later reads.
    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    mListView.setAdapter(mItemChoiceAdapter);

    mCheckBoxSelectAll = (CheckBox) v.findViewById(R.id.checkbox_select_all);
    mCheckBoxSelectAllListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setAllItemsChecked(isChecked);
      }
    };
    mCheckBoxSelectAll.setOnCheckedChangeListener(mCheckBoxSelectAllListener);

    // The ListView has already toggled the row's checked state by the time this fires, so only the
    // select-all box and the button need syncing.
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        propagateSelectedItemChanges();
      }
    });

    final Operation op = getOperation();
    // Not cancelable, so back and outside touches do nothing and only the negative button cancels.
    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setView(v) // sets the layout file for our new dialog
            .setCancelable(false)
            .setTitle(op.dialogTitleStrId)
            .setPositiveButton(op.dialogApplyButtonStrId, null)
          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(final DialogInterface dialog, int id)
              {
                dialog.cancel();
              }
            })
            .create();

    // Buttons exist only once the dialog is shown, so they are fetched here. Their enabled state
    // follows the current flipper child because the load may already have finished. Replacing the
    // positive button's click listener bypasses the dialog's automatic dismiss, so save decides
    // when to close.
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        mNegativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        mPositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(mSpinFlipper.getDisplayedChild() == SpinFlipper.CHILD_CONTENT);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            BulkItemOperationDialogFragment.this.save();
          }
        });
      }
    });

    // Starts the load before the dialog is shown; the spinner covers the list until
    // onLoadFinished.
    loadItems();

    return alertDialog;
  }

  /**
   * setItemChecked does not fire the item click listener, so the select-all box and the button are
   * synced explicitly afterwards.
   */
  private void setAllItemsChecked(boolean isChecked) {
    int count = mListView.getCount();
    for (int i = 0; i < count; i++) {
      mListView.setItemChecked(i, isChecked);
    }
    propagateSelectedItemChanges();
  }

  /**
   * A null list, as from onReset, leaves the list empty with no checks. Otherwise rows matching
   * the container's earlier choices are checked, or every row when there are none, so remove
   * instances, which have no container, start fully checked.
   */
  private void repopulateItemChoiceAdapter(final List<Item> items) {
    mItemChoiceAdapter.clear();
    if (items != null) {
      mItemChoiceAdapter.addAll(items);

      ItemContainer container = getItemContainer();
      final List<ArrayList<Option>> selectedOptionsLists = container != null ? container.getSelectedOptionLists() : Collections.<ArrayList<Option>>emptyList();

      if (selectedOptionsLists.size() > 0) {
        setItemsChecked(items, selectedOptionsLists);
      } else {
        setAllItemsChecked(true);
      }
    }
  }


  /**
   * With an empty list both counts are 0, so select-all shows checked while the positive button
   * stays disabled.
   */
  private void propagateSelectedItemChanges() {
    boolean selectAll;
    if (mListView.getCheckedItemCount() == mListView.getCount()) {
      selectAll = true;
    } else {
      selectAll = false;
    }
    // Detached so that setChecked does not call setAllItemsChecked and overwrite the per-row
    // checks.
    mCheckBoxSelectAll.setOnCheckedChangeListener(null);
    mCheckBoxSelectAll.setChecked(selectAll);
    mCheckBoxSelectAll.setOnCheckedChangeListener(mCheckBoxSelectAllListener);
    if (mPositiveButton != null) {
      mPositiveButton.setEnabled(mListView.getCheckedItemCount() == 0 ? false : true);
    }
  }

  /**
   * Position i lines up with the adapter because the same list was just added in order. Matching
   * ignores order, so an item with options [b, a] is checked when a selected list is [a, b].
   */
  private void setItemsChecked(List<Item> items, List<ArrayList<Option>> selectedOptionsLists) {
    Set<Set<String>> selectedOptionIdSets = convertOptionsListsToOptionIdSets(selectedOptionsLists);
    int i = 0;
    for (Item item : items) {
      List<String> optionIdArray = item.getBundle().getStringArrayList(KEY_OPTION_LIST);
      Set<String> itemOptionSet = new HashSet<>(optionIdArray);
      boolean setChecked = selectedOptionIdSets.contains(itemOptionSet);
      mListView.setItemChecked(i, setChecked);
      i++;
    }

    propagateSelectedItemChanges();
  }

  /**
   * Each list becomes a set of option ids, so a list [a, b, a] becomes {a, b}, and two lists with
   * the same ids collapse into one entry.
   */
  private static Set<Set<String>> convertOptionsListsToOptionIdSets(final List<ArrayList<Option>> optionLists) {
    final Set<Set<String>> selectedOptionIdSets = new HashSet<>();
    for (ArrayList<Option> optionList : optionLists) {
      Set<String> optionIdSet = new HashSet<>();
      for (Option option : optionList) {
        optionIdSet.add(option.getId());
      }
      selectedOptionIdSets.add(optionIdSet);
    }
    return selectedOptionIdSets;
  }

  /**
   * Default plan that loads items with their option ids and shows them as they are, which the
   * remove branches use; the add branch overrides the processing and delivery steps.
   */
  public class ItemChoiceQueryPlan implements CursorBatchLoader.QueryCallbacks {
    /**
     * Correlated subquery: for each item row it joins that item's option uuids with commas, and
     * yields null when the item has no options.
     */
    private static final String COLUMN_EXPRESSION_OPTION_UUID_LIST = "(SELECT group_concat(option_uuid) FROM item_option WHERE uuid=item_uuid)";
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    protected ItemChoiceQueryPlan(String selection, String[] selectionArgs, String sortOrder) {
      super();
      this.selection = selection;
      this.selectionArgs = selectionArgs;
      this.sortOrder = sortOrder;
    }

    @Override
    public CursorBatchLoader.QueryPlan onCreateQueryPlan() {
      // Items are queried under the current merchant's account.
      Uri uri = InventoryContract.Item.contentUriWithAccount(getCommonActivity().getMerchant().getAccount());

      // Added for the benefit of buildItemList().
      String[] projection = {COLUMN_EXPRESSION_OPTION_UUID_LIST + " AS " + COLUMN_NAME_OPTION_UUID_LIST};

      projection = appendProjection(mItemAdapter.getProjection(), projection);
      return new CursorBatchLoader.QueryPlan(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor backgroundProcessCursor(Cursor data) {
      // Converts rows to Items inside the loader's processing step, so onLoaded only reads the
      // list attached to the cursor.
      return CursorWithData.newInstance(data, buildItemList(data));
    }

    @Override
    public void onLoaded(CursorBatchLoader loader, Cursor data) {
      // The unchecked cast holds only because backgroundProcessCursor above wrapped the cursor
      // with a List of Items.
      CursorWithData<List<Item>> cursorWithData = (CursorWithData<List<Item>>) data;
      repopulateItemChoiceAdapter(cursorWithData.getData());
    }

    @Override
    public void onReset(CursorBatchLoader loader) {
      repopulateItemChoiceAdapter(null);
    }
  }


  /**
   * Queries the DB for items, and chooses which to show in the list.
   */
  private void loadItems() {
    // The spinner stays up until the loader's onLoadFinished calls showContent.
    mSpinFlipper.showSpinner();

    CursorBatchLoader.QueryCallbacks callbacks = null;

    switch (getOperation()) {
      case ADD:
        // Add loads the group's existing items only to learn which option combinations they
        // already use; the rows shown are new items built from those that are not.
        final String selection = "item_group_uuid=?";
        final String[] selectionArgs = {getItemGroup().getId()};
        final String sortOrder = null;

        callbacks = new ItemChoiceQueryPlan(selection, selectionArgs, sortOrder) {
          @Override
          public Cursor backgroundProcessCursor(Cursor cursor) {
            final List<Item> newItemTemplates = buildItemList(cursor);
            // Also fills mOptionUuidToOptionMap, which buildNewItems needs once onLoaded runs.
            final Set<Set<String>> optionSetsByAttribute = queryOptionInfo();
            final Set<? extends Set<String>> nuOptionsList;
            nuOptionsList = findUnusedOptionSets(optionSetsByAttribute, newItemTemplates);

            return CursorWithData.newInstance(cursor, nuOptionsList);
          }

          @Override
          public void onLoaded(CursorBatchLoader loader, Cursor data) {
            List<Item> items;
            CursorWithData<Set<? extends Set<String>>> cursorWithData = (CursorWithData<Set<? extends Set<String>>>) data;
            Set<? extends Set<String>> unusedOptionsLists = cursorWithData.getData();
            // Add instances always carry a source tag, so the container is expected here, and its
            // item is the template copied by buildItem.
            final Item itemTemplate = getItemContainer().getItem();
            items = buildNewItems(unusedOptionsLists, itemTemplate);
            repopulateItemChoiceAdapter(items);
          }
        };
        break;

      case REMOVE:
        if (getItemGroup() != null) {
          final String selection2 = "item_group_uuid=?";
          final String[] selectionArgs2 = {getItemGroup().getId()};
          callbacks = new ItemChoiceQueryPlan(selection2, selectionArgs2, "name");
        } else {
          // Items of any group that use at least one of the toggled options.
          final String rawSelection = "item_group_uuid IS NOT NULL AND (SELECT count(1) FROM item_option"
              + " WHERE uuid=item_uuid AND option_uuid IN (" + convertOptionIdsToSqlVector(getToggledOptions()) + ")) != 0";
          final String[] rawSelectionArgs = null;

          callbacks = new ItemChoiceQueryPlan(rawSelection, rawSelectionArgs, "name");
        }
        break;

      default:
        // Unreachable with the two current constants; a new Operation needs its own branch here.
        throw new RuntimeException();
    }

    final CursorBatchLoader.QueryCallbacks queryCallbacks = callbacks;
    // restartLoader drops any loader already under LOADER_ID, so the plan built above is always
    // the one used.
    getLoaderManager().restartLoader(LOADER_ID, null, new LoaderManager.LoaderCallbacks<List<Cursor>>() {
      @Override
      public Loader<List<Cursor>> onCreateLoader(int id, Bundle args) {
        CursorBatchLoader loader = new CursorBatchLoader(BulkItemOperationDialogFragment.this.getActivity(), queryCallbacks);
        // Registers the option and item-option URIs with the loader in addition to the plan's item
        // URI.
        loader.registerAdditionalUris(InventoryContract.Option.CONTENT_URI, InventoryContract.ItemOption.CONTENT_URI);
        return loader;
      }

      @Override
      public void onLoadFinished(Loader<List<Cursor>> loader, List<Cursor> data) {
        // Data is handled by the plan's onLoaded; this callback only swaps the spinner for the
        // list.
        mSpinFlipper.showContent();
      }

      @Override
      public void onLoaderReset(Loader<List<Cursor>> loader) {
        mSpinFlipper.showBlank();
      }
    });
  }

  /**
   * Returns an empty list for a null or empty cursor. A row that fails to convert is logged and
   * skipped. An item without options gets no id list in its bundle, so later readers of that key
   * can receive null.
   */
  private List<Item> buildItemList(Cursor cursorWrapper) {
    final List<Item> newItemTemplates = new ArrayList<>();

    if (cursorWrapper != null && cursorWrapper.moveToFirst()) {
      final int indexOptionUuidList = cursorWrapper.getColumnIndex(COLUMN_NAME_OPTION_UUID_LIST);
      final Cursor cursor = cursorWrapper;
      InventoryHelper.ItemAdapter itemAdapter = new InventoryHelper.ItemAdapter();

      do {
        try {
          Item item = itemAdapter.getObjectFromCursor(cursor);
          newItemTemplates.add(item);
          String csvOptionArray = cursor.getString(indexOptionUuidList);
          if (!TextUtils.isEmpty(csvOptionArray)) {
            ArrayList<String> optionsIdArrays = new ArrayList<>();
            // A value such as "a,b" becomes the list [a, b].
            Collections.addAll(optionsIdArrays, csvOptionArray.split(","));
            item.getBundle().putStringArrayList(KEY_OPTION_LIST, optionsIdArrays);
          }
        } catch (Exception ex) {
          ALog.w(this, "%s", ex);
        }
      } while (cursor.moveToNext());
    }
    return newItemTemplates;
  }

  /**
   * Gives us all possible item options of the item group.
   * @return sets of {@link Option} ids, one set per attribute.
   */
  private Set<Set<String>> queryOptionInfo() {
    // Also populates mOptionUuidToOptionMap
    //
    Uri uri = InventoryContract.Option.contentUriWithAccount(getCommonActivity().getMerchant().getAccount());
    final String[] projection = {"_id", "name", "uuid", "attribute_uuid"};
    final String selection = "(SELECT item_group_uuid FROM attribute WHERE uuid=attribute_uuid)=?";
    final String[] selectionArgs = {getItemGroup().getId()};
    final String sortOrder = "attribute_uuid,uuid";

    Cursor cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    final Set<Set<String>> optionIdSets = new LinkedHashSet<>();
    if (cursor != null && cursor.moveToFirst()) {
      Set<String> optionUuidSet = null;
      String currentSetAttributeUuid = null;
      InventoryHelper.OptionAdapter optionAdapter = new InventoryHelper.OptionAdapter();
      do {
        try {
          Option option = optionAdapter.getObjectFromCursor(cursor);
            String attributeUuid = option.getAttribute().getId();
          // Comparing with the previous row's attribute is enough only because of the
          // attribute_uuid sort order.
          if (!attributeUuid.equals(currentSetAttributeUuid)) {
            currentSetAttributeUuid = attributeUuid;
            optionUuidSet = new LinkedHashSet<>(); // Preserves insert order.
            optionIdSets.add(optionUuidSet);
          }
          optionUuidSet.add(option.getId());
          mOptionUuidToOptionMap.put(option.getId(), option);
        } catch (Exception ex) {
          ALog.w(this, "%s", ex);
        }
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }

    return optionIdSets;
  }

  /**
   * Returns all option combinations that no existing item of the item group uses yet.
   */
  private Set<? extends Set<String>> findUnusedOptionSets(final Set<Set<String>> optionSetsByAttribute, final List<Item> existingItemsForItemGroup) {
    // Starts from Utils.cartesianProduct of the per-attribute sets; given {{S, L}, {R}} that
    // yields {S, R} and {L, R}. The removes below need the returned set to be mutable.
    final Set<? extends Set<String>> unusedOptionSets = Utils.cartesianProduct(optionSetsByAttribute);
    // Eliminate all that already in use.
    {
      for (Item item : existingItemsForItemGroup) {
        List<String> optionIdArray = item.getBundle().getStringArrayList(KEY_OPTION_LIST);
        if (optionIdArray != null) {
          Set<String> inUseOptionSet = new HashSet<>(optionIdArray);
          // Only exact set matches are removed: an item using just {L} leaves {L, R} listed as
          // unused.
          unusedOptionSets.remove(inUseOptionSet);
        }
      }
    }

    return unusedOptionSets;
  }


  /**
   * Builds up a list of item for a given set of option sets.
   */
  private List<Item> buildNewItems(Set<? extends Set<String>> optionSets, final Item itemTemplate) {
    List<Item> newItems = new ArrayList<>();
    // FOR EACH NEW COMBO, CREATE A NEW ITEM, CALLED, EG, "LARGE RED SHOES" or "Small green ice cream"
    for (Set<String> optionSet : optionSets) {
      Item item = buildItem(getItemGroup(), itemTemplate, optionSet);
      newItems.add(item);
    }
    return newItems;
  }


  /**
   * Builds an item for a specific set of option uids.
   */
  private Item buildItem(final ItemGroup itemGroup, final Item template, final Set<String> uids) {
    // The copy keeps the template's other fields but drops sku, id and stock count, so each built
    // item is a fresh unsaved item.
    Item item = new Item(template);
    item.clearSku();
    item.clearId();
    item.clearStockCount();
    // Names come from the group name plus each option's name in set order, e.g. group Shoes with
    // Large and Red gives "Shoes Large Red"; a uid missing from the map throws here.
    StringBuilder newName = new StringBuilder(getItemGroup().getName());
    for(String uid: uids) {
      newName.append(' ').append(mOptionUuidToOptionMap.get(uid).getName());
    }
    item.setName(newName.toString());
    item.setItemGroup(new Reference().setId(itemGroup.getId()));
    // Stores the combination so save and setItemsChecked can read it back from the item.
    item.getBundle().putStringArrayList(KEY_OPTION_LIST, new ArrayList<String>(uids));
    return item;
  }


  /**
   * Returns a list of {@link Item}s, presumably ones to be saved.
   * @return the list
   */
  private List<Item> getCheckedItemList() {
    // The array can also hold entries for rows that were unchecked, so each value is tested; keys
    // are adapter positions.
    final SparseBooleanArray itemPositions = mListView.getCheckedItemPositions();
    final List<Item> itemList = new ArrayList<>(itemPositions.size());
    final int count = itemPositions.size();
    for(int i=0; i< count; i++) {
      if (itemPositions.valueAt(i)) {
        itemList.add(mItemChoiceAdapter.getItem(itemPositions.keyAt(i)));
      }
    }
    return itemList;
  }

  /**
   * Save the item choices to the correct destination, which depends on the operation.
   */
  private void save() {
    // Bundle up the value to send back so someone knows what to do with what we've got.
    if (getOperation() == Operation.ADD) {
      // Nothing is written to storage for add: each checked item's ids are mapped back to cached
      // Option objects and handed to the container.
      final List<Item> itemList = getCheckedItemList();
      final List<ArrayList<Option>> optionLists = new ArrayList<>();
      for (final Item item : itemList) {
        final List<String> optionIds = item.getBundle().getStringArrayList(KEY_OPTION_LIST);
        final ArrayList<Option> optionList = new ArrayList<>();
        for (final String optionId : optionIds) {
          optionList.add(mOptionUuidToOptionMap.get(optionId)); // get the cached version, to save re-querying.
        }
        optionLists.add(optionList);
      }
      // Stored choices come back through getSelectedOptionLists and preselect the matching rows
      // when an add dialog loads again.
      getItemContainer().setSelectionOptionLists(optionLists);
      this.dismiss();
    } else {
      // Saving takes place on a separate thread, and we need to show some sign of it.
      saveInBackground();
    }
  }

  /**
   * Save items, according to the operation, without keeping the UI from updating and being interacted with.
   */
  private void saveInBackground() {
    // onPreExecute captures the operation and checked items on the UI thread and destroys the
    // loader, so deletions do not set off a reload while the task runs. Items are deleted one at a
    // time; the first exception stops the loop and returns false, leaving earlier deletions in
    // place.
    new ConnectorSafeAsyncTask<Void, Void, Boolean>(BulkItemOperationDialogFragment.this) {

      Operation op;
      List<Item> itemList;

      @Override
      protected void onPreExecute() {
        mSpinFlipper.showSpinner();
        op = BulkItemOperationDialogFragment.this.getOperation();
        itemList = getCheckedItemList();
        getLoaderManager().destroyLoader(LOADER_ID);
      }

      @Override
      protected Boolean doInBackground(Void... voids) {
        InventoryConnector inventoryConnector =
            (InventoryConnector) getCommonActivity().getConnector("inventory");
        try {
          switch (op) {
            case REMOVE:
              for (Item item : itemList) {
                String id = item.getId();
                inventoryConnector.deleteItem(id);
              }
              break;

            // save sends add elsewhere, so only remove is expected here.
            default:
              throw new RuntimeException();
          }

          return true;
        } catch (Exception ex) {
          ALog.w(this, "%s", ex);
          return false;
        }
      }

      @Override
      protected void onSafePostExecute(Boolean result) {
        // Success closes the dialog; failure shows the list again so the user can retry, plus an
        // error toast.
        if (result.booleanValue()) {
          BulkItemOperationDialogFragment.this.dismiss();
        } else {
          mSpinFlipper.showContent();
          Toast.makeText(getCommonActivity(), R.string.error, Toast.LENGTH_LONG).show();
        }
      }
    }.execute();
  }

  /**
   * Each id is quoted with sqlEscapeString and the results joined with commas, giving a list such
   * as 'a','b' for an SQL IN clause.
   */
  private static String convertOptionIdsToSqlVector(final List<Option> items) {
    return Utils.buildCommaSeparatedString(items, new StdConverter<Option, String>() {
      @Override
      public String convert(final Option value) {
        return DatabaseUtils.sqlEscapeString(value.getId());
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ALog.d(this, "onDestroy()");
  }

  @Override
  public void onStop() {
    super.onStop();
    ALog.d(this, "onStop()");
  }

  public static String[] appendProjection(String[] base, String[] extra) {
    // A null or empty base returns extra as it is; otherwise base comes first, so a 3-column base
    // plus 1 extra gives 4 columns with the extra one last.
    if (base == null || base.length == 0) {
      return extra;
    }
    String[] combined = new String[base.length + extra.length];
    System.arraycopy(base, 0, combined, 0, base.length);
    System.arraycopy(extra, 0, combined, base.length, extra.length);
    return combined;
  }

  private CommonActivity getCommonActivity() {
    // Assumes the host activity is a CommonActivity, which supplies the merchant account and the
    // inventory connector.
    return (CommonActivity) getActivity();
  }
}
