/*
 * Describes a configured printer and the fixed set of printer types it can have. Each Type pairs a
 * class-name string with a model label, and its Category comes from whether that string ends in
 * "Order". The lookups find a type by model and category, by type string, or by constant name with
 * an optional type-string fallback, and getOtherType switches between the receipt and order
 * variants of one model.
 */
package com.calvotro.sdk;

import com.calvotro.core.api.printers.Printer;

public interface PrinterInfo {
  public static final String NO_MAC = "00:00:00:00:00:00";
  public static final String NO_IP = "0.0.0.0";

  public enum Type {
    STAR_TSP100_ETHERNET("com.calvotro.engine.services.ReceiptPrinterPlugins.Star.StarTSP100Ethernet", "Star TSP100"), STAR_TSP100_ETHERNET_ORDER("com.calvotro.engine.services.ReceiptPrinterPlugins.Star.StarTSP100EthernetOrder", "Star TSP100"),
    STAR_TSP100_USB("com.calvotro.engine.services.ReceiptPrinterPlugins.Star.StarTSP100USB", "Star TSP100U"), STAR_TSP100_USB_ORDER("com.calvotro.engine.services.ReceiptPrinterPlugins.Star.StarTSP100USBOrder", "Star TSP100U"),
    STAR_TSP700_ETHERNET("com.calvotro.engine.services.ReceiptPrinterPlugins.Star.StarSP700Ethernet", "Star SP700"), STAR_TSP700_ETHERNET_ORDER("com.calvotro.engine.services.ReceiptPrinterPlugins.Star.StarSP700EthernetOrder","Star SP700");

    /**
     * Its suffix alone decides the category.
     */
    public final String type;
    /**
     * Each model label appears twice, once per category, so a model alone does not pick one
     * constant.
     */
    public final String model;

    Type(String type, String model) {
      this.type = type;
      this.model = model;
    }

    public Category getCategory() {
      // A type string ending in "Order" gives ORDER; any other gives RECEIPT.
      return type.endsWith("Order")?Category.ORDER:Category.RECEIPT;
    }

    /**
     * The model and category pair is unique among the constants; returns null when nothing
     * matches.
     */
    public static Type valueOfModel(String model, Category category) {
      for(Type t : Type.values()) {
        if(t.model.equals(model) && t.getCategory() == category) {
          return t;
        }
      }
      return null;
    }

    public static Type valueOfType(String type) {
      for(Type t : Type.values()) {
        if(t.type.equals(type)) {
          return t;
        }
      }
      return null;
    }

    /**
     * Tries the constant name first. If that throws and fallback is allowed, it matches the type
     * string, and otherwise it rethrows the original exception.
     */
    public static Type valueOf(String string, boolean allowTypeFallback) {
      try {
        return valueOf(string);
      } catch(IllegalArgumentException iae) {
        if(allowTypeFallback) {
          Type t = null;
          for(Type p : Type.values()) {
            if(p.type.equals(string)) {
              t = p;
              break;
            }
          }
          if(t != null) {
            return t;
          }
        }
        throw iae;
      }
    }

    public static Type getOtherType(Type type) {
      // A receipt type gets "Order" appended and an order type has "Order" removed; the result
      // goes through valueOfType, so it is null if no constant has that string.
      return valueOfType(type.getCategory() == Category.RECEIPT?type.type  + "Order":type.type.replace("Order", ""));
    }
  }

  public enum Category {
    ORDER(1), RECEIPT(2);

    /**
     * ORDER is 1 and RECEIPT is 2.
     */
    public final int value;

    Category(int value) {
      this.value = value;
    }
  }

  String getName();
  String getUuid();
  Type getType();
  String getIp();
  String getMac();
  Category getCategory();
  String getModel();

  Printer toPrinter();
}
