/*
 * A named service charge with an enabled flag and a percentage value.
 */
package com.calvotro.core.api.servicecharge;

public class ServiceCharge {
    public String id;
    public String name;
    public boolean enabled;
    public Long percentageDecimal;
}
