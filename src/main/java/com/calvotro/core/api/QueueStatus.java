package com.calvotro.core.api;

import com.calvotro.core.CoreBaseRequest;

/**
 * Provides the ability to get info about the client queue
 */
public class QueueStatus {

  /** The number of items currently in the queue that need to be processed */
  public int itemsInQueue;

  /** The timestamp, in milliseconds, of the oldest item in the queue */
  public Long oldestTimeStampInQueue;

  /**
   * Task fields describe one task and are all nullable, unlike itemsInQueue, which defaults to 0.
   */
  public Long taskId;

  public String taskUri;

  public Integer taskNumTries;

  public String taskState;

  public Long taskModifiedTime;

  /**
   * Nullable; null means no cleanup count was reported, which differs from zero.
   */
  public Long cleanupCount;


  public static class StatusRequest extends CoreBaseRequest {
    public StatusRequest() {}

    public QueueStatus health;

    /**
     * Arguments map one-to-one onto the fields of a new QueueStatus; queueLength becomes
     * itemsInQueue and oldestTimeStamp becomes oldestTimeStampInQueue.
     */
    public static StatusRequest newInstance(int queueLength, Long oldestTimeStamp, Long taskId,
                                            String taskUri, Integer taskNumTries, String taskState,
                                            Long taskModifiedTime,
                                            Long cleanupCount) {
      StatusRequest statusRequest = new StatusRequest();
      statusRequest.health = new QueueStatus();
      statusRequest.health.itemsInQueue = queueLength;
      statusRequest.health.oldestTimeStampInQueue = oldestTimeStamp;
      statusRequest.health.taskId = taskId;
      statusRequest.health.taskUri = taskUri;
      statusRequest.health.taskNumTries = taskNumTries;
      statusRequest.health.taskState = taskState;
      statusRequest.health.taskModifiedTime = taskModifiedTime;
      statusRequest.health.cleanupCount = cleanupCount;
      return statusRequest;
    }
  }

}
