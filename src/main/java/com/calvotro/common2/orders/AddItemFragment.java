/*
 * Shows a form for creating a new inventory item, editing an existing one, or creating several
 * variants of an item group, then writes the result through the inventory connector on a
 * background task. The per-screen state lives in the fragment's arguments bundle: the item, its
 * group, the layout category, selected tax rates, pending category, modifier and tag IDs, and
 * option lists. The factory methods fill that bundle, and the pickers this fragment opens are
 * handed the fragment as their container. onCreateView sets the title and onActivityCreated binds
 * views. onSetupComplete, which needs the merchant, wires the controls, fills them from the item
 * and starts background loads of the summary lists. On save, createItemFromFields validates and
 * copies the form into the item, checkSkuUnique queries the content provider, and one ItemTask
 * subclass creates, creates per variant, or updates the item before the fragment is dismissed.
 */
package com.calvotro.common2.orders;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.activities.InventoryConnectorSource;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.fragments.ProgressDialogFragment;
import com.calvotro.common.util.AmountFormattingTextWatcher;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.CommonFragment;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.orders.v3.OrderSource2;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.inventory.Category;
import com.calvotro.sdk.v3.inventory.InventoryConnector;
import com.calvotro.sdk.v3.inventory.Item;
import com.calvotro.sdk.v3.inventory.ItemGroup;
import com.calvotro.sdk.v3.inventory.ItemStock;
import com.calvotro.sdk.v3.inventory.ModifierGroup;
import com.calvotro.sdk.v3.inventory.Option;
import com.calvotro.sdk.v3.inventory.PriceType;
import com.calvotro.sdk.v3.inventory.Tag;
import com.calvotro.sdk.v3.inventory.TaxRate;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.scanner.BarcodeResult;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import static com.calvotro.common.util.CurrencyUtils.amountStringToLong;
import static com.calvotro.common.util.CurrencyUtils.currencyPositionInFront;
import static com.calvotro.common.util.CurrencyUtils.currencySymbol;
import static com.calvotro.common.util.CurrencyUtils.longToAmountString;
import static com.calvotro.common.util.CurrencyUtils.stripCurrencyAndGrouping;

/**
 * Implements the container interfaces so the tax-rate and bulk-option pickers can read and write
 * selections stored in this fragment's arguments, and ItemAttributes so attribute pickers can
 * store pending IDs the same way.
 */
public class AddItemFragment extends CommonFragment implements AssignTaxRatesFragment.ItemContainer, BulkItemOperationDialogFragment.ItemContainer, ItemAttributes {
  /**
   * Bundle keys for the per-screen state kept in getArguments(); the getters and setters below
   * read and write through these keys instead of instance fields.
   */
  private static final String KEY_ITEM = "item";
  private static final String KEY_ITEM_GROUP = "itemGroup";
  private static final String KEY_TAX_RATES = "taxRates";
  private static final String KEY_OPTION_LIST_BUNDLES = "optionListBundles";
  private static final String KEY_OPTION_LIST = "optionList";
  private static final String KEY_POPUP_VARIANTS_DIALOGS = "popupVariants";

  /**
   * Request code passed to the delete dialog and matched in onActivityResult.
   */
  private static final int DELETE_REQUEST_CODE = 1;

  /**
   * Prints a stock quantity with at most eight fraction digits and no trailing zeros, so 3.0 shows
   * as "3" and 2.5 as "2.5".
   */
  private static final DecimalFormat QUANTITY_FORMAT = new DecimalFormat("#.########");

  private static final String IS_ADD = "isAdd";
  private static final String IS_INLINE_ORDER_ADD = "isInlineOrderAdd";
  private static final String IS_RECEIVE_BARCODE = "isBarcode";
  private static final String LAYOUT_ID = "layoutId";
  private static final String LAYOUT_NAME = "layoutName";

  private static final String TAG = AddItemFragment.class.getSimpleName();


  /**
   * Plain add: a fresh item with defaults filled in and IS_ADD set, with no group, layout or
   * barcode flags.
   */
  public static AddItemFragment newInstance() {
    AddItemFragment itemFragment = new AddItemFragment();
    Bundle          bundle       = new Bundle();
    bundle.putParcelable(KEY_ITEM, generateNewItem());
    bundle.putBoolean(IS_ADD, true);
    itemFragment.setArguments(bundle);
    return itemFragment;
  }

  /**
   * Variant add for a group: the empty option-list bundle list and the popup flag make
   * onSetupComplete open the option chooser right away.
   */
  public static AddItemFragment newInstance(ItemGroup itemGroup) {
    AddItemFragment itemFragment = new AddItemFragment();
    Bundle          bundle       = new Bundle();
    bundle.putParcelable(KEY_ITEM, generateNewItem());
    bundle.putParcelable(KEY_ITEM_GROUP, itemGroup);
    bundle.putBoolean(KEY_POPUP_VARIANTS_DIALOGS, true);
    bundle.putParcelableArrayList(KEY_OPTION_LIST_BUNDLES, new ArrayList<Bundle>());
    bundle.putBoolean(IS_ADD, true);
    itemFragment.setArguments(bundle);
    return itemFragment;
  }

  /**
   * Same as the group variant add, but the form starts from a copy of an existing item, with its
   * id, name and SKU cleared by copyItem.
   */
  public static AddItemFragment newCopyInstance(ItemGroup itemGroup, Item copyItem) {
    AddItemFragment itemFragment = new AddItemFragment();
    Bundle          bundle       = new Bundle();
    bundle.putParcelable(KEY_ITEM, copyItem(copyItem));
    bundle.putParcelable(KEY_ITEM_GROUP, itemGroup);
    bundle.putBoolean(KEY_POPUP_VARIANTS_DIALOGS, true);
    bundle.putParcelableArrayList(KEY_OPTION_LIST_BUNDLES, new ArrayList<Bundle>());
    bundle.putBoolean(IS_ADD, true);
    itemFragment.setArguments(bundle);
    return itemFragment;
  }

  /**
   * Add into a layout category; empty layoutId or layoutName are not stored, so getLayoutId and
   * getLayoutName return null for them.
   */
  public static AddItemFragment newInstance(String layoutId, String layoutName) {
    AddItemFragment itemFragment = new AddItemFragment();
    Bundle          bundle       = new Bundle();
    bundle.putParcelable(KEY_ITEM, generateNewItem());
    bundle.putBoolean(IS_ADD, true);
    if (!TextUtils.isEmpty(layoutId)) {
      bundle.putString(LAYOUT_ID, layoutId);
    }
    if (!TextUtils.isEmpty(layoutName)) {
      bundle.putString(LAYOUT_NAME, layoutName);
    }

    itemFragment.setArguments(bundle);
    return itemFragment;
  }

  public static AddItemFragment newInstance(Item editItem) {
    return newInstance(editItem, null);
  }

