/*
 * Turns a list of item ids into combo discount adjustments. updateCombos splits discounts into
 * combos (those with categories), sorted largest first, and manual discounts. combosWithItems maps
 * each item to a combo category through a cached content provider query, then lets matchCombos
 * greedily consume category ids, adding one COMBO_DISCOUNT adjustment per matched combo. The cache
 * and the result list live in fields, so calls on one instance share them, and updateCombos
 * empties the cache.
 */
package com.calvotro.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.base.Adjustment;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.Ids;
import com.calvotro.sdk.MerchantApplication;
import com.calvotro.sdk.api.CustomDiscount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CombosHelper {

    /**
     * Cache from item id to combo category uuid, filled by lookupCategories and emptied by
     * clearCache.
     */
    HashMap<String,String> itemCategories;
    ArrayList<CustomDiscount> comboList;
    ArrayList<CustomDiscount> manualDiscountList;
    /**
     * Reused result list: combosWithItems clears and returns this same instance, so a caller
     * holding an earlier result sees it change on the next call.
     */
    ArrayList<Adjustment> combosFound;
    Context mContext;

    /**
     * This constructor leaves the combo lists null, so combosWithItems and matchCombos need
     * the list constructor or updateCombos first.
     */
    public CombosHelper(Context c ) {
        mContext = c;
        itemCategories =new HashMap<String,String>();
        combosFound = new ArrayList<Adjustment>();
    }
    public CombosHelper(List<CustomDiscount> l ) {
        // updateCombos runs before itemCategories is assigned here, which is why clearCache checks
        // it for null.
        updateCombos(l);
        itemCategories =new HashMap<String,String>();
        combosFound = new ArrayList<Adjustment>();
    }

    public boolean combosEnabled() {
        return (comboList != null && comboList.size() != 0);
    }

    public void updateCombos( List<CustomDiscount> combos) {

        final ArrayList<CustomDiscount> comboDiscounts = new ArrayList();
        final ArrayList<CustomDiscount> manualDiscounts = new ArrayList();
        for( CustomDiscount d : combos) {
            if ( d.categories != null && !d.categories.isEmpty()) {
                comboDiscounts.add(d);
            } else {
                manualDiscounts.add(d);
            }
        }
        // Sorting by category count, largest first, makes matchCombos try bigger combos first; a
        // three-category combo is tried before a two-category one that shares its items.
        Collections.sort(comboDiscounts, new customComparator());
        ALog.v(this,"sorted combos %s",combos);
        comboList = comboDiscounts;
        manualDiscountList = manualDiscounts;
        clearCache();
    }

    public void clearCache() {
        if ( itemCategories != null) itemCategories.clear();
    }

    public ArrayList<Adjustment> combosWithItems(List<String> items) {

        List<String> ids = lookupCategories(items);
        // matchCombos only appends, so clearing here keeps adjustments from an earlier call out of
        // this result.
        combosFound.clear();
        matchCombos(ids);
        return combosFound;
    }

    public void matchCombos(List<String> ids) {

        boolean found = false;
        for ( CustomDiscount combo : comboList ) {
            // Works on a copy so a failed match leaves ids untouched. List.remove drops one
            // occurrence per hit, so a combo listing a category twice needs two such ids: ids [A,
            // B] against categories [A, A, B] counts 2 of 3 and does not match.
            List<String> remainingIds = new ArrayList<String>(ids);
            int foundCount = 0;
            for( String s: combo.categories ) {
                if (remainingIds.contains(s)){
                    remainingIds.remove(s);
                    foundCount++;
                }
            }
            if ( foundCount == combo.categories.size() ) {
                found = true;
                combosFound.add(new Adjustment(Adjustment.AdjustmentType.COMBO_DISCOUNT, combo.amount, null,combo.id, combo.name));
                // Removes the matched ids from the caller's list; the recursion below then starts
                // again from the largest combo. For example, ids [A, B, A, B] with one combo [A,
                // B] matches twice, leaving ids empty and two adjustments.
                for (String s: combo.categories  ) ids.remove(s);
                break;
            }
        }
        if ( found && ids.size() > 0 ) matchCombos( ids);
    }

    private List<String>lookupCategories(List<String>items ) {

        List<String> ids = new ArrayList<String>();

        // Items with no combo category add nothing, so the returned list can be shorter than
        // items.
        for (String id: items) {
            String temp = itemCategories.get(id);
            if ( temp == null ) {
                temp = getCategoryId(id);
                itemCategories.put(id,temp);
                if (temp !=null) ids.add(temp);
            } else {
                ids.add(temp);
            }
        }
        return ids;
    }


    private String getCategoryId(String id) {
        String catId = null;
        ContentResolver resolver = mContext.getContentResolver();
        // Queries every category whose name starts with ZCombo and scans its comma-separated items
        // column; the first category listing the item wins, and null means none does.
        Cursor c= resolver.query(InventoryContract.Category.contentUriWithToken(MerchantApplication.getMerchant(mContext).getToken()),
                new String[] {"uuid","items"},
                "name like 'ZCombo%'",null,null);
        if ( c != null) {
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    final String categoryUuid = c.getString(c.getColumnIndex("uuid"));
                    final String[] itemIds = c.getString(c.getColumnIndex("items")).split(",");
                    if ( Arrays.asList(itemIds).contains(id) ) {
                        catId = categoryUuid;
                        break;
                    }
                }
            } finally {
                c.close();
            }
        }
        return catId;
    }


    public class customComparator implements Comparator<CustomDiscount> {
        @Override
        public int compare(CustomDiscount customDiscount, CustomDiscount customDiscount2) {
            final int s1= customDiscount.categories.size();
            final int s2= customDiscount2.categories.size();
            return s1 >  s2 ? -1 :  s1 == s2 ? 0: 1;

        }
    }

    private CustomDiscount test1(){
        CustomDiscount d = new CustomDiscount();
        d.id = Ids.nextBase32Id();
        d.name = "Combo 1";
        d.categories = new ArrayList<String>(){{
            add("JNTERCR6V91BG");
            add("JNTERCR6V91BG");
            add("CV1HN9TPYHWDY");
        }};
        return d;
    }
    private CustomDiscount test2(){
        CustomDiscount d = new CustomDiscount();
        d.id = Ids.nextBase32Id();
        d.name = "Combo 2";
        d.categories = new ArrayList<String>(){{
            add("JNTERCR6V91BG");
            add("CV1HN9TPYHWDY");
        }};
        return d;
    }

}
