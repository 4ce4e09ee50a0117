/*
 * Checks that EndOfDayDO survives Java serialization with its terminal id and its
 * skip-reconciliation flag intact.
 */
package com.calvotro.common2.eod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class EndOfDayDOTest {
  @Test
  public void aSerializedEndOfDayKeepsItsSkipReconciliationFlag() throws Exception {
    EndOfDayDO endOfDay = new EndOfDayDO();
    endOfDay.terminalId = "T1";
    endOfDay.isSkipReconciliationPeriod = true;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(endOfDay);
    }

    // The object is read back from the bytes just written, so the compared fields are those that
    // went through writeObject and readObject.
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      EndOfDayDO read = (EndOfDayDO) in.readObject();
      assertEquals("T1", read.terminalId);
      assertTrue(read.isSkipReconciliationPeriod);
    }
  }
}
