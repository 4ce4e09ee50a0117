/*
 * Flattens line item groups into one display list, sorting them by the bin name of each group's
 * first line item. Groups go into a TreeMap keyed by bin name, with a missing name stored as the
 * empty string. The output lists each bin header followed by that bin's groups in input order.
 * With includeBins false the headers are left out, but the bin sort order is kept.
 */
package com.calvotro.common2.orders.v3;

import android.text.TextUtils;

import com.calvotro.common2.NaturalOrderComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base type for the two kinds of list rows: a bin header or a group.
 */
public class LineItemEntry {

  /*
   * Converts a list of line item groups into entries that also include bin name groupings.
   * Each group is binned by the bin name of its first line item.
   */
  public static List<LineItemEntry> convertLineItemGroups(List<LineItemGroup> lineItemGroups) {
    return convertLineItemGroups(lineItemGroups, true);
  }

  public static List<LineItemEntry> convertLineItemGroups(List<LineItemGroup> lineItemGroups, boolean includeBins) {
    if (lineItemGroups == null) {
      throw new IllegalArgumentException("List of LineItemGroup objects must not be null");
    }

    // Bins come out in the order set by NaturalOrderComparator, not in input order.
    Map<String, List<LineItemGroup>> binnedLineItemGroups = new TreeMap<String, List<LineItemGroup>>(new NaturalOrderComparator());
    for (LineItemGroup itemGroup : lineItemGroups) {
      // Null groups are skipped.
      if (itemGroup != null) {
        String binName = itemGroup.aLineItem().getBinName();
        binName = binName == null ? "" : binName;
        if (binnedLineItemGroups.containsKey(binName)) {
          List<LineItemGroup> lineItems = binnedLineItemGroups.containsKey(binName) ? binnedLineItemGroups.get(binName) : new ArrayList<LineItemGroup>();
          lineItems.add(itemGroup);
        } else {
          List<LineItemGroup> lineItems = new ArrayList<LineItemGroup>();
          lineItems.add(itemGroup);
          binnedLineItemGroups.put(binName, lineItems);
        }
      }
    }

    List<LineItemEntry> lineItemEntries = new ArrayList<LineItemEntry>();
    // Input groups in bins B, A and B give [bin A, A-group, bin B, first B-group, second B-group].
    for (Map.Entry<String, List<LineItemGroup>> entry : binnedLineItemGroups.entrySet()) {
      // Headers built here never carry user data.
      LineItemBinEntry binEntry = new LineItemBinEntry(entry.getKey(), null);
      if (includeBins) {
        lineItemEntries.add(binEntry);
      }
      for (LineItemGroup itemGroup : entry.getValue()) {
        LineItemGroupEntry groupEntry = new LineItemGroupEntry(itemGroup);
        lineItemEntries.add(groupEntry);
      }
    }
    return lineItemEntries;
  }

  public static class LineItemGroupEntry extends LineItemEntry {
    private LineItemGroup lineItemGroup;

    public LineItemGroupEntry(LineItemGroup lineItemGroup) {
      this.lineItemGroup = lineItemGroup;
    }

    public LineItemGroup getLineItemGroup() {
      return lineItemGroup;
    }
  }

  public static class LineItemBinEntry extends LineItemEntry {
    private String binName;
    private String userData;

    public LineItemBinEntry() {
      binName = null;
      userData = null;
    }

    public LineItemBinEntry(String binName, String userData) {
      this.binName = binName;
      this.userData = userData;
    }

    /**
     * True for the empty bin that groups without a bin name fall into, and for a null name.
     */
    public boolean isDefault() {
      return TextUtils.isEmpty(getBinName());
    }

    public String getBinName() {
      return binName;
    }

    public String getUserData() {
      return userData;
    }
  }
}
