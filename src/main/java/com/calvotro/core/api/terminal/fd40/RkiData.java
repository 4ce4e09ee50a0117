package com.calvotro.core.api.terminal.fd40;

/**
 * Plain field holder with no constructor; every field starts null and is filled by field
 * assignment.
 */
public class RkiData {
  // parameter field map to PINKSN
  public String pinKsn;

  // parameter field map to PINKCV
  public String pinKcv;

  // parameter field map to PINDUKPT
  public String pinDukpt;

  // parameter field map to SREDKSN
  public String sredKsn;

  // parameter field map to SREDKCV
  public String sredKcv;

  // parameter field map to SREDDUKPT
  public String sredDukpt;

  // parameter field map to RANDOMPAN
  public String randomPan;
}
