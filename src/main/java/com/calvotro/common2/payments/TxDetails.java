/*
 * Holds the facts gathered during a card transaction: how the card was read, whether approval is
 * online or offline, the offline outcome, and the MSR debit, cashback, swipe-fallback and refund
 * AID values. toTxResult turns the first three into a TransactionData.TxResult. It requires an
 * input method and an approval method, and for offline contact or contactless chip reads it also
 * requires a result; otherwise it throws. The object parcels itself as a Bundle of enum ordinals
 * and primitives, with -1 marking absent values, and CREATOR reverses that. InputMethod.valueOf
 * maps the first byte of an EMV tag to an input method.
 */
package com.calvotro.common2.payments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.taskqueue.ReflectiveToString;
import com.calvotro.core.api.terminal.fd40.TransactionData;
import com.calvotro.core.external.tlv.emv.Tag;

/**
 * Represents pieces of information needed to get the "TxResult".
 */
public class TxDetails implements Parcelable {
  /**
   * Starts as UNKNOWN rather than null. That value passes the null check in toTxResult but maps to
   * no result there, so toTxResult still throws.
   */
  private InputMethod inputMethod = InputMethod.UNKNOWN;
  private ApprovalMethod approvalMethod = null;
  private Result result = null;

  private boolean msrDebit = false;

  private Long cashbackAmount = null;

  private boolean emvSwipeFallback = false;

  private String refundAid = null;

  public TxDetails() {
  }

  /**
   * Copies all seven fields. The values are enums, primitives, a Long and a String, so nothing
   * needs deeper copying.
   */
  public TxDetails(final TxDetails actual) {
    this.inputMethod = actual.inputMethod;
    this.approvalMethod = actual.approvalMethod;
    this.result = actual.result;

    this.msrDebit = actual.msrDebit;

    this.cashbackAmount = actual.cashbackAmount;

    this.emvSwipeFallback = actual.emvSwipeFallback;
    this.refundAid = actual.refundAid;
  }

  public InputMethod getInputMethod() {
    return inputMethod;
  }

  public void setInputMethod(InputMethod inputMethod) {
    this.inputMethod = inputMethod;
  }

  public ApprovalMethod getApprovalMethod() {
    return approvalMethod;
  }

  public void setApprovalMethod(ApprovalMethod approvalMethod) {
    this.approvalMethod = approvalMethod;
  }

  public void setResult(final Result result) {
    this.result = result;
  }

  public Result getResult() {
    return this.result;
  }

  public void setEmvSwipeFallback(final boolean emvSwipeFallback) {
    this.emvSwipeFallback = emvSwipeFallback;
  }

  public boolean isEmvSwipeFallback() {
    return this.emvSwipeFallback;
  }

