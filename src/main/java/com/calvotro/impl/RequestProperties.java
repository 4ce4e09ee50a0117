/*
 * Intent extra keys, request keys and numeric codes for queued requests.
 */
package com.calvotro.impl;

public interface RequestProperties {
    public static final String INTENT_EXTRA_MERCHANT_ID = "merchantId";
    public static final String INTENT_EXTRA_TOKEN = "token";
    public static final String INTENT_EXTRA_ACCOUNT = "account";
    public static final String INTENT_EXTRA_CALLBACK = "callback";
    public static final String INTENT_EXTRA_REQUEST = "request";
    /**
     * Instruction constant for queue requests.
     */
    public static final int INSTRUCTION_QUEUE = 0;
    /**
     * Instruction constant for getting automatic order numbers.
     */
    public static final int INSTRUCTION_GET_AUTOMATIC_ORDER_NUMBER = 1;
    /**
     * The instruction codes above (0, 1) and the type codes below (1 to 3) overlap, so a bare 1 is
     * only meaningful together with the key it was stored under, such as instruction or type.
     */
    public static final String DATA = "data";
    public static final String INSTRUCTION = "instruction";
    public static final String TYPE = "type";
    public static final String RESULT_ORDER_NUMBER = "orderNumber";
    public static final int MERCHANT = 1;
    public static final int ORDERS = 2;
    public static final int INVENTORY = 3;

}
