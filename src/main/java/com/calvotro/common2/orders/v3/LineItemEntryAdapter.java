/*
 * Adapts a list of line-item entries into list rows: each bin entry becomes a single header
 * TextView, and each group entry becomes an inflated row that shows its name, quantity, price,
 * percent, discounts, unit, note, modifiers, refund/exchange and printed state. getView dispatches
 * on the entry's subclass, and the two builders recycle convert views of the same type. The
 * constructor fixes the currency formatter, the theme's primary text color and customer mode, and
 * the row builders and enabled/disabled styling read these. In customer mode every row counts as
 * disabled and is styled through styleDisabled, which keeps the existing text color.
 */
package com.calvotro.common2.orders.v3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Modification;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class LineItemEntryAdapter extends ArrayAdapter<LineItemEntry> {

  private final boolean showAdjustments;
  private final Currency currency;
  /**
   * Currency formatter built from the default locale with its currency replaced by the adapter's
   * currency; it is passed to CurrencyUtils for the group price and the discount amount.
   */
  private final DecimalFormat decimalFormat;
  private final boolean showBins;

  private Typeface robotoLight;
  private int mPrimaryTextColor;
  /**
   * Fixed at construction. It picks the customer layouts and modifier style, disables every row,
   * and changes how rows are styled.
   */
  private boolean isCustomerMode;
  private final LayoutInflater mInflater;

  /**
   * Delegates with showBins set to true, so bin headers are visible unless the longer constructor
   * says otherwise.
   */
  public LineItemEntryAdapter(Context context, int textViewResourceId, List<LineItemEntry> items, boolean showAdjustments_, Currency currency_) {
    this(context, textViewResourceId, items, showAdjustments_, currency_, true);
  }

  public LineItemEntryAdapter(Context context, int textViewResourceId, List<LineItemEntry> items, boolean showAdjustments_, Currency currency_, boolean showBins_) {
    super(context, textViewResourceId, items);

    showAdjustments = showAdjustments_;
    currency = currency_;

    decimalFormat = (DecimalFormat)DecimalFormat.getCurrencyInstance(Locale.getDefault());
    decimalFormat.setCurrency(currency);

    showBins = showBins_;

    robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);

    TypedValue primaryTextValue = new TypedValue();
    // With resolveRefs true, a theme attribute that points at a color resource yields that
    // resource id. A resourceId of 0 means no resource was found, so the color falls back to
    // black.
    context.getTheme().resolveAttribute(R.attr.primaryTextColor, primaryTextValue, true);
    if(primaryTextValue.resourceId != 0) {
      mPrimaryTextColor = context.getResources().getColor(primaryTextValue.resourceId);
    } else {
      mPrimaryTextColor = context.getResources().getColor( android.R.color.black );
    }

    // On these two devices customer mode comes from the CustomerMode state. On other devices it
    // depends only on whether the screen was in portrait orientation when the adapter was created.
    if (Platform.isCloverMobile() || Platform.isCloverMini()) {
      isCustomerMode = CustomerMode.getState( context ) != CustomerMode.State.DISABLED;
    } else {
      isCustomerMode = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    mInflater = (LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
  }

  @Override
  public int getViewTypeCount() {
    // Must match the number of distinct values from getItemViewType, 0 for bins and 1 for groups,
    // so the list hands back only a recycled view of the same kind.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    LineItemEntry item = getItem(position);
    // Any entry that is neither a bin nor a group gets -1, and getView builds no view for it and
    // returns null.
    return item instanceof LineItemEntry.LineItemBinEntry ? 0 : item instanceof LineItemEntry.LineItemGroupEntry ? 1 : -1;
  }

  @Override
  public View getView(int pos, View current, ViewGroup parent) {
    View view = null;
    LineItemEntry item = getItem(pos);
    if(item instanceof LineItemEntry.LineItemGroupEntry) {
      LineItemGroup lineItemGroup = ((LineItemEntry.LineItemGroupEntry)item).getLineItemGroup();
      view = this.getLineItemGroupView(current, parent, lineItemGroup, pos);
    } else if(item instanceof LineItemEntry.LineItemBinEntry) {
      LineItemEntry.LineItemBinEntry lineItemBin = (LineItemEntry.LineItemBinEntry)item;
      view = this.getLineItemBinView(current, parent, lineItemBin, pos);
    }
    return view;
  }

  protected View getLineItemBinView(View current, ViewGroup parent, final LineItemEntry.LineItemBinEntry binItem, final int position) {
    // The recycled view is assumed to be a bin header, because view types keep group rows out of
    // this path.
    View view = current;
    TextView header = null;

    if (view == null) {
      header = (TextView) mInflater.inflate(R.layout.bin_header, parent, false);
    } else {
      header = (TextView) view;
    }

    header.setText(binItem.getBinName());

    // The default bin is hidden by giving its header zero height.
    if (binItem.isDefault()) {
      header.setMaxHeight(0);
      header.setHeight(0);
    } else {
      header.setMaxLines(2);
      header.setEllipsize(TextUtils.TruncateAt.END);
    }

    // showBins is applied after the default-bin height tweak. When showBins is false, every header
    // is GONE and takes no space, default or not.
    if (showBins) {
      header.setVisibility(View.VISIBLE);
    } else {
      header.setVisibility(View.GONE);
    }

    return header;
  }

  protected View getLineItemGroupView(View convertView, ViewGroup viewGroup, LineItemGroup lineItemGroup, final int pos) {
    View view = convertView;
    ViewHolder holder;

    // A recycled row is reused only when it carries a ViewHolder. Otherwise a fresh row is
    // inflated from the customer or the standard layout.
    if ((convertView != null) && (convertView.getTag() != null)) {
      view = convertView;
      Object tag = view.getTag();
      if (tag == null) {
        throw new IllegalStateException("No ViewHolder object found for LineItemEntryAdapter");
      } else {
        holder = (ViewHolder) tag;
      }
    } else {
      if (isCustomerMode) {
        view = mInflater.inflate(R.layout.customer_line_item, viewGroup, false);
      } else {
        view = mInflater.inflate(R.layout.line_item, viewGroup, false);
      }

      // Each findViewById lookup below runs once per inflated row. All of these ids except
      // selectedImage are later used without null checks, so both layouts must contain them.
      holder = new ViewHolder();

      holder.name = (TextView) view.findViewById(R.id.name);
      holder.percent = (TextView) view.findViewById(R.id.percent);

      holder.unitLine = (LinearLayout)view.findViewById(R.id.unitLine);
      holder.unitString = (TextView) view.findViewById(R.id.unitNamePrice);

      holder.discountLine = (LinearLayout)view.findViewById(R.id.adjustmentLine1);
      holder.discountName = (TextView) view.findViewById(R.id.adjustmentName1);
      holder.discountPrice = (TextView) view.findViewById(R.id.adjustmentPrice1);

      holder.quantity = (TextView) view.findViewById(R.id.quantity);
      holder.price = (TextView) view.findViewById(R.id.price);

      holder.modifierLayout = (LinearLayout) view.findViewById(R.id.modifierLayout);

      holder.refundedLayout = (LinearLayout)view.findViewById(R.id.refundedLayout);
      holder.exchangedLayout = (LinearLayout)view.findViewById(R.id.exchangedLayout);

      holder.refundedPrice = (TextView) view.findViewById(R.id.refundedPrice);
      holder.exchangedPrice = (TextView) view.findViewById(R.id.exchangedPrice);

      holder.note = (TextView) view.findViewById(R.id.lineItemNote);

      holder.printedLayout =  (ViewGroup)view.findViewById(R.id.printedLayout);

      View selectedImage = view.findViewById(R.id.selectedImage);
      if (selectedImage != null) {
        selectedImage.setVisibility(View.GONE);
      }

      view.setTag(holder);
    }

    holder.name.setText(
        lineItemGroup.nameString()
        );

    // Show percent
    LineItemPercent lineItemPercent = LineItemUtils.getPercent(lineItemGroup.aLineItem());
    if (lineItemPercent.isFractional()) {
      holder.percent.setVisibility(View.VISIBLE);
      holder.percent.setText(lineItemPercent.toDisplayString());
    } else {
      holder.percent.setVisibility(View.GONE);
    }

    holder.quantity.setText(lineItemGroup.qtyString());

    holder.price.setText(CurrencyUtils.longToAmountString(currency, lineItemGroup.groupPrice(), decimalFormat));

    if (lineItemGroup.note() != null) {
      holder.note.setText(lineItemGroup.note());
      holder.note.setVisibility(View.VISIBLE);
    } else {
      holder.note.setVisibility(View.GONE);
    }

    Long discountAmount = lineItemGroup.getGroupDiscountAmount();
    // The discount line needs both discounts on the group and showAdjustments. Otherwise it is
    // hidden, even when the amount is non-zero.
    if(lineItemGroup.hasDiscounts() && showAdjustments) {
      String discounts = lineItemGroup.getDiscountNames();
      holder.discountName.setText(discounts);
      holder.discountPrice.setText(CurrencyUtils.longToAmountString(currency, discountAmount, decimalFormat));
      holder.discountLine.setVisibility(View.VISIBLE);
    } else {
      holder.discountLine.setVisibility(View.GONE);
    }

    // Show unit quantity
    {
      // The unit line is shown only when this item has both a unit quantity and a unit name. A
      // null item or a missing value hides it.
      LineItem firstLineItem = lineItemGroup.aLineItem();
      if (firstLineItem != null
          && firstLineItem.getUnitQty() != null
          && firstLineItem.getUnitName() != null) {
        holder.unitLine.setVisibility(View.VISIBLE);
        holder.unitString.setText(LineItemUtils.formattedUnitString(firstLineItem, currency));
      } else {
        holder.unitLine.setVisibility(View.GONE);
      }
    }

    // Recycled rows still hold the modifier rows of the item they showed last. Clearing first
    // stops rows from piling up across reuses.
    holder.modifierLayout.removeAllViews();
    // The weight of 1.0 lets each modifier name take the width left after its price, and the price
    // wraps its own text. These two param objects are shared by every modifier row built in this
    // call.
    LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    if(lineItemGroup.aLineItem() != null) {
      List<Modification> modifications = lineItemGroup.modifications();
      for(Modification m : modifications) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        TextView modifier;
        if (isCustomerMode) {
          modifier = new TextView(getContext(), null, R.attr.customerScreenListItemModifier);
        } else {
          modifier = new TextView(getContext());
        }

        modifier.setGravity(Gravity.LEFT);
        modifier.setText(m.getName());
        modifier.setLayoutParams(nameParams);
        ll.addView(modifier);

        // Modifiers whose amount fails isNotNullAmount get a name-only row with no price text.
        if (m.isNotNullAmount()) {
          TextView modPrice;

          if (isCustomerMode) {
            modPrice = new TextView(getContext(), null, R.attr.customerScreenListItemModifier);
          } else {
            modPrice = new TextView(getContext());
          }

          modPrice.setGravity(Gravity.RIGHT);
          if (lineItemPercent.isFractional()) {

            // Both price strings get the group size, so a modifier's price is shown for the whole
            // group.
            modPrice.setText(
                LineItemUtils.priceQuantityString(
                    m,
                    lineItemGroup.size(),
                    lineItemPercent.getValue(),
                    currency
                    )
                );
          } else {
            modPrice.setText(
                LineItemUtils.priceQuantityString(
                    m,
                    lineItemGroup.size(),
                    currency
                    )
                );
          }

          modPrice.setLayoutParams(priceParams);
          ll.addView(modPrice);
        }

        holder.modifierLayout.addView(ll,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      }

      // The refunded and exchanged layouts are updated only inside this null check on aLineItem().
      // A row without one keeps whatever state these layouts had before.
      if (lineItemGroup.isRefunded()) {
        holder.refundedLayout.setVisibility(View.VISIBLE);
        holder.refundedPrice.setText(lineItemGroup.groupRefundedString(currency));
      } else {
        holder.refundedLayout.setVisibility(View.GONE);
      }

      if (lineItemGroup.isExchanged()) {
        holder.exchangedLayout.setVisibility(View.VISIBLE);
        holder.exchangedPrice.setText(lineItemGroup.groupRefundedString(currency));
      } else {
        holder.exchangedLayout.setVisibility(View.GONE);
      }
    }

    int itemColor = lineItemGroup.colorInt();
    // A color of 0 is treated as no color and replaced by an opaque mid gray, so the quantity
    // badge is never fully transparent in the standard mode.
    if (itemColor == 0) {
      itemColor = Color.argb(255, 100, 100, 100);
    }
    // Customer mode drops the colored quantity background and uses a transparent one.
    holder.quantity.setBackgroundColor(isCustomerMode ? getContext().getResources().getColor(android.R.color.transparent) : itemColor);

    if(Boolean.TRUE.equals(lineItemGroup.aLineItem().getPrinted())) {
      holder.printedLayout.setVisibility(View.VISIBLE);
    } else {
      holder.printedLayout.setVisibility(View.GONE);
    }


    // Styling runs last, over the whole finished row, so it also reaches the modifier TextViews
    // added above.
    if (isEnabled(pos)) {
      styleEnabled(view);
    } else {
      styleDisabled(view);
    }

    return view;
  }

  /**
   * Walks the view tree depth-first and styles every TextView it reaches. Containers are only
   * walked, and other view types are left as they are.
   */
  private void styleDisabled(View view) {
    if (view instanceof TextView) {
      TextView textView = (TextView)view;
      styleDisabled(textView);
    } else if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup)view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View v = viewGroup.getChildAt(i);
        styleDisabled(v);
      }
    }
  }

  private void styleDisabled(TextView textView) {
    // The quantity badge keeps its style. In the standard mode other text turns gray with the
    // default typeface in italics. In customer mode the color is kept and the current typeface is
    // switched to italics.
    if (textView.getId() != R.id.quantity) {
      if (!isCustomerMode) {
        textView.setTextColor(getContext().getResources().getColor( R.color.gray ));
      }
      textView.setTypeface(isCustomerMode ? textView.getTypeface() : null, Typeface.ITALIC);
    }
  }

  private void styleEnabled(View view) {
    if (view instanceof TextView) {
      TextView textView = (TextView)view;
      styleEnabled(textView);
    } else if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup)view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View v = viewGroup.getChildAt(i);
        styleEnabled(v);
      }
    }
  }

  private void styleEnabled(TextView textView) {
    if (textView.getId() != R.id.quantity) {
      if (!isCustomerMode) {
        // In the standard mode the discount name and price are red, and all other text uses the
        // theme's primary color resolved in the constructor.
        if (textView.getId() == R.id.adjustmentName1|| textView.getId() == R.id.adjustmentPrice1) {
          textView.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
          textView.setTextColor(mPrimaryTextColor);
        }
      }

      // Resets to the normal style, which undoes italics left on a row that was styled disabled
      // before it was recycled.
      textView.setTypeface(isCustomerMode ? textView.getTypeface() : null, Typeface.NORMAL);
    }
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Customer mode makes every row non-clickable. Otherwise the ArrayAdapter default applies.
    return isCustomerMode ? false : super.areAllItemsEnabled();
  }

  @Override
  public boolean isEnabled(int position) {
    return isCustomerMode ? false : super.isEnabled(position);
  }

  /**
   * Holds the subviews looked up once when a group row is inflated. It is stored as the row's tag
   * and read back on reuse.
   */
  static class ViewHolder {
    TextView price;
    LinearLayout modifierLayout;
    LinearLayout discountLine;
    TextView discountName;
    TextView discountPrice;
    LinearLayout refundedLayout;
    LinearLayout exchangedLayout;
    TextView refundedPrice;
    TextView exchangedPrice;
    TextView name;
    TextView percent;
    LinearLayout unitLine;
    TextView unitString;
    TextView quantity;
    TextView note;
    ViewGroup printedLayout;
  }

}
