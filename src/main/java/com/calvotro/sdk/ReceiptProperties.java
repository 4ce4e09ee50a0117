/*
 * Holds the settings that control what receipts and order tickets show and when they print, with
 * defaults set in the field initializers. Several settings are kept as strings and converted when
 * read. The font size and modifier mode resolve to enums, falling back to LARGE or ALL, and
 * printOrderTime is matched against the string constants by checkProperty. The object travels as
 * JSON: toJSONString and Create convert through the shared Json helper, and the Parcelable methods
 * pass that single JSON string, so a parcel round trip is a JSON round trip. Conversion failures
 * are logged and yield null.
 */
package com.calvotro.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.printer.ReceiptFontSize;
import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@Keep
public class ReceiptProperties implements Parcelable {
  /**
   * Header and footer text start as empty strings rather than null, but the setters accept null.
   */
  private String storeHeadline = "";
  private String customFooter = "";
  private boolean includeServerName = true;
  private boolean includeOrderNumber = true;
  private boolean includeReceiptURL = true;
  private boolean includeExtraWhiteSpaceBottomMini = true;
  /**
   * Starts as ORDER_PRINTER; if it is later set to null, getDefaultPrinterForAllItems still
   * reports ORDER_PRINTER.
   */
  private String defaultPrinterForAllItems = ORDER_PRINTER;

  /**
   * Deprecated flag, false by default, still reachable through its own getter and setter; it is
   * separate from includeBarcodeOnCustomerReceipt below.
   */
  @Deprecated
  private boolean includeBarCodeInFooter = false;

  private boolean includeBarcodeOnCustomerReceipt = true;
  private boolean includeCustomerInfoOnOrder = false;
  private boolean includeCustomerInfoOnCustomerReceipt = false;
  private boolean includeOrderNoteOnOrderReceipt = true;

  private boolean includePrintedTimeOnOrderReceipt = true;

  private boolean includeOrderNoteOnCustomerReceipt = false;
  private boolean orderReceiptGroupItems = false;
  private boolean showModifierGroup = false;
  private boolean showModifierGroupOnCustomerReceipt = false;
  private boolean putModifiersOnOneLineOnOrderReceipt = false;
  private boolean groupModifiersOnOrderReceipt = false;
  /**
   * Stored as the enum constant's name; getShowModifiers converts it back and setShowModifiers
   * stores toString() of the chosen constant.
   */
  private String showModifiers = Modifiers.ALL.toString();

  private boolean showLogoOnReceipt = false;
  private boolean useBusinessLogo = false;

  private boolean showBinNames = true;

  private boolean skipReceiptScreen = false;

  /**
   * @return The order receipt font size. If none was set, it is derived from the deprecated
   * large font flag (LARGE unless that flag is explicitly false). Unknown values yield LARGE.
   */
  public ReceiptFontSize orderReceiptFontSize() {
    // Start from the raw stored name; a null or empty value means no explicit size was set, so the
    // deprecated flag decides.
    String rval = orderReceiptFontSize;
    try {
      if (TextUtils.isEmpty(rval)) {
        // Only an explicit false picks SMALL, and a null flag counts as large, matching
        // largeFontKitchenPrinter(). Example: size unset and flag false gives SMALL; size unset
        // and flag null gives LARGE.
        if (largeFontKitchenPrinter != null && !largeFontKitchenPrinter.booleanValue()) {
          rval = ReceiptFontSize.SMALL.name();
        } else {
          rval = ReceiptFontSize.LARGE.name();
        }
      }
      // valueOf needs the exact constant name, so a stored "small" or any unknown text throws
      // IllegalArgumentException and ends in the LARGE fallback below.
      return ReceiptFontSize.valueOf(rval);
    } catch (IllegalArgumentException ex) {
      ALog.e(this, "Un processable receipt font size %s", ex);
      return ReceiptFontSize.LARGE;
    }
  }
  
  /**
   * Returns the raw stored name, which is null until a size is set; use orderReceiptFontSize() for
   * a resolved, non-null value.
   */
  public String getOrderReceiptFontSize() {
    return orderReceiptFontSize;
  }
  public void setOrderReceiptFontSize(ReceiptFontSize value) {
    // Passing null clears the stored size, so orderReceiptFontSize() goes back to deriving it from
    // the deprecated large font flag.
    orderReceiptFontSize = value != null ? value.name() : null;
  }
  
