/*
 * Fetches terminal parameters on the IntentService worker thread. When the payment visual redesign
 * parameter is non-empty, it is saved through DesignUtils as the design version. The value saved,
 * or an empty string, is only logged.
 */
package com.calvotro.common2;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.terminalparams.TerminalParamsSyncClient;
import com.calvotro.core.api.terminal.fd40.TerminalParams;

// Background task that fetches the terminal parameters and saves the payment design version
public class PaymentDesignTerminalParamsService extends IntentService {
    public PaymentDesignTerminalParamsService() {
        super("AvocadoTpService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String tpSelector = saveTerminalParam();
        ALog.d(this, "Redesign terminal param saved: ", tpSelector);
        stopSelf();
    }

    private String saveTerminalParam() {
        final TerminalParamsSyncClient client = new TerminalParamsSyncClient(this);
        // A null result skips saving, which leaves any stored design version as it was.
        final TerminalParams tp = client.getTerminalParams();
        if (tp != null) {
            final String tpSelector = tp.getParam(TerminalParams.Param.PAYMENT_VISUAL_REDESIGN);
            if (!TextUtils.isEmpty(tpSelector)) {
                DesignUtils.saveDesignVersion(this, tpSelector);
                return tpSelector;
            }
        }
        // An empty string here means nothing was saved.
        return "";
    }
}
