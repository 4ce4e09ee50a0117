package com.calvotro.common.providers;

import android.net.Uri;

/**
 * This class defines constants and column names for the Closeout Batch Provider
 * contract used to retrieve meta data about closeout batches.
 */
public class CloseoutBatchContract {
  /**
   * Base content URI of the closeout batch provider.
   */
  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.closeout");

  /**
   * Several values differ from their field names: UUID maps to "id", AMOUNT to
   * "total_batch_amount" and TYPE to "batch_type". Build queries from these constants, not from
   * the field names.
   */
  public interface BatchColumns {
    /**
     * The blob containing the protocol buffer
     */
    String BLOB = "blob";

    /**
     * Batch Amount
     *
     * <P>Type: long</P>
     */
    String AMOUNT = "total_batch_amount";

    /**
     * Transaction Count
     *
     * <P>Type: long</P>
     */
    String TX_COUNT = "tx_count";

    /**
     * Batch type
     *
     * <P>Type: int</P>
     */
    String TYPE = "batch_type";

    /**
     * Batch UUID
     *
     * <P>Type: String</P>
     */
    String UUID = "id";

    /**
     * Date of record creation in host device local time.
     *
     * <P>Type: long</P>
     */
    String CREATED = "created_time";

    /**
     * Date of record modification in host device local time.
     *
     * <P>Type: long</P>
     */
    String MODIFIED = "modified_time";

    /**
     * Batch state
     *
     * <P>Type: int</P>
     */
    String STATE = "state";
  }
}