  private String orderReceiptFontSize;


  /**
   * Default or valid receipt values.  Valid receipt strings are
   * ON_CUSTOMER_RECEIPT, ON_PAY, FIRE_ON_PAY, MANUALLY, etc.
   */
  private String printOrderTime = ON_CUSTOMER_RECEIPT;

  @Deprecated
  private boolean printOrderReceiptAutomatically = true;

  /**
   * These values are compared with printOrderTime by checkProperty using exact, case-sensitive
   * string equality, so a stored value must match one of them character for character.
   */
  public static String ON_CUSTOMER_RECEIPT = "onCustomerReceipt";

  public static String ON_PAY = "onPay";

  public static String MANUALLY = "manually";

  public static String FIRE_ON_PAY = "fireOnPay";

  public static String FIRE_ON_SAVE = "fireOnSave";

  /**
   * ALL is also the fallback in getShowModifiers when the stored name matches no constant.
   */
  public enum Modifiers {
     ALL,
     NONE,
     PRICED
  }

  /**
   * Public fields that have getters only; the defaults are the agreement texts used unless
   * replaced.
   */
  public String merchantAgreement = "I agree to pay the above amount per the cardholder and/or merchant agreement";
  public String customerAgreement = "Retain this copy for statement validation";
  public boolean includeLineItemsOnPaymentReceipts = true;
  private boolean markItemsPrintedWhenPrintingBill = false;
  public boolean reprintRequiresManager = false;
  public boolean printManuallyIfItemNotPrinted = false;
  private boolean showDottedLines = true;

  public boolean isShowStickyLabelDateTime() {
    return showStickyLabelDateTime;
  }

  public void setShowStickyLabelDateTime(boolean showStickyLabelDateTime) {
    this.showStickyLabelDateTime = showStickyLabelDateTime;
  }

  public boolean isShowStickyLabelOrderType() {
    return showStickyLabelOrderType;
  }

  public void setShowStickyLabelOrderType(boolean showStickyLabelOrderType) {
    this.showStickyLabelOrderType = showStickyLabelOrderType;
  }

  /**
   * Both sticky label options default to true.
   */
  private boolean showStickyLabelDateTime = true;
  private boolean showStickyLabelOrderType = true;

  public boolean isShowDottedLines() {
    return showDottedLines;
  }

  public void setShowDottedLines(boolean showDottedLines) {
    this.showDottedLines = showDottedLines;
  }

  /**
   * Writes the JSON into an in-memory buffer and decodes it with the platform default charset. On
   * IOException the error is logged and null is returned, which writeToParcel then writes as a
   * null string.
   */
  public String toJSONString() {
    try {
      ByteArrayOutputStream writer = new ByteArrayOutputStream();
      Json.write(writer, this);
      return writer.toString();
    } catch (IOException e) {
      ALog.e(this, e, "Error while converting receipt properties to JSON");

    }
    return null;
  }

  /**
   * Parses a JSON object string through Json.mapper. Malformed JSON surfaces as an IOException in
   * Jackson, so it is logged and null is returned; callers, including createFromParcel, must
   * handle a null result.
   */
  @JsonCreator
  public static ReceiptProperties Create(String string) {

    ReceiptProperties result = null;
    try {
      result = Json.mapper.readValue(string, ReceiptProperties.class);
    } catch (IOException e) {
      ALog.e(ReceiptProperties.class, e, "Unable to create ReceiptProperties");
    }
    return result;
  }

  public String getCustomFooter() {
    return customFooter;
  }

  public void setCustomFooter(String customFooter) {
    this.customFooter = customFooter;
  }

  public boolean isIncludeServerName() {
    return includeServerName;
  }

  public void setIncludeServerName(boolean includeServerName) {
    this.includeServerName = includeServerName;
  }

  public boolean isIncludeOrderNumber() {
    return includeOrderNumber;
  }

  public void setIncludeOrderNumber(boolean includeOrderNumber) {
    this.includeOrderNumber = includeOrderNumber;
  }

  public boolean isIncludeReceiptURL() {
    return includeReceiptURL;
  }

  public void setIncludeReceiptURL(boolean includeReceiptURL) {
    this.includeReceiptURL = includeReceiptURL;
  }

  public boolean isIncludeExtraWhiteSpaceBottomMini() {
    return includeExtraWhiteSpaceBottomMini;
  }

