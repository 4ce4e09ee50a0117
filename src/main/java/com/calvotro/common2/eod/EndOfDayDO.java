/*
 * Carries the state of an end-of-day closeout: terminal and reconciliation identifiers, receipt
 * settings and the closeout responses, one per acquirer. Java serialization is replaced by a
 * hand-written format. writeObject and readObject delegate to processWriteObject and
 * processReadObject, which must write and read the same fields in the same order. Responses and
 * labels travel as JSON strings, the mode as its enum name, and the rest as objects and
 * primitives. A stream that ends early leaves the remaining fields at their defaults instead of
 * failing.
 */
package com.calvotro.common2.eod;

import com.calvotro.common.util.TxMode;
import com.calvotro.core.api.eod.CloseoutResponse;
import com.calvotro.sdk.Json;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class EndOfDayDO extends Object implements Serializable {
  public static final long    serialVersionUID          = 1L;

  public Currency             currency                  = null;
  public String               merchantNameAndLocation   = null;
  public String               terminalId                = null;
  public String               externalTerminalIdPath    = null;
  public String               externalTerminalIdValue   = null;
  public String               senecaTerminalId          = null;
  public String               currentReconciliationId   = null;
  public String               openReconciliationId      = null;
  public String               traceNbr                  = null;
  public String               employeeId                = null;
  public Map<String, String>  applicationLabels         = null;
  /**
   * Not part of the custom stream, so it is null on any deserialized instance.
   */
  public List<?>              clearingElementsRequest   = null;
  public boolean              isSkipReconciliationPeriod = false;
  public boolean              isCert                    = false;
  public TxMode               txMode                    = null;
  public int                  numDotsWidthReceiptView   = 0;
  public boolean              splitTotals               = false;
  public boolean              totalsPerCurrency         = false;
  private List<CloseoutResponse> closeoutResponses = new ArrayList<CloseoutResponse>();

  public EndOfDayDO() {

  }

  public boolean isMultiAcquirerResult() {
    // True when two or more responses were added, for example one per acquirer in a multi-acquirer
    // closeout.
    return closeoutResponses.size() > 1;
  }

  public CloseoutResponse getCloseoutResponse() {
    // First and last responses in insertion order; both are null for an empty list and the same
    // object when there is one.
    return closeoutResponses.isEmpty() ? null : closeoutResponses.get(0);
  }

  public CloseoutResponse getLastCloseoutResponse() {
    return closeoutResponses.isEmpty() ? null : closeoutResponses.get(closeoutResponses.size() - 1);
  }

  public List<CloseoutResponse> getCloseoutResponses() {
    // Returns the live list, not a copy.
    return closeoutResponses;
  }

  public void addCloseoutResponse(CloseoutResponse closeoutResponse) {
    // Null responses are dropped, so the list holds no nulls added through this method.
    if (closeoutResponse != null) {
      closeoutResponses.add(closeoutResponse);
    }
  }

  /**
   * Called by Java serialization in place of the default field reading; defaultReadObject is never
   * called, so only what processWriteObject wrote is restored.
   */
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    processReadObject(in);
  }

  public void processReadObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    // A null stream leaves every field unchanged.
    if (in == null) return;
    try {

      String tmp = in.readUTF();
      ObjectMapper om = Json.mapper;
      closeoutResponses = om.readValue(tmp, new TypeReference<List<CloseoutResponse>>() {
      });
      String str = in.readUTF();
      applicationLabels = om.readValue(str, new TypeReference<Map<String,String>>() {
      });
      merchantNameAndLocation = in.readUTF();
      // These readObject calls mirror the writeObject order in processWriteObject; swapping two
      // strings would silently put a value in the wrong field.
      currency = (Currency) in.readObject();
      terminalId = (String) in.readObject();
      externalTerminalIdValue = (String) in.readObject();
      senecaTerminalId = (String) in.readObject();
      externalTerminalIdPath = (String) in.readObject();
      currentReconciliationId = (String) in.readObject();
      openReconciliationId = (String) in.readObject();
      traceNbr = (String) in.readObject();
      employeeId = (String) in.readObject();

      String txModeStr = (String) in.readObject();
      // Stored by name; an unknown name makes valueOf throw IllegalArgumentException.
      txMode = txModeStr == null ? null : TxMode.valueOf(txModeStr);
      isCert = in.readBoolean();
      numDotsWidthReceiptView = in.readInt();
      splitTotals = in.readBoolean();
      totalsPerCurrency = in.readBoolean();
      isSkipReconciliationPeriod = in.readBoolean();
    } catch ( EOFException e ) {
      // Field initializers of a Serializable class do not run on deserialization, so
      // closeoutResponses is null if the stream ended at the first readUTF; for example, a stream
      // written with null responses holds nothing, so reading it yields an empty list and defaults
      // elsewhere.
      if (closeoutResponses == null) {
        closeoutResponses = new ArrayList<CloseoutResponse>();
      }
      return;
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    processWriteObject(out);
  }

  public void processWriteObject(ObjectOutputStream out) throws IOException {
    // If the closeout responses are null nothing is written at all, and reading such a stream stops at
    // the first readUTF.
    if(closeoutResponses == null)
      return;

    ObjectMapper om = Json.mapper;
    // writeUTF limits each encoded string to 65535 bytes, so the JSON of all responses, and that
    // of the labels, must each fit within that.
    String tmp = om.writeValueAsString(closeoutResponses);
    out.writeUTF(tmp);
    // A null labels map is written as JSON null and reads back as null.
    String str = om.writeValueAsString(applicationLabels);
    out.writeUTF(str);
    // A null name is written as an empty string, so it reads back as empty, not null.
    out.writeUTF(merchantNameAndLocation == null ? "" : merchantNameAndLocation);
    out.writeObject(currency);
    out.writeObject(terminalId);
    out.writeObject(externalTerminalIdValue);
    out.writeObject(senecaTerminalId);
    out.writeObject(externalTerminalIdPath);
    out.writeObject(currentReconciliationId);
    out.writeObject(openReconciliationId);
    out.writeObject(traceNbr);
    out.writeObject(employeeId);
    // Written as the name string or null, and turned back into the enum by valueOf on read.
    out.writeObject(txMode == null ? null : txMode.name());
    out.writeBoolean(isCert);
    out.writeInt(numDotsWidthReceiptView);
    out.writeBoolean(splitTotals);
    out.writeBoolean(totalsPerCurrency);
    // Written last, so a stream written before it was added ends first and reads it as false.
    out.writeBoolean(isSkipReconciliationPeriod);
  }
}
