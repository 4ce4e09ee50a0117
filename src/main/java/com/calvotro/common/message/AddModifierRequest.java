/*
 * Request that carries one Modification.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.Modification;
import com.calvotro.core.CoreBaseRequest;

public class AddModifierRequest extends CoreBaseRequest {
  public Modification modification;

  /**
   * Stores the given modification reference unchanged, so later edits to that object show through
   * the request.
   */
  public static AddModifierRequest createRequest(Modification modification) {
    AddModifierRequest addModifierRequest = new AddModifierRequest();
    addModifierRequest.modification = modification;
    return addModifierRequest;
  }
}
