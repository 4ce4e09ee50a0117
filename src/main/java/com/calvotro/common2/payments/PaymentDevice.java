/*
 * Lists the payment apps and built-in services a payment can be handed to. Each constant fixes a
 * package, the hardware platforms it runs on, the intent action that starts it, UI string ids,
 * content provider authorities and capability flags. Callers pick a device with getInstalled or
 * getDefault, build a launch intent with getIntent, and afterwards fetch a captured signature or a
 * PaymentProphylactic through that device's provider authorities. Detection combines a platform
 * check with a package-manager lookup, and some constants also require a specific activity action
 * to resolve. The default device is saved by constant name in merchant settings and announced by
 * broadcast, and parcelling also goes by name.
 */
package com.calvotro.common2.payments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvotro.common.R;
import com.calvotro.common.paymentprophylactic.PaymentProphylactic;
import com.calvotro.common2.ParcelableCache;
import com.calvotro.common2.Signature2;
import com.calvotro.common2.orders.v3.PendingPayment;
import com.calvotro.sdk.util.Platform;
import com.calvotro.settings.CloverSettings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only the constant name is written to parcels and settings, so renaming a constant makes parcels
 * and saved defaults written under the old name fail in valueOf.
 */
public enum PaymentDevice implements Parcelable {
    /**
     * Manual entry is allowed in the app; the override adds the boolean FD_40_EXTRA_MANUAL extra
     * only when manual is requested and leaves the intent untouched otherwise.
     */
    FD_40_US("com.calvotro.fd40.payments.us", setOf(Platform.C100, Platform.C500)
            , "com.calvotro.intent.action.START_FD40_PAYMENT"
            , true
            , ManualMode.ALLOWED_IN_APP
            , R.string.fd_40_label
            , R.string.fd_40_charge_pin_pad
            , R.string.fd_40_refund_pin_pad
            , "com.calvotro.fd40.payments.signaturefileprovider"
            , null
            , true
            , true
            , false
            , true
    ) {
        @Override protected void setManualExtra(Intent intent, boolean manual) {
            if (manual) {
                intent.putExtra(FD_40_EXTRA_MANUAL, true);
            }
        }
    },

    /**
     * Same package family, action and manual override as FD_40_US but with ManualMode.NOT_ALLOWED;
     * getIntent does not consult the mode, so the extra is still added whenever manual is true.
     */
    FD_40_EU("com.calvotro.fd40.payments.eu", setOf(Platform.C100, Platform.C500)
            , "com.calvotro.intent.action.START_FD40_PAYMENT"
            , true
            , ManualMode.NOT_ALLOWED
            , R.string.fd_40_label
            , R.string.fd_40_charge_pin_pad
            , R.string.fd_40_refund_pin_pad
            , "com.calvotro.fd40.payments.signaturefileprovider"
            , null
            , true
            , true
            , false
            , true
    ) {
        @Override protected void setManualExtra(Intent intent, boolean manual) {
            if (manual) {
                intent.putExtra(FD_40_EXTRA_MANUAL, true);
            }
        }
    },

    /**
     * Counts as installed only when the package is enabled and also exports an activity for the
     * secure payment action; manual requests set a card entry methods extra instead of the FD_40
     * flag.
     */
    LEAFCUTTER("com.calvotro.leafcutter.payments", setOf(Platform.C200, Platform.C201, Platform.C300, Platform.C301
            , Platform.C400, Platform.C400U, Platform.C400E, Platform.C401U, Platform.C401E)
            , "com.calvotro.intent.action.START_LEAFCUTTER_PAYMENT"
            , true
            , ManualMode.ALLOWED_ON_DEVICE
            , R.string.leafcutter_label
            , R.string.leafcutter_charge_pin_pad
            , R.string.leafcutter_refund_pin_pad
            , "com.calvotro.leafcutter.payments.signaturefileprovider"
            , "com.calvotro.leafcutter.payments.paymentprophylactic"
            , true
            , false
            , true
            , true
    ) {
        @Override protected void setManualExtra(Intent intent, boolean manual) {
            if (manual) {
                intent.putExtra("clover.intent.extra.CARD_ENTRY_METHODS", 8);
            }
        }

        @Override public boolean isInstalled(Context context) {
            return super.isInstalled(context) && isActionSupported(context, packageName, "clover.intent.action.START_SECURE_PAYMENT");
        }
    },

