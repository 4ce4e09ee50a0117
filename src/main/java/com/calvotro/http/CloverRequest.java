package com.calvotro.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Built only through GetBuilder, so contentType, jsonRequest, httpEntity and body stay null and
 * encrypted stays false.
 */
public class CloverRequest extends BaseCloverRequest {
  private String contentType;
  private JSONObject jsonRequest;
  private HttpEntity httpEntity;
  private String body;
  private boolean encrypted;

  private CloverRequest(GetBuilder builder) {
    super(builder.method, builder.url, builder.accountId, builder.testing, builder.optionalHeaders);
  }

  public boolean getEncrypted() {
    return encrypted;
  }

  public String getContentType() {
    return contentType;
  }

  public JSONObject getJsonRequest() {
    return jsonRequest;
  }

  public HttpEntity getHttpEntity() {
    return httpEntity;
  }

  public String getBody() {return body;}

  /**
   * Self-typed builder so setters such as url return the concrete builder type for chaining.
   */
  private static class Builder<T extends Builder> {
    protected BaseCloverRequest.Method method;
    protected String url = null;
    protected String accountId = null;
    protected boolean testing = false;
    protected Header[] optionalHeaders = null;

    public T url(String url) {
      this.url = url;
      // Unchecked cast; valid because each subclass binds T to itself.
      return (T)this;
    }
  }

  public static class GetBuilder extends Builder<GetBuilder> {

    /**
     * Fixes the method to GET; no setter changes it.
     */
    public GetBuilder() {
      super.method = Method.GET;
    }

    public CloverRequest build() {
      return new CloverRequest(this);
    }
  }
}
