/*
 * Holds a printer's identity, type and network address and converts it to the core Printer model.
 * equals and hashCode rest only on type and IP address, so two entries with the same type and IP
 * but different MAC, name or uuid are equal. The model, the name fallback, the category, toString
 * and toPrinter all read the Type, so these expect type to be set.
 */
package com.calvotro.impl;

import com.calvotro.core.api.printers.Printer;
import com.calvotro.sdk.PrinterInfo;

/**
 * Represents a printer and its associated metadata.
 */
public class PrinterInfoImpl implements PrinterInfo {

    private static final String TAG = PrinterInfoImpl.class.getSimpleName();

    protected String uuid;
    protected Type type;
    /**
     * Placeholders kept by the no-argument constructor; the five-argument constructor overwrites
     * both with whatever it is given, null included.
     */
    protected String mac = "00:00:00:00:00:00";
    protected String ip ="0.0.0.0";
    protected String name;

    public PrinterInfoImpl() {
    }

    public PrinterInfoImpl(String uuid, Type type, String name, String ip, String mac) {
        this.uuid = uuid;
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.mac = mac;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getName() {
        // Falls back to the type's model when no name was set; toPrinter copies the raw name
        // instead, so a null name stays null there.
        return name != null ? name : type.model;
    }

    @Override
    public String getModel() {
        return type.model;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public Category getCategory() {
        return type.getCategory();
    }

    @Override
    public String toString() {
        return String.format("%s{uuid=%s, type=%s, name=%s, mac=%s, ip=%s, category=%s}",
                getClass().getSimpleName(), uuid, type, name, mac, ip, getCategory());
    }

    @Override
    public boolean equals(Object o) {
        final boolean equals;
        if (o instanceof PrinterInfoImpl) {
            final PrinterInfoImpl printerInfo = (PrinterInfoImpl) o;
            boolean typeAndIpEqual = this.type.equals(printerInfo.type) && nullSafeStringEquals(this.getIp(), printerInfo.getIp());

            equals = typeAndIpEqual;
        } else {
            equals = false;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, tolerating a null type or IP, so equal
        // instances land in the same bucket.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (ip != null ? ip.hashCode() : 0);
        return result;
    }

    public static boolean nullSafeStringEquals(String s1, String s2) {
        return ((s1 == null) && (s2 == null)) || ((s1 != null) && (s1.equals(s2)));
    }

    @Override
    public Printer toPrinter() {
        final Printer printer = new Printer();
        printer.mac = mac;
        printer.model = type.model;
        printer.name = name;
        printer.ipAddress = ip;
        return printer;
    }

    public static abstract class ConversionException extends Exception {
        public ConversionException(final String detailMessage) {
            super(detailMessage);
        }
    }

    public static final class PrinterConversionException extends ConversionException {
        public PrinterConversionException(final Printer printer) {
            super("unable to create printer info from printer: " + toPrinterString(printer));
        }
    }


    private static String toPrinterString(Printer printer) {
        return String.format(
                "%s{model=%s, mac=%s, name=%s, ip=%s}",
                Printer.class.getSimpleName(), printer.model, printer.mac, printer.name, printer.ipAddress);
    }
}
