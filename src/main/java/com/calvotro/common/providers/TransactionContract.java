package com.calvotro.common.providers;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class defines field names used by the various com.calvotro.transactions schemes used by the
 * TransactionStore provider.
 */
public class TransactionContract {

  /**
   * Base content URI of the transactions provider. Every column interface in this class belongs to
   * it, and several reuse the same strings ("id", "created_time", "modified_time", "blob"). The
   * constant's value, not its interface, decides which column a query hits.
   */
  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.transactions");

  /**
   * Columns of a credit refund record. UUID maps to "id", not "uuid". ID fields typed "long (as
   * String)" are passed as decimal text, so an order ID of 42 is passed as "42". CREDIT_ID here is
   * "credit_id", while TransactionsColumns.CREDIT_ID is "transaction_credit_id".
   */
  public interface CreditRefundColumns {
    /**
     * The Clover ID of the local POS order related to this credit refund record. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String ORDER_ID = "order_id";

    /**
     * The Clover ID of the local POS tender related to this credit refund record. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String TENDER_ID = "tender_id";

    /**
     * The Clover ID of the employee who performed this credit refund.  Will be null if it was
     * performed by an anonymous employee.
     *
     * <P>Type: long (as String)</P>
     */
    String EMPLOYEE_ID = "employee_id";

    /**
     * The unique ID of the credit this credit refund refunds.
     *
     * <P>Type: String</P>
     */
    String CREDIT_ID = "credit_id";

    /**
     * The unique ID of the device that captured this credit refund record.
     *
     * <P>Type: String</P>
     */
    String DEVICE_ID = "device_id";

    /**
     * Date of credit refund in host device local time.
     *
     * <P>Type: long</P>
     */
    String CREATED = "created_time";

    /**
     * Date of credit refund modification in host device local time.
     *
     * <P>Type: long</P>
     */
    String MODIFIED = "modified_time";

    /**
     * Base64-encoded protocol buffer containing the data of record.
     *
     * <p>Type: String (BLOB)</p>
     */
    String BLOB = "blob";

    /**
     * The unique ID of the credit refund; created by client code, not by the database.
     *
     * <P>Type: String</P>
     */
    String UUID = "id";
  }

  /**
   * Columns of a credit record. They use the same strings as CreditRefundColumns, except that
   * CREDIT_ID is absent and AMOUNT is added.
   */
  public interface CreditColumns {
    /**
     * The Clover ID of the local POS order related to this credit record. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String ORDER_ID = "order_id";

    /**
     * The Clover ID of the local POS tender related to this credit record. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String TENDER_ID = "tender_id";

    /**
     * The Clover ID of the employee who performed this credit.  Will be null if it was
     * performed by an anonymous employee.
     *
     * <P>Type: long (as String)</P>
     */
    String EMPLOYEE_ID = "employee_id";

    /**
     * The unique ID of the device that captured this credit record.
     *
     * <P>Type: String</P>
     */
    String DEVICE_ID = "device_id";

    /**
     * Date of credit in host device local time.
     *
     * <P>Type: long</P>
     */
    String CREATED = "created_time";

    /**
     * Date of credit modification in host device local time.
     *
     * <P>Type: long</P>
     */
    String MODIFIED = "modified_time";

    /**
     * Base64-encoded protocol buffer containing the data of record.
     *
     * <p>Type: String (BLOB)</p>
     */
    String BLOB = "blob";

    /**
     * The unique ID of the credit; created by client code, not by the database.
     *
     * <P>Type: String</P>
     */
    String UUID = "id";

    /**
     * The amount of this credit.
     *
     * <P>Type: long</P>
     */
    String AMOUNT = "amount";
  }

  /**
   * Columns of a refund record. PAYMENT_ID here is "payment_id", while
   * TransactionsColumns.PAYMENT_ID is "transaction_payment_id", so using one constant for the
   * other queries a different column. VOIDED is a boolean held as text, not as an integer.
   */
  public interface RefundColumns {
    /**
     * The Clover ID of the local POS order related to this refund. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String ORDER_ID = "order_id";

    /**
     * The Clover ID of the local POS tender related to this refund. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String TENDER_ID = "tender_id";

    /**
     * The Clover ID of the employee who performed this refund.  Will be null if it was
     * performed by an anonymous employee.
     *
     * <P>Type: long (as String)</P>
     */
    String EMPLOYEE_ID = "employee_id";

    /**
     * The unique ID of the payment this refund refunds.
     *
     * <P>Type: String</P>
     */
    String PAYMENT_ID = "payment_id";

