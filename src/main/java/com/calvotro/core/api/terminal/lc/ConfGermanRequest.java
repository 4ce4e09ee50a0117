/*
 * Request carrying a terminal serial number, nonce, Unix time, region, config mode, a raw
 * signature byte array, three PED certificate strings and a message control string.
 */
package com.calvotro.core.api.terminal.lc;

import com.calvotro.core.CoreBaseRequest;

public class ConfGermanRequest extends CoreBaseRequest {
  public String serialNumber;
  public String nonce;
  /**
   * This is a primitive long, so it is 0 rather than null when left unset.
   */
  public long unixTime;
  public String configMode;
  public String region;
  public byte[] signature;
  public String pedCertificate;
  public String pedProvisioningCA;
  public String pedIntermediateCA;
  public String messageControl;

  public ConfGermanRequest() {
    // default
  }

  /**
   * The parameter order differs from the field order: region comes before configMode here, so
   * callers must follow the parameter list, and a swap of these two Strings compiles.
   */
  public ConfGermanRequest(final String serialNumber,
                           final String nonce,
                           final long unixTime,
                           final String region,
                           final String configMode,
                           final byte[] signature,
                           final String pedCertificate,
                           final String pedProvisioningCA,
                           final String pedIntermediateCA,
                           final String messageControl) {
    this.serialNumber = serialNumber;
    this.nonce = nonce;
    this.unixTime = unixTime;
    this.region = region;
    this.configMode = configMode;
    // The signature array is stored by reference, so later changes the caller makes to it show in
    // this request.
    this.signature = signature;
    this.pedCertificate = pedCertificate;
    this.pedProvisioningCA = pedProvisioningCA;
    this.pedIntermediateCA = pedIntermediateCA;
    this.messageControl = messageControl;
  }
}
