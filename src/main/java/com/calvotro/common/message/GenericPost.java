/*
 * Payload for a generic POST: a byte array plus an encrypted flag.
 */
package com.calvotro.common.message;

/**
 * Payload object for generic POST calls
 */
public class GenericPost {
  byte[] postData;
  boolean encrypted;

  /**
   * Keeps the given array reference, not a copy, and leaves encrypted false until setEncrypted is
   * called.
   */
  public GenericPost(byte[] postData) {
    this.postData = postData;
  }

  public byte[] getPostData() {
    return postData;
  }

  public boolean isEncrypted() {
    return encrypted;
  }

  public void setEncrypted(boolean encrypted) {
    this.encrypted = encrypted;
  }
}
