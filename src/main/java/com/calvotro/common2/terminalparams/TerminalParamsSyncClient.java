/*
 * Reads terminal parameter data through the sync client base and deserializes it with Jackson into
 * a response, whose terminal params getTerminalParams unwraps.
 */
package com.calvotro.common2.terminalparams;

import android.content.Context;
import android.net.Uri;

import com.calvotro.common.analytics.ALog;
import com.calvotro.core.api.terminal.fd40.TerminalParams;
import com.calvotro.core.api.terminal.fd40.responses.TerminalParamsResponse;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.SimpleSyncClient;
import com.fasterxml.jackson.databind.DeserializationFeature;

public class TerminalParamsSyncClient extends SimpleSyncClient {

  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.terminal.emv.config");
  
  public TerminalParamsSyncClient(Context context) {
    super(context);
  }
  
  public TerminalParams getTerminalParams() {
    TerminalParamsResponse response = getTerminalParamsResponse();
    // Null when no data was available or deserialization failed.
    return response != null ? response.terminalParams : null;
  }
  
  public TerminalParamsResponse getTerminalParamsResponse() {
    TerminalParamsResponse terminalParamsData = null;
    try {
      byte[] data = getData();
      if (data != null) {
        // Unknown enum names in the data become null instead of failing the whole read.
        terminalParamsData = Json.mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true).readValue(data, TerminalParamsResponse.class);
      }
    } catch (Exception e) {
      // Any exception from fetching or parsing is logged and leaves the result null.
      ALog.e(this, e, "failed deserializing terminal params data");
    }
    return terminalParamsData;
  }

  @Override
  protected String getAuthority() {
    // Only the authority part of the URI is used, e.g. "com.calvotro.terminal.emv.config".
    return AUTHORITY_URI.getAuthority();
  }

}
