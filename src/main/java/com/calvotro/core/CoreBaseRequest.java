package com.calvotro.core;

/**
 * Base request that applies to all Core requests.
 */
public class CoreBaseRequest {
  /**
   * Used to identify a request.
   */
  public String requestUuid;

  /**
   * When true, the request has been encrypted prior to being sent to the web service. The default is false.
   */
  public boolean encrypted = false;

  /**
   * Identifies the account the request is made for; null when unset.
   */
  public String accountId;

  /**
   * When true, the response should be sent immediately.
   */
  public boolean async = false;

  /**
   * For test mode only
   */
  public boolean testing = false;

  /**
   * Boxed, so null means no request time was set.
   */
  public Long requestTime;
}
