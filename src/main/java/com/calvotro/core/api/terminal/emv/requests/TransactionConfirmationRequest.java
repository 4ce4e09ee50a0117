/*
 * Request that says whether a transaction was declined, carrying its TransactionData and
 * optionally either a Payment or a Credit.
 */
package com.calvotro.core.api.terminal.emv.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.Credit;
import com.calvotro.core.api.payments.Payment;
import com.calvotro.core.api.terminal.fd40.TransactionData;

public class TransactionConfirmationRequest extends CoreBaseRequest {
  // indicate the transaction has been declined.
  public boolean isDecline;

  // this transaction confirmation relates to
  public TransactionData transactionData;

  public Payment payment;

  public Credit credit;

  /**
   * The no-argument form leaves isDecline false and every reference null.
   */
  public TransactionConfirmationRequest() {
    // default
  }

  public TransactionConfirmationRequest(boolean isDecline, TransactionData transactionData) {
    this.isDecline = isDecline;
    this.transactionData = transactionData;
  }

  /**
   * The Payment and Credit constructors each set only one of the two and leave the other null; a
   * bare null third argument is ambiguous between them and needs a cast.
   */
  public TransactionConfirmationRequest(boolean isDecline, TransactionData transactionData, Payment payment) {
    this.isDecline = isDecline;
    this.transactionData = transactionData;
    this.payment = payment;
  }

  public TransactionConfirmationRequest(boolean isDecline, TransactionData transactionData, Credit credit) {
    this.isDecline = isDecline;
    this.transactionData = transactionData;
    this.credit = credit;
  }
}
