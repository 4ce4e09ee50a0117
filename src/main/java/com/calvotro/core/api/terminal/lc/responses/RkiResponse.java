/*
 * Response holding tmkRSA with its tmkSignature, three iksn, ipek and kcv string sets for pin,
 * sred and meta, a debit key code, the nonce, two certificate strings, a data signature, a format
 * version and an optional second signature over tmkSignature.
 */
package com.calvotro.core.api.terminal.lc.responses;

public class RkiResponse {
  public String tmkRSA;
  public String tmkSignature;
  public String pinIksn;
  public String pinIpek;
  public String pinKcv;
  public String sredIksn;
  public String sredIpek;
  public String sredKcv;
  /**
   * No constructor sets this field; only direct assignment does.
   */
  public String debitKeyCode;
  public String metaIksn;
  public String metaIpek;
  public String metaKcv;
  public String nonce;
  public String fdKdhCa;
  public String ipgCsKdhCert;
  public String dataSignature;
  /**
   * This field is boxed, so it may be null, unlike a primitive int.
   */
  public Integer rkiFormatVersion;
  // Optional tmkSignatureSignature. Compute as RSA signature of tmkSignature signature using FDKDHs private key.
  public String tmkSignatureSignature;

  public RkiResponse() {
    // default
  }

  /**
   * The constructor takes neither debitKeyCode nor tmkSignatureSignature; both stay null unless
   * they are assigned on the public fields afterwards, and its fifteen String parameters make any
   * misordering compile silently.
   */
  public RkiResponse(final String tmkRSA,
                     final String tmkSignature,
                     final String pinIksn,
                     final String pinIpek,
                     final String pinKcv,
                     final String sredIksn,
                     final String sredIpek,
                     final String sredKcv,
                     final String metaIksn,
                     final String metaIpek,
                     final String metaKcv,
                     final String nonce,
                     final String fdKdhCa,
                     final String ipgCsKdhCert,
                     final String dataSignature,
                     final Integer rkiFormatVersion){
    this.tmkRSA = tmkRSA;
    this.tmkSignature = tmkSignature;
    this.pinIksn = pinIksn;
    this.pinIpek = pinIpek;
    this.pinKcv = pinKcv;
    this.sredIksn = sredIksn;
    this.sredIpek = sredIpek;
    this.sredKcv = sredKcv;
    this.metaIksn = metaIksn;
    this.metaIpek = metaIpek;
    this.metaKcv = metaKcv;
    this.nonce = nonce;
    this.fdKdhCa = fdKdhCa;
    this.ipgCsKdhCert = ipgCsKdhCert;
    this.dataSignature = dataSignature;
    this.rkiFormatVersion = rkiFormatVersion;
  }
}