    /**
     * The unique ID of the device that captured this refund record.
     *
     * <P>Type: String</P>
     */
    String DEVICE_ID = "device_id";

    /**
     * Date of refund in host device local time.
     *
     * <P>Type: long</P>
     */
    String CREATED = "created_time";

    /**
     * Date of refund modification in host device local time.
     *
     * <P>Type: long</P>
     */
    String MODIFIED = "modified_time";

    /**
     * Base64-encoded protocol buffer containing the data of record.
     *
     * <p>Type: String (BLOB)</p>
     */
    String BLOB = "blob";

    /**
     * The unique ID of the refund; created by client code, not by the database.
     *
     * <P>Type: String</P>
     */
    String UUID = "id";

    /**
     * The amount of this refund.
     *
     * <P>Type: long</P>
     */
    String AMOUNT = "amount";

    /**
     * Whether this refund was a void.
     *
     * <P>Type: boolean (as String)</P>
     */
    String VOIDED = "voided";
  }

  /**
   * Columns of a payment record. AMOUNT and TIP_AMOUNT are separate longs, so the full charge is
   * their sum: 1000 plus a 150 tip gives 1150. VOID_EMPLOYEE_ID, VOID_REASON, VOID_CREATED_TIME
   * and VOID_CROSS_REF_ID describe a void of this payment and are held on the same record.
   */
  public interface PaymentColumns {
    /**
     * The Clover ID of the local POS order related to this payment. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String ORDER_ID = "order_id";

    /**
     * The Clover ID of the local POS tender related to this payment. This is not the sync ID
     * (cloud ID/UID) of the local order.
     *
     * <P>Type: long (as String)</P>
     */
    String TENDER_ID = "tender_id";

    /**
     * The Clover ID of the employee who performed this payment.  Will be null if it was
     * performed by an anonymous employee.
     *
     * <P>Type: long (as String)</P>
     */
    String EMPLOYEE_ID = "employee_id";

    /**
     * The Clover ID of the employee who performed this void.
     *
     * <P>Type: long (as String)</P>
     */
    String VOID_EMPLOYEE_ID = "void_employee_id";

    /**
     * Used to help the caller remember why they deleted the resource.
     * (Leave blank if a free-entry string doesn't make sense.)
     *
     * <P>Type: String</P>
     */
    String VOID_REASON = "void_reason";

    /**
     * The external ID of the device that captured this payment record.
     * The external ID is commonly known as the "Serial Number" of
     * devices such as iPOS BBPOS Devices.
     *
     * <p>Type: String</p>
     */
    String DEVICE_ID = "device_id";

    /**
     * Date of payment in host device local time.
     *
     * <P>Type: long</P>
     */
    String CREATED = "created_time";

    /**
     * Date of payment modification in host device local time.
     *
     * <P>Type: long</P>
     */
    String MODIFIED = "modified_time";

    /**
     * Date of void in host device local time.
     *
     * <P>Type: long</P>
     */
    String VOID_CREATED_TIME = "void_created_time";

    /**
     * The old void cross-server record unique ID that was sync'ed from the payments server.
     * There may also be a void record in the payments database if there was also a local void.
     *
     * <P>Type: String</P>
     */
    String VOID_CROSS_REF_ID = "void_cross_ref_id";

    /**
     * The unique ID of the payment; created by client code, not by the database.
     *
     * <P>Type: String</P>
     */
    String UUID = "id";

    /**
     * The amount of this payment, not including tip_amount.
     *
     * <P>Type: long</P>
     */
    String AMOUNT = "amount";

    /**
     * The tip amount added to this payment.
     *
     * <P>Type: long</P>
     */
    String TIP_AMOUNT = "tip_amount";

    /**
     * Transaction Record Number.
     *
     * <P>Type: int</P>
     */
    String TRANSACTION_NO = "transaction_no";

    /**
     * This column has no type note. It uses the same string as TransactionsColumns.CLOSED_STATE.
     */
    String CLOSED_STATE = "closed_state";

    /**
     * The external payment ID returned from the target payments platform.
     *
     * <p>Type: String</p>
     */
    String EXTERNAL_PAYMENT_ID = "external_payment_id";

    /**
     * The Cash Advance serial number that was printed on the receipt.  This is not necessarily
     * an up-coming integer just like transaction_no is, but can be semi-random.
     *
     * <P>Type: int</P>
     */
    String CASH_ADVANCE_SERIAL_NO = "cash_adv_no";

    /**
     * The state/result of this payment.
     *
     * <P>Type: String</P>
     */
    String RESULT = "result";

    /**
     * The type of card transaction.
     *
     * <P>Type: int</P>
     */
    String CARD_TRANSACTION_TYPE = "card_transaction_type";

