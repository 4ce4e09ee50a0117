package com.calvotro.common2.logosync;

import android.content.Context;

import com.calvotro.impl.MerchantProperty;

/**
 * The logo printed on receipts: the merchant's receiptLogoUrl, kept in FILE_NAME.
 */
public class ReceiptLogoSync extends LogoSync {
  /**
   * Readers open the logo by this name through BitmapUtils; renaming it leaves the already stored
   * file behind.
   */
  public static final String FILE_NAME = "receipt_logo";

  public ReceiptLogoSync(Context context) {
    super(context);
  }

  @Override
  protected String getLogoUrlProperty() {
    return MerchantProperty.RECEIPT_LOGO_URL;
  }

  @Override
  public String getFileName() {
    return FILE_NAME;
  }
}
