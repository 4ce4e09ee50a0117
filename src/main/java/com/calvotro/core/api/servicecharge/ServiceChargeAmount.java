package com.calvotro.core.api.servicecharge;

public class ServiceChargeAmount {
    /**
     * Matches the id field of a ServiceCharge.
     */
    public String id;                 // ID of ServiceCharge
    public Long amount;              // Amount of the service charge
}
