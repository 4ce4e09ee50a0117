/*
 * Task codes, intent extra keys and instruction codes for print requests.
 */
package com.calvotro.impl;

public interface PrintersProperty {
    /**
     * Task codes fall in bands: 100 to 104 for receipt, gift, text and Z report text jobs, 199 and
     * 299 for printer tests, 200 for kitchen orders and 300 to 304 for image jobs, declared here
     * out of numeric order.
     */
    public static final int TASK_PRINT_TEXT = 103;
    public static final int TASK_PRINT_IMAGE = 300;
    public static final int TASK_PRINT_RECEIPT = 100;
    public static final int TASK_PRINT_IMAGE_ITEMS_REPORT = 302;
    public static final int TASK_PRINT_IMAGE_TAXES_REPORT = 304;
    public static final int TASK_TEST_SECOND_PRINTER = 299;
    public static final int TASK_PRINT_Z_REPORT_TEXT = 104;
    public static final int TASK_PRINT_KITCHEN_ORDER = 200;
    public static final int TASK_PRINT_IMAGE_DISCOUNTS_REPORT = 303;
    public static final int TASK_PRINT_IMAGE_PAYMENTS_REPORT = 301;
    public static final int TASK_PRINT_GIFT = 101;
    public static final int TASK_TEST_RECEIPT_PRINTER = 199;

    /**
     * Keys are case-sensitive; uuid is lowercase while the others start with a capital letter.
     */
    String UUID = "uuid";
    String TASK = "Task";
    String FLAGS = "Flags";
    String ORDER_ID = "OrderId";
    String ITEM_IDS = "ItemIds";
    String PAYMENT_ID = "PaymentId";
    String REFUND_ID = "RefundId";
    String CREDIT_ID = "CreditId";

    @Deprecated
    public static final String RECEIPT_PRINTER = "ReceiptPrinter";
    @Deprecated
    public static final String SECOND_PRINTER = "SecondPrinter";

    /**
     * Open cash drawer instruction constant.
     */
    int INSTRUCTION_OPEN_CASH_DRAWER = 0;
    /**
     * Queue print instruction constant.
     */
    int INSTRUCTION_QUEUE_PRINT = 2;
    /**
     * Notify receipt printer instruction constant.
     */
    int INSTRUCTION_NOTIFY_RECEIPT_PRINTER = 3;
    /**
     * Notify second printer instruction constant.
     */
    int INSTRUCTION_NOTIFY_SECOND_PRINTER = 4;
    /**
     * Notify printers instruction constant.
     */
    int INSTRUCTION_NOTIFY_PRINTERS = 5;

}
