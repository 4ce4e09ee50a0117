/*
 * Reads the terminal parameters to decide whether contactless payment is on and which pay methods
 * it offers. getConfig wraps getSupportedContactlessMethods, whose null or non-null result sets
 * the enabled flag, while isEnabled checks the same ENABLE_CONTACTLESS parameter on its own. Each
 * lookup builds a new TerminalParamsSyncClient and fetches the parameters again, so calls share no
 * state.
 */
package com.calvotro.common2.terminalparams;

import android.content.Context;

import com.calvotro.common.analytics.ALog;
import com.calvotro.core.api.terminal.fd40.TerminalParams;

import java.util.ArrayList;
import java.util.List;

public final class ContactlessPayments {

  /**
   * Result of getConfig: supportedMethods is null exactly when enabled is false.
   */
  public static class Config {
    public boolean enabled;
    public List<PayMethod> supportedMethods;
  }

  public static enum PayMethod {
    NFC_PAY, APPLE_PAY, SAMSUNG_PAY, ANDROID_PAY
  }

  public static Config getConfig(Context ctx) {
    Config config = new Config();
    List<PayMethod> methods = getSupportedContactlessMethods(ctx);

    // A null result means the terminal params are unavailable or contactless payments are
    // disabled; either way contactless payments are treated as disabled.
    config.enabled = methods != null;
    config.supportedMethods = methods;

    return config;
  }

  public static boolean isEnabled(Context ctx) {
    boolean enabled = false;
    TerminalParamsSyncClient tpclient = new TerminalParamsSyncClient(ctx);
    TerminalParams tp = tpclient.getTerminalParams();
    // Missing or empty parameters leave the result false without reading the flag.
    if (tp != null && !tp.isEmpty()) {
      enabled = tp.isParamTrue(TerminalParams.Param.ENABLE_CONTACTLESS);
    }
    return enabled;
  }

  public static List<PayMethod> getSupportedContactlessMethods(Context ctx) {
    List<PayMethod> supportedMethods = null;

    TerminalParamsSyncClient tpclient = new TerminalParamsSyncClient(ctx);
    TerminalParams tp = tpclient.getTerminalParams();
    if (tp != null && !tp.isEmpty()) {
      if (tp.isParamTrue(TerminalParams.Param.ENABLE_CONTACTLESS)) {
        // NFC_PAY is always supported if contactless payments is enabled.
        supportedMethods = new ArrayList<>();
        supportedMethods.add(PayMethod.NFC_PAY);

        // SPA_ADDITIONAL_LOGOS is a comma-separated list of additional PayMethod names,
        // e.g. "APPLE_PAY,SAMSUNG_PAY,ANDROID_PAY".
        String spaAdditionalLogos = tp.getParam(TerminalParams.Param.SPA_ADDITIONAL_LOGOS);
        if (spaAdditionalLogos != null && spaAdditionalLogos.length() > 0) {
          // Entries are not trimmed and must match constant names exactly, so "APPLE_PAY,
          // SAMSUNG_PAY" adds APPLE_PAY and logs " SAMSUNG_PAY" as unparseable.
          String[] spaAdditionalLogosArray = spaAdditionalLogos.split(",");
          for (String spaAdditionalLogo : spaAdditionalLogosArray) {
            try {
              // An unknown name is logged and skipped while the remaining names still parse. Names
              // are not deduplicated, so a listed NFC_PAY appears twice.
              PayMethod payMethod = PayMethod.valueOf(spaAdditionalLogo);
              supportedMethods.add(payMethod);
            } catch (IllegalArgumentException ex) {
              ALog.e(ContactlessPayments.class, ex, "couldn't parse logo name %s from PayMethod enum", spaAdditionalLogo);
            }
          }
        }
      }
    }

    return supportedMethods;
  }

}