    /**
     * Shares LEAFCUTTER's action, labels, flags and secure payment action check but uses its own
     * package and provider authorities.
     */
    SECURE_PAYMENTS("com.calvotro.payment.executor.secure", setOf(Platform.C200, Platform.C201, Platform.C300, Platform.C301
            , Platform.C400, Platform.C400U, Platform.C400E, Platform.C401U, Platform.C401E)
            , "com.calvotro.intent.action.START_LEAFCUTTER_PAYMENT"
            , true
            , ManualMode.ALLOWED_ON_DEVICE
            , R.string.leafcutter_label
            , R.string.leafcutter_charge_pin_pad
            , R.string.leafcutter_refund_pin_pad
            , "com.calvotro.payment.executor.secure.signaturefileprovider"
            , "com.calvotro.payment.executor.secure.paymentprophylactic"
            , true
            , false
            , true
            , true
    ) {
        @Override protected void setManualExtra(Intent intent, boolean manual) {
            if (manual) {
                intent.putExtra("clover.intent.extra.CARD_ENTRY_METHODS", 8);
            }
        }

        @Override public boolean isInstalled(Context context) {
            return super.isInstalled(context)
                    && isActionSupported(context, packageName, "clover.intent.action.START_SECURE_PAYMENT");
        }
    },

    /**
     * Neither customer facing nor built in; installation also requires an activity for the USB
     * remote protocol pay action inside its package.
     */
    REMOTE_PROTOCOL_USB("com.calvotro.remote.protocol.usb", setOf(Platform.C100, Platform.C300, Platform.C301
            , Platform.C400, Platform.C400U, Platform.C400E, Platform.C401E, Platform.C401U, Platform.C500)
            , "com.calvotro.intent.action.START_REMOTE_PROTOCOL"
            , true
            , ManualMode.ALLOWED_IN_APP
            , R.string.usb_pay_display_label
            , R.string.usb_pay_display_charge
            , R.string.usb_pay_display_refund
            , "com.calvotro.remote.protocol.usb.signaturefileprovider"
            , null
            , false
            , true
            , false
            , true
    ) {
        @Override protected void setManualExtra(Intent intent, boolean manual) {
            if (manual) {
                intent.putExtra("clover.intent.extra.CARD_ENTRY_METHODS", 8);
            }
        }

        @Override public boolean isInstalled(Context context) {
            return super.isInstalled(context)
                    && isActionSupported(context, packageName, "com.calvotro.remote.protocol.usb.action.START_REMOTE_PROTOCOL_PAY");
        }
    },

    /**
     * Has a null action and -1 for both button message ids, and its manual override adds nothing;
     * isInstalled answers for it from the platform check alone.
     */
    STATION("com.calvotro.payment.builder.pay", setOf(Platform.C100)
            , null
            , true
            , ManualMode.ALLOWED_IN_APP
            , R.string.station_label
            , -1
            , -1
            , "com.calvotro.payment.builder.pay.signaturefileprovider"
            , "com.calvotro.payment.builder.pay.paymentprophylactic"
            , false
            , true
            , true
            , false
    ) {
        @Override protected void setManualExtra(Intent intent, boolean manual) {
        }
    },

    /**
     * Same package and provider authorities as STATION but on other platforms and with a PAY
     * action; isInstalled answers from a platform check, not the package manager.
     */
    SECURE_PAY_SERVICE("com.calvotro.payment.builder.pay", setOf(Platform.C500, Platform.C550)
            , "com.calvotro.intent.action.PAY"
            , true
            , ManualMode.ALLOWED_IN_APP
            , R.string.station_label
            , -1
            , -1
            , "com.calvotro.payment.builder.pay.signaturefileprovider"
            , "com.calvotro.payment.builder.pay.paymentprophylactic"
            , false
            , true
            , true
            , true
    ) {
        @Override protected void setManualExtra(Intent intent, boolean manual) {
        }
    },
    ;

    /**
     * Builds a set containing the given values.
     */
    private static <T> Set<T> setOf(T... names) {
        // Duplicates collapse and order is lost, which is harmless because the sets are only
        // queried with contains.
        Set<T> result = new HashSet<T>();
        for (T name : names) {
            result.add(name);
        }
        return result;
    }

    /**
     * Protected so constant bodies can pass it to isActionSupported.
     */
    protected final String packageName;

    private final Set<Platform> platforms;
    private final String action;
    private final boolean refundAllowed;
    private final ManualMode manualMode;
    private final int labelId;
    private final int buttonChargeMessageId;
    private final int buttonRefundMessageId;
    private final String signatureProviderAuthority;
    /**
     * Read by getPaymentProphylactic; null for constants without a prophylactic provider.
     */
    public final String paymentProphylacticProviderAuthority;
    private final boolean customerFacing;
    private final boolean handlesTipping;
    private final boolean builtIn;
    private final boolean emvCapable;

