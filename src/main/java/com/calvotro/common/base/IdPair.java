package com.calvotro.common.base;

/**
 * IdPair captures both a database ID and a unique identifying UUID
 */
public class IdPair {

  private final long id;
  private final byte[] uuid;

  public IdPair(long id, byte[] uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public long getId() {
    return id;
  }

  /**
   * Returns the stored array itself, so any change made through it alters this pair.
   */
  public byte[] getUuid() {
    return uuid;
  }
}
