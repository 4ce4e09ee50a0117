/*
 * Lets the user choose whether an item uses the default tax rates or a custom set picked from a
 * grid of the merchant's tax rates. The item and its tax-rate list belong to an ItemContainer
 * fragment, which is looked up by the tag stored in the arguments. onCreateView builds the UI
 * behind a spinner, and onSetupComplete starts a cursor loader. onLoadFinished installs the cursor
 * and runs updateChoices, which checks the matching rows and rebuilds the map from cursor _id to
 * tax-rate uuid. Switching the radio group reruns updateChoices. save writes the default flag and,
 * for custom choices, the checked uuids back to the container before dismissing.
 */
package com.calvotro.common2.orders;

import android.accounts.Account;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.views.SpinFlipper;
import com.calvotro.common2.CommonFragment;
import com.calvotro.core.api.taxrates.TaxRate;
import com.calvotro.core.api.taxrates.TaxRates;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.inventory.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignTaxRatesFragment extends CommonFragment 
    implements LoaderManager.LoaderCallbacks<Cursor> {
  private static final String TAG = AssignTaxRatesFragment.class.getSimpleName();
  /**
   * Argument key for the container's fragment tag. The container itself is never held; it is found
   * through the fragment manager on each use.
   */
  private static final String KEY_SRC_FRAGMENT_TAG = "srcFragmentTag";
  private static final int LOADER_ID_CATEGORIES = 1;

  private TextView mTitle;
  private GridView mGridView;
  private Button   mSaveButton;
  private Button   mCancelButton;
  private SpinFlipper mSpinFlipper;
  private RadioGroup mDefaultTaxesGroup;
  private ResourceCursorAdapter mAdapter;

  /**
   * Rebuilt by updateChoices. The grid's checked item ids are the cursor's _id values, and save
   * uses this map to turn them into tax-rate uuids.
   */
  private HashMap<Long, String> mTaxRateCursorIdToUuidMap = new HashMap<Long, String>();

  public AssignTaxRatesFragment () {
    // Default constructor
  }

  /**
   * The container must be a fragment reachable under getFragmentTag() in the same fragment
   * manager, because getItemContainer casts whatever it finds there.
   */
  public static AssignTaxRatesFragment newInstance(ItemContainer itemContainer) {
    AssignTaxRatesFragment fragment = new AssignTaxRatesFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_SRC_FRAGMENT_TAG, itemContainer.getFragmentTag());
    fragment.setArguments(bundle);
    return fragment;
  }

  private ItemContainer getItemContainer() {
    return (ItemContainer) getFragmentManager().findFragmentByTag(getArguments().getString(KEY_SRC_FRAGMENT_TAG));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.spin_flipper_parent, parent, false);
    ViewStub content = (ViewStub) v.findViewById(R.id.spinFlipperContent);
    content.setLayoutInflater(inflater);
    content.setLayoutResource(R.layout.item_grid_fragment);
    // The stub must be inflated before any view it provides, such as the grid and buttons, can be
    // found below.
    content.inflate();

    mTitle = (TextView) v.findViewById(R.id.customTitle);
    mGridView = (GridView) v.findViewById(R.id.grid);
    mSaveButton = (Button) v.findViewById(R.id.save);
    mCancelButton = (Button) v.findViewById(R.id.cancel);
    mSpinFlipper = (SpinFlipper) v.findViewById(R.id.spinFlipper);
    ((TextView)v.findViewById(R.id.customMsg)).setText(R.string.selectTaxesForItemMsg);

    ViewStub stub = (ViewStub) v.findViewById(R.id.additionalControlsStub);
    stub.setLayoutResource(R.layout.tax_radio_group);
    stub.inflate();

    // The spinner stays up until onLoadFinished calls showContent.
    mSpinFlipper.showSpinner();
    mTitle.setText(getString(R.string.selectTaxesForItemTitle, getItemContainer().getItem().getName()));

    mDefaultTaxesGroup = (RadioGroup) v.findViewById(R.id.itemTaxesRadioGroup);
    // The initial selection mirrors the item's default-tax flag. The listener is attached
    // afterwards, so this check does not trigger updateChoices.
    mDefaultTaxesGroup.check(getItemContainer().getItem().getDefaultTaxRates() ?
        R.id.defaultTaxable : R.id.customTaxes);
    mDefaultTaxesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateChoices();
      }
    });

    TextView textEmptyView = (TextView) v.findViewById(R.id.noItems);
    textEmptyView.setText(R.string.noTaxRatesWithoutCreate);
    mGridView.setEmptyView(textEmptyView);
    mGridView.setNumColumns(3);

    // The adapter starts with no cursor; the loader supplies one through swapCursor.
    mAdapter = new ResourceCursorAdapter(getActivity(), R.layout.item_grid_choice, null, false) {
      @Override
      public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        // Stretches each cell to the full width of its grid column.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return view;
      }

      int columnIndexName;
      int columnIndexRate;
      int columnIndexDefault;
      @Override
      public Cursor swapCursor(Cursor cursor) {
        if (cursor != null) {
          columnIndexName = cursor.getColumnIndex("name");
          columnIndexRate = cursor.getColumnIndex("rate");
          columnIndexDefault = cursor.getColumnIndex("is_default");
        }
        return super.swapCursor(cursor);
      }

      @Override
      public void bindView(View view, Context context, Cursor cursor) {
        int resId = (cursor.getInt(columnIndexDefault) != 0) ? R.string.taxDefault : R.string.taxNotDefault;
        long rate = cursor.getLong(columnIndexRate);
        
        String percentRate = TaxRate.toPercentString(rate) + getResources().getString(R.string.percent);

        TextView label = (TextView) view.findViewById(R.id.name);
        label.setText(getString(R.string.assignTaxRateItem, cursor.getString(columnIndexName),
            percentRate, getString(resId)));
        // While default taxes are chosen, labels are drawn disabled and isEnabled blocks toggling.
        // The checked rows then show which rates are defaults.
        label.setEnabled(isUseDefaultChecked() ? false : true);
      }

      @Override
      public boolean isEnabled(int position) {
          return !isUseDefaultChecked();
      }
    };
    mGridView.setAdapter(mAdapter);
    // Multiple choice lets getCheckedItemIds return every selected _id when saving.
    mGridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    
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
  protected void onSetupComplete() {
    // The loader starts only here because onCreateLoader reads getMerchant() for the account URI.
    getLoaderManager().initLoader(LOADER_ID_CATEGORIES, null, this);    
  }

  private boolean isUseDefaultChecked() {
    return mDefaultTaxesGroup.getCheckedRadioButtonId() == R.id.defaultTaxable;
  }
  
  private void save() {
    // The default flag is always written. The tax list is replaced only for custom choices, so
    // choosing default leaves the container's earlier list as it was.
    boolean useDefault = isUseDefaultChecked();
    getItemContainer().getItem().setDefaultTaxRates(useDefault);
    if (!useDefault) {
      ArrayList<String> newTaxRateList = new ArrayList<String>();
      // Example: checked ids {4, 7} with map {4→"a", 7→"c"} give the list ["a", "c"], in the order
      // getCheckedItemIds returns them.
      addAll(newTaxRateList, mGridView.getCheckedItemIds(), mTaxRateCursorIdToUuidMap);
      getItemContainer().setTaxRateList(newTaxRateList);
    }
    mSpinFlipper.showBlank();;
    getCommonActivity().dismissFragment(null);   
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    Merchant merchant = getMerchant();
    Account account = merchant.getAccount();
    
    Uri uri = InventoryContract.TaxRate.contentUriWithAccount(account);
    // Excludes the rate named TaxRates.NO_TAX_APPLIED, so it never appears as a choice.
    String selection = "name IS NOT ?";
    String[] args = {TaxRates.NO_TAX_APPLIED};
    return new CursorLoader(getCommonActivity(), uri, null, selection, args, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    mAdapter.swapCursor(data);
    updateChoices();
    mSpinFlipper.showContent();
  }

  private void updateChoices() {
    Cursor cur = mAdapter.getCursor();
    // Does nothing until a cursor has been loaded, for example when the radio group changes before
    // loading finishes.
    if (cur != null) {
      // All checks and the map are cleared first, so a radio switch fully replaces the selection.
      // notifyDataSetChanged rebinds rows so their enabled look follows the radio group.
      mGridView.clearChoices();
      mAdapter.notifyDataSetChanged();
      mTaxRateCursorIdToUuidMap.clear();

      ArrayList<Integer> checkedPositions = new ArrayList<Integer>();

      if (cur != null && cur.moveToFirst()) {
        int columnIndexDefault = cur.getColumnIndex("is_default");
        int columnIndexUuid = cur.getColumnIndex("uuid");
        int columnIndexId = cur.getColumnIndex("_id");  
        boolean useDefaultTaxRates = isUseDefaultChecked();
        
        List<String> itemTaxRates = getItemContainer().getTaxRateList();

        do {
          String taxRateUuid = cur.getString(columnIndexUuid);
          boolean isDefaultTaxRate = (cur.getInt(columnIndexDefault) != 0);

          mTaxRateCursorIdToUuidMap.put(cur.getLong(columnIndexId), taxRateUuid);

          // Default mode checks rows flagged is_default; custom mode checks rows whose uuid is in
          // the item's list. Example: list ["b"] with rows a, b, c checks position 1 only.
          if (useDefaultTaxRates ? isDefaultTaxRate : itemTaxRates.contains(taxRateUuid)) {
            checkedPositions.add(cur.getPosition());
          }
        } while (cur.moveToNext());
      }

      // Cursor positions are used as grid positions, since the adapter shows cursor rows in order.
      for (Integer checkedPos : checkedPositions) {
        mGridView.setItemChecked(checkedPos, true);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Releases the cursor when the loader resets, so the adapter stops using it.
    mAdapter.swapCursor(null);
  }

  /**
   * Implemented by the fragment that owns the item being edited. It supplies that item and the
   * item's current list of tax-rate uuids.
   */
  public interface ItemContainer {
    String getFragmentTag();
    Item getItem();
    ArrayList<String> getTaxRateList();
    void setTaxRateList(ArrayList<String> value);
  }
  
  /**
   * Adds, in array order, the value mapped from each id. A key absent from the map contributes
   * whatever Map.get returns for it.
   */
  private static <T> void addAll(Collection<T> collection, long [] varray, Map<Long,T> vlookup) {
    for (long v : varray) {
      collection.add(vlookup.get(v));
    }
  }  
}