  /**
   * For example, CONTACT_ICC with OFFLINE and APPROVED gives EMV_OFFLINE_APPROVED. CONTACT_ICC
   * with OFFLINE and no result leaves txResult null and ends in the exception below.
   */
  public TransactionData.TxResult toTxResult() {
    if (this.inputMethod == null) {
      throw new IllegalArgumentException("no input method");
    }

    if (this.approvalMethod == null) {
      throw new IllegalArgumentException("no approval method");
    }

    TransactionData.TxResult txResult = null;

    // For MANUAL, MSR and CONTACTLESS_MSR the approval method and result do not change the
    // outcome, though approvalMethod must still be non-null. UNKNOWN and CONTACTLESS_UNDETERMINED
    // have no case and reach the exception.
    switch (inputMethod) {
      case CONTACTLESS_ICC:
        switch (approvalMethod) {
          // ONLINE maps to a go-online result whatever result is set; the result is only consulted
          // for offline approvals.
          case ONLINE:
            txResult = TransactionData.TxResult.RFID_GO_ONLINE;
            break;

          case OFFLINE:
            if (this.result != null) {
              switch (this.result) {
                case APPROVED:
                  txResult = TransactionData.TxResult.RFID_OFFLINE_APPROVED;
                  break;

                case DECLINED:
                  txResult = TransactionData.TxResult.RFID_OFFLINE_DECLINED;
                  break;
              }
            }
            break;
        }
        break;

      case CONTACT_ICC:
        switch (approvalMethod) {
          case ONLINE:
            txResult = TransactionData.TxResult.EMV_GO_ONLINE;
            break;

          case OFFLINE:
            if (this.result != null) {
              switch (this.result) {
                case APPROVED:
                  txResult = TransactionData.TxResult.EMV_OFFLINE_APPROVED;
                  break;

                case DECLINED:
                  txResult = TransactionData.TxResult.EMV_OFFLINE_DECLINED;
                  break;
              }
            }
            break;
        }
        break;

      case MANUAL:
        txResult = TransactionData.TxResult.MANUAL;
        break;

      case MSR:
        txResult = TransactionData.TxResult.MSR;
        break;

      case CONTACTLESS_MSR:
        txResult = TransactionData.TxResult.RFID_MSR;
        break;
    }

    // txResult is null here whenever the input method has no mapping or an offline approval lacks
    // a result. The message embeds toString to show the current state.
    if (txResult == null) {
      throw new IllegalArgumentException("unable to derive tx result: " + this);
    }

    return txResult;
  }

  public boolean isMsrDebit() {
    return msrDebit;
  }

  public void setMsrDebit(boolean msrDebit) {
    this.msrDebit = msrDebit;
  }

  public Long getCashbackAmount() {
    return this.cashbackAmount;
  }

  public void setCashbackAmount(final Long cashbackAmount) {
    this.cashbackAmount = cashbackAmount;
  }

  public String getRefundAid() {
    return refundAid;
  }

  public void setRefundAid(String refundAid) {
    this.refundAid = refundAid;
  }

  @Override
  public String toString() {
    return new ReflectiveToString(this).toString();
  }

  /**
   * Each constant lists the tag byte values that identify it; MANUAL accepts three.
   */
  public enum InputMethod {
    UNKNOWN(0x00),
    CONTACT_ICC(0x05),
    CONTACTLESS_ICC(0x07),
    MSR(0x90),
    MANUAL(0x01, 0x08, 0x79),
    CONTACTLESS_MSR(0x91),
    CONTACTLESS_UNDETERMINED(0xFF),
    ;

    private final byte[] values;

    /**
     * Codes are written as ints and narrowed to bytes, so 0x90 is stored as -112 and 0xFF as -1.
     * This matches the signed byte read from tag data.
     */
    private InputMethod(int... values) {
      this.values = new byte[values.length];
      for (int i = 0; i < values.length; i++) {
        this.values[i] = (byte) values[i];
      }
    }

    /**
     * Takes the first byte of the tag's data and returns the first constant, in declaration order,
     * whose codes include it; for example, 0x79 gives MANUAL. A null tag, null data or an unlisted
     * byte returns null, not UNKNOWN. UNKNOWN is returned only for 0x00.
     */
    public static InputMethod valueOf(final Tag tag) {
      InputMethod result = null;
      if (tag != null && tag.getData() != null) {
        byte value = tag.getData()[0];
        outer:
        for (InputMethod method : InputMethod.values()) {
          for (byte methodValue : method.values) {
            if (methodValue == value) {
              result = method;
              break outer;
            }
          }
        }
      }

      return result;
    }

    /**
     * CONTACTLESS_UNDETERMINED counts as contactless here but is not treated as EMV by isEmv.
     */
    public boolean isContactless() {
      return this == CONTACTLESS_ICC || this == CONTACTLESS_MSR || this == CONTACTLESS_UNDETERMINED;
    }

    public boolean isEmv() {
      return this == CONTACTLESS_ICC || this == CONTACT_ICC;
    }

