/*
 * Computes, on a background thread, a snapshot of the terminal's offline payment settings by
 * combining terminal parameters with the device record found by this device's serial.
 * doInBackground first fetches the terminal parameters. When they are absent or the availability
 * flag is not true, it returns an unavailable state. Otherwise it reads the store-and-forward
 * flags, the max offline days, the device-level flags and limits, and the terminal-level default
 * and maximum limits, then packs them all into one OfflinePaymentsState. The task keeps no state
 * beyond the Context it is given.
 */
package com.calvotro.common2.payments;

import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.common2.merchantdevices.MerchantDevices;
import com.calvotro.common2.terminalparams.TerminalParamsSyncClient;
import com.calvotro.core.api.terminal.fd40.TerminalParams;
import com.calvotro.core.api.terminal.fd40.TerminalParams.Param;
import com.calvotro.sdk.v3.device.Device;

/**
 * Takes no input and reports no progress, so callers execute it without arguments and read the
 * OfflinePaymentsState from the result.
 */
public class GetOfflinePaymentsStateTask extends AsyncTask<Void, Void, GetOfflinePaymentsStateTask.OfflinePaymentsState> {
    /**
     * Fallback used when the max-days parameter is absent or not a valid integer; the unavailable
     * state leaves maxDays at 0, not at this value.
     */
    private static final int MAX_DAYS_ALLOWED_OFFLINE_DEFAULT = 7;

    /**
     * Used to build both the parameters client and MerchantDevices, and held for the life of the
     * task.
     */
    private final Context context;

    public GetOfflinePaymentsStateTask(Context context) {
        this.context = context;
    }

    /**
     * Runs off the main thread, so the blocking parameter and device lookups happen here; a null
     * result from the sync client is treated the same as offline payments being switched off.
     */
    @Override protected OfflinePaymentsState doInBackground(Void... params) {
        TerminalParams tp = new TerminalParamsSyncClient(context).getTerminalParams();

        OfflinePaymentsState offlinePaymentsState;
        // A null parameter set or an unset or false availability flag yields the no-arg state:
        // available and every flag false, every limit null, maxDays 0.
        if (tp == null || !isBooleanParamSet(tp, Param.OFFLINE_PAYMENTS_AVAILABLE)) {
             offlinePaymentsState = new OfflinePaymentsState();
        } else {
            boolean sfModeAllowed = isBooleanParamSet(tp, Param.OFFLINE_PAYMENTS_SF_MODE_ALLOWED);
            boolean sfTryOnline = isBooleanParamSet(tp, Param.OFFLINE_PAYMENTS_SF_TRY_ONLINE);
            boolean entitlementCheckEnabled = isBooleanParamSet(tp, Param.OFFLINE_PAYMENTS_ENTITLEMENT_CHECK_ENABLED);
            int maxDaysAllowedOffline = getMaxDaysAllowedOffline(tp);


            // Device-level values start as not allowed with no limits, so when no device matches
            // the serial these defaults are what the state carries.
            boolean deviceOfflinePaymentsAllowed = false;
            boolean deviceOfflinePaymentsAll = false;
            Long deviceOfflinePaymentsLimit = null;
            Long deviceOfflinePaymentsPromptThreshold = null;
            Long deviceOfflinePaymentsTotalPaymentsLimit = null;

            MerchantDevices md = new MerchantDevices(context);
            Device device = md.getDeviceBySerial();

            if (device != null) {
                // Boolean.TRUE.equals maps a null flag on the device record to false instead of
                // failing on unboxing.
                deviceOfflinePaymentsAllowed = Boolean.TRUE.equals(device.getOfflinePayments());
                deviceOfflinePaymentsAll = Boolean.TRUE.equals(device.getOfflinePaymentsAll());
                deviceOfflinePaymentsLimit = device.getOfflinePaymentsLimit();
                deviceOfflinePaymentsPromptThreshold = device.getOfflinePaymentsPromptThreshold();
                deviceOfflinePaymentsTotalPaymentsLimit = device.getOfflinePaymentsTotalPaymentsLimit();
            }

            // Terminal-level defaults and caps, each null when getLongParam gives null; the state
            // keeps device and default values side by side without choosing between them.
            Long offlinePaymentsDefaultLimit = getLongParam(tp, Param.OFFLINE_PAYMENTS_DEFAULT_LIMIT);
            Long offlinePaymentsDefaultPromptThreshold = getLongParam(tp, Param.OFFLINE_PAYMENTS_DEFAULT_PROMPT_THRESHOLD);
            Long offlinePaymentsDefaultTotalPaymentsLimit = getLongParam(tp, Param.OFFLINE_PAYMENTS_TOTAL_PAYMENTS_LIMIT);
            Long offlinePaymentsMaxLimit = getLongParam(tp, Param.OFFLINE_PAYMENTS_MAX_LIMIT);
            Long offlinePaymentsMaxTotalPaymentsLimit = getLongParam(tp, Param.OFFLINE_PAYMENTS_MAX_TOTAL_PAYMENTS_LIMIT);

            // The first argument is true because this branch is reached only after availability
            // was confirmed above.
            offlinePaymentsState = new OfflinePaymentsState(
                    true,
                    deviceOfflinePaymentsAllowed,
                    deviceOfflinePaymentsAll,
                    sfModeAllowed,
                    sfTryOnline,
                    entitlementCheckEnabled,
                    deviceOfflinePaymentsLimit,
                    deviceOfflinePaymentsPromptThreshold,
                    deviceOfflinePaymentsTotalPaymentsLimit,
                    offlinePaymentsDefaultLimit,
                    offlinePaymentsDefaultPromptThreshold,
                    offlinePaymentsDefaultTotalPaymentsLimit,
                    offlinePaymentsMaxLimit,
                    offlinePaymentsMaxTotalPaymentsLimit,
                    maxDaysAllowedOffline
            );
        }

        return offlinePaymentsState;
    }

