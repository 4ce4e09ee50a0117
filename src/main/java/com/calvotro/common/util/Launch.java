/*
 * Starts other apps' activities either by package, through the package manager's launch intent, or
 * by action, through an implicit intent. Both paths end in startActivity, which adds the
 * no-animation and new-task flags, adds clear-top when asked, and catches
 * ActivityNotFoundException. Extras are gathered in a Bundle and copied onto the intent; a package
 * without a launch intent is logged and then skipped.
 */
package com.calvotro.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.v3.customers.Customer;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.inventory.Item;

public class Launch {
    private Launch() {
    }

    public static final String TAG = Launch.class.getSimpleName();
    /**
     * Package names looked up through the package manager; each must match the installed app's
     * package exactly, or its launcher logs and does nothing.
     */
    public static final String REGISTER_PACKAGE_NAME = "com.calvotro.register";
    public static final String ORDERS_PACKAGE_NAME = "com.calvotro.orders";
    public static final String APPS_PACKAGE_NAME = "com.calvotro.apps";
    public static final String MANUAL_TRANSACTION_PACKAGE_NAME = "com.calvotro.manualtransaction";
    public static final String CUSTOMERS_PACKAGE_NAME = "com.calvotro.customers";
    public static final String CASH_MANAGEMENT_PACKAGE_NAME = "com.calvotro.cashmanagement";
    public static final String SETUP_PACKAGE_NAME = "com.calvotro.setup";
    public static final String REPORTING_PACKAGE_NAME = "com.calvotro.reporting";
    /**
     * clearTop is passed through as the clear flag, which adds FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void startOrders(final Context context, final boolean clearTop) {
        startActivityFromPackage(context, ORDERS_PACKAGE_NAME, null, clearTop);
    }

    public static void startOrdersForShifts(final Context context, final boolean clearTop, Employee employee, String orderState) {
        final Bundle b = new Bundle();
        // Both extras go onto the Orders launch intent; orderState is stored as given, including
        // null.
        b.putParcelable("com.calvotro.intent.extra.ORDER_EMPLOYEE", employee);
        b.putString("com.calvotro.intent.extra.ORDER_STATE", orderState);
        startActivityFromPackage(context, ORDERS_PACKAGE_NAME, b, clearTop);
    }

    public static void startOrderManage(Context context, String orderUuid) {
        final Bundle b = new Bundle();
        b.putString("com.calvotro.intent.extra.ORDER_ID", orderUuid);
        // Action-based, so the extra travels on an implicit intent to any activity declaring
        // START_ORDER_MANAGE.
        startActivityWithAction(context, "com.calvotro.intent.action.START_ORDER_MANAGE", b);
    }

    public static void startManualTransaction(final Context context) {
        startActivityFromPackage(context, MANUAL_TRANSACTION_PACKAGE_NAME, null,false);

    }

    /**
     * May return null when the register package has no launch activity, so callers must check the
     * result.
     */
    public static Intent getRegisterLaunchIntent(Context context){
        return getLaunchIntentForPackage(context, REGISTER_PACKAGE_NAME);
    }

    public static void startRegister(Context context){
        startActivityFromPackage(context, REGISTER_PACKAGE_NAME, null, false);
    }

    /**
     * Sends the customer as a uuid string under the CUSTOMER key, whereas the overload below sends
     * a Customer parcelable under CUSTOMERV3, so the receiver reads one or the other.
     */
    @Deprecated
    public static void startRegisterForCustomer(final Context context, final String customerUuid) {
        final Bundle b = new Bundle();
        b.putString("com.calvotro.intent.extra.CUSTOMER", customerUuid);
        b.putBoolean("com.calvotro.intent.extra.ORDER_NEW", true);
        startActivityFromPackage(context, REGISTER_PACKAGE_NAME, b, true);
    }

    public static void startRegisterForCustomer(final Context context, final Customer customer) {
        final Bundle b = new Bundle();
        b.putParcelable("com.calvotro.intent.extra.CUSTOMERV3", customer);
        b.putBoolean("com.calvotro.intent.extra.ORDER_NEW", true);
        startActivityFromPackage(context, REGISTER_PACKAGE_NAME, b, true);
    }

    public static void startRegisterForOrder(final Context context, final String orderUuid) {
        final Bundle b = new Bundle();
        b.putString("com.calvotro.intent.extra.ORDER_ID", orderUuid);
        startActivityFromPackage(context, REGISTER_PACKAGE_NAME, b, true);
    }

