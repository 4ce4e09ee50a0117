/*
 * Binds LineItemGroup rows into list views and keeps per-row selection and enablement flags in two
 * maps alongside the adapter's items. Each add, addAll, insert, remove and clear override mirrors
 * the change into both maps, so a newly added group starts unselected and enabled. getView
 * inflates or reuses a row, fills it from the group's first line item, and then sets the checkbox,
 * background and disabled label from isChecked and isEnabled. A row can be marked selected only
 * while hasSelection is true and the row is enabled, and disabling a row clears its selection
 * first.
 */
package com.calvotro.common2.orders.v3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Modification;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LineItemAdapter extends ArrayAdapter<LineItemGroup> {
  /**
   * When true, getView shows the discount line for groups that have discounts.
   */
  boolean showAdjustments;
  Currency currency;
  /**
   * Background for rows that are neither refunded, exchanged nor checked.
   */
  Drawable background;

  /**
   * Keys are LineItemGroup, an ArrayList, so lookup uses the list's contents: two groups with
   * equal items share one entry, and a group changed after being added may no longer be found,
   * which then reads as unselected and disabled.
   */
  Map<LineItemGroup, Boolean> selected = new HashMap<LineItemGroup, Boolean>();
  Map<LineItemGroup, Boolean> enabled = new HashMap<LineItemGroup, Boolean>();
  /**
   * Default-locale currency format switched to the adapter's currency, passed to CurrencyUtils for
   * every amount in a row.
   */
  DecimalFormat decimalFormat;

  /**
   * String resource shown on disabled rows; -1 means no label is shown.
   */
  private final int disabledStringId;
  /**
   * Gates every selection change and, when false, removes the checkbox from each row.
   */
  private boolean hasSelection;

  public LineItemAdapter(Context context, int textViewResourceId, List<LineItemGroup> objects, boolean showAdjustments, Drawable background, Currency currency) {
    // Delegates with no disabled label (-1) and selection turned off.
    this(context, textViewResourceId, objects, showAdjustments, background, currency, -1, false);
  }

  public LineItemAdapter(Context context, int textViewResourceId, boolean showAdjustments, Drawable background, Currency currency, int disabledStringId, boolean hasSelection) {
    // Starts empty; groups added later through add or addAll get their map entries there.
    this(context, textViewResourceId, new ArrayList<LineItemGroup>(), showAdjustments, background, currency, disabledStringId, hasSelection);
  }

  public LineItemAdapter(Context context, int textViewResourceId, List<LineItemGroup> objects,
      boolean showAdjustments, Drawable background, Currency currency, int disabledStringId, boolean hasSelection) {
    super(context, textViewResourceId, objects);
    this.currency = currency;
    // The cast relies on getCurrencyInstance returning a DecimalFormat for the default locale.
    this.decimalFormat = (DecimalFormat) DecimalFormat.getCurrencyInstance(Locale.getDefault());
    this.decimalFormat.setCurrency(currency);
    this.showAdjustments = showAdjustments;
    this.background = background;
    // The initial list does not pass through the overridden add methods, so its map entries are
    // seeded here.
    for(LineItemGroup obj: objects){
      selected.put(obj, false);
      enabled.put(obj, true);
    }
    this.disabledStringId = disabledStringId;
    this.hasSelection = hasSelection;
  }
  public LineItemAdapter(Context context, int textViewResourceId, List<LineItemGroup> objects,
      boolean showAdjustments, Drawable background, Currency currency, boolean hasSelection) {
    this(context, textViewResourceId, objects, showAdjustments, background, currency, -1, hasSelection);
  }
  @Override
  public void insert(LineItemGroup object, int index) {
    super.insert(object, index);
    selected.put(object, false);
    enabled.put(object, true);
  }

  @Override
  public void clear() {
    // Both maps are emptied so old flags cannot attach to equal groups added later.
    super.clear();
    selected.clear();
    enabled.clear();
  }

  @Override
  public void addAll(Collection<? extends LineItemGroup> collection) {
    super.addAll(collection);
    for(LineItemGroup obj: collection){
      selected.put(obj, false);
      enabled.put(obj, true);
    }
  }

  @Override
  public void addAll(LineItemGroup ... items) {
    super.addAll(items);
    for(LineItemGroup obj: items){
      selected.put(obj, false);
      enabled.put(obj, true);
    }
  }

  @Override
  public void add(LineItemGroup object) {
    super.add(object);

    selected.put(object, false);
    enabled.put(object, true);
  }

  @Override
  public void remove(LineItemGroup object) {
    super.remove(object);
    // Because keys compare by contents, removing one group also drops the flags of an equal group
    // still in the list.
    selected.remove(object);
    enabled.remove(object);
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Reuse needs a ViewHolder in the tag; a view without one is replaced by a fresh inflation.
    if(convertView == null || convertView.getTag() == null){
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.line_item, parent, false);

      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.percent = (TextView) convertView.findViewById(R.id.percent);
      holder.unitLine = (LinearLayout) convertView.findViewById(R.id.unitLine);
      holder.unitString = (TextView) convertView.findViewById(R.id.unitNamePrice);
      holder.discountLine = (LinearLayout) convertView.findViewById(R.id.adjustmentLine1);
      holder.discountName = (TextView) convertView.findViewById(R.id.adjustmentName1);
      holder.discountPrice = (TextView) convertView.findViewById(R.id.adjustmentPrice1);
      holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
      holder.price = (TextView) convertView.findViewById(R.id.price);
      holder.modifierLayout = (LinearLayout) convertView.findViewById(R.id.modifierLayout);
      holder.refundedLayout = (LinearLayout) convertView.findViewById(R.id.refundedLayout);
      holder.exchangedLayout = (LinearLayout) convertView.findViewById(R.id.exchangedLayout);
      holder.refundedPrice = (TextView) convertView.findViewById(R.id.refundedPrice);
      holder.exchangedPrice = (TextView) convertView.findViewById(R.id.exchangedPrice);
      holder.note = (TextView) convertView.findViewById(R.id.lineItemNote);
      holder.printedLayout = (LinearLayout) convertView.findViewById(R.id.printedLayout);
      holder.selectedImage = (ImageView) convertView.findViewById(R.id.selectedImage);
      holder.disabledText = (TextView) convertView.findViewById(R.id.disabledText);

      convertView.setTag(holder);
    } else {
      Object tag = convertView.getTag();
      if (tag != null) {
        holder = (ViewHolder) tag;
      } else {
        throw new IllegalStateException("No ViewHolder object found for LineItemEntryAdapter");
      }
    }

    // Everything shown comes from the group's first line item, which is null for an empty group.
    LineItemGroup lig = getItem(pos);
    LineItem aLineItem = lig.aLineItem();
    holder.name.setText(lig.nameString());
    // A fractional percent both shows its label here and changes how modifier prices are computed
    // below.
    LineItemPercent percent = LineItemUtils.getPercent(aLineItem);
    if(percent.isFractional()) {
      holder.percent.setVisibility(View.VISIBLE);
      holder.percent.setText(percent.toDisplayString());
    }
    else {
      holder.percent.setVisibility(View.GONE);
    }
    holder.quantity.setText(lig.qtyString());
    // Unit price times group size, e.g. 250 × 3 = 750 in minor units.
    holder.price.setText(CurrencyUtils.longToAmountString(currency, lig.groupPrice(), decimalFormat));
    if(lig.note() != null){
      holder.note.setText(lig.note());
      holder.note.setVisibility(View.VISIBLE);
    }else
    {
      holder.note.setVisibility(View.GONE);
    }
    // Per-item discount times quantity, e.g. 50 × 3 = 150.
    Long disc = lig.getGroupDiscountAmount();

    if(lig.hasDiscounts() && showAdjustments){
      holder.discountName.setText(lig.getDiscountNames());
      holder.discountPrice.setText(CurrencyUtils.longToAmountString(currency, disc, decimalFormat));
      holder.discountLine.setVisibility(View.VISIBLE);
    }else{
      holder.discountLine.setVisibility(View.GONE);
    }

    // The unit line needs both a unit quantity and a unit name.
    boolean singleton = true;
    if(aLineItem == null || aLineItem.getUnitQty() == null || aLineItem.getUnitName() == null){
      singleton = false;
    }
    if(singleton){
      holder.unitLine.setVisibility(View.VISIBLE);
      holder.unitString.setText(LineItemUtils.formattedUnitString(aLineItem, currency));
    }else{
      holder.unitLine.setVisibility(View.GONE);
    }

    // Recycled rows still hold the modifier rows of their previous group, so they are removed
    // before rebuilding.
    holder.modifierLayout.removeAllViews();
    // Weight 1 lets the name fill the remaining width while the price wraps to its text on the
    // right.
    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    if(aLineItem != null){
      for(Modification m: lig.modifications()){
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        TextView name = new TextView(getContext());
        name.setGravity(Gravity.LEFT);
        name.setText(m.getName());
        name.setLayoutParams(param1);

        ll.addView(name);
        TextView price = null;
        // No price view is made for a modifier without an amount; price stays null, which the
        // portrait styling checks.
        if (m.isNotNullAmount()) {
          price = new TextView(getContext());
          price.setGravity(Gravity.RIGHT);
          // For a fractional percent the percent value is passed along with the group size.
          if(percent.isFractional())
            price.setText(LineItemUtils.priceQuantityString(m, lig.size(), percent.getValue(), currency));
          else
            price.setText(LineItemUtils.priceQuantityString(m, lig.size(), currency));
          price.setLayoutParams(param2);
          ll.addView(price);
        }

        // Portrait only: larger, light modifier text
        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
          name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textL));
  		    name.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
  		    if (price != null) {
            price.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textL));
            price.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
  		    }
        }

        holder.modifierLayout.addView(ll);
      }
      if (lig.isRefunded()) {
        holder.refundedLayout.setVisibility(View.VISIBLE);
        holder.refundedPrice.setText(lig.groupRefundedString(currency));
      } else {
        holder.refundedLayout.setVisibility(View.GONE);
      }
      if (lig.isExchanged()) {
        holder.exchangedLayout.setVisibility(View.VISIBLE);
        holder.exchangedPrice.setText(lig.groupRefundedString(currency));
      } else {
          holder.exchangedLayout.setVisibility(View.GONE);
      }
    }

    // Refunded wins over exchanged; both gray the row, prefix the name and hide the checkbox,
    // replacing the name set earlier.
    if(lig.isRefunded()){
      holder.name.setText(getContext().getResources().getString(R.string.refunded) + ": " + lig.nameString());
      convertView.setBackgroundColor(getContext().getResources().getColor(R.color.lightlyGray));
      holder.selectedImage.setVisibility(View.INVISIBLE);
    } else if (lig.isExchanged()) {
      holder.name.setText(getContext().getResources().getString(R.string.exchanged) + ": " + lig.nameString());
      convertView.setBackgroundColor(getContext().getResources().getColor(R.color.lightlyGray));
      holder.selectedImage.setVisibility(View.INVISIBLE);
    } else {
      holder.name.setText(lig.nameString());
      // isChecked needs both the selected and enabled flags.
      if(isChecked(pos)) {
        convertView.setBackgroundColor(getContext().getResources().getColor(R.color.green_highlight));
        holder.selectedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_on_holo_light));
      } else {
        convertView.setBackgroundDrawable(background);
        holder.selectedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_off_holo_light));
      }
      holder.selectedImage.setVisibility(View.VISIBLE);
    }

    int color;
    // A color of 0, also returned for an empty group, falls back to an opaque gray.
    if (lig.colorInt() == 0) {
      color = Color.argb(255, 100, 100, 100);
    } else {
      color = lig.colorInt();
    }
      holder.quantity.setBackgroundColor(color);
      // Compared by identity with Boolean.TRUE; a null result counts as not printed.
      if (aLineItem != null && aLineItem.getPrinted() == Boolean.TRUE) {
        holder.printedLayout.setVisibility(View.VISIBLE);
      } else {
        holder.printedLayout.setVisibility(View.GONE);
      }
      // This runs after the refund/exchange branch, so an enabled refunded row gets its checkbox
      // shown again here.
      if (isEnabled(pos)) {
        holder.selectedImage.setVisibility(View.VISIBLE);
        holder.disabledText.setVisibility(View.GONE);
      } else {
        holder.selectedImage.setVisibility(View.INVISIBLE);
        if (disabledStringId != -1) {
          holder.disabledText.setVisibility(View.VISIBLE);
          holder.disabledText.setText(disabledStringId);
        }
      }
      // GONE, unlike INVISIBLE, also frees the checkbox's space, and it overrides every earlier
      // visibility choice.
      if (hasSelection == false) {
        holder.selectedImage.setVisibility(View.GONE);
      }
    return convertView;
  }

  /**
   * A group missing from the map reads as disabled.
   */
  private boolean getEnabled(int position)  {
    LineItemGroup lig = getItem(position);
    return (enabled.containsKey(lig) ? enabled.get(lig) : false);
  }

  /**
   * A group missing from the map reads as unselected.
   */
  private boolean getSelected(int position) {
    LineItemGroup lig = getItem(position);
    return (selected.containsKey(lig) ? selected.get(lig) : false);
  }

  /**
   * Ignored when selection is off or the row is disabled.
   */
  public void setSelected(int pos, boolean status){
    if (hasSelection) {
      if(getEnabled(pos))
        selected.put(getItem(pos), status);
    }
  }

  /**
   * Matches on the id of each group's first line item and stops at the first match, even when that
   * group is disabled.
   */
  public void setSelected(String id, boolean status) {
    if (hasSelection) {
      for (LineItemGroup lig : getItems()) {
        if (lig.aLineItem().getId().equals(id)) {
          if (enabled.get(lig)) {
            selected.put(lig, status);
          }
          break;
        }
      }
    }
  }

  /**
   * Disabled rows are skipped by setSelected, so they keep their current flag.
   */
  public void setAllChecked(boolean status) {
    if (hasSelection) {
      for(int i = 0; i < getCount(); i++){
        setSelected(i, status);
      }
    }
  }

  public List<LineItemGroup> getSelectedItems(){
    List<LineItemGroup> selectedItems = new ArrayList<LineItemGroup>();
    for(int i=0; i<getCount(); i++){
      LineItemGroup li = getItem(i);
      // Uses isChecked, so a selected flag on a disabled row does not count.
      if(isChecked(i))
        selectedItems.add(li);
    }
    return selectedItems;
  }

  /**
   * getSelectedCount ignores the enabled flag; with 3 rows, 2 of them enabled and selected, this
   * returns false.
   */
  public boolean isAllSelected(){
    return (getSelectedCount() == getCount());
  }

  /**
   * In the same 3-row case, 2 selected equals 2 enabled, so this returns true.
   */
  public boolean isAllEnabledSelected() {
    return(getSelectedCount() == getEnabledCount());
  }

  public boolean isNoneChecked(){
    return (getSelectedCount() == 0);
  }

  public boolean isChecked(int pos){
    return getSelected(pos) && getEnabled(pos);
  }

  /**
   * Counts the selected flags only, without the enabled test that isChecked applies.
   */
  public int getSelectedCount(){
    int acc = 0;
    for(int i=0;i<getCount();i++)
      if(getSelected(i))
        acc++;
    return acc;
  }

  public int getEnabledCount() {
    int acc = 0;
    for(int i=0;i<getCount();i++)
      if(isEnabled(i))
      acc += 1;
    return acc;
  }

  /**
   * ListView also uses this to decide whether a row can be clicked.
   */
  @Override
  public boolean isEnabled(int position) {
    return getEnabled(position);
  }

  public void setEnabled(int pos, boolean enabled){
    // Selection is cleared before the row is disabled because setSelected ignores rows that are
    // already disabled.
    if(enabled == false) {
      setSelected(pos, false);
    }
    this.enabled.put(getItem(pos), enabled);
  }

  /**
   * Returns a new list, so changing it does not change the adapter.
   */
  public List<LineItemGroup> getItems(){
    List<LineItemGroup> items = new ArrayList<LineItemGroup>();
    for(int i=0;i<getCount();i++){
      items.add(getItem(i));
    }
    return items;
  }

  /**
   * Caches a row's subviews in its tag so reused rows skip the findViewById lookups.
   */
  public static class ViewHolder {
    TextView name;
    TextView percent;
    LinearLayout unitLine;
    TextView unitString;
    LinearLayout discountLine;
    TextView discountName;
    TextView discountPrice;
    TextView quantity;
    TextView price;
    LinearLayout modifierLayout;
    LinearLayout refundedLayout;
    LinearLayout exchangedLayout;
    TextView note;
    TextView refundedPrice;
    TextView exchangedPrice;
    LinearLayout printedLayout;
    TextView disabledText;
    ImageView selectedImage;
  }
}
