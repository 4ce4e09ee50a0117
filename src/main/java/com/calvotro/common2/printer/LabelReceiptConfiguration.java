/*
 * Holds label receipt options as a Jackson-mapped bean: flags for customer info, alternate order
 * names and a deprecated large-font switch, plus a font size.
 */
package com.calvotro.common2.printer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON fields are skipped, so stored configurations that carry extra properties still
 * deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelReceiptConfiguration {

    @Deprecated
    private boolean largeFont;
    private boolean alternateNamesForOrders;
    private boolean displayCustomerInfo;
    /**
     * Starts as SMALL and is the value getFontSize returns.
     */
    private ReceiptFontSize defaultFontSize = ReceiptFontSize.SMALL;

    @Deprecated
    public void setLargeFont(boolean value) {
        largeFont = value;
    }

    @Deprecated
    public boolean isLargeFont() {
        return largeFont;
    }
    
    public void setFontSize(ReceiptFontSize fontSize){
    }
    
    public ReceiptFontSize getFontSize(){
      return defaultFontSize;
    }

    public boolean isAlternateNamesForOrders() {
        return alternateNamesForOrders;
    }

    public void setAlternateNamesForOrders(boolean alternateNamesForOrders) {
        this.alternateNamesForOrders = alternateNamesForOrders;
    }

    public boolean isDisplayCustomerInfo() {
        return displayCustomerInfo;
    }

    public void setDisplayCustomerInfo(boolean value) {
        displayCustomerInfo = value;
    }
}
