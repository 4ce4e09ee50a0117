/*
 * Base void request holding the payment id, EMV container, terminal management components and void
 * extra data; subclasses add order and card details.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

import java.util.List;
import java.util.Map;

public class VoidRequest extends CoreBaseRequest {
  public String paymentId;
  public String emvIccContainer;
  public List<?> terminalManagementComponents;
  public Map<String,String> voidExtraData;


// -> PUBLIC METHODS
  public VoidRequest(){

  }

  /**
   * Sets only the payment id; emvIccContainer, components and extra data stay null.
   */
  public VoidRequest(String paymentId){
    this.paymentId = paymentId;
  }

  public VoidRequest(String paymentId, String emvIccContainer){
    this.paymentId = paymentId;
    this.emvIccContainer = emvIccContainer;
  }
}
