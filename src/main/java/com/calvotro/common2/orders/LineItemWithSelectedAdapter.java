/*
 * Backs a list of order line items where each row can be checked, drawing the name, price, an
 * optional unit line, a discount line, modifiers and a remaining-balance line. Two boolean arrays
 * indexed by position hold selection and enabled state, and rows for refunded or exchanged items
 * start disabled. setSelected, setAllChecked and setEnabled change those arrays and call
 * notifyDataSetChanged so the list redraws. getView reads the arrays through isChecked and
 * isEnabled to pick each row's background, check icon and disabled label.
 */
package com.calvotro.common2.orders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.calvotro.common2.orders.v3.LineItemUtils;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Modification;

import org.apmem.tools.layouts.FlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class LineItemWithSelectedAdapter extends ArrayAdapter<LineItem> {
    @SuppressWarnings("unused")
    private static final String TAG = "LineItemWithSelectedAdapter";

    /**
     * Checked flag per position; within this class a flag turns true only through setSelected,
     * which refuses disabled rows.
     */
    boolean[] selected;
    /**
     * Per-position enabled flag behind isEnabled; set at construction from each item's refunded
     * and exchanged markers and changed later only by setEnabled.
     */
    boolean[] enabled;
    Currency currency;
    /**
     * When false, the discount line stays hidden even for items that have discounts.
     */
    boolean showAdjustments;
    /**
     * Drawable for unchecked enabled rows; getView gives each row a fresh copy made from its
     * constant state.
     */
    Drawable background;
    /**
     * Currency formatter for the device locale, used only for the discount amount in getView.
     */
    DecimalFormat decimalFormat;
    /**
     * Set through setShowRemaning; turns on the remaining-balance line for partly paid items.
     */
    boolean showRemaning;
    /**
     * String resource shown on disabled rows, or -1 to show no label.
     */
    private final int disabledStringId;

    /**
     * Child views looked up once per inflated row and stored as its tag, so recycled rows skip the
     * findViewById calls.
     */
    private static class ViewHolder {
        TextView name;
        LinearLayout unitLine;
        TextView unitString;
        LinearLayout discountLine;
        TextView discountName;
        TextView discountPrice;
        TextView price;
        TextView quantity;
        LinearLayout modifierLayout;
        ImageView selectedImage;
        TextView disabledText;
        FlowLayout flowLayout;
        View remainingLayout;
        TextView remainingPrice;
    }

    /**
     * Shorter form passing -1, so disabled rows get no label text.
     */
    public LineItemWithSelectedAdapter(Context context, int textViewResourceId, List<LineItem> items,
    		boolean showAdj, Drawable dialogBg, final Currency currency) {
    	this(context, textViewResourceId, items, showAdj, dialogBg, currency, -1);
    }

    public LineItemWithSelectedAdapter(Context context, int textViewResourceId, List<LineItem> items,
    								   boolean showAdj, Drawable dialogBg, final Currency currency, int disabledStringId) {
        super(context, textViewResourceId, items);
        this.currency = currency;
        // Setting the currency on the formatter makes amounts use the adapter's currency while
        // keeping the default locale's separators and grouping.
        this.decimalFormat = (DecimalFormat)DecimalFormat.getCurrencyInstance(Locale.getDefault());
        this.decimalFormat.setCurrency(currency);
        this.showAdjustments = showAdj;
        this.showRemaning = false;
        this.background = dialogBg;
        // Both arrays are sized once here from the list, so every position passed to the methods
        // below must be below this size.
        this.selected = new boolean[items.size()];
        Arrays.fill(this.selected, false);
        this.enabled = new boolean[items.size()];
        int i = 0;
        for (LineItem lineitem : items) {
            // An item marked refunded or exchanged starts disabled; any other value, including
            // null, leaves the row enabled.
            if (lineitem.getRefunded() == Boolean.TRUE || lineitem.getExchanged() == Boolean.TRUE) {
                enabled[i] = false;
            } else {
                enabled[i] = true;
            }
            i++;
        }

        this.disabledStringId = disabledStringId;
    }


    /**
     * Fills a recycled or newly inflated row; most optional views are set visible or gone on each
     * call so a recycled row does not keep the look of its previous item.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // children cached in a new ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.line_item_with_selected, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.unitLine = (LinearLayout)convertView.findViewById(R.id.unitLine);
            holder.unitString = (TextView)convertView.findViewById(R.id.unitNamePrice);
            holder.discountLine = (LinearLayout)convertView.findViewById(R.id.adjustmentLine1);
            holder.discountName = (TextView)convertView.findViewById(R.id.adjustmentName1);
            holder.discountPrice = (TextView)convertView.findViewById(R.id.adjustmentPrice1);
            holder.quantity = (TextView)convertView.findViewById(R.id.quantity);
            holder.price = (TextView)convertView.findViewById(R.id.price);
            holder.modifierLayout = (LinearLayout)convertView.findViewById(R.id.modifierLayout);
            holder.selectedImage = (ImageView)convertView.findViewById(R.id.selectedImage);
            holder.disabledText = (TextView)convertView.findViewById(R.id.disabledText);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flowLayout);
            holder.remainingLayout = convertView.findViewById(R.id.remainingLayout);
            holder.remainingPrice = (TextView)convertView.findViewById(R.id.remainingPrice);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        LineItem item = getItem(pos);

        String name = item.getName();
        holder.name.setText(name);
        // The quantity badge always reads 1 and is tinted further down by the item colour.
        holder.quantity.setText("1");


        // The price is LineItemUtils.price turned into a string and then formatted in the
        // adapter's currency.
        holder.price.setText(CurrencyUtils.formatAmountForEditText(currency, String.valueOf(LineItemUtils.price(item)), null, false, null, false));

        LineItemPercent percentPaid = LineItemUtils.percentPaid(item);
        // The remaining line needs showRemaning on and a paid percentage that is non-zero and
        // fractional; for example an item with nothing paid fails the non-zero test and hides the
        // line.
        if (showRemaning && percentPaid.longValue() != 0l && percentPaid.isFractional()) {
            holder.remainingLayout.setVisibility(View.VISIBLE);
            long remaining = LineItemUtils.totalAfterDiscountsAndModifiersAndRefundsRemaining(item);
            holder.remainingPrice.setText(CurrencyUtils.formatAmountForEditText(currency, String.valueOf(remaining), null, false, null, false));
        } else {
            holder.remainingLayout.setVisibility(View.GONE);
        }


        // The unit line appears only when both unit quantity and unit name are set.
        if (item.getUnitQty() != null && item.getUnitName() != null) {
            holder.unitLine.setVisibility(View.VISIBLE);
            holder.unitString.setText(LineItemUtils.formattedUnitString(item, currency));
        } else {
            holder.unitLine.setVisibility(View.GONE);
        }

        // Refunded wins over exchanged when both are set; either way the name gets a prefix, the
        // row is greyed and the check icon is hidden.
        if (item.getRefunded() == Boolean.TRUE) {
            holder.name.setText(getContext().getResources().getString(R.string.refunded)+": "+item.getName());
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.lightlyGray));
            holder.selectedImage.setVisibility(View.INVISIBLE);
        } else if (item.getExchanged() == Boolean.TRUE) {
            holder.name.setText(getContext().getResources().getString(R.string.exchanged)+": "+item.getName());
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.lightlyGray));
            holder.selectedImage.setVisibility(View.INVISIBLE);
        } else {
            holder.name.setText(item.getName());
            // Checked rows get the green highlight and a filled check; unchecked rows fall back to
            // the supplied background or to none.
            if(isChecked(pos)) {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.green_highlight));
                holder.selectedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_on_holo_light));
            } else {
                // newDrawable gives this row its own Drawable instance, since one instance shared
                // by several views would have its bounds and state overwritten by each of them.
                convertView.setBackgroundDrawable(background == null ? null : background.getConstantState().newDrawable());
                holder.selectedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_off_holo_light));
            }
            holder.selectedImage.setVisibility(View.VISIBLE);
        }

        // Discounts show only when the item has some and showAdjustments is on; the names go on
        // one line next to the amount LineItemUtils.getDiscountAmount returns.
        if (item.isNotEmptyDiscounts() && showAdjustments) {

            holder.discountName.setText(LineItemUtils.getDiscountNames(item));
            holder.discountPrice.setText(CurrencyUtils.longToAmountString(this.currency, LineItemUtils.getDiscountAmount(item), this.decimalFormat));

            holder.discountLine.setVisibility(View.VISIBLE);
        } else {
            holder.discountLine.setVisibility(View.GONE);
        }

        //modifiers
        holder.modifierLayout.removeAllViews();

        // Weight 1 with MATCH_PARENT lets the name take the width left by the wrap-content price,
        // pushing the price to the right; both param objects are shared by every modifier row.
        LinearLayout.LayoutParams layoutParamsName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        LinearLayout.LayoutParams layoutParamsPrice = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // modifications
        if(item.isNotNullModifications()) {
            for (Modification m : item.getModifications()) {
                LinearLayout horizontalLinearLayout = new LinearLayout(getContext());
                horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView nameView = new TextView(getContext());
                nameView.setGravity(Gravity.LEFT);
                nameView.setText(m.getName());
                nameView.setLayoutParams(layoutParamsName);
                horizontalLinearLayout.addView(nameView);

                // A modification without an amount gets a row with its name only.
                if (m.isNotNullAmount()) {
                    TextView priceView = new TextView(getContext());
                    priceView.setGravity(Gravity.RIGHT);
                    priceView.setText(CurrencyUtils.longToAmountString(currency, m.getAmount()));
                    priceView.setLayoutParams(layoutParamsPrice);
                    horizontalLinearLayout.addView(priceView);
                }
                holder.modifierLayout.addView(horizontalLinearLayout);
            }
        }

        // A colour of 0, which as an ARGB int is fully transparent, falls back to opaque grey
        // (100, 100, 100) so the badge stays visible.
        int color = LineItemUtils.colorInt(item) == 0 ? Color.argb(255, 100, 100, 100) : LineItemUtils.colorInt(item);
        holder.quantity.setBackgroundColor(color);

        // Runs after the refund and check branches and overrides their icon visibility, so
        // disabled rows hide the check icon.
        if (isEnabled(pos)) {
            holder.selectedImage.setVisibility(View.VISIBLE);
            holder.disabledText.setVisibility(View.GONE);
        } else {
            holder.selectedImage.setVisibility(View.INVISIBLE);
            // The label is shown only when a string resource was given to the constructor.
            if (disabledStringId != -1) {
                holder.disabledText.setVisibility(View.VISIBLE);
                holder.disabledText.setText(disabledStringId);
            }
        }
        // The flow layout is hidden on every row.
        holder.flowLayout.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Public form that redraws the list whenever the flag actually changes.
     */
    public void setSelected(int pos, boolean s) {
        setSelected(pos, s, true);
    }

    private void setSelected(int pos, boolean s, boolean notify) {
        // Disabled rows are left untouched and an unchanged value skips the redraw; for example
        // checking an already checked row does nothing.
        boolean changed = this.enabled[pos] && this.selected[pos] != s;
        if (changed) {
            this.selected[pos] = s;
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes notify false per row so a list of N items redraws once instead of up to N times;
     * disabled rows keep their flag.
     */
    public void setAllChecked(boolean allSelected) {
        int l = this.selected.length;
        for (int i = 0; i < l; i++) {
            setSelected(i, allSelected, false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Collects, in list order, the items whose row is both checked and enabled.
     */
    public List<LineItem> getSelectedItems() {
        List<LineItem> items = new ArrayList<LineItem>();
        for (int i = 0; i < this.getCount(); i++) {
            LineItem li = this.getItem(i);
            if (this.isChecked(i)) {
                items.add(li);
            }
        }
        return items;
    }

    /**
     * Disabled rows are never checked, so for example 5 items with 1 refunded allow at most 4
     * checked and this stays false; isAllEnabledSelected is the test that can pass there.
     */
    public boolean isAllSelected() {
        return getSelectedCount() == getCount();
    }

    public boolean isAllEnabledSelected() {
    	return getSelectedCount() == getEnabledCount();
    }

    public boolean isNoneChecked() {
        return getSelectedCount() == 0;
    }

    /**
     * Both flags are tested, so a row counts as checked only while it is enabled.
     */
    public boolean isChecked(int pos) {
        return this.selected[pos] && this.enabled[pos];
    }

    /**
     * Counts raw selected flags; these agree with isChecked because setSelected never sets a flag
     * on a disabled row and setEnabled clears a row before disabling it.
     */
    public int getSelectedCount() {
        int count = 0;
        final int l = this.selected.length;
        for (int i = 0; i < l; i++) {
            if (this.selected[i]) {
                count++;
            }
        }
        return count;
    }

    public void setShowRemaning(boolean showRemaning) {
        this.showRemaning = showRemaning;
    }

    public int getEnabledCount() {
    	int count = 0;
    	final int l = this.enabled.length;
    	for (int i = 0; i < l; i++) {
    		if (isEnabled(i)) {
    			count++;
    		}
    	}
    	return count;
    }

    /**
     * ListView treats rows for which this returns false as not clickable, so disabled rows cannot
     * be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        return this.enabled[position];
    }

    public void setEnabled(int pos, boolean enabled) {
        // Cleared while the row is still enabled, since setSelected leaves disabled rows as they are.
        if (!enabled) {
            setSelected(pos, false);
        }
        this.enabled[pos] = enabled;
        // Redraws so the row's check icon and disabled label follow the new state.
        this.notifyDataSetChanged();
    }

    /**
     * Returns a new list, so adding to or removing from it does not change the adapter's rows.
     */
    public List<LineItem> getItems() {
        List<LineItem> lineItems = new ArrayList<LineItem>();
        for (int i = 0; i < this.getCount(); i++) {
            lineItems.add(this.getItem(i));
        }
        return lineItems;
    }
}