  public void setIncludeExtraWhiteSpaceBottomMini(boolean includeExtraWhiteSpaceBottomMini) {
    this.includeExtraWhiteSpaceBottomMini = includeExtraWhiteSpaceBottomMini;
  }

  @Deprecated
  public boolean isIncludeBarCodeInFooter() {
    return includeBarCodeInFooter;
  }

  @Deprecated
  public void setIncludeBarCodeInFooter(boolean includeBarCodeInFooter) {
    this.includeBarCodeInFooter = includeBarCodeInFooter;
  }

  public boolean isIncludeBarcodeOnCustomerReceipt() {
    return includeBarcodeOnCustomerReceipt;
  }

  public void setIncludeBarcodeOnCustomerReceipt(boolean includeBarcodeOnCustomerReceipt) {
    this.includeBarcodeOnCustomerReceipt = includeBarcodeOnCustomerReceipt;
  }

  public boolean isIncludeLineItemsOnPaymentReceipts() {
    return includeLineItemsOnPaymentReceipts;
  }

  public void setIncludeLineItemsOnPaymentReceipts(boolean showLineItems) {
    this.includeLineItemsOnPaymentReceipts = showLineItems;
  }

  public boolean isMarkItemsPrintedWhenPrintingBill() {
    return markItemsPrintedWhenPrintingBill;
  }

  public void setMarkItemsPrintedWhenPrintingBill(boolean markItemsPrintedWhenPrintingBill) {
    this.markItemsPrintedWhenPrintingBill = markItemsPrintedWhenPrintingBill;
  }

  public boolean isIncludeCustomerInfoOnOrder() {
    return includeCustomerInfoOnOrder;
  }

  public void setIncludeCustomerInfoOnOrder(boolean includeCustomerInfoOnOrder) {
    this.includeCustomerInfoOnOrder = includeCustomerInfoOnOrder;
  }

  public boolean isIncludeCustomerInfoOnCustomerReceipt() {
    return includeCustomerInfoOnCustomerReceipt;
  }

  public void setIncludeCustomerInfoOnCustomerReceipt(boolean includeCustomerInfoOnCustomerReceipt) {
    this.includeCustomerInfoOnCustomerReceipt = includeCustomerInfoOnCustomerReceipt;
  }

  public boolean isIncludeOrderNoteOnOrderReceipt() {
    return includeOrderNoteOnOrderReceipt;
  }

  public void setIncludeOrderNoteOnOrderReceipt(boolean includeOrderNoteOnOrderReceipt) {
    this.includeOrderNoteOnOrderReceipt = includeOrderNoteOnOrderReceipt;
  }

  public boolean isIncludePrintedTimeOnOrderReceipt() {
    return includePrintedTimeOnOrderReceipt;
  }

  public void setIncludePrintedTimeOnOrderReceipt(boolean includePrintedTimeOnOrderReceipt) {
    this.includePrintedTimeOnOrderReceipt = includePrintedTimeOnOrderReceipt;
  }

  public boolean isIncludeOrderNoteOnCustomerReceipt() {
    return includeOrderNoteOnCustomerReceipt;
  }

  public void setIncludeOrderNoteOnCustomerReceipt(boolean includeOrderNoteOnCustomerReceipt) {
    this.includeOrderNoteOnCustomerReceipt = includeOrderNoteOnCustomerReceipt;
  }

  @Deprecated
  public boolean shouldPrintOrderReceiptOnCustomerReceipt() {
    // Returns true on a new instance, because printOrderTime starts as ON_CUSTOMER_RECEIPT.
    return checkProperty(ON_CUSTOMER_RECEIPT);
  }

  public boolean isSkipReceiptScreen() {
    return skipReceiptScreen;
  }

  public void setSkipReceiptScreen(boolean value) {
    skipReceiptScreen = value;
  }

  @Deprecated
  public boolean shouldPrintOrderReceiptOnPay() {
    return checkProperty(ON_PAY);
  }

  @Deprecated
  public boolean shouldFireOrderReceiptOnPay() {
    return checkProperty(FIRE_ON_PAY);
  }

  @Deprecated
  public boolean shouldFireOrderReceiptOnSave() {
    return checkProperty(FIRE_ON_SAVE);
  }

  /**
   * Never throws on null. A null printOrderTime matches nothing, and a null argument never matches
   * a non-null value. Example: with printOrderTime "onPay", checkProperty(ON_PAY) is true and
   * checkProperty("OnPay") is false.
   */
  public boolean checkProperty(String property) {
    if (printOrderTime == null) {
      return false;
    }
    return printOrderTime.equals(property);
  }