  /**
   * Edit mode: IS_ADD is not set, so isAddingItem is false and the screen shows Save and the
   * remove button.
   */
  public static AddItemFragment newInstance(Item editItem, String layoutId) {
    AddItemFragment itemFragment = new AddItemFragment();
    Bundle          bundle       = new Bundle();
    bundle.putParcelable(KEY_ITEM, fixDefaults(editItem));
    if (!TextUtils.isEmpty(layoutId)) {
      bundle.putString(LAYOUT_ID, layoutId);
    }
    itemFragment.setArguments(bundle);
    return itemFragment;
  }
  public static AddItemFragment newInstance(String productCode) {
    return newInstance(productCode, true);
  }

  /**
   * Inline add from an order. The given text is put in the product code or the name field.
   * registerBarcodeReceiver controls whether onResume listens for scans.
   */
  public static AddItemFragment newInstance(String productCodeOrName, boolean registerBarcodeReceiver) {
    AddItemFragment itemFragment = new AddItemFragment();
    Bundle          bundle       = new Bundle();
    bundle.putBoolean(IS_ADD, true);
    bundle.putBoolean(IS_INLINE_ORDER_ADD, true);
    bundle.putBoolean(IS_RECEIVE_BARCODE, registerBarcodeReceiver);
    Item item = generateNewItem();
    // Mostly digits means a product code, otherwise a name.
    if (!TextUtils.isEmpty(productCodeOrName)) {
      // Each digit adds one and every other character subtracts one. "12345ab" scores 5 - 2 = 3
      // and becomes the code; "ab12" scores 0 and becomes the name, so ties go to the name.
      int digitsScore = 0;
      for (int i = 0; i < productCodeOrName.length(); i++) {
        digitsScore += Character.isDigit(productCodeOrName.charAt(i)) ? 1 : -1;
      }
      if (digitsScore > 0) {
        item.setCode(productCodeOrName);
      } else {
        item.setName(productCodeOrName);
      }
    }
    bundle.putParcelable(KEY_ITEM, item);
    itemFragment.setArguments(bundle);
    return itemFragment;
  }

  private static Item generateNewItem() {
    return fixDefaults(new Item());
  }

  /**
   * The copy loses its id, name and SKU. Saving it therefore creates a new item, and
   * linkItemAttributes treats it as new.
   */
  private static Item copyItem(Item item){
    Item itemCopy =  fixDefaults(new Item(item));
    itemCopy.clearId();
    itemCopy.clearName();
    itemCopy.clearSku();
    return itemCopy;
  }

  /**
   * Fills only unset flags: default tax rates on, revenue on, not hidden. Values already set on
   * the item are kept, so editing an item does not reset them.
   */
  private static Item fixDefaults(Item item) {
     if (!item.isNotNullDefaultTaxRates()) {
      item.setDefaultTaxRates(true);
     }
     if (!item.isNotNullIsRevenue()) {
      item.setIsRevenue(true);
     }
     if (!item.isNotNullHidden()) {
      item.setHidden(false);
     }
     return item;
  }

  public String getLayoutId() {
    return getArguments().getString(LAYOUT_ID);
  }

  public String getLayoutName() {
    return getArguments().getString(LAYOUT_NAME);
  }

  @Override public ItemGroup getItemGroup() {
    return getArguments().getParcelable(KEY_ITEM_GROUP);
  }


  @Override public Item getItem() {
    return getArguments().getParcelable(KEY_ITEM);
  }

  @Override public ArrayList<String> getTaxRateList() {
    return getArguments().getStringArrayList(KEY_TAX_RATES);
  }

  @Override public void setTaxRateList(ArrayList<String> taxRates) {
    getArguments().putStringArrayList(KEY_TAX_RATES, taxRates);
  }

  @Override public ArrayList<String> getItemAttributeList(ItemAttribute attribute) {
    return getArguments().getStringArrayList(attribute.getKey());
  }

  @Override
  public void setItemAttributeList(ItemAttribute attribute, ArrayList<String> ids) {
    getArguments().putStringArrayList(attribute.getKey(), ids);
  }

  /**
   * True only for the group variant factories. It is cleared after the first use so the chooser
   * pops up once.
   */
  public boolean getPopupVariantsDialog() {
    return getArguments().getBoolean(KEY_POPUP_VARIANTS_DIALOGS, false);
  }

  public void clearPopupVariantsDialogs() {
    getArguments().remove(KEY_POPUP_VARIANTS_DIALOGS);
  }

  /**
   * One receiver instance is kept so the same object is registered in onResume and unregistered in
   * onPause.
   */
  private final BarcodeReceiver barcodeReceiver = new BarcodeReceiver();

  TextView nameLabel;
  View     container;
  View     nameEditLayout;
  TextView nameTextView;
  EditText nameEdit;
  EditText alternateNameEdit;
  EditText priceEdit;
  View     nonVariablePriceGroup;
  EditText productCodeEdit;
  EditText skuEdit;
  TextView skuLabel;
  Button   taxesButton;
  View    stockLayout;
  EditText quantityEdit;
  EditText costEdit;
  TextView modifiersList;
  TextView categoriesList;
  TextView taxesList;
  TextView tagsList;
  View perUnitLayout;
  RadioButton fixedRadio;
  RadioButton variableRadio;
  RadioButton perUnitRadio;
  EditText unitNameEdit;
  TextView optionSetList;
  CheckBox revenueCheckbox;
  CheckBox shownCheckbox;
  Button   addItem;

  @Override
  public String getFragmentTag() {
    return TAG;
  }

  /**
   * Rebuilds the option lists from the wrapper bundles. When nothing is stored, for example
   * outside a group add, it returns an empty list, not null.
   */
  @Override
  public List<ArrayList<Option>> getSelectedOptionLists() {
    ArrayList<Bundle> optionBundles = getArguments().getParcelableArrayList(KEY_OPTION_LIST_BUNDLES);
    ArrayList<ArrayList<Option>> optionLists = new ArrayList<ArrayList<Option>>();
    if (optionBundles != null) {
      for (Bundle bundle : optionBundles) {
        optionLists.add(bundle.<Option> getParcelableArrayList(KEY_OPTION_LIST));
      }
    }
    return optionLists;
  }

