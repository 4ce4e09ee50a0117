package com.calvotro.core.api.terminal.fd40;

/**
 * Integer wrappers let each version field be absent (null) rather than 0. serialNumber and
 * serialNumberRaw come from different sources and need not match.
 */
public class TerminalInfo {
  // Payment terminal serial number, as encoded in terminal credential. Data include device half-AESSID. string is zero-padded to 32 characters to fit original structure
  public String serialNumber;

  // Payment terminal serial number as determined by DUKPT KSN
  public String serialNumberRaw;

  // Verifone P630 HW platform serial number
  public String saioPlatformSerial;

  // Payment Module HW version
  public String eppHwVersion;

  // Payment Module Serial number
  public String eppModuleSerial;

  // Payment Terminal parameter version
  public String parameterVersion;

  // svn branch
  public String saioSwVersion;

  // VFI eppfw revision
  public Integer eppFwVersion;

  // VFI EMV API version
  public Integer emvApiVersion;

  // VFI EPP API version
  public Integer eppApiVersion;

  // P630 HW version
  public Integer saioHwVersion;

  // P630 FW version
  public Integer saioFwVersion;

  // Verifone build number
  public Integer saioOsBuild;
}
