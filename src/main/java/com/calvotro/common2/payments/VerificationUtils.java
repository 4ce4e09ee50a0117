/*
 * Turns a card payment's CVV and AVS verification results into localized display strings. The
 * public V2 and V3 entry points reduce either enum type to its constant name and pass it to
 * private matchers that compare against the v3 constant names, so both enum types share one
 * lookup. formatAVSResult uses the payment's v3 AVS result when present. Otherwise, and always for
 * CVV, it parses the "verification" JSON extra and resolves the raw code through the merchant's
 * payment gateway API. A null payment yields null.
 */
package com.calvotro.common2.payments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.clover.Clover;
import com.calvotro.sdk.v3.payments.AVSResult;
import com.calvotro.sdk.v3.payments.CVVResult;
import com.calvotro.sdk.v3.payments.CardTransaction;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationUtils {

  /**
   * A null result returns null rather than any text; a non-null one is looked up by its constant
   * name.
   */
  public static String getCVVResultTextFromV3(CVVResult cvvResult, Context context) {
    String text = null;
    if (cvvResult != null) {
      text = getCVVResultText(cvvResult.name(), context);
    }
    return text;
  }

  /**
   * The v2 enum gets text only through its constant name, which is compared with the v3 CVV names.
   */
  public static String getCVVResultTextFromV2(com.calvotro.core.CVVResult cvvResult, Context context) {
    String text = null;
    if (cvvResult != null) {
      text = getCVVResultText(cvvResult.name(), context);
    }
    return text;
  }

  public static String getAVSResultTextFromV3(AVSResult avsResult, Context context) {
    String text = null;
    if (avsResult != null) {
      text = getAVSResultText(avsResult.name(), context);
    }
    return text;
  }

  public static String getAVSResultTextFromV2(com.calvotro.core.AVSResult avsResult, Context context) {
    String text = null;
    if (avsResult != null) {
      text = getAVSResultText(avsResult.name(), context);
    }
    return text;
  }

  /**
   * Matching on the name string lets both enum types share this table. Any name other than
   * SUCCESS, FAILURE or NOT_PRESENT, including names that exist only in v2, falls to the "not
   * processed" text, so a non-null name never yields null.
   */
  private static String getCVVResultText(String cvvResultEnumAsString, Context context) {
    String text = "";
    if (CVVResult.SUCCESS.name().equals(cvvResultEnumAsString)) {
      text = context.getString(R.string.cvv_result_match);
    } else if (CVVResult.FAILURE.name().equals(cvvResultEnumAsString)) {
      text = context.getString(R.string.cvv_result_no_match);
    } else if (CVVResult.NOT_PRESENT.name().equals(cvvResultEnumAsString)) {
      text = context.getString(R.string.cvv_result_not_present);
    } else {
      text = context.getString(R.string.cvv_result_not_processed);
    }
    return text;
  }

  /**
   * Unlike the CVV table, an unrecognized name returns null instead of a fallback string. The
   * initial empty string is always overwritten, and equals is called on the argument, so it must
   * be non-null.
   */
  private static String getAVSResultText(String avsResultEnumAsString, Context context) {
    String text = "";
    if (avsResultEnumAsString.equals(AVSResult.SUCCESS.name())) {
      text = context.getString(R.string.avs_result_success);
    } else if (avsResultEnumAsString.equals(AVSResult.ZIP_CODE_MATCH.name())) {
      text = context.getString(R.string.avs_result_zip_match);
    } else if (avsResultEnumAsString.equals(AVSResult.ADDRESS_MATCH.name())) {
      text = context.getString(R.string.avs_result_address_match);
    }
    else if (avsResultEnumAsString.equals(AVSResult.ADDRESS_MATCH_ZIP_NOT_CHECKED.name())) {
      text = context.getString(R.string.avs_result_address_match_zip_not_chk);
    }
    else if (avsResultEnumAsString.equals(AVSResult.ZIP_CODE_MATCH_ADDRESS_NOT_CHECKED.name())) {
      text = context.getString(R.string.avs_result_zip_match_address_not_chk);
    }
    else if (avsResultEnumAsString.equals(AVSResult.NEITHER_MATCH.name())) {
      text = context.getString(R.string.avs_result_match_neither);
    }
    else if (avsResultEnumAsString.equals(AVSResult.SERVICE_FAILURE.name())) {
      text = context.getString(R.string.avs_result_service_failure);
    }
    else if (avsResultEnumAsString.equals(AVSResult.SERVICE_UNAVAILABLE.name())) {
      text = context.getString(R.string.avs_result_service_unavailable);
    }
    else if (avsResultEnumAsString.equals(AVSResult.NOT_CHECKED.name())) {
      text = context.getString(R.string.avs_result_not_checked);
    }
    else if (avsResultEnumAsString.equals(AVSResult.ZIP_CODE_NOT_MATCHED_ADDRESS_NOT_CHECKED.name())) {
      text = context.getString(R.string.avs_result_zip_not_matched_address_not_chk);
    }
    else if (avsResultEnumAsString.equals(AVSResult.ADDRESS_NOT_MATCHED_ZIP_CODE_NOT_CHECKED.name())) {
      text = context.getString(R.string.avs_result_zip_not_chk_address_not_match);
    }
    else {
      // Null lets callers tell an unmapped code apart from a known one.
      text = null;
    }
    return text;
  }

  /**
   * The parameters container, bg_green and bg_red are not read here; the result is text only.
   */
  public static String formatAVSResult(Clover clover, Context context, View container, CardTransaction payment, int bg_green, int bg_red) {

    com.calvotro.core.AVSResult coreAvsResult = null;
    if (payment == null) {
      return null;
    }

    AVSResult avsResult = payment.getAvsResult();
    String statusText = null;
    // Fallback path: the "verification" extra is a JSON object whose "avs" field holds a raw code.
    // A missing extra, an empty code or a parse error (logged) all leave coreAvsResult null, which
    // produces null text.
    if (avsResult == null) {
      if (payment.getExtra() != null) {
        String verification = payment.getExtra().get("verification");
        if (verification != null) {
          try {
            JSONObject jsonVerification = new JSONObject(verification);
            String avs = jsonVerification.optString("avs");
            if (!TextUtils.isEmpty(avs)) {
              // Resolution depends on both the gateway API and the card type name, so
              // payment.getCardType() must be non-null on this path.
              coreAvsResult = com.calvotro.core.AVSResult.getAVSResultByGatewayAndCard(clover.getMerchantGateway().getPaymentGatewayApi(), payment.getCardType().name(), avs);
            }
          } catch (JSONException jse) {
            ALog.e(VerificationUtils.class.getSimpleName(), jse, "Error parsing verification: %", jse.getLocalizedMessage());
          }
        }
      }
      statusText = VerificationUtils.getAVSResultTextFromV2(coreAvsResult, context);
    } else {
      statusText = VerificationUtils.getAVSResultTextFromV3(avsResult, context);
    }
    return statusText;
  }

  /**
   * Returns null when the payment or its extras are missing. The raw code comes from the "cvv"
   * field of the "verification" JSON when that extra exists, and from a top-level "cvv" extra only
   * when it does not.
   */
  public static String formatCVVResult(Clover clover, Context context, View container, CardTransaction payment, int bg_green, int bg_red) {
    String verification = null;
    String statusText;
    com.calvotro.core.CVVResult coreCvvResult = null;

    if (payment==null || payment.getExtra()==null) {
      return null;
    }

    String cvv = null;
    verification = payment.getExtra().get("verification");
    if (verification != null) {
      try {
        JSONObject jsonVerification = new JSONObject(verification);
        // optString returns an empty string for a missing key, which the isEmpty check below
        // treats as no code.
        cvv = jsonVerification.optString("cvv");
      } catch (JSONException jse) {
        ALog.e(VerificationUtils.class.getSimpleName(), jse, "Error parsing verification: %", jse.getLocalizedMessage());
      }
    } else {
      cvv = payment.getExtra().get("cvv");
    }
    if (!TextUtils.isEmpty(cvv)) {
      coreCvvResult = com.calvotro.core.CVVResult.getCVVResultByGatewayApi(cvv, clover.getMerchantGateway().getPaymentGatewayApi());
    }

    // With no code or a parse failure, coreCvvResult is null and this returns null, not the "not
    // processed" text.
    statusText = VerificationUtils.getCVVResultTextFromV2(coreCvvResult, context);

    return statusText;
  }
}