  @Deprecated
  public boolean shouldPrintOrderReceiptManually() {
    return checkProperty(MANUALLY);
  }

  /**
   * No validation is done; a value that equals none of the constants makes every should… query
   * return false.
   */
  public void setPrintOrderTime(String value) {
    printOrderTime = value;
  }

  public String getPrintOrderTime() {
    return printOrderTime;
  }

  @Deprecated
  public Boolean getLargeFontKitchenPrinter() {
    return largeFontKitchenPrinter;
  }

  @Deprecated
  public void setLargeFontKitchenPrinter(Boolean largeFontKitchenPrinter) {
    this.largeFontKitchenPrinter = largeFontKitchenPrinter;
  }

  /**
   * Raw value, null when never set; leadingWhiteSpaceKitchenPrinter() applies the default of 8.
   */
  public Integer getLeadingWhiteSpaceKitchenPrinter() {
    return leadingWhiteSpaceKitchenPrinter;
  }

  public void setLeadingWhiteSpaceKitchenPrinter(Integer leadingWhiteSpaceKitchenPrinter) {
    this.leadingWhiteSpaceKitchenPrinter = leadingWhiteSpaceKitchenPrinter;
  }

  public boolean isOrderReceiptGroupItems() {
    return orderReceiptGroupItems;
  }

  public void setOrderReceiptGroupItems(boolean groupItems) {
    this.orderReceiptGroupItems = groupItems;
  }

  public boolean isOrderReceiptShowModifierGroup() {
    return showModifierGroup;
  }

  public void setOrderReceiptShowModifierGroup(boolean showModifierGroup) {
    this.showModifierGroup = showModifierGroup;
  }

  public boolean isShowModifierGroupOnCustomerReceipt() {
    return showModifierGroupOnCustomerReceipt;
  }
  public void setShowModifierGroupOnCustomerReceipt(boolean showModifierGroupOnCustomerReceipt) {
    this.showModifierGroupOnCustomerReceipt = showModifierGroupOnCustomerReceipt;
  }

  public boolean isPutModifiersOnOneLineOnOrderReceipt() { return putModifiersOnOneLineOnOrderReceipt;}
  public void setPutModifiersOnOneLineOnOrderReceipt(boolean putModifiersOnOneLineOnOrderReceipt) { this.putModifiersOnOneLineOnOrderReceipt = putModifiersOnOneLineOnOrderReceipt;}

  public boolean isGroupModifiersOnOrderReceipt() {
    return groupModifiersOnOrderReceipt;
  }

  public void setGroupModifiersOnOrderReceipt(boolean groupModifiersOnOrderReceipt) {
    this.groupModifiersOnOrderReceipt = groupModifiersOnOrderReceipt;
  }

  public Modifiers getShowModifiers() {
    Modifiers rval;
    try {
      // Unknown names are logged and replaced by ALL. For example, a stored "PRICED" gives PRICED,
      // while "priced" falls back to ALL.
      rval = Modifiers.valueOf(showModifiers);
    } catch (IllegalArgumentException e) {
      ALog.e(this, e, "Unexpected Modifier parameters: ", e);
      rval = Modifiers.ALL;
    }
    return rval;
  }

  public void setShowModifiers(Modifiers modifier) {
    this.showModifiers = modifier.toString();
  }

  /**
   * @return The large font flag set through setLargeFontKitchenPrinter
   * @see #setLargeFontKitchenPrinter(Boolean)
   * <p>
   * DO NOT USE, default returned is true.
   */
  @Deprecated
  public boolean largeFontKitchenPrinter() {
    // The same null-means-large rule drives the font size fallback in orderReceiptFontSize().
    return largeFontKitchenPrinter != null ? largeFontKitchenPrinter.booleanValue() : true;
  }

  /**
   * @return The leading white space set through setLeadingWhiteSpaceKitchenPrinter
   * @see #setLeadingWhiteSpaceKitchenPrinter(Integer)
   * <p>
   * Default returned is 8.
   */
  public int leadingWhiteSpaceKitchenPrinter() {
    return leadingWhiteSpaceKitchenPrinter != null ? leadingWhiteSpaceKitchenPrinter.intValue() : 8;
  }


  public String getStoreHeadline() {
    return storeHeadline;
  }

