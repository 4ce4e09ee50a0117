/*
 * Tender with label key, label and cash-drawer flag; the empty constructor leaves the flag false.
 */
package com.calvotro.core.api.tenders;

public class SystemTender {
  public String labelKey;
  public String label;
  public boolean opensCashDrawer;

  public SystemTender() {}

  public SystemTender(String labelKey, String label, boolean opensCashDrawer) {
    this.labelKey = labelKey;
    this.label = label;
    this.opensCashDrawer = opensCashDrawer;
  }

}
