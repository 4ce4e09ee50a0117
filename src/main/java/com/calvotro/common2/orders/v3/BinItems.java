/*
 * Groups an order's line items by bin name so each bin can be shown and paid on its own; unnamed
 * items go under BIN_NONE. build walks the order once and copies each line item into its bin's
 * list. The paid-state queries then consult LineItemUtils per item. Instances are parcelled inside
 * a Bundle, and equality depends on the bin name alone.
 */
package com.calvotro.common2.orders.v3;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvotro.common.R;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BinItems implements Parcelable {
  private static final String BUNDLE_KEY_LINE_ITEMS = "line_items";
  private static final String BUNDLE_KEY_BIN = "bin";

  /**
   * Sentinel bin for line items whose bin name is null or empty. getDisplayBin shows it as the
   * whole table label.
   */
  public static final String BIN_NONE = "_none";

  private final String bin;
  private List<LineItem> lineItems = new ArrayList<LineItem>();

  public static final Parcelable.Creator<BinItems> CREATOR = new Parcelable.Creator<BinItems>() {
    @Override
    public BinItems createFromParcel(Parcel in) {
      return new BinItems(in);
    }

    @Override
    public BinItems[] newArray(int size) {
      return new BinItems[size];
    }
  };

  public BinItems(Parcel in) {
    // Reads the Bundle written by writeToParcel. The class loader lets it rebuild the LineItem
    // parcelables.
    Bundle b = in.readBundle(this.getClass().getClassLoader());
    bin = b.getString(BUNDLE_KEY_BIN);
    lineItems = b.getParcelableArrayList(BUNDLE_KEY_LINE_ITEMS);
  }

  public BinItems(String bin, List<LineItem> lineItems) {
    super();
    this.bin = bin;
    this.lineItems = lineItems;
  }

  public String getBin() {
    return bin;
  }

  public boolean isNone() {
    return BIN_NONE.equals(bin);
  }

  /**
   * A read-only view over the stored list, not a copy, so changes to the list given to the
   * constructor still show through.
   */
  public List<LineItem> getLineItems() {
    return Collections.unmodifiableList(lineItems);
  }

  /**
   * Builds a fresh list on each call and keeps the original order.
   */
  public List<LineItem> getUnpaidLineItems() {
    List<LineItem> unpaidLineItems = new ArrayList<>();
    for (LineItem lineItem : lineItems) {
      if (!LineItemUtils.isPaid(lineItem)) {
        unpaidLineItems.add(lineItem);
      }
    }
    return unpaidLineItems;
  }

  public boolean isPaid() {
    return LineItemUtils.isPaid(lineItems);
  }

  /**
   * True when any line's percent paid toward this bin is fractional and its long value is above
   * zero.
   */
  public boolean isPartiallyPaid() {
    for (LineItem lineItem : lineItems) {
      LineItemPercent percent = LineItemUtils.percentPaid(lineItem, bin);
      if (percent.isFractional() && percent.longValue() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * LinkedHashMap keeps bins in order of first appearance. For example, items with bins A, empty,
   * A, null give two BinItems: A holds the first and third items, and _none holds the second and
   * fourth.
   */
  public static List<BinItems> build(Order order) {
    Map<String, List<LineItem>> bins = new LinkedHashMap<String, List<LineItem>>();
    for (LineItem lineitem : order.getLineItems()) {
      String bin = lineitem.getBinName();
      if (TextUtils.isEmpty(bin)) {
        bin = BIN_NONE;
      }

      List<LineItem> lineItems = bins.get(bin);
      if (lineItems == null) {
        lineItems = new ArrayList<LineItem>();
        bins.put(bin, lineItems);
      }

      // store a copy rather than the order's own line item
      lineItems.add(new LineItem(lineitem));
    }
    List<BinItems> binItems = new ArrayList<BinItems>();
    for (String bin : bins.keySet()) {
      BinItems bis = new BinItems(bin, bins.get(bin));
      binItems.add(bis);
    }
    return binItems;
  }


  /**
   * equals and hashCode use only the bin name, so two instances for the same bin are equal
   * whatever line items they hold.
   */
  @Override
  public boolean equals(Object o) {
    return this == o || (o != null && getClass() == o.getClass() && this.bin.equals(((BinItems) o).bin));
  }

  @Override
  public int hashCode() {
    return bin.hashCode();
  }

  public String getDisplayBin(Context context) {
    return isNone() ? context.getString(R.string.whole_table) : getBin();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    Bundle b = new Bundle();
    // Copies into an ArrayList<Parcelable> because putParcelableArrayList needs that element type.
    b.putParcelableArrayList(BUNDLE_KEY_LINE_ITEMS, new ArrayList<Parcelable>(lineItems));
    b.putString(BUNDLE_KEY_BIN, bin);
    out.writeBundle(b);
  }
}