  public boolean isShowBinNames() {
    return showBinNames;
  }

  public void setShowBinNames(boolean show) {
    this.showBinNames = show;
  }

  public void setStoreHeadline(String storeHeadline) {
    this.storeHeadline = storeHeadline;
  }

  public String getCustomerAgreement() {
    return customerAgreement;
  }

  public String getMerchantAgreement() {
    return merchantAgreement;
  }

  public boolean isReprintRequiresManager() {
    return reprintRequiresManager;
  }

  public void setReprintRequiresManager(boolean reprintRequiresManager) {
    this.reprintRequiresManager = reprintRequiresManager;
  }

  public boolean isShowLogoOnReceipt() {
    return showLogoOnReceipt;
  }

  public void setShowLogoOnReceipt(boolean showLogoOnReceipt) {
    this.showLogoOnReceipt = showLogoOnReceipt;
  }

  public boolean isUseBusinessLogo() {
    return useBusinessLogo;
  }

  public void setUseBusinessLogo(boolean useBusinessLogo) {
    this.useBusinessLogo = useBusinessLogo;
  }

  public boolean isPrintManuallyIfItemNotPrinted() {
    return printManuallyIfItemNotPrinted;
  }

  public void setPrintManuallyIfItemNotPrinted(boolean printManuallyIfItemNotPrinted) {
    this.printManuallyIfItemNotPrinted = printManuallyIfItemNotPrinted;
  }

  /**
   * Kept as a nullable Boolean so that "never set" (null) can be told apart from an explicit
   * false; orderReceiptFontSize relies on that difference.
   */
  @Deprecated
  private Boolean largeFontKitchenPrinter;
  /**
   * Null means no value was chosen; the int accessor substitutes 8.
   */
  private Integer leadingWhiteSpaceKitchenPrinter;

  @Override
  public int describeContents() {
    // The parcel holds only a string and no file descriptors, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The whole object goes into the parcel as one JSON string, so the reading side must read
    // exactly one string, as createFromParcel does.
    dest.writeString(this.toJSONString());
  }

  /**
   * Static creator that the Parcelable contract requires; each instance is rebuilt by parsing the
   * JSON string through Create, so a failed parse yields null.
   */
  public static final Parcelable.Creator<ReceiptProperties> CREATOR = new Parcelable.Creator<ReceiptProperties>() {
    @Override
    public ReceiptProperties createFromParcel(Parcel par) {
      return ReceiptProperties.Create(par.readString());
    }

    @Override
    public ReceiptProperties[] newArray(int size) {
      // Returns an array of the requested size whose slots are all null.
      return new ReceiptProperties[size];
    }
  };

  public String getDefaultPrinterForAllItems() {
    // Null falls back to ORDER_PRINTER, so this getter never returns null.
    if(this.defaultPrinterForAllItems == null)
      return ORDER_PRINTER;
    return defaultPrinterForAllItems;
  }

  public void setDefaultPrinterForAllItems(final String defaultPrinterForAllItems) {
    this.defaultPrinterForAllItems = defaultPrinterForAllItems;
  }

  /**
   * String values for item printing triggers and printer targets; ORDER_PRINTER is the default for
   * defaultPrinterForAllItems and LABEL_PRINTER is the other printer choice.
   */
  public static String ALL_ITEMS_PAY = "allItemsOnPay";
  public static String LABELLED_ITEMS_PAY = "labelledItemsPay";
  public static String ALL_ITEMS_SAVE = "allItemsOnSave";
  public static String LABELLED_ITEMS_SAVE = "labelledItemsSave";
  public static String ALL_ITEMS_PAY_SAVE = "allItemsOnPayOrSave";
  public static String LABELLED_ITEMS_PAY_SAVE = "labelledItemsPayOrSave";
  public static String ALL_ITEMS_CUSTOMER_RECEIPTS = "allItemsOnCustomerReceipt";
  public static String LABELLED_ITEMS_CUSTOMER_RECEIPTS = "labelledItemsOnCustomerReceipt";
  public static String ALL_ITEMS_PAYMENT_IS_COMPLETED = "allItemsOnPaymentIsCompleted";
  public static String LABELLED_ITEMS_PAYMENT_IS_COMPLETED = "labelledItemsPaymentIsCompleted";
  public static String ORDER_PRINTER = "orderPrinter";
  public static String LABEL_PRINTER = "labelPrinter";
}