    /**
     * Predicate helper method helping to ease the pain associated with emv vs. non-emv and the containers or lack
     * thereof associated with each.
     *
     * @return true, if an emv/icc container should be included; false otherwise.
     */
    public boolean includeIccContainer() {
      // CONTACTLESS_MSR is the only input method for which both this method and
      // includeMsrContainer return true.
      return this == CONTACTLESS_ICC || this == CONTACT_ICC || this == CONTACTLESS_MSR;
    }

    /**
     * Identifies whether the input method is associated with a magstripe
     *
     * @return true if the input method is a type of magstripe; false otherwise.
     */
    public boolean includeMsrContainer() {
      return this == CONTACTLESS_MSR || this == MSR;
    }

  }

  public enum ApprovalMethod {
    ONLINE, OFFLINE
  }

  public enum Result {
    APPROVED, DECLINED
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final String BUNDLE_KEY_INPUT_METHOD = "im";
  private static final String BUNDLE_KEY_APPROVAL_METHOD = "am";
  private static final String BUNDLE_KEY_RESULT = "r";
  private static final String BUNDLE_KEY_MSR_DEBIT = "md";
  private static final String BUNDLE_KEY_CASHBACK_AMOUNT = "cb";
  private static final String BUNDLE_KEY_EMV_SWIPE_FALLBACK = "ef";

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Enum ordinals are written, so reordering or inserting constants changes how existing parcels
    // decode; -1 stands for null.
    int inputMethodValue = inputMethod != null ? inputMethod.ordinal() : -1;
    int approvalMethodValue = approvalMethod != null ? approvalMethod.ordinal() : -1;
    int resultValue = result != null ? result.ordinal() : -1;
    long cashbackAmountValue = cashbackAmount != null ? cashbackAmount : -1L;

    Bundle b = new Bundle(TxDetails.class.getClassLoader());
    b.putInt(BUNDLE_KEY_INPUT_METHOD, inputMethodValue);
    b.putInt(BUNDLE_KEY_APPROVAL_METHOD, approvalMethodValue);
    b.putInt(BUNDLE_KEY_RESULT, resultValue);
    b.putLong(BUNDLE_KEY_CASHBACK_AMOUNT, cashbackAmountValue);
    b.putBoolean(BUNDLE_KEY_MSR_DEBIT, msrDebit);
    b.putBoolean(BUNDLE_KEY_EMV_SWIPE_FALLBACK, emvSwipeFallback);

    out.writeBundle(b);
  }

  public static final Parcelable.Creator<TxDetails> CREATOR =
      new Parcelable.Creator<TxDetails>() {
        @Override
        public TxDetails createFromParcel(Parcel in) {
          TxDetails txresult = new TxDetails();

          Bundle b = in.readBundle(TxDetails.class.getClassLoader());

          int inputMethodValue = b.getInt(BUNDLE_KEY_INPUT_METHOD);
          int approvalMethodValue = b.getInt(BUNDLE_KEY_APPROVAL_METHOD);
          int resultValue = b.getInt(BUNDLE_KEY_RESULT);
          long cashbackAmountValue = b.getLong(BUNDLE_KEY_CASHBACK_AMOUNT);

          // A -1 leaves the field at its default. inputMethod therefore stays UNKNOWN: a null
          // input method that was written out comes back as UNKNOWN, not null.
          if (inputMethodValue != -1) txresult.inputMethod = InputMethod.values()[inputMethodValue];
          if (approvalMethodValue != -1) txresult.approvalMethod = ApprovalMethod.values()[approvalMethodValue];
          if (resultValue != -1) txresult.result = Result.values()[resultValue];
          if (cashbackAmountValue != -1) txresult.cashbackAmount = cashbackAmountValue;
          txresult.msrDebit = b.getBoolean(BUNDLE_KEY_MSR_DEBIT);
          txresult.emvSwipeFallback = b.getBoolean(BUNDLE_KEY_EMV_SWIPE_FALLBACK);

          return txresult;
        }

        @Override
        public TxDetails[] newArray(int size) {
          return new TxDetails[size];
        }
      };
}
