/*
 * Holds the card-reader permission names, broadcast action strings, swipe extra keys and receiver
 * priority values as constants, so that the senders and receivers of card-insert and card-swipe
 * events use the same strings and numbers.
 */
package com.calvotro.common2.secureboard;

public class SecureBoardIntent {
  public static final String PERMISSION_RECEIVE_CARD_INSTERED = "com.calvotro.permission.RECEIVE_CARD_INSERTED";
  public static final String PERMISSION_RECEIVE_CARD_SWIPED = "com.calvotro.permission.RECEIVE_CARD_SWIPED";

  public static final String ACTION_BROADCAST_CARD_INSERTED = "com.calvotro.intent.action.broadcast.CARD_INSERTED";
  public static final String ACTION_BROADCAST_CARD_SWIPED = "com.calvotro.intent.action.broadcast.CARD_SWIPED";
  public static final String ACTION_CARD_INSERTED = "com.calvotro.intent.action.CARD_INSERTED";
  /**
   * Keys for reading the three magnetic track values and the swipe time from an intent's extras.
   */
  public static final String EXTRA_SWIPE_TRACK1 = "track1";
  public static final String EXTRA_SWIPE_TRACK2 = "track2";
  public static final String EXTRA_SWIPE_TRACK3 = "track3";
  public static final String EXTRA_SWIPE_TIME = "swipeTime";

  /**
   * A higher IntentFilter priority is delivered first in an ordered broadcast, so 200 ranks ahead
   * of 100.
   */
  public static final int PRIORITY_HANDLE = 100;
  public static final int PRIORITY_INTERCEPT = 200;
}
