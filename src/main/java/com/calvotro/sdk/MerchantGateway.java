/*
 * Holds a merchant's payment gateway settings as public fields, converts them to and from JSON
 * through the shared Json helper, and classifies the gateway by its API name. Create is marked as
 * the Jackson creator that takes a JSON string, and toJSONString writes the fields back out. Both
 * conversions print the stack trace and return null on an I/O or parse failure instead of
 * throwing.
 */
package com.calvotro.sdk;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

@Keep
public class MerchantGateway {
  public String accountName;
  public String mid;
  public Boolean supportsTipping;
  public Boolean supportsTipAdjust;
  public Boolean supportsNakedCredit;
  public Boolean supportsMultiPayToken;
  public Boolean authServerEnabled;
  public String resellerName;
  public String paymentProcessorName;
  /**
   * The payment gateway API that hosts the payment UI.
   * The "ipg" and "ipg_nexoap" values are treated as non-US by {@link #isUS()}.
   */
  public String paymentGatewayApi;

  public Map<String, String> gatewayInfo;
  public Map<String, String> keyInfo;

  public String keyPrefix;
  public String authServerPrimary;
  public String authServerSecondary;

  public String toJSONString() {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      Json.write(bos, this);

      // The no-argument toString decodes the written bytes with the platform default charset.
      return bos.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public String getMid() {
    return mid;
  }

  public String getPaymentGatewayApi() {
    return paymentGatewayApi;
  }

  public Map<String, String> getKeyInfo() {
    return keyInfo;
  }

  public boolean isUS(){
    // A null API counts as US. Otherwise the match ignores case, so "IPG" gives false and any
    // other name, such as "abc", gives true.
    return paymentGatewayApi == null
           || (!paymentGatewayApi.equalsIgnoreCase("ipg") && !paymentGatewayApi.equalsIgnoreCase("ipg_nexoap"));
  }

  @JsonCreator
  public static MerchantGateway Create(String jsonString) {
    MerchantGateway gateway = null;

    try {
      gateway = Json.mapper.readValue(jsonString, MerchantGateway.class);
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return gateway;
  }

}
