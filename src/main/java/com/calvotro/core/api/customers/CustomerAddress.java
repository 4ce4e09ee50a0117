/*
 * Plain holder for one address: an id, three street lines, city, state and zip.
 */
package com.calvotro.core.api.customers;

public class CustomerAddress {

    public String id;
    public String address1;
    public String address2;
    public String address3;
    public String city;
    public String state;
    public String zip;
}
