/*
 * Plain holder for a secure id, phone number, name and merchant id. The nested Request repeats the
 * same four fields on a CoreBaseRequest.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SendMerchantPhoneToCS {

  public String secureId;
  public String phoneNumber;
  public String name;
  public String merchantId;

  public static class Request extends CoreBaseRequest {
    public String secureId;
    public String phoneNumber;
    public String name;
    public String merchantId;
  }
}