    /**
     * Parses the parameter as a decimal int: "3" gives 3, while "abc" or a missing parameter keeps
     * 7. Integer.parseInt also throws NumberFormatException for null, so a present but null value
     * falls back to 7 as well.
     */
    private int getMaxDaysAllowedOffline(TerminalParams tp) {
        int value = MAX_DAYS_ALLOWED_OFFLINE_DEFAULT;

        if (tp != null && !tp.isEmpty() && tp.hasParam(Param.OFFLINE_PAYMENTS_MAX_DAYS_ALLOWED_OFFLINE)) {

            String strValue = tp.getParam(Param.OFFLINE_PAYMENTS_MAX_DAYS_ALLOWED_OFFLINE);

            try {
                value = Integer.parseInt(strValue);
            } catch(NumberFormatException ignore) {

            }
        }

        return value;
    }

    /**
     * A null parameter set or key reads as false instead of throwing.
     */
    private boolean isBooleanParamSet(TerminalParams tp, Param param) {
        return tp != null && param != null && tp.isParamTrue(param);
    }

    /**
     * Returns null for a null parameter set or key, so callers must treat every limit as possibly
     * absent.
     */
    private Long getLongParam(TerminalParams tp, Param param) {
        return tp != null && param != null ? tp.getLongParam(param) : null;
    }

    /**
     * This class represents the values retrieved by the GetOfflinePaymentsStateTask
     */
    public static class OfflinePaymentsState {
        /**
         * Terminal-level switch; allowed and all below are forced false whenever this is false.
         */
        public boolean available;
        public boolean allowed;
        public boolean all;

        public boolean sfModeAllowed;
        public boolean sfTryOnline;
        public boolean entitlementCheckEnabled;

        /**
         * Copied from the device record; null when no device matched or the record has no value.
         */
        public Long deviceLimit;
        public Long deviceThreshold;
        public Long deviceTotalLimit;

        /**
         * Terminal-parameter defaults, each null when the parameter is absent.
         */
        public Long defaultLimit;
        public Long defaultThreshold;
        public Long defaultTotalLimit;

        /**
         * Terminal-parameter upper bounds, null when absent.
         */
        public Long maxLimit;
        public Long maxTotalLimit;

        /**
         * 7 when parameters exist but give no valid value, 0 in the unavailable state.
         */
        public int maxDays;

        /**
         * Only available is set explicitly; every other field keeps its Java default (false, null
         * or 0).
         */
        public OfflinePaymentsState() {
            this.available = false;
        }

        public OfflinePaymentsState(
                boolean available,
                boolean allowed,
                boolean all,
                boolean sfModeAllowed,
                boolean sfTryOnline,
                boolean entitlementCheckEnabled,
                Long deviceLimit,
                Long deviceThreshold,
                Long deviceTotalLimit,
                Long defaultLimit,
                Long defaultThreshold,
                Long defaultTotalLimit,
                Long maxLimit,
                Long maxTotalLimit,
                int maxDays) {
            this.available = available;
            // Both device flags are ANDed with available, so neither can read true on an
            // unavailable state whatever the device record says; for example available=false with
            // allowed=true stores false.
            this.allowed = available && allowed;

            this.all = available && all;
            this.sfModeAllowed = sfModeAllowed;
            this.sfTryOnline = sfTryOnline;
            this.entitlementCheckEnabled = entitlementCheckEnabled;

            this.deviceLimit = deviceLimit;
            this.deviceThreshold = deviceThreshold;
            this.deviceTotalLimit = deviceTotalLimit;

            this.defaultLimit = defaultLimit;
            this.defaultThreshold = defaultThreshold;
            this.defaultTotalLimit = defaultTotalLimit;

            this.maxLimit = maxLimit;
            this.maxTotalLimit = maxTotalLimit;

            this.maxDays = maxDays;
        }

        @Override
        public String toString() {
            // Null limits print as (none), so an absent value is distinguishable from a zero
            // limit.
            return "OfflinePaymentsState{" +
                    "available=" + available +
                    ", allowed=" + allowed +
                    ", all=" + all +
                    ", sfModeAllowed=" + sfModeAllowed +
                    ", sfTryOnline=" + sfTryOnline +
                    ", entitlementCheckEnabled=" + entitlementCheckEnabled +
                    ", deviceLimit=" + (deviceLimit != null ? deviceLimit : "(none)") +
                    ", deviceThreshold=" + (deviceThreshold != null ? deviceThreshold : "(none)") +
                    ", deviceTotalLimit=" + (deviceTotalLimit != null ? deviceTotalLimit : "(none)") +
                    ", defaultLimit=" + (defaultLimit != null ? defaultLimit : "(none)") +
                    ", defaultThreshold=" + (defaultThreshold != null ? defaultThreshold : "(none)") +
                    ", defaultTotalLimit=" + (defaultTotalLimit != null ? defaultTotalLimit : "(none)") +
                    ", maxLimit=" + (maxLimit != null ? maxLimit : "(none)") +
                    ", maxTotalLimit=" + (maxTotalLimit != null ? maxTotalLimit : "(none)") +
                    ", maxDays=" + maxDays +
                    '}';
        }
    }
}
