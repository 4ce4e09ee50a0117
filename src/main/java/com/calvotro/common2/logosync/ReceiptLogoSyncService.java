package com.calvotro.common2.logosync;

public class ReceiptLogoSyncService extends LogoSyncService {
  /** Broadcast action that should be sent out when the Logo image is updated */
  public static final String ACTION_RECEIPT_LOGO_CHANGED = "com.calvotro.intent.action.RECEIPT_LOGO_CHANGED";

  /** This class' specific instance of TAG */
  private static final String TAG = ReceiptLogoSyncService.class.getSimpleName();

  public ReceiptLogoSyncService() {
    // The fully qualified class name is passed to the base service as its name.
    super(ReceiptLogoSyncService.class.getName());
  }

  @Override
  protected String getLogoChangedAction() {
    // Sent once the receipt logo has been updated, so listeners can reload it.
    return ACTION_RECEIPT_LOGO_CHANGED;
  }

  @Override
  protected LogoSync newLogoSync() {
    return new ReceiptLogoSync(this);
  }
}