    /**
     * Whether this payment was processed offline.
     *
     * <P>Type: boolean (as String)</P>
     */
    String OFFLINE = "offline";

    /**
     * The payments platform used to process this payment.
     *
     * <P>Type: int</P>
     */
    String PAYMENT_PLATFORM = "payment_platform";

    /**
     * Base64-encoded protocol buffer containing the data of tender.
     *
     * <p>Type: String (BLOB)</p>
     */
    String BLOB = "blob";

    /**
     * Source type of this payment.
     *
     * <p>Type: int</p>
     */
    String SOURCE_TYPE = "source_type";
  }

  /**
   * Columns of a transaction record. Extending BaseColumns adds _ID ("_id") and _COUNT ("_count"),
   * and "_id" is a different column from the "id" that other interfaces in this class use for
   * UUID. The link columns carry a "transaction_" prefix, so PAYMENT_ID, EXTERNAL_PAYMENT_ID and
   * CREDIT_ID here do not match the same-named constants in RefundColumns, PaymentColumns or
   * CreditRefundColumns.
   */
  public interface TransactionsColumns extends BaseColumns {
    /**
     * The unique ID of the device that captured this transaction.  Will be null if it was
     * generated on the server, for example.
     *
     * <P>Type: String</P>
     */
    String DEVICE_ID = "device_id";

    /**
     * Date of transaction in host device local time.
     *
     * <P>Type: Long</P>
     */
    String CREATED = "created_time";

    /**
     * Base64-encoded protocol buffer containing the data of record.
     *
     * <p>Type: String (BLOB)</p>
     */
    String BLOB = "blob";

    /**
     * The Clover ID of the tender for this transaction.
     *
     * <P>Type: long (as String)</P>
     */
    String TENDER_ID = "tender_id";

    /**
     * The Clover ID of the payment for this transaction.
     *
     * <P>Type: long (as String)</P>
     */
    String PAYMENT_ID = "transaction_payment_id";

    /**
     * The Clover ID of the refund for this transaction.
     *
     * <P>Type: long (as String)</P>
     */
    String REFUND_ID = "transaction_refund_id";

    /**
     * The Clover ID of the external payment for this transaction.
     *
     * <P>Type: long (as String)</P>
     */
    String EXTERNAL_PAYMENT_ID = "transaction_external_payment_id";

    /**
     * The Clover ID of the credit for this transaction.
     *
     * <P>Type: long (as String)</P>
     */
    String CREDIT_ID = "transaction_credit_id";

    /**
     * The Clover ID of the credit refund for this transaction.
     *
     * <P>Type: long (as String)</P>
     */
    String CREDIT_REFUND_ID = "transaction_credit_refund_id";

    /**
     * The card transaction type.
     *
     * <P>Type: int</P>
     */
    String CARD_TRANSACTION_TYPE = "card_transaction_type";

    /**
     * The Clover ID of the employee who performed this transaction.  Will be null if it was
     * performed by an anonymous employee.
     *
     * <P>Type: long (as String)</P>
     */
    String EMPLOYEE_ID = "employee_id";

    /**
     * Whether this transaction was processed offline.
     *
     * <P>Type: boolean (as String)</P>
     */
    String OFFLINE = "offline";


    /**
     * The state/result of this resource.
     *
     * <P>Type: String</P>
     */
    String RESULT = "result";

    /**
     * Transaction Record Number.
     *
     * <P>Type: int</P>
     */
    String TRANSACTION_NO = "transaction_no";

    /**
     * Same string as PaymentColumns.CLOSED_STATE, and likewise has no type note.
     */
    String CLOSED_STATE = "closed_state";


    /**
     * The Cash Advance serial number that was printed on the receipt.  This is not necessarily
     * an up-coming integer, just like transaction_no is, but can be semi-random.
     *
     * <P>Type: int</P>
     */
    String CASH_ADVANCE_SERIAL_NO = "cash_adv_no";
  }

  /**
   * Columns of an identity document tied to a payment through PAYMENT_ID ("payment_id"). DELETED
   * maps to "deleted_time", unlike the "deleted" column in AppInfoColumns, which holds a boolean.
   */
  public interface PaymentIdentityDocumentColumns {
    String UUID = "id";
    String PAYMENT_ID = "payment_id";
    String TYPE = "type";
    String NUMBER = "number";
    String BLOB = "blob";
    /**
     * CREATED and MODIFIED use the same strings as in every other interface in this class.
     */
    String CREATED = "created_time";
    String MODIFIED = "modified_time";
    String DELETED = "deleted_time";
  }
}
