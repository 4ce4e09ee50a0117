/*
 * Request adds a body, content type and encryption flag to the fields of BaseRequest, and is built
 * only through PostBuilder or GetBuilder, whose private constructors copy the builder's fields.
 * CloverRequester turns the body and these flags into an OkHttp RequestBody.
 */
package com.calvotro.core.network;

public class Request extends BaseRequest {

  private String body;
  private String contentType;
  private boolean encrypted;

  private Request(PostBuilder builder) {
    super(builder.method, builder.url, builder.employeeId, builder.testing, builder.optionalHeaders);
    this.encrypted = builder.encrypted;
    this.body = builder.body;
    this.contentType = builder.contentType;
  }

  /**
   * A GET leaves body and contentType null and encrypted false, so CloverRequester attaches no
   * body to it.
   */
  private Request(GetBuilder builder) {
    super(builder.method, builder.url, builder.employeeId, builder.testing, builder.optionalHeaders);
  }

  public boolean getEncrypted() {
    return encrypted;
  }

  public String getContentType() {
    return contentType;
  }

  public String getBody() {
    return body;
  }

  /**
   * T is the concrete builder, so the shared setters return that subclass and chains like new
   * PostBuilder().url(u).body(b) still compile.
   */
  public static abstract class Builder<T extends Builder<T>> {

    protected Method method;
    protected String url = null;
    protected String employeeId = null;
    protected boolean testing = false;
    protected Header[] optionalHeaders = null;

    public T url(String url) {
      this.url = url;
      // The unchecked cast holds because each subclass declares itself as T.
      return (T)this;
    }

    public T employeeId(String employeeId) {
      this.employeeId = employeeId;
      return (T)this;
    }

    public T optionalHeaders(Header[] optionalHeaders) {
      this.optionalHeaders = optionalHeaders;
      return (T)this;
    }

  }

  public static class PostBuilder extends Builder<PostBuilder> {

    protected String body = null;
    protected String contentType = null;
    protected boolean encrypted = false;

    public PostBuilder() {
      this.method = Method.POST;
    }

    public PostBuilder body(String body) {
      this.body = body;
      return this;
    }

    /**
     * When true, CloverRequester appends "; encrypted=pgp" to the body's media type.
     */
    public PostBuilder encrypted(boolean encrypted) {
      this.encrypted = encrypted;
      return this;
    }

    public Request build() {
      // Only null is rejected, so an empty string body passes.
      if (this.body == null) {
        throw new IllegalArgumentException("requires body or jsonRequest");
      }

      return new Request(this);
    }
  }

  public static class GetBuilder extends Builder<GetBuilder> {

    public GetBuilder() {
      this.method = Method.GET;
    }

    public Request build() {
      return new Request(this);
    }
  }

}
