/*
 * Checks that onLoadFinished rebuilds the item-to-printer map it was given, from a cursor holding
 * one row per tag with a comma-separated printer list.
 */
package com.calvotro.common2.printer;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InventoryPrinterLabelLoaderCallbackTest {

  @Test
  public void eachItemGetsThePrintersOfAllItsTagsOnceAndOldItemsDropOut() {
    Map<String, Set<String>> itemsToPrinters = new HashMap<>();
    // "GONE" has no rows in the cursor, so it is expected to be removed from the map.
    itemsToPrinters.put("GONE", new HashSet<>(Set.of("P9")));
    MatrixCursor itemTags = new MatrixCursor(new String[] {"_id", "item_uuid", "printer_uid_list"});
    itemTags.addRow(new Object[] {1, "COFFEE", "P1,P2"});
    // P2 appears in both COFFEE rows but only once in its set.
    itemTags.addRow(new Object[] {2, "COFFEE", "P2,P3"});
    // A null list still leaves MUFFIN in the map, with an empty set.
    itemTags.addRow(new Object[] {3, "MUFFIN", null});

    new InventoryPrinterLabelLoaderCallback(RuntimeEnvironment.getApplication(), null, itemsToPrinters)
        .onLoadFinished(null, itemTags);

    assertEquals(Map.of("COFFEE", Set.of("P1", "P2", "P3"), "MUFFIN", Set.of()), itemsToPrinters);
  }
}
