/*
 * Request carrying a uuid and a version number, both set in one step by createRequest.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

/**
 * Sets version.
 */
public class RomSetVersionRequest extends CoreBaseRequest {
  public String uuid;
  public Integer version;

  /**
   * Both values are stored as given; version is a boxed Integer, so it can be null.
   */
  public static RomSetVersionRequest createRequest (String uuid, Integer version) {
    RomSetVersionRequest request = new RomSetVersionRequest();
    request.uuid = uuid;
    request.version = version;
    return request;
  }
}
