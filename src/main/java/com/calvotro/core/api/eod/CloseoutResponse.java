/*
 * Holds the outcome of a closeout: a success flag, batch and receipt range, reconciliation ids,
 * reason and result codes, open transaction ids, and merchant and acquirer ids. equals compares
 * all thirteen fields and compares the two enums by name. hashCode folds the same thirteen fields,
 * so equal responses hash alike.
 */
package com.calvotro.core.api.eod;

import java.util.List;

public class CloseoutResponse {
  public boolean successfully;
  public List<?> clearingElements;
  public String batchTimestamp;
  public String receiptNumberFrom;
  public String receiptNumberTo;
  public String traceNbr;

  public String reconciliationId;
  public String reconciliationIdNew = null;
  public ResponseReason responseReason;
  public CloseoutResult closeoutResult;
  public List<String> openTransactionIds;

  public String merchantId;
  public String acquirerId;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact class, so an instance of a subclass is never equal to a CloseoutResponse.
    if (o == null || (CloseoutResponse.class != o.getClass())) return false;

    CloseoutResponse resp = (CloseoutResponse) o;
    if (successfully != resp.successfully) return false;
    // Each field check below treats two nulls as equal and a null against a non-null as unequal;
    // list fields compare element by element in order through List.equals.
    if (clearingElements != null ? !clearingElements.equals(resp.clearingElements) : resp.clearingElements != null)
      return false;
    if (batchTimestamp != null ? !batchTimestamp.equals(resp.batchTimestamp) : resp.batchTimestamp != null)
      return false;
    if (receiptNumberFrom != null ? !receiptNumberFrom.equals(resp.receiptNumberFrom) : resp.receiptNumberFrom != null)
      return false;
    if (receiptNumberTo != null ? !receiptNumberTo.equals(resp.receiptNumberTo) : resp.receiptNumberTo != null)
      return false;
    if (merchantId != null ? !merchantId.equals(resp.merchantId) : resp.merchantId != null)
      return false;
    if (acquirerId != null ? !acquirerId.equals(resp.acquirerId) : resp.acquirerId != null)
      return false;
    if (reconciliationId != null ? !reconciliationId.equals(resp.reconciliationId) : resp.reconciliationId != null)
      return false;
    if (reconciliationIdNew != null ? !reconciliationIdNew.equals(resp.reconciliationIdNew) : resp.reconciliationIdNew != null)
      return false;
    // Enum fields compare by constant name; a null on only one side makes them unequal.
    if (responseReason != null ? (resp.responseReason == null || !responseReason.name().equals(resp.responseReason.name())) : resp.responseReason != null)
      return false;
    if (closeoutResult != null ? (resp.closeoutResult == null || !closeoutResult.name().equals(resp.closeoutResult.name())) : resp.closeoutResult != null)
      return false;
    if (openTransactionIds != null ? !openTransactionIds.equals(resp.openTransactionIds) : resp.openTransactionIds != null)
      return false;
    // traceNbr is checked last and its comparison is the return value, so reaching here means
    // every other field already matched.
    return traceNbr != null ? traceNbr.equals(resp.traceNbr) : resp.traceNbr == null;
  }

  @Override
  public int hashCode() {
    // Seeds with 1 or 0 from the flag, then each field multiplies the running value by 31 and adds
    // its own hash, or 0 for null; with successfully false and every field null the result is 0.
    int result = (successfully ? 1 : 0);
    result = 31 * result + (clearingElements != null ? clearingElements.hashCode() : 0);
    result = 31 * result + (batchTimestamp != null ? batchTimestamp.hashCode() : 0);
    result = 31 * result + (receiptNumberFrom != null ? receiptNumberFrom.hashCode() : 0);
    result = 31 * result + (receiptNumberTo != null ? receiptNumberTo.hashCode() : 0);
    result = 31 * result + (traceNbr != null ? traceNbr.hashCode() : 0);
    result = 31 * result + (merchantId != null ? merchantId.hashCode() : 0);
    result = 31 * result + (acquirerId != null ? acquirerId.hashCode() : 0);
    result = 31 * result + (reconciliationId != null ? reconciliationId.hashCode() : 0);
    result = 31 * result + (reconciliationIdNew != null ? reconciliationIdNew.hashCode() : 0);
    result = 31 * result + (responseReason != null ? responseReason.hashCode() : 0);
    result = 31 * result + (closeoutResult != null ? closeoutResult.hashCode() : 0);
    result = 31 * result + (openTransactionIds != null ? openTransactionIds.hashCode() : 0);
    return result;
  }
}
