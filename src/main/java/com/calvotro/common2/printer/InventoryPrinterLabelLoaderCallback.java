/*
 * Loads, for each inventory item, the printer UIDs reached through its tags, and fills a
 * caller-supplied map from item UUID to a set of printer UIDs. The loader queries the account's
 * item-tag rows with a correlated subquery. That subquery joins each row's tag to printer_tag and
 * joins the printer UIDs with commas. onLoadFinished splits these lists and unions them per item,
 * rebuilding the shared map on every load.
 */
package com.calvotro.common2.printer;

import android.accounts.Account;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.calvotro.common2.UnstableCursorLoader;
import com.calvotro.provider.InventoryContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InventoryPrinterLabelLoaderCallback
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String COLUMN_NAME_PRINTER_UID_LIST = "printer_uid_list";
    private Context context;
    private Account account;
    /**
     * The constructor replaces this initial map with the caller's map, which is then changed in
     * place.
     */
    private Map<String, Set<String>> allItemsToPrintersMap = new HashMap<String, Set<String>>();

    public InventoryPrinterLabelLoaderCallback(
            Context context, Account account, Map<String, Set<String>> allItemsToPrintersMap) {
        this.account = account;
        this.context = context;
        this.allItemsToPrintersMap = allItemsToPrintersMap;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = InventoryContract.ItemTag.contentUriWithAccount(account);
        // group_concat yields NULL for a tag with no printers; onLoadFinished handles that with
        // its isEmpty check.
        String columnExpressionPrinterUidList = "(SELECT group_concat(printer_uid,',') FROM "
                + "printer_tag WHERE printer_tag.tag_uuid=item_tag.tag_uuid)";

        // The alias lets onLoadFinished find the computed column by name.
        String[] projection = new String[]{BaseColumns._ID, "item_uuid",
                columnExpressionPrinterUidList + " AS " + COLUMN_NAME_PRINTER_UID_LIST};
        return new UnstableCursorLoader(context, uri, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor printerTags) {
        // Clearing first removes items whose tags no longer reach printers. A null or empty cursor
        // leaves the map empty.
        allItemsToPrintersMap.clear();
        if (null != printerTags && printerTags.moveToFirst()) {
            int colIndexItemUuid = printerTags.getColumnIndex("item_uuid");
            int colIndexPrinterUidList = printerTags.getColumnIndex(COLUMN_NAME_PRINTER_UID_LIST);
            do {
                String itemUuid = printerTags.getString(colIndexItemUuid);

                String printerUidListStr = printerTags.getString(colIndexPrinterUidList);
                List<String> printerUidList = new ArrayList<String>();
                if(!TextUtils.isEmpty(printerUidListStr)) {
                    Collections.addAll(printerUidList, printerUidListStr.split(","));
                }

                // An item appears once per tag, so sets are merged. Example: tag A giving "p1,p2"
                // and tag B giving "p2,p3" end as {p1, p2, p3}. An item whose tags have no
                // printers still gets an empty set.
                Set<String> printerUidSet = allItemsToPrintersMap.get(itemUuid);
                if (null == printerUidSet) {
                    printerUidSet = new HashSet<String>();
                    allItemsToPrintersMap.put(itemUuid, printerUidSet);
                }
                printerUidSet.addAll(printerUidList);
            } while (printerTags.moveToNext());
        }
    }

    /**
     * Nothing from the cursor is kept, so there is nothing to release; the map keeps its last
     * contents.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
