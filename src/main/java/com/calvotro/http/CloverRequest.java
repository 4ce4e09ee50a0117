/*
 * Request object assembled with a fluent builder: GetBuilder fixes the method to GET, while
 * PostBuilder fixes it to POST and adds a body and an encrypted flag. Each builder's build passes
 * the builder itself to a private constructor, which copies its fields into the BaseCloverRequest
 * fields. PostBuilder.build rejects a null body with IllegalArgumentException, though an empty
 * string is accepted.
 */
package com.calvotro.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Built through GetBuilder or PostBuilder; only a POST carries a body and the encrypted flag.
 */
public class CloverRequest extends BaseCloverRequest {
  private String contentType;
  private JSONObject jsonRequest;
  private HttpEntity httpEntity;
  private String body;
  private boolean encrypted;

  /**
   * A GET request keeps body null and encrypted false.
   */
  private CloverRequest(GetBuilder builder) {
    super(builder.method, builder.url, builder.accountId, builder.testing, builder.optionalHeaders);
  }

  private CloverRequest(PostBuilder builder) {
    super(builder.method, builder.url, builder.accountId, builder.testing, builder.optionalHeaders);
    this.body = builder.body;
    this.encrypted = builder.encrypted;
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
   * The self-type T lets the shared setters return the concrete builder, so new
   * PostBuilder().url(u).body(b) chains without casts; the unchecked cast to T holds because each
   * subclass names itself as T.
   */
  private static class Builder<T extends Builder> {
    protected BaseCloverRequest.Method method;
    protected String url = null;
    protected String accountId = null;
    protected boolean testing = false;
    protected Header[] optionalHeaders = null;

    public T url(String url) {
      this.url = url;
      return (T)this;
    }

    public T accountId(String accountId) {
      this.accountId = accountId;
      return (T)this;
    }

    public T testing(boolean testing) {
      this.testing = testing;
      return (T)this;
    }

    public T optionalHeaders(Header[] optionalHeaders) {
      this.optionalHeaders = optionalHeaders;
      return (T)this;
    }
  }

  public static class GetBuilder extends Builder<GetBuilder> {

    public GetBuilder() {
      // The method is set here and no setter changes it, so a GetBuilder always yields a GET
      // request.
      super.method = Method.GET;
    }

    public CloverRequest build() {
      return new CloverRequest(this);
    }
  }

  public static class PostBuilder extends Builder<PostBuilder> {
    protected String body = null;
    protected boolean encrypted = false;

    public PostBuilder() {
      super.method = Method.POST;
    }

    public PostBuilder body(String body) {
      this.body = body;
      return this;
    }

    public PostBuilder encrypted(boolean encrypted) {
      this.encrypted = encrypted;
      return this;
    }

    public CloverRequest build() {
      if (this.body == null) {
        throw new IllegalArgumentException("requires body");
      }
      return new CloverRequest(this);
    }
  }
}
