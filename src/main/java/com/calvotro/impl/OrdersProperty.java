/*
 * Instruction codes 1 and 2 for order summaries, plus the "query" key.
 */
package com.calvotro.impl;

public interface OrdersProperty {
    public static final int INSTRUCTION_SYNC_SUMMARIES = 1;
    public static final int INSTRUCTION_LOAD_SUMMARIES = 2;

    String QUERY = "query";
}
