/*
 * Formats address parts into one string in three joins: street lines first, then state with zip,
 * then city with that state-zip, then street with city-state-zip, each join using its own
 * separator. Parts that are null, empty or only whitespace are skipped at every level, so no
 * separator is left dangling, and kept parts are added untrimmed.
 */
package com.calvotro.common2.orders.v3;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerUtils {
    /**
     * Convert a customer's address fields to a string.
     */
    public static String addressToString(String streetLine1, String streetLine2, String streetLine3,
                                          String city, String state, String zip,
                                          String streetSep, String stateZipSep, String cityStateZipSep, String addressSep) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(streetLine1) && !streetLine1.trim().equals("")) {
            list.add(streetLine1);
        }
        if (!TextUtils.isEmpty(streetLine2) && !streetLine2.trim().equals("")) {
            list.add(streetLine2);
        }
        if (!TextUtils.isEmpty(streetLine3) && !streetLine3.trim().equals("")) {
            list.add(streetLine3);
        }
        String street = TextUtils.join(streetSep, list);
        list = new ArrayList<String>();
        if (!TextUtils.isEmpty(state) && !state.trim().equals("")) {
            list.add(state);
        }
        if (!TextUtils.isEmpty(zip) && !zip.trim().equals("")) {
            list.add(zip);
        }
        String stateZip = TextUtils.join(stateZipSep, list);
        list = new ArrayList<String>();
        if (!TextUtils.isEmpty(city) && !city.trim().equals("")) {
            list.add(city);
        }
        if (!TextUtils.isEmpty(stateZip)) {
            list.add(stateZip);
        }
        String cityStateZip = TextUtils.join(cityStateZipSep, list);
        list = new ArrayList<String>();
        if (!TextUtils.isEmpty(street)) {
            list.add(street);
        }
        if (!TextUtils.isEmpty(cityStateZip)) {
            list.add(cityStateZip);
        }
        // For example, "12 Main St", blank second and third lines, city "Springfield", state "IL"
        // and empty zip, with separators ", ", " ", ", " and "; ", give "12 Main St; Springfield,
        // IL".
        return TextUtils.join(addressSep, list);
    }
}
