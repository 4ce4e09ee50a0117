/*
 * Request identifying a terminal by UUID and carrying a nonce, a Unix time, the PED encryption
 * public key as modulus bytes plus an int exponent, a signature, a region, PED certificate strings
 * and an optional format version.
 */
package com.calvotro.core.api.terminal.lc;

import com.calvotro.core.CoreBaseRequest;

import java.util.UUID;

public class RkiRequest extends CoreBaseRequest {
  public UUID terminalId;
  public String nonce;
  public long unixTime;
  public byte[] pedEncPubKeyModulus;
  public int pedEncPubKeyExponent;
  public byte[] signature;
  public String region;
  public String pedCertificate;
  public String pedProvisioningCA;
  public String pedIntermediateCA;
  public Integer rkiFormatVersion;

  public RkiRequest() {
    // default
  }

  /**
   * The exponent comes before the modulus in the parameter list, the reverse of the field order;
   * rkiFormatVersion is boxed and may be null, while unixTime and the exponent are primitives that
   * stay 0 through the no-argument constructor.
   */
  public RkiRequest(final UUID terminalId,
                    final String nonce,
                    final long unixTime,
                    final int pedEncPubKeyExponent,
                    final byte[] pedEncPubKeyModulus,
                    final byte[] signature,
                    final String region,
                    final String pedCertificate,
                    final String pedProvisioningCA,
                    final String pedIntermediateCA,
                    final Integer rkiFormatVersion){
    this.terminalId = terminalId;
    this.nonce = nonce;
    this.unixTime = unixTime;
    this.pedEncPubKeyExponent = pedEncPubKeyExponent;
    // Both byte arrays, modulus and signature, are kept by reference rather than copied.
    this.pedEncPubKeyModulus = pedEncPubKeyModulus;
    this.signature = signature;
    this.region = region;
    this.pedCertificate = pedCertificate;
    this.pedProvisioningCA = pedProvisioningCA;
    this.pedIntermediateCA = pedIntermediateCA;
    this.rkiFormatVersion = rkiFormatVersion;
  }
}
