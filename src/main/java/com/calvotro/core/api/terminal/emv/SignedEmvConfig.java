/*
 * Serializable value holding an EMV config string, its signature and a contact or contactless
 * flag, with value-based equality over all three fields.
 */
package com.calvotro.core.api.terminal.emv;

import java.io.Serializable;

public class  SignedEmvConfig implements Serializable {
  // contactless or contact
  public Boolean isContactless;

  // emv config
  public String config;

  // signature
  public String signature;

  public SignedEmvConfig() {
    // default
  }

  public SignedEmvConfig(boolean isContactless, String config, String signature) {
    this.isContactless = isContactless;
    this.config = config;
    this.signature = signature;
  }

  /**
   * Equality needs the exact same class, so a subclass instance never equals one of this class,
   * and two null fields count as matching; keep the compared fields in step with hashCode.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SignedEmvConfig that = (SignedEmvConfig) o;

    if (config != null ? !config.equals(that.config) : that.config != null) return false;
    if (isContactless != null ? !isContactless.equals(that.isContactless) : that.isContactless != null) return false;
    if (signature != null ? !signature.equals(that.signature) : that.signature != null) return false;

    return true;
  }

  /**
   * Folds the fields with the usual 31 multiplier in the order isContactless, config, signature,
   * counting null as 0; for example, all three fields null gives 0.
   */
  @Override
  public int hashCode() {
    int result = isContactless != null ? isContactless.hashCode() : 0;
    result = 31 * result + (config != null ? config.hashCode() : 0);
    result = 31 * result + (signature != null ? signature.hashCode() : 0);
    return result;
  }
}