    public static void startInventoryAddItemForResult(final Activity activity, final int requestCode, final Item item) {
        final Intent intent = new Intent("com.calvotro.intent.action.ITEM_ADD_TO_INVENTORY");
        intent.putExtra("com.calvotro.intent.extra.ITEM", item);
        // Unlike the other launchers, this calls the activity directly, so no flags are added and
        // ActivityNotFoundException is not caught here; the result comes back to onActivityResult
        // with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCustomerList(final Context context) {
        startActivityFromPackage(context, CUSTOMERS_PACKAGE_NAME, null, false);
    }

    public static void startCustomerProfile(Context context, String customerUuid) {
        final Bundle b = new Bundle();
        b.putString("com.calvotro.intent.extra.CUSTOMER_ID", customerUuid);
        startActivityWithAction(context, "com.calvotro.intent.action.START_CUSTOMER_PROFILE", b);
    }

    public static void startCashManagement(Context context) {
        startActivityFromPackage(context, Launch.CASH_MANAGEMENT_PACKAGE_NAME, null, false);
    }

    public static void startReporting(Context context) {
        startActivityFromPackage(context, Launch.REPORTING_PACKAGE_NAME, null, false);
    }

    public static void startCashDrawOptions(final Context context) {
        // Null extras are allowed; startActivityWithAction then adds none.
        startActivityWithAction(context, "com.calvotro.intent.action.START_CASH_DRAWER_OPTIONS", null);
    }

    public static void startPrintReceipts(final Context context, final String orderId) {
        final Bundle b = new Bundle();
        b.putString("com.calvotro.intent.extra.ORDER_ID", orderId);
        startActivityWithAction(context, "com.calvotro.intent.action.START_PRINT_RECEIPTS", b);
    }

    public static void startBillOrderPrint(Context context, String orderUuid) {
        final Bundle b = new Bundle();
        b.putString("com.calvotro.intent.extra.ORDER_ID", orderUuid);
        startActivityWithAction(context, "com.calvotro.intent.action.START_BILL_ORDER_PRINT", b);
    }

    public static void startLineItemPrint(Context context, String orderUuid) {
        final Bundle b = new Bundle();
        b.putString("com.calvotro.intent.extra.ORDER_ID", orderUuid);
        startActivityWithAction(context, "com.calvotro.intent.action.START_LINE_ITEM_PRINT", b);
    }

    public static void startSetup(final Context context, final String optionalTarget) {
        final Bundle b = new Bundle();
        // TextUtils.isEmpty covers both null and empty, so in those cases the bundle stays empty
        // and no goto extra is sent.
        if (!TextUtils.isEmpty(optionalTarget)) {
            b.putString("goto", optionalTarget);
        }
        startActivityFromPackage(context, SETUP_PACKAGE_NAME, b, true);
    }

    public static void startApps(final Context context) {
        startActivityFromPackage(context, APPS_PACKAGE_NAME, null, true);
    }

    private static Intent getLaunchIntentForPackage(Context context,String packageName){
        Intent intent;
        // The package manager returns null when the package is missing or has no launcher
        // activity.
        if (null != (intent = context.getPackageManager().getLaunchIntentForPackage(packageName))) {
            intent.setFlags(intent.getFlags() |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Clearing the package leaves the launch intent to be resolved by its component name
            // alone.
            intent.setPackage(null);
        } else {
            ALog.e(Launch.class, "getLaunchIntentForPackage return null - package or activity not found");
        }
        return intent;
    }



    private static void startActivityFromPackage(final Context context, final String packageName, final Bundle extras, final boolean clear) {
        final Intent intent = getLaunchIntentForPackage(context,packageName);
        // Extras are copied only when the launch intent exists; a null intent passes through to
        // startActivity, which then does nothing.
        if (extras != null && intent != null) {
            intent.putExtras(extras);
        }
        startActivity(context, intent, clear);
    }

    private static void startActivityWithAction(final Context context, final String action, final Bundle extras) {
        // An implicit intent: whichever installed activity filters this action handles it, and if
        // none does, the ActivityNotFoundException is caught in startActivity.
        final Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(context, intent, false);
    }

    private static void startActivity(final Context context, final Intent intent, final boolean clear) {
        if (intent != null) {
            try {
                intent.setFlags(intent.getFlags()
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (clear) {
                    // CLEAR_TOP finishes the activities above an existing instance of the target
                    // in its task instead of stacking another copy.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
