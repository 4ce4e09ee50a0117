/*
 * Fetches a merchant's entitlements and each entitlement's configurations through provider calls
 * on the entitlements authority, and returns them as lists unparceled from the reply bundle.
 * getAllEntitlements makes one call for the entitlements and then calls
 * getEntitlementConfigurations once per entitlement, attaching each result to that entitlement.
 * Either method returns null when the reply bundle is null or holds no list under its key.
 */
package com.calvotro.sdk.v3.merchant;

import android.content.Context;
import android.os.Bundle;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.internal.util.UnstableCallClient;
import com.calvotro.sdk.v1.CallConnector;
import com.calvotro.sdk.v3.entitlements.MerchantGatewayEntitlement;
import com.calvotro.sdk.v3.entitlements.MerchantGatewayEntitlementConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     Class used to read entitlements that have been assigned to a merchant.
 * </p>
 */
public class EntitlementConnector extends CallConnector {

    /**
     * Reply bundle keys under which the provider returns the entitlement list and the
     * configuration list.
     */
    public static final String KEY_ENTITLEMENTS = "KEY_ENTITLEMENTS";
    public static final String KEY_ENTITLEMENT_CONFIGURATIONS = "KEY_ENTITLEMENT_CONFIGURATIONS";

    // Keys
    public static final String KEY_ENTITLEMENT_ID                   = "KEY_ENTITLEMENT_ID";

    // Extras
    public static final String EXTRA_ENTITLEMENT_CONFIGURATION = "EXTRA_ENTITLEMENT_CONFIGURATION";

    // Methods
    public static final String METHOD_GET_ENTITLEMENTS = "METHOD_GET_ENTITLEMENTS";
    public static final String METHOD_GET_ENTITLEMENT_CONFIGURATIONS = "METHOD_GET_ENTITLEMENT_CONFIGURATIONS";
    public static final String METHOD_PUT_ENTITLEMENT_CONFIGURATION = "METHOD_PUT_ENTITLEMENT_CONFIGURATION";

    // Public Methods
    public EntitlementConnector(Context context) {
        super(context, EntitlementContract.AUTHORITY_URI);
    }

    /**
     * Get all entitlements that have been assigned to this merchant.
     */
    public List<MerchantGatewayEntitlement> getAllEntitlements() {
        // The call sends empty extras and a null arg. A null reply skips all parsing, so the
        // method returns null.
        Bundle bundle = new UnstableCallClient(context.getContentResolver(), EntitlementContract.AUTHORITY_URI).call(METHOD_GET_ENTITLEMENTS, null, null, new Bundle());
        List<MerchantGatewayEntitlement> entitlements = null;
        if (bundle != null) {
            // The class loader is set before reading so the bundle can resolve the entitlement
            // type while unparceling.
            bundle.setClassLoader(MerchantGatewayEntitlement.class.getClassLoader());
            ArrayList<MerchantGatewayEntitlement> parcelableArrayList = bundle.getParcelableArrayList(KEY_ENTITLEMENTS);
            entitlements = parcelableArrayList;

            // Updates each entitlement with its entitlement configurations
            try {
                if (entitlements != null) {
                    for (MerchantGatewayEntitlement e : entitlements) {
                        // Each entitlement costs one more provider call, so three entitlements
                        // make four calls in all. A null id throws IllegalArgumentException, which
                        // ends the whole loop. Entitlements before it keep their configurations,
                        // later ones stay unset, and the list is still returned. A null
                        // configuration reply is stored as null.
                        e.setEntitlementConfigurations(getEntitlementConfigurations(e.getId()));
                    }
                }
            } catch (IllegalArgumentException ex) {
                ALog.e(this, ex, "Couldn't retrieve EntitlementConfiguration");
            }

        }

        return entitlements;
    }

    /**
     * Get all entitlements configurations for a specific entitlement
     * @param entitlementId the entitlementId to get the configurations for
     */
    public List<MerchantGatewayEntitlementConfiguration> getEntitlementConfigurations(final String entitlementId) {
        // A null id fails here before any provider call is made.
        checkForNullArgument(entitlementId);

        Bundle params = new Bundle();
        // The id travels in the extras bundle, since the arg string of the call is null.
        params.putString(KEY_ENTITLEMENT_ID, entitlementId);

        Bundle bundle = new UnstableCallClient(context.getContentResolver(), EntitlementContract.AUTHORITY_URI).call(METHOD_GET_ENTITLEMENT_CONFIGURATIONS, null, params, new Bundle());
        List<MerchantGatewayEntitlementConfiguration> entitlements = null;
        if (bundle != null) {
            bundle.setClassLoader(MerchantGatewayEntitlementConfiguration.class.getClassLoader());
            ArrayList<MerchantGatewayEntitlementConfiguration> parcelableArrayList = bundle.getParcelableArrayList(KEY_ENTITLEMENT_CONFIGURATIONS);
            entitlements = parcelableArrayList;
        }

        return entitlements;
    }

    /**
     * Throws IllegalArgumentException with no message on null; any other value passes.
     */
    private static <T> void checkForNullArgument(T object) {
        if (object == null)
            throw new IllegalArgumentException();
    }
}
