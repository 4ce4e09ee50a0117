/*
 * Declares no fields, so a PaymentCard.gbfDetails instance carries no data.
 */
package com.calvotro.core.api.payments;

public class GbfDetails {
}