    public static final String FD_40_EXTRA_MANUAL = "manual";

    /**
     * Settings key under which setDefault stores, and getDefault reads, the constant name.
     */
    private static final String PREF_DEFAULT = "com.calvotro.payments.device.default";

    public static final Creator<PaymentDevice> CREATOR = new Creator<PaymentDevice>() {
        @Override public PaymentDevice createFromParcel(Parcel source) {
            // Reads back the name written by writeToParcel; valueOf throws
            // IllegalArgumentException if the name matches no constant.
            return PaymentDevice.valueOf(source.readString());
        }

        @Override public PaymentDevice[] newArray(int size) {
            return new PaymentDevice[size];
        }
    };

    PaymentDevice(String packageName,
                  Set<Platform> platforms,
                  String action,
                  boolean refundAllowed,
                  ManualMode manualMode,
                  int labelId,
                  int buttonChargeMessageId,
                  int buttonRefundMessageId,
                  String signatureProviderAuthority,
                  String paymentProphylacticProviderAuthority,
                  boolean customerFacing,
                  boolean handlesTipping,
                  boolean builtIn,
                  boolean emvCapable) {
        this.packageName = packageName;

        this.platforms = platforms;
        this.action = action;
        this.refundAllowed = refundAllowed;
        this.manualMode = manualMode;
        this.labelId = labelId;
        this.buttonChargeMessageId = buttonChargeMessageId;
        this.buttonRefundMessageId = buttonRefundMessageId;
        this.signatureProviderAuthority = signatureProviderAuthority;
        this.paymentProphylacticProviderAuthority = paymentProphylacticProviderAuthority;
        this.customerFacing = customerFacing;
        this.handlesTipping = handlesTipping;
        this.builtIn = builtIn;
        this.emvCapable = emvCapable;
    }


    /**
     * Gets a list of payment devices that are installed on this device
     */
    public static List<PaymentDevice> getInstalled(Context context) {
        // A device is listed only if its platform set contains the current platform and its own
        // isInstalled passes; results follow declaration order.
        List<PaymentDevice> result = new ArrayList<>();
        Platform p = Platform.get();
        for (PaymentDevice device : values()) {
            if (device.platforms.contains(p) && device.isInstalled(context)) {
                result.add(device);
            }
        }
        return result;
    }

    public boolean isRefundAllowed() {
        return refundAllowed;
    }

    public PaymentDevice.ManualMode getManualMode() {
        return manualMode;
    }

    /**
     * Every constant overrides this, and getIntent calls it to add whatever extra that device uses
     * for manual entry.
     */
    protected abstract void setManualExtra(Intent intent, boolean manual);

    public int getButtonChargeMessageId() {
        return buttonChargeMessageId;
    }

    public int getButtonRefundMessageId() {
        return buttonRefundMessageId;
    }

    public boolean isHandlesTipping() {
        return handlesTipping;
    }

    public boolean isPlatformSupports() {
        return platforms.contains(Platform.get());
    }

    /**
     * Check if there is a package installed and enabled
     */
    private static boolean isPackageExists(Context c, String packageName) {
        // Returns the enabled flag, so a present but disabled package counts as not installed; a
        // missing package lands in the catch and yields false.
        PackageManager pm = c.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }


    /**
     * Check if there is an activity that can handle the given action intent.
     */
    private static boolean isActionSupported(Context context, String packageName, String action) {
        // Restricting the intent to packageName means the query succeeds only when that package
        // itself exports an activity for the action; a null or empty list means no.
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(action);
        intent.setPackage(packageName);

        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
        return (infoList != null && !infoList.isEmpty());
    }

    /**
     * Base check used directly by FD_40_US and FD_40_EU and through super by the three constants
     * that add an action check; STATION and SECURE_PAY_SERVICE are answered here from the platform
     * alone.
     */
    public boolean isInstalled(Context context) {
        if (this == STATION) {
            return Platform.isCloverStation(); // this is *not* an app, so it can't be "installed" normally (can't check the package name)
        }
        else if (this == SECURE_PAY_SERVICE) {
            return Platform.isCloverGoldenOak();
        }

        return isPackageExists(context, packageName);
    }