  @Override
  public void setSelectionOptionLists(List<ArrayList<Option>> optionLists) {
    // Each option list is wrapped in its own Bundle because a Bundle can store an ArrayList of
    // Parcelables but not a list of lists.
    ArrayList<Bundle> optionBundles = new ArrayList<>(optionLists.size());
    for (ArrayList<Option> optionList : optionLists) {
      Bundle optionBundle = new Bundle();
      optionBundle.putParcelableArrayList(KEY_OPTION_LIST, optionList);
      optionBundles.add(optionBundle);
    }
    getArguments().putParcelableArrayList(KEY_OPTION_LIST_BUNDLES, optionBundles);
    // Refreshes the summary text and switches the button label between singular and plural by the
    // number of variants chosen.
    populateOptionsSetList();
    addItem.setText(optionLists.size() == 1 ? R.string.add_variant : R.string.add_variants);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedinstance) {
    View view = inflater.inflate(R.layout.add_item_fragment2, group, false);
    // Title choice: a group gives "add variants"; an add gives the plain add title, or the add-to
    // title with the layout name when one was passed; anything else is an edit.
    String title = null;
    if (isAddingItemsInGroup()) {
      title = getResources().getString(R.string.add_new_variants);
    } else if (isAddingItem()) {
      String layoutName = getLayoutName();
      if (TextUtils.isEmpty(layoutName)) {
        title = getResources().getString(R.string.addItem);
      } else {
        title = getResources().getString(R.string.addItemTo, layoutName);
      }
    } else {
      title = getResources().getString(R.string.editItem);
    }

    TextView customTitle=(TextView)view.findViewById(R.id.customTitle);
    customTitle.setText(title);
    customTitle.setVisibility(View.VISIBLE);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    nameLabel = (TextView)getView().findViewById(R.id.itemNameLabel);
    nameEditLayout = getView().findViewById(R.id.nameEditLayout);
    nameTextView = (TextView) getView().findViewById(R.id.nameText);
    container = getView().findViewById(R.id.container);
    nameEdit = (EditText)getView().findViewById(R.id.nameEdit);
    alternateNameEdit = (EditText)getView().findViewById(R.id.alternateNameEdit);
    priceEdit = (EditText)getView().findViewById(R.id.priceEdit);
    productCodeEdit = (EditText)getView().findViewById(R.id.productCodeEdit);
    skuEdit = (EditText)getView().findViewById(R.id.skuEdit);
    skuLabel = (TextView) getView().findViewById(R.id.skuLabel);
    taxesButton = (Button) getView().findViewById(R.id.itemTaxes);
    fixedRadio = (RadioButton) getView().findViewById(R.id.addItemFixedRadio);
    variableRadio = (RadioButton) getView().findViewById(R.id.addItemVariableRadio);
    perUnitRadio = (RadioButton) getView().findViewById(R.id.addItemPerUnitRadio);
    perUnitLayout = getView().findViewById(R.id.unitNameLayout);
    nonVariablePriceGroup = getView().findViewById(R.id.nonVariablePriceGroup);
    unitNameEdit = (EditText)getView().findViewById(R.id.unitNameEdit);
    stockLayout = getView().findViewById(R.id.stockRow);
    costEdit = (EditText)getView().findViewById(R.id.costEdit);
    quantityEdit = (EditText)getView().findViewById(R.id.quantityEdit);
    modifiersList = (TextView) getView().findViewById(R.id.modifiersList);
    categoriesList = (TextView) getView().findViewById(R.id.categoriesList);
    taxesList = (TextView) getView().findViewById(R.id.taxesList);
    tagsList = (TextView) getView().findViewById(R.id.tagsList);
    optionSetList = (TextView) getView().findViewById(R.id.optionSetList);
    revenueCheckbox = (CheckBox) getView().findViewById(R.id.checkboxRevenue);
    shownCheckbox = (CheckBox) getView().findViewById(R.id.checkboxShown);

    // Asks the input method to toggle the soft keyboard each time the name field gains focus.
    nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (b) {
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.toggleSoftInput(0,0);
        }
      }
    });

  }

  /**
   * Runs once the base class has finished setup, which is when merchant is available. All currency
   * handling, control wiring and loading from the item happens here rather than in
   * onActivityCreated.
   */
  @Override
  protected void onSetupComplete() {
    super.onSetupComplete();

    Currency currency = merchant.getCurrency();
    Item item = getItem();
    // In a variant add, the name is the group's and is shown read-only. SKU is hidden, and the
    // product code becomes the last field (IME action Done).
    if (isAddingItemsInGroup()) {
      setEditableNameVisibility(false);
      nameTextView.setText(getItemGroup().getName());
      skuLabel.setVisibility(View.GONE);
      skuEdit.setVisibility(View.GONE);
      productCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    } else {
      // An existing item that belongs to a group also gets a read-only name, because its name
      // comes from the group.
      if (item.isNotNullItemGroup()) {
        setEditableNameVisibility(false);
        nameTextView.setText(item.getName());
      } else {
        setEditableNameVisibility(true);
      }
    }
    // The hint is zero formatted for the currency with symbol and grouping stripped. The symbol is
    // shown separately as a prefix or suffix, depending on where the currency places it.
    priceEdit.addTextChangedListener(new AmountFormattingTextWatcher(priceEdit, currency));
    priceEdit.setHint(stripCurrencyAndGrouping(currency, longToAmountString(currency, 0L)));
    TextView pricePrefix = (TextView) getView().findViewById(R.id.pricePrefix);
    TextView priceSuffix = (TextView) getView().findViewById(R.id.priceSuffix);
    if (currencyPositionInFront(currency)) {
      pricePrefix.setText(currencySymbol(currency));
      priceSuffix.setVisibility(View.GONE);
    } else {
      pricePrefix.setVisibility(View.GONE);
      priceSuffix.setText(currencySymbol(currency));
    }

    costEdit.addTextChangedListener(new AmountFormattingTextWatcher(costEdit, currency));
    costEdit.setHint(stripCurrencyAndGrouping(currency, longToAmountString(currency, 0L)));
    TextView costPrefix = (TextView) getView().findViewById(R.id.costPrefix);
    TextView costSuffix = (TextView) getView().findViewById(R.id.costSuffix);
    if (currencyPositionInFront(currency)) {
      costPrefix.setText(currencySymbol(currency));
      costSuffix.setVisibility(View.GONE);
    } else {
      costPrefix.setVisibility(View.GONE);
      costSuffix.setText(currencySymbol(currency));
    }

    // These listeners are attached before the radios are checked further down, so the initial
    // setChecked call already applies the matching visibility.
    fixedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
              nonVariablePriceGroup.setVisibility(View.VISIBLE);
              perUnitLayout.setVisibility(View.GONE);
            }
      }
    });

    variableRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          // INVISIBLE rather than GONE keeps the price row's space in the layout when the price is
          // variable.
          nonVariablePriceGroup.setVisibility(View.INVISIBLE);
        }
      }
    });

    perUnitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          nonVariablePriceGroup.setVisibility(View.VISIBLE);
          perUnitLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    // For an item in a group that already has a price type, the price type and unit name cannot be
    // changed here.
    if (getItem().isNotNullItemGroup() && getItem().isNotNullPriceType()) {
      fixedRadio.setEnabled(false);
      variableRadio.setEnabled(false);
      perUnitRadio.setEnabled(false);
      unitNameEdit.setEnabled(false);
    }

    // An inline add from an order only offers a fixed price.
    if (isInlineOrderAdd()) {
      variableRadio.setVisibility(View.GONE);
      perUnitRadio.setVisibility(View.GONE);
    }

    if (clover.isAllowsAlternateInventoryNames()) {
      alternateNameEdit.setVisibility(View.VISIBLE);
    } else {
      alternateNameEdit.setVisibility(View.GONE);
    }

    if (getMerchant().isTrackStockEnabled()) {
      stockLayout.setVisibility(View.VISIBLE);
    } else {
      stockLayout.setVisibility(View.GONE);
    }

    // The add button's label depends on the mode: group add shows "add variants", edit shows
    // "save", and a plain add keeps the layout's text.
    addItem = (Button) getView().findViewById(R.id.addItem);
    if(isAddingItemsInGroup()){
      addItem.setText(R.string.add_variants);
    } else if (!isAddingItem()) {
      addItem.setText(R.string.save);
    }
    addItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save();
      }
    });

    Button cancel = (Button) getView().findViewById(R.id.cancel);
    // Cancel closes the fragment and tells a listening activity. Any exception from this is logged
    // and not rethrown.
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          getCommonActivity().dismissFragment(priceEdit);
          if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onCancel();
          }
        } catch (Exception e) {
          ALog.e(this, e, "onClick ");
        }
      }
    });

    taxesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getCommonActivity().showFragment(AssignTaxRatesFragment.newInstance(AddItemFragment.this));
      }
    });

    // Starts the tax load; its result enables the taxes button and fills the taxes summary.
    loadTaxesForItem();

    if (item.isNotNullCode()) {
      productCodeEdit.setText(item.getCode());
    }
    if (item.isNotNullName()) {
      nameEdit.setText(item.getName());
    }
    if (item.isNotNullAlternateName()) {
      alternateNameEdit.setText(item.getAlternateName());
    }
    if (item.isNotNullPrice()) {
      priceEdit.setText(stripCurrencyAndGrouping(currency, item.getPrice()));
    }
    if (item.isNotNullCode()) {
      productCodeEdit.setText(item.getCode());
    }
    if (item.isNotNullSku()) {
      skuEdit.setText(item.getSku());
    }
    // The stored price type picks exactly one radio; with no price type, fixed is the default.
    if (item.isNotNullPriceType()) {
      switch (item.getPriceType()) {
        case FIXED:
          fixedRadio.setChecked(true);
          variableRadio.setChecked(false);
          perUnitRadio.setChecked(false);
          break;
        case VARIABLE:
          fixedRadio.setChecked(false);
          variableRadio.setChecked(true);
          perUnitRadio.setChecked(false);
          break;
        case PER_UNIT:
          fixedRadio.setChecked(false);
          variableRadio.setChecked(false);
          perUnitRadio.setChecked(true);
          break;
      }
    } else {
      fixedRadio.setChecked(true);
      variableRadio.setChecked(false);
      perUnitRadio.setChecked(false);
    }
    if (item.isNotNullUnitName()) {
      unitNameEdit.setText(item.getUnitName());
    }
    if (item.isNotNullCost()) {
      costEdit.setText(stripCurrencyAndGrouping(currency, item.getCost()));
    }
    if (item.isNotNullItemStock()) {
      Double quantity = item.getItemStock().getQuantity();
      if (quantity != null) {
        quantityEdit.setText(QUANTITY_FORMAT.format(quantity));
      }
    }
    // The revenue checkbox is inverted: checked means the item is not revenue.
    // createItemFromFields applies the same inversion when saving, and the shown checkbox is
    // likewise the inverse of hidden.
    revenueCheckbox.setChecked(!item.getIsRevenue());
    shownCheckbox.setChecked(!item.getHidden());
    addItem.setText(R.string.save);

    // Categories can be picked only when the screen was not opened for a specific layout category.
    if(TextUtils.isEmpty(getLayoutId())) {
        getView().findViewById(R.id.categoriesRow).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.itemCategories).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The picker gets this fragment's tag. For a new item the id is null, and the choice
            // is kept as pending IDs in the arguments.
            getCommonActivity().showFragment(
                EditItemCategoriesFragment.newInstance(getItem().getId(), getItem().getName(), getTag()));
          }
        });
    }

    getView().findViewById(R.id.modifiersRow).setVisibility(View.VISIBLE);
    getView().findViewById(R.id.itemModifiers).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getCommonActivity().showFragment(
            InventoryItemModifiersFragment.newInstance(getItem().getId(), getItem().getName(), getTag()));
      }
    });

    getView().findViewById(R.id.tagsRow).setVisibility(View.VISIBLE);
    getView().findViewById(R.id.itemTags).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getCommonActivity().showFragment(EditItemTagsFragment.newInstance(getItem().getId(),
            getItem().getName(), getTag()));
      }
    });

    // Only a variant add shows the option-set row and the button that reopens the option chooser.
    if (isAddingItemsInGroup()) {
      getView().findViewById(R.id.optionSetsRow).setVisibility(View.VISIBLE);
      Button chooseOptions = (Button) getView().findViewById(R.id.buttonChooseOptions);
      chooseOptions.setVisibility(View.VISIBLE);
      chooseOptions.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getCommonActivity().showDialog(BulkItemOperationDialogFragment.newAddInstance(AddItemFragment.this));
        }
      });
    }

    Button removeItem = (Button) getView().findViewById(R.id.removeItem);
    // The remove button is shown only when editing. Without a layout it deletes the item; with a
    // layout it only removes the item from that category.
    if (!isAddingItem()) {
      if (TextUtils.isEmpty(getLayoutId())) {
        removeItem.setVisibility(View.VISIBLE);
        removeItem.setText(getResources().getString(R.string.deleteItem));
      } else {
        removeItem.setVisibility(View.VISIBLE);
        removeItem.setText(getResources().getString(R.string.removeItemFromCategory));
      }
    }
    removeItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.isEmpty(getLayoutId())) {
          deleteItemPrompt();
        } else {
          removeItemFromLayout();
        }
      }
    });

    // The three connector-backed lists load in the background; the option summary is built
    // directly from the arguments.
    populateModifiersList();
    populateCategoriesList();
    populateTagsList();
    populateOptionsSetList();
    // The flag is removed before the dialog is shown, so setting up the fragment again does not
    // pop the chooser a second time.
    if (getPopupVariantsDialog()) {
      clearPopupVariantsDialogs();
      getCommonActivity().showDialog(BulkItemOperationDialogFragment.newAddInstance(this));
    }

  }

  private void setEditableNameVisibility(boolean isEditable) {
    if (isEditable) {
      nameTextView.setVisibility(View.INVISIBLE);
      nameEditLayout.setVisibility(View.VISIBLE);
    } else {
      nameTextView.setVisibility(View.VISIBLE);
      nameEditLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * For a new item (null id), the summary comes from all modifier groups filtered to the pending
   * MODIFIER IDs. For a saved item it comes from the groups linked to that item. Exceptions are
   * logged and yield whatever was collected so far.
   */
  private void populateModifiersList() {
    new ConnectorSafeAsyncTask<Void, Void, String>(this) {
      @Override
      protected String doInBackground(Void... unused) {
        InventoryConnector inventoryConnector = getInventoryConnector();
        List<ModifierGroup> modifierSetList = new ArrayList<>();
        if (getItem().getId() == null) {
          try {
            List<ModifierGroup> modifierGroupList = inventoryConnector.getModifierGroups();
            if (modifierGroupList != null) {
              for (ModifierGroup modifierGroup : modifierGroupList) {
                if (getItemAttributeList(ItemAttribute.MODIFIER).contains(modifierGroup.getId())) {
                  modifierSetList.add(modifierGroup);
                }
              }
            }
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        } else {
          try {
            modifierSetList = inventoryConnector.getModifierGroupsForItem(getItem().getId());
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        }
        return Utils.buildCommaSeparatedString(modifierSetList, new StdConverter<ModifierGroup,String>() {
          @Override public String convert(ModifierGroup modifierGroup) {
            return modifierGroup.getName();
          }
        });
      }

      @Override protected void onSafePostExecute(String text) {
        modifiersList.setText(text);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Follows the same scheme as the modifiers: pending CATEGORY IDs for a new item, or the
   * categories linked to a saved item.
   */
  private void populateCategoriesList() {
    new ConnectorSafeAsyncTask<Void, Void, String>(this) {
      @Override
      protected String doInBackground(Void... unused) {
        InventoryConnector inventoryConnector = getInventoryConnector();
        List<Category> categorySetList = new ArrayList<>();
        if (getItem().getId() == null) {
          try {
            List<Category> categoryList = inventoryConnector.getCategories();
            if (categoryList != null) {
              for (Category category : categoryList) {
                if (getItemAttributeList(ItemAttribute.CATEGORY).contains(category.getId())) {
                  categorySetList.add(category);
                }
              }
            }
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        } else {
          try {
            Item itemWithCategories = inventoryConnector.getItemWithCategories(getItem().getId());
            categorySetList = itemWithCategories.getCategories();
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        }
        return Utils.buildCommaSeparatedString(categorySetList, new StdConverter<Category,String>() {
          @Override public String convert(Category category) {
            return category.getName();
          }
        });

      }

      @Override protected void onSafePostExecute(String text) {
        categoriesList.setText(text);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * For a new item, each pending LABEL id is fetched one by one. For a saved item, its tags are
   * fetched in one call.
   */
  private void populateTagsList() {
    new ConnectorSafeAsyncTask<Void, Void, String>(this) {
      @Override
      protected String doInBackground(Void... unused) {
        InventoryConnector inventoryConnector = getInventoryConnector();
        List<Tag> tagSetList = new ArrayList<>();
        if (getItem().getId() == null) {
          try {
            for (String tagId : getItemAttributeList(ItemAttribute.LABEL)) {
              tagSetList.add(inventoryConnector.getTag(tagId));
            }
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        } else {
          try {
            tagSetList = inventoryConnector.getTagsForItem(getItem().getId());
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        }
        return Utils.buildCommaSeparatedString(tagSetList, new StdConverter<Tag, String>() {
          @Override public String convert(Tag tag) {
            return tag.getName();
          }
        });
      }

      @Override protected void onSafePostExecute(String text) {
        tagsList.setText(text);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Each variant's option names are joined with single spaces and the last space is dropped, so
   * [Red, Large] becomes "Red Large". An empty list gives "". The per-variant strings are then
   * joined by Utils.buildCommaSeparatedString.
   */
  private void populateOptionsSetList() {
    List<ArrayList<Option>> optionLists = getSelectedOptionLists();
    String result = Utils.buildCommaSeparatedString(optionLists,
      new StdConverter<ArrayList<Option>, String>() {
        @Override
        public String convert(ArrayList<Option> optionList) {
          final String optionNames;
          if (optionList.size() == 0) {
            optionNames = "";
          } else {
            StringBuilder sb = new StringBuilder();
            for (Option option: optionList) {
              sb.append(option.getName()).append(' ');
            }
            optionNames = sb.substring(0, sb.length() - 1);
          }
          return optionNames;
        }
    });
    optionSetList.setText(result);
  }


  /**
   * The item id and default flag are read on the UI thread before the task starts. Defaults apply
   * unless the item's flag is Boolean.FALSE.
   */
  private void loadTaxesForItem() {
    final String loadForItemUuid = getItem().getId();
    final boolean loadDefaults = getItem().getDefaultTaxRates() != Boolean.FALSE;
    new ConnectorSafeAsyncTask<Void, Void, ArrayList<String>>(this) {
      @Override
      protected ArrayList<String> doInBackground(Void... unused) {
        ArrayList<String> taxRateUuidList = new ArrayList<>();
        // Explicit rates are fetched only for a saved item that does not use defaults. Otherwise
        // the stored list is empty, and populateTaxesList shows the default rates instead.
        if (loadForItemUuid != null && !loadDefaults) {
          try {
            InventoryConnector iConn = getInventoryConnector();
            List<TaxRate> taxRateList = iConn.getTaxRatesForItem(loadForItemUuid);
            for (TaxRate taxRate : taxRateList) {
              taxRateUuidList.add(taxRate.getId());
            }
          } catch (Exception e) {
            ALog.w(this, "%s", e);
          }
        }
        return taxRateUuidList;
      }

      @Override
      protected void onSafePostExecute(ArrayList<String> taxRateUuidList) {
        // Storing the list before enabling the button means the tax picker never opens before the
        // list exists.
        setTaxRateList(taxRateUuidList);
        taxesButton.setEnabled(true);
        populateTaxesList();
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private void populateTaxesList() {
    // Does nothing until loadTaxesForItem has stored a list.
    if (getTaxRateList() != null) {
      final List<String> currentTaxRates = getTaxRateList();
      final boolean loadDefaults = getItem().getDefaultTaxRates() != Boolean.FALSE;
      new ConnectorSafeAsyncTask<Void, Void, List<com.calvotro.sdk.v3.inventory.TaxRate>>(this) {
        @Override
        protected List<TaxRate> doInBackground(Void... params) {
          InventoryConnector iConn = getInventoryConnector();
          List<TaxRate> taxRateList;
          try {
            taxRateList = iConn.getTaxRates();
            Iterator<TaxRate> iter = taxRateList.iterator();
            while (iter.hasNext()) {
              TaxRate taxRate = iter.next();
              // With defaults, only the rates marked default are kept. Otherwise only the rates
              // whose ids are in the stored list are kept. If the fetch throws, the result is
              // null.
              if (loadDefaults) {
                if (!taxRate.getIsDefault().booleanValue()) {
                  iter.remove();
                }
              } else if (!currentTaxRates.contains(taxRate.getId())) {
                iter.remove();
              }
            }
          } catch (Exception e) {
            ALog.w(this, "%s", e);
            taxRateList = null;
          }
          return taxRateList;
        }

        @Override
        protected void onSafePostExecute(List<TaxRate> taxRateList) {
          String result = Utils.buildCommaSeparatedString(taxRateList, new StdConverter<TaxRate, String>() {
            @Override
            public String convert(TaxRate taxRate) {
              // Each entry shows the name, the percentage from toPercentString plus the percent
              // sign, and whether the rate is a default.
              int titleResId = taxRate.getIsDefault() ? R.string.taxDefault : R.string.taxNotDefault;
              String taxPercent = com.calvotro.core.api.taxrates.TaxRate.toPercentString(taxRate.getRate()) + getString(R.string.percent);
              return getString(R.string.assignTaxRateItem, taxRate.getName(), taxPercent, getString(titleResId));
            }
          });
          taxesList.setText(result);
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * When the fragment becomes visible again, the connector-backed summaries are reloaded to pick
   * up changes. The option summary is refreshed by setSelectionOptionLists instead.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (!hidden) {
      populateCategoriesList();
      populateModifiersList();
      populateTaxesList();
      populateTagsList();
    }
  }


  /**
   * Barcode listening is on by default. It is off only when the inline-order factory was called
   * with registerBarcodeReceiver false.
   */
  private boolean isReceiveBarcode() {
    return getArguments() == null || getArguments().getBoolean(IS_RECEIVE_BARCODE, true);
  }

  /**
   * Registering here and unregistering in onPause keeps the receiver active only while the
   * fragment is resumed.
   */
  @Override
  public void onResume() {
    super.onResume();
    if(isReceiveBarcode()) {
      registerBarcodeScanner();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if(isReceiveBarcode()) {
      unregisterBarcodeScanner();
    }
  }

  private void save() {
    // Nothing happens while clover is null. A variant add with no option lists chosen only shows a
    // toast.
    if (clover != null) {
      if (isAddingItemsInGroup() && getSelectedOptionLists().size() == 0) {
        Utils.toastLong(getActivity(), getString(R.string.no_items_chosen));
      } else {
        Item itemObject;
        // Both checks show their own toast before throwing, so the exception only stops the save.
        try {
          itemObject = createItemFromFields();
          checkSkuUnique(itemObject);
        } catch (InvalidStateException e) {
          return;
        }
        ItemTask itemTask;
        if (isAddingItemsInGroup()) {
          itemTask = new AddItemGroupItemsTask(itemObject, getTaxRateList(), getSelectedOptionLists());
        } else if (isAddingItem()) {
          itemTask = new AddItemTask(itemObject, getTaxRateList());
          itemTask.setAddToOrder(isInlineOrderAdd());
        } else {
          itemTask = new UpdateItemTask(itemObject, getTaxRateList());
        }
        // A null layout id leaves the task's category unset, so no category link is added after
        // processItem.
        itemTask.setCategory(getLayoutId());
        itemTask.execute();
      }
    }
  }

  private Item createItemFromFields() throws InvalidStateException {
    // get price, which has to be valid unless the price is variable
    String priceStr = priceEdit.getText().toString().trim();
    // Price type comes from whichever radio is checked, with FIXED as the fallback.
    PriceType priceType = PriceType.FIXED;
    if (fixedRadio.isChecked()) {
      priceType = PriceType.FIXED;
    } else if (variableRadio.isChecked()) {
      priceType = PriceType.VARIABLE;
    } else if (perUnitRadio.isChecked()) {
      priceType = PriceType.PER_UNIT;
    }
    // A per-unit price needs a unit name.
    if ((priceType == PriceType.PER_UNIT) && (unitNameEdit.getText().toString().trim().length() == 0)) {
      Utils.toastLong(getActivity(), getString(R.string.invalidUnit));
      throw new InvalidStateException();
    }
    Long itemPrice;
    // A price that fails to parse is rejected unless the price is variable, in which case it is
    // stored as 0.
    try {
      itemPrice = amountStringToLong(priceStr, merchant.getCurrency());
    } catch (Exception e) {
      if (priceType != PriceType.VARIABLE) {
        Utils.toastLong(getActivity(), getString(R.string.invalidPrice));
        throw new InvalidStateException();
      }
      itemPrice = 0L;
    }

    // get remaining fields
    final String itemName;
    // Variant items take the group's name; the name field is hidden in that mode.
    if (isAddingItemsInGroup()) {
      itemName = getItemGroup().getName();
    } else {
      itemName = nameEdit.getText().toString().trim();
    }
    String itemUnitName = unitNameEdit.getText().toString().trim();
    String itemProductCode = productCodeEdit.getText().toString().trim();
    String itemSku = skuEdit.getText().toString().trim();
    String itemAlterName = alternateNameEdit.getText().toString().trim();

    if (TextUtils.isEmpty(itemName)) {
      Utils.toastLong(getActivity(), getString(R.string.invalidName));
      throw new InvalidStateException();
    }

    // construct item
    boolean hidden;
    if (!shownCheckbox.isChecked()){
      hidden = true;
    } else {
      hidden = false;
    }

    boolean revenue;
    if (!revenueCheckbox.isChecked()){
      revenue = true;
    } else {
      revenue = false;
    }
    // The form values are written onto the item returned by getItem(), so its id, group and other
    // fields not set here travel with it to the task.
    Item item = getItem().setName(itemName)
                         .setAlternateName(itemAlterName)
                         .setCode(itemProductCode)
                         .setPrice(itemPrice)
                         .setPriceType(priceType)
                         .setUnitName(itemUnitName)
                         .setSku(itemSku)
                         .setHidden(hidden)
                         .setIsRevenue(revenue);

    // Cost and stock are read only when stock tracking is on. An empty field gives null;
    // unparseable text shows a toast and rejects the save. For example, "2.5" becomes a quantity
    // of 2.5.
    if (merchant.isTrackStockEnabled()) {
      String costStr = costEdit.getText().toString().trim();
      final Long cost;
      if (TextUtils.isEmpty(costStr)) {
        cost = null;
      } else {
        try {
          cost = amountStringToLong(costStr, merchant.getCurrency());
        } catch (Exception e) {
          Utils.toastLong(getActivity(), getString(R.string.invalidCost));
          throw new InvalidStateException();
        }
      }
      String quantityStr = quantityEdit.getText().toString().trim();
      final Double quantity;
      if (TextUtils.isEmpty(quantityStr)) {
        quantity = null;
      } else {
        try {
          quantity = Double.parseDouble(quantityStr);
        } catch (Exception e) {
          Utils.toastLong(getActivity(), getString(R.string.invalidQuantity));
          throw new InvalidStateException();
        }
      }
      item.setCost(cost).setItemStock(new ItemStock().setQuantity(quantity));
    }

    // Links the item to the group by id, so each created variant belongs to the group.
    if (getItemGroup() != null) {
      item.setItemGroup(new Reference().setId(getItemGroup().getId()));
    }
    return item;
  }

  /**
   * If the item has a SKU, check whether that SKU is already in-use by querying the content provider.
   */
  private void checkSkuUnique(Item item) throws InvalidStateException {
    if (!TextUtils.isEmpty(item.getSku())) {
      Uri uri = InventoryContract.Item.contentUriWithAccount(getAccount());
      String selection;
      String[] selectionArgs;
      // When editing, the item's own row is excluded. For an item with id X and SKU "A1", the
      // query "sku=? AND uuid<>?" with {"A1", X} counts only other items.
      if (item.isNotNullId()) {
        selection = "sku=? AND uuid<>?";
        selectionArgs = new String[] { item.getSku(), item.getId() };
      } else {
        selection = "sku=?";
        selectionArgs = new String[] { item.getSku() };
      }

      // A null cursor is treated as no match. The finally block closes the cursor even when the
      // duplicate check throws.
      Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, selectionArgs, null);
      if (cursor != null) {
        try {
          if (cursor.getCount() > 0) {
            Utils.toastLong(getActivity(), getString(R.string.sku_already_exists));
            throw new InvalidStateException();
          }
        } finally {
          cursor.close();
        }
      }
    }
  }

  /**
   * Thrown after a validation message has already been shown; save catches it and returns without
   * saving.
   */
  private static class InvalidStateException extends Exception {
    public InvalidStateException() {
      super();
    }

    public InvalidStateException(Throwable throwable) {
      super(throwable);
    }
  }

  /**
   * Shared flow for saving: the progress dialog and connector are captured on the UI thread when
   * the task is built. processItem does the mode-specific work in the background, then the
   * category and pending attributes are linked, and post-execute closes the dialog and the
   * fragment.
   */
  private abstract class ItemTask extends ConnectorSafeAsyncTask<Void, Void, Item> {
    private final Item                  item;
    private final List<String>              taxRates;
    private final ProgressDialogFragment mSavingDialogFragment;
    private       boolean               addToOrder        = false;
    private final InventoryConnector    inventoryConnector;

    private String categoryId = null;

    private ItemTask(Item item, List<String> taxRates) {
      super(AddItemFragment.this);
      this.item = item;
      this.taxRates = taxRates;
      mSavingDialogFragment = ProgressDialogFragment.newSavingInstance(getActivity());
      inventoryConnector = getInventoryConnector();
    }

    protected abstract Item processItem(InventoryConnector inventoryConnector, Item item, List<String> taxRates) throws Exception;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The form is hidden while the saving dialog is shown.
      container.setVisibility(View.GONE);
      getCommonActivity().showDialog(mSavingDialogFragment);
    }

    @Override
    protected Item doInBackground(Void... unused) {
      try {
        if (inventoryConnector != null) {
          Item ret = processItem(inventoryConnector, item, taxRates);
          // AddItemGroupItemsTask returns null and links the chosen attributes to each variant
          // itself.
          if (categoryId != null && ret != null) {
            inventoryConnector.addItemToCategory(ret.getId(), categoryId);
          }
          if (ret != null) {
            linkItemAttributes(inventoryConnector, ret.getId());
          }
          // The saved item is returned only for an add to an order; otherwise null is returned.
          // Any exception is logged and null is returned as well.
          if(addToOrder) {
            return ret;
          }
        } else {
          ALog.w(this, "Inventory connector is not connected in %s", getClass().getName());
        }
      } catch (Exception e) {
        ALog.w(this, "%s", e);
      }
      return null;
    }

    @Override
    protected void onSafePostExecute(Item ret) {
      // A listening activity receives the result, which is null if the save failed.
      if (addToOrder && getActivity() instanceof Listener) {
        ((Listener) getActivity()).onItemAdded(ret);
      }

      if (mSavingDialogFragment != null) {
        mSavingDialogFragment.dismiss();
      }
      if (getCommonActivity() != null && priceEdit != null) {
        getCommonActivity().dismissFragment(priceEdit);
      }
    }

    public void setAddToOrder(boolean addToOrder) {
      this.addToOrder = addToOrder;
    }

    public void setCategory(String categoryId) {
      this.categoryId = categoryId;
    }
  }

  private class AddItemTask extends ItemTask {
    public AddItemTask(Item item, List<String> taxRates) {
      super(item, taxRates);
    }

    @Override
    protected Item processItem(InventoryConnector inventoryConnector, Item item, List<String> taxRates) throws Exception {
      // Stock is taken off the item before createItem and applied by separate calls after the item
      // has an id. With tracking on and no quantity, the stock record is removed.
      ItemStock itemStock = item.getItemStock();
      item.clearItemStock();

      Item ret = inventoryConnector.createItem(item);
      if (AddItemFragment.this.merchant.isTrackStockEnabled()) {
        if (itemStock != null && itemStock.getQuantity() != null) {
          inventoryConnector.updateItemStockQuantity(ret.getId(), itemStock.getQuantity());
        } else {
          inventoryConnector.removeItemStock(ret.getId());
        }
      }
      if (taxRates.size() > 0) {
        inventoryConnector.assignTaxRatesToItem(ret.getId(), taxRates);
      }
      return ret;
    }
  }

  /**
   * Creates one item per chosen option list from the same form values. Each new item gets its
   * options, stock, taxes and pending attributes.
   */
  private class AddItemGroupItemsTask extends ItemTask {
    private final List<ArrayList<Option>> optionLists;

    private AddItemGroupItemsTask(Item item, List<String> taxRates, List<ArrayList<Option>> optionLists) {
      super(item, taxRates);
      this.optionLists = optionLists;
    }

    @Override
    protected Item processItem(InventoryConnector inventoryConnector, Item item, List<String> taxRates) throws Exception {
      ItemStock itemStock = item.getItemStock();
      item.clearItemStock();

      for (ArrayList<Option> optionList : optionLists) {
        List<String> optionIds = new ArrayList<>();
        for (Option option : optionList) {
          optionIds.add(option.getId());
        }

        Item createdItem = inventoryConnector.createItem(item);
        inventoryConnector.assignOptionsToItem(createdItem.getId(), optionIds);
        if (AddItemFragment.this.merchant.isTrackStockEnabled()) {
          if (itemStock != null && itemStock.getQuantity() != null) {
            inventoryConnector.updateItemStockQuantity(createdItem.getId(), itemStock.getQuantity());
          } else {
            inventoryConnector.removeItemStock(createdItem.getId());
          }
        }
        if (taxRates.size() > 0) {
          inventoryConnector.assignTaxRatesToItem(createdItem.getId(), taxRates);
        }
        linkItemAttributes(inventoryConnector, createdItem.getId());
      }
      return null;
    }
  }

  /**
   * Stock is applied by id before the update, and then cleared from the item before updateItem is
   * called.
   */
  private class UpdateItemTask extends ItemTask {
    public UpdateItemTask(Item item, List<String> taxRates) {
      super(item, taxRates);
    }

    @Override
    protected Item processItem(InventoryConnector inventoryConnector, Item item, List<String> taxRates) throws Exception {
      if (AddItemFragment.this.merchant.isTrackStockEnabled()) {
        ItemStock itemStock = item.getItemStock();
        if (itemStock != null && itemStock.getQuantity() != null) {
          inventoryConnector.updateItemStockQuantity(item.getId(), itemStock.getQuantity());
        } else {
          inventoryConnector.removeItemStock(item.getId());
        }
      }
      item.clearItemStock();
      inventoryConnector.updateItem(item);

      List<com.calvotro.sdk.v3.inventory.TaxRate> existingTaxRateObjects = inventoryConnector.getTaxRatesForItem(item.getId());
      List<String> existingTaxRates = new ArrayList<>();
      for (com.calvotro.sdk.v3.inventory.TaxRate taxRate : existingTaxRateObjects) {
        if (taxRate != null && taxRate.getId() != null) {
          existingTaxRates.add(taxRate.getId());
        }
      }
      // Tax rates are diffed rather than replaced. For existing [A, B] and chosen [B, C], C is
      // assigned and A is removed.
      List<String> taxRatesToRemove = new ArrayList<>();
      List<String> taxRatesToAssign = new ArrayList<>();
      for (String existingTaxRateId : existingTaxRates) {
        if (!taxRates.contains(existingTaxRateId)) {
          taxRatesToRemove.add(existingTaxRateId);
        }
      }
      for (String latestTaxRateId : taxRates) {
        if (!existingTaxRates.contains(latestTaxRateId)) {
          taxRatesToAssign.add(latestTaxRateId);
        }
      }
      if (!taxRatesToAssign.isEmpty()) {
        inventoryConnector.assignTaxRatesToItem(item.getId(), taxRatesToAssign);
      }
      if (!taxRatesToRemove.isEmpty()) {
        inventoryConnector.removeTaxRatesFromItem(item.getId(), taxRatesToRemove);
      }
      return item;
    }
  }

  /**
   * Pending category, tag and modifier IDs are applied only when the form's item had no id. For an
   * item with an id nothing is linked here. Each attribute is skipped when its list is null.
   */
  private void linkItemAttributes(InventoryConnector inventoryConnector, String itemId) throws Exception {
    if (getItem().getId() == null && getItemAttributeList(ItemAttribute.CATEGORY) != null) {
      for (String categoryId : getItemAttributeList(ItemAttribute.CATEGORY)) {
        inventoryConnector.addItemToCategory(itemId, categoryId);
      }
    }
    if (getItem().getId() == null && getItemAttributeList(ItemAttribute.LABEL) != null) {
      inventoryConnector.assignTagsToItem(itemId, getItemAttributeList(ItemAttribute.LABEL));
    }
    if (getItem().getId() == null && getItemAttributeList(ItemAttribute.MODIFIER) != null) {
      for (String modifierId : getItemAttributeList(ItemAttribute.MODIFIER)) {
        inventoryConnector.assignModifierGroupToItem(modifierId, itemId);
      }
    }
  }

  /**
   * The dialog reports back through onActivityResult with DELETE_REQUEST_CODE.
   */
  private void deleteItemPrompt() {
    final DialogFragment dialog = DeleteItemDialogFragment.newInstance(this, DELETE_REQUEST_CODE, getItem().getId(), getItem().getName());
    getCommonActivity().showDialog(dialog);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case DELETE_REQUEST_CODE:
        // Only a confirmed delete closes this screen.
        if (resultCode == Activity.RESULT_OK) {
          CommonActivity commonActivity = getCommonActivity();
          if (commonActivity != null) {
            commonActivity.dismissFragment(priceEdit);
          }
        }
    }
  }

  /**
   * Group mode is decided only by whether a group was passed in the arguments.
   */
  private boolean isAddingItemsInGroup() {
    return getItemGroup() != null;
  }

  private boolean isAddingItem() {
    return getArguments().getBoolean(IS_ADD, false);
  }

  private boolean isInlineOrderAdd() {
    return getArguments().getBoolean(IS_INLINE_ORDER_ADD, false);
  }

  private void removeItemFromLayout() {
    ALog.d(this, "removeItem %s from layoutId %s", getItem().getId(), getLayoutId());
    // Without an item id, nothing is sent and the screen stays open.
    if (getItem().isNotNullId()) {
      new RemoveItemFromCategoryTask(getItem().getId(), getLayoutId()).execute();
    }
  }

  private class RemoveItemFromCategoryTask extends ConnectorSafeAsyncTask<Void, Void, Void> {

    private String itemId;
    private String categoryId;

    private RemoveItemFromCategoryTask(String itemId, String categoryId) {
      super(AddItemFragment.this);
      this.itemId = itemId;
      this.categoryId = categoryId;
    }

    @Override
    protected Void doInBackground(Void... unused) {
      InventoryConnector inventoryConnector = getInventoryConnector();
      // The call is skipped when either id is null or there is no connector. Failures are logged,
      // and post-execute closes the screen either way.
      if (itemId != null && categoryId != null && inventoryConnector != null) {
        try {
          inventoryConnector.removeItemFromCategory(itemId, categoryId);
        } catch (Exception e) {
          ALog.e(this, e, "Error removing item from category with Inventory Service");
        }
      }
      return null;
    }

    @Override
    protected void onSafePostExecute(Void unused) {
      getCommonActivity().dismissFragment(priceEdit);
    }
  }

  /**
   * Implemented by the hosting activity to learn about a cancel, or an item added inline to an
   * order.
   */
  public interface Listener {
    void onCancel();
    void onItemAdded(Item item);
  }

  /**
   * The activity must implement OrderSource2; otherwise the cast throws.
   */
  Order getOrder() {
    return ((OrderSource2) getActivity()).getOrder();
  }

  String getBinName() {
    return ((OrderSource2) getActivity()).getBinName();
  }

  /**
   * Returns null when there is no activity or the activity does not supply a connector. ItemTask
   * checks for that null.
   */
  public InventoryConnector getInventoryConnector() {
    Activity activity = getActivity();
    return (activity != null && activity instanceof InventoryConnectorSource)
        ? ((InventoryConnectorSource) activity).getInventoryConnector() : null;
  }

  /**
   * Each constant names the arguments key under which the pending IDs for that attribute are
   * stored by setItemAttributeList.
   */
  public enum ItemAttribute {
    CATEGORY("KEY_CATEGORY_IDS"),
    MODIFIER("KEY_MODIFIER_IDS"),
    LABEL("KEY_LABEL_IDS");

    private String mKey;

    ItemAttribute(String key) {
      mKey = key;
    }

    public String getKey() {
      return mKey;
    }
  }

  private void registerBarcodeScanner() {
    Activity a = getActivity();
    if (a != null) {
      a.registerReceiver(barcodeReceiver, new IntentFilter("com.calvotro.BarcodeBroadcast"));
    }
  }

  private void unregisterBarcodeScanner() {
    Activity a = getActivity();
    if (a != null) {
      a.unregisterReceiver(barcodeReceiver);
    }
  }

  private class BarcodeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      BarcodeResult barcodeResult = new BarcodeResult(intent);

      if (barcodeResult.isBarcodeAction()) {
        String barcode = barcodeResult.getBarcode();
        if (!TextUtils.isEmpty(barcode)) {
          // Trim any stray whitespace from Barcode data.
          barcode = barcode.trim();
          // A scan goes to the SKU field when it has focus, and to the product code field
          // otherwise.
          if(skuEdit != null && skuEdit.hasFocus()) {
            skuEdit.setText(barcode);
          } else if (productCodeEdit != null) {
            productCodeEdit.setText(barcode);
          }
        }
      }
    }
  }
}
