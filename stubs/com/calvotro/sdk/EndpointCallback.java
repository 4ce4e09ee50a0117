// Stands in for the platform SDK: the outcome of a call to a cloud endpoint.
package com.calvotro.sdk;

public interface EndpointCallback {
  void onSuccess(String response);

  void onFailure(int statusCode, String reason, String response);
}