    public Intent getIntent(String orderId, PendingPayment pendingPayment, boolean manual, String employeeId) {
        // Only the action is set, with no component; extras are the order id, the pending payment,
        // the per-device manual extra and, when present, the employee id.
        Intent intent = new Intent(action);
        intent.putExtra("com.calvotro.intent.extra.ORDER_ID", orderId);
        intent.putExtra("com.calvotro.intent.extra.PENDING_PAYMENT", pendingPayment);

        setManualExtra(intent, manual);

        // TextUtils.isEmpty treats null and "" alike, so neither adds an employee extra.
        if(!TextUtils.isEmpty(employeeId)){
            intent.putExtra("clover.intent.extra.EMPLOYEE_ID", employeeId);
        }

        return intent;
    }

    public Signature2 getSignatureForPayment(Context context, String paymentId) {
        Signature2 signature = null;
        if (signatureProviderAuthority != null) {
            try {
                Uri uri = new Uri.Builder()
                        .scheme("content")
                        .authority(signatureProviderAuthority)
                        .appendPath("signatures")
                        .appendPath(paymentId)
                        .build();
                ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (fd != null) {
                    signature = read(new FileInputStream(fd.getFileDescriptor()));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return signature;
    }

    /**
     * Reads the whole stream into memory, then decodes it with Signature2's parcel creator.
     */
    private Signature2 read(InputStream is) throws IOException {
        byte[] bytes = ParcelableCache.readBytes(is);
        return ParcelableCache.unmarshall(bytes, Signature2.CREATOR);
    }

    public boolean isCustomerFacing() {
        return customerFacing;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Writes only the name, which CREATOR turns back into the same constant.
        dest.writeString(name());
    }

    public CharSequence getLabel(Context context) {
        return context.getString(labelId);
    }

    /**
     * Looks the icon up by package name; returns null and prints the stack trace when the package
     * is not found.
     */
    public Drawable getIcon(Context context) {
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Resolution order: the sole installed device if exactly one is found; else the saved device
     * if it is installed; else the first installed of SECURE_PAY_SERVICE, SECURE_PAYMENTS,
     * LEAFCUTTER, FD_40_US, FD_40_EU; else STATION on its platform, otherwise null. For example,
     * with LEAFCUTTER and FD_40_US both installed, no saved value and neither platform check
     * passing, LEAFCUTTER wins.
     */
    public static PaymentDevice getDefault(Context context) {
        List<PaymentDevice> devs = getInstalled(context);

        if (devs.size() == 1) {
            return devs.get(0);
        }

        String prefPayDevVal = CloverSettings.Merchant.getString(context.getContentResolver(), PREF_DEFAULT);
        if (prefPayDevVal != null) {
            // valueOf throws IllegalArgumentException for a stored name that matches no constant;
            // a null setting skips this step.
            PaymentDevice prefPayDev = PaymentDevice.valueOf(prefPayDevVal);
            if (prefPayDev.isInstalled(context)) {
                return prefPayDev;
            }
        }
        // These fallback checks call isInstalled directly and do not consult the platform sets
        // that getInstalled filters on.
        if (SECURE_PAY_SERVICE.isInstalled(context)) {
            return SECURE_PAY_SERVICE;
        }
        else if (SECURE_PAYMENTS.isInstalled(context)) {
            return SECURE_PAYMENTS;
        }
        else if (LEAFCUTTER.isInstalled(context)) {
            return LEAFCUTTER;
        }
        else if (FD_40_US.isInstalled(context)) {
            return FD_40_US;
        }
        else if (FD_40_EU.isInstalled(context)) {
            return FD_40_EU;
        }

        return Platform.isCloverStation() ? STATION : null;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public boolean isEmvCapable() {
        return emvCapable;
    }

    public void setDefault(Context context) {
        // Stores the constant name, the form getDefault reads back with valueOf, and then
        // broadcasts a change action carrying no extras.
        CloverSettings.Merchant.putString(context.getContentResolver(), PREF_DEFAULT, name());
        Intent intent = new Intent("com.calvotro.intent.action.PAYMENT_DEVICE_CHANGED");
        context.sendBroadcast(intent);
    }

    /**
     * Read through getManualMode; getIntent itself never checks it.
     */
    public enum ManualMode {
        NOT_ALLOWED,
        ALLOWED_IN_APP,
        ALLOWED_ON_DEVICE,
    }

    public PaymentProphylactic getPaymentProphylactic(Context context) {
        // Null for FD_40_US, FD_40_EU and REMOTE_PROTOCOL_USB, which have no prophylactic
        // authority; otherwise a new PaymentProphylactic is built on each call.
        return paymentProphylacticProviderAuthority == null ? null : new PaymentProphylactic(context, paymentProphylacticProviderAuthority);
    }

}
