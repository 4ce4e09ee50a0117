package com.calvotro.common.base;

/**
 * Adds nothing to ServerOrder; usable wherever one is expected.
 */
public class ClientOrder extends ServerOrder {

}
