/*
 * Flattens line item groups into one display list, with each bin's header entry followed by that
 * bin's group entries. convertLineItemGroups sorts groups into bins by the bin name of each
 * group's first line item and orders the bins with NaturalOrderComparator. It then emits a
 * LineItemBinEntry per bin, followed by a LineItemGroupEntry for each of its groups in input
 * order. The base class has no members of its own; the two nested subclasses mark the kind of
 * entry.
 */
package com.calvotro.common.base;

import android.text.TextUtils;

import com.calvotro.common2.NaturalOrderComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Deprecated
public class LineItemEntry {

  public static List<LineItemEntry> convertLineItemGroups(List<LineItemGroup> lineItemGroups) {
    // A null list is rejected, while null elements in it are skipped below.
    if (lineItemGroups == null) throw new IllegalArgumentException("List of LineItemGroup objects must not be null");

    // The TreeMap orders bins by the comparator rather than by first appearance, and it gathers
    // groups of the same bin even when they are spread out in the input.
    Map<String, List<LineItemGroup>> binnedLineItemGroups = new TreeMap<>(new NaturalOrderComparator());

    // Bin by 'binName', ensuring that the default bin will be '' the empty string
    for (LineItemGroup group : lineItemGroups) {
      if (group == null) continue;
      String binName = group.aLineItem().binName;
      binName = binName == null ? "" : binName;
      if (binnedLineItemGroups.containsKey(binName)) {
        List<LineItemGroup> itemGroups = binnedLineItemGroups.containsKey(binName) ? binnedLineItemGroups.get(binName) : new ArrayList<>();
        itemGroups.add(group);
      } else {
        List<LineItemGroup> items = new ArrayList<>();
        items.add(group);
        binnedLineItemGroups.put(binName, items);
      }
    }

    List<LineItemEntry> lineItemEntries = new ArrayList<>();
    // now add into the returned lineItemEntries
    for (Map.Entry<String,List<LineItemGroup>> entry: binnedLineItemGroups.entrySet()) {
      // Bins built here always get a null userData.
      LineItemBinEntry binEntry = new LineItemBinEntry(entry.getKey(), null);
      lineItemEntries.add(binEntry);
      for (LineItemGroup itemGroup : entry.getValue()) {
        LineItemGroupEntry groupEntry = new LineItemGroupEntry(itemGroup);
        lineItemEntries.add(groupEntry);
      }
    }

    return lineItemEntries;
  }

  /**
   * Header entry for a bin of line item groups; an empty binName marks the default bin.
   */
  public static class LineItemBinEntry extends LineItemEntry {
    private String binName = null;
    private String userData = null;

    public LineItemBinEntry() {
    }

    public LineItemBinEntry(String binName, String userData) {
      this.binName = binName;
      this.userData = userData;
    }

    /**
     * Both null and empty count as the default bin, which matches the way a null bin name is
     * mapped to empty during conversion.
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

  /**
   * Data entry holding a group of the same line item.
   */
  public static class LineItemGroupEntry extends LineItemEntry {
    private LineItemGroup lineItemGroup;

    public LineItemGroupEntry(LineItemGroup lineItemGroup) {
      this.lineItemGroup = lineItemGroup;
    }

    public LineItemGroup getLineItemGroup() {
      return lineItemGroup;
    }

  }


}
