/*
 * Wraps a single free-text note in a core base request; createRequest builds an empty request and
 * sets only the note.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class AddNoteRequest extends CoreBaseRequest {
  public String note;

// -> PUBLIC METHODS
  public static AddNoteRequest createRequest(String note){
    AddNoteRequest noteRequest = new AddNoteRequest();
    noteRequest.note = note;
    return noteRequest;
  }
// <- PUBLIC METHODS

}
