/*
 * Links a tag to a printer, identified by MAC address, type and UUID, with a deleted flag.
 */
package com.calvotro.common.base;

public class TagPrinter {

    public String tagUuid;
    public String printerMac;
    public String printerType;
    public String printerUuid;
    public boolean deleted;

    public TagPrinter() {
      super();
    }
}
