/*
 * Response to the config request, with a result code and message, the nonce, config data, a trace
 * number, two certificate strings and a data signature; it extends the base request type.
 */
package com.calvotro.core.api.terminal.lc.responses;

import com.calvotro.core.CoreBaseRequest;

public class ConfGermanResponse extends CoreBaseRequest {
  public String resultCode;
  public String resultMessage;
  public String nonce;
  public String configData;
  public String traceNumber;
  public String fdKdhCa;
  public String ipgCsKdhCert;
  public String dataSignature;

  public ConfGermanResponse() {
    // default
  }

  /**
   * traceNumber comes before configData among the parameters, the reverse of the field order; all
   * eight parameters are Strings, so any reordering compiles and assigns values to the wrong
   * fields without warning.
   */
  public ConfGermanResponse(final String resultCode,
                            final String resultMessage,
                            final String nonce,
                            final String traceNumber,
                            final String configData,
                            final String fdKdhCa,
                            final String ipgCsKdhCert,
                            final String dataSignature){
    this.resultCode = resultCode;
    this.resultMessage = resultMessage;
    this.nonce = nonce;
    this.traceNumber = traceNumber;
    this.configData = configData;
    this.fdKdhCa = fdKdhCa;
    this.ipgCsKdhCert = ipgCsKdhCert;
    this.dataSignature = dataSignature;
  }
}
