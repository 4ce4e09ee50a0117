/*
 * Response body for a single Note, left null by the no-argument constructor.
 */
package com.calvotro.core.api.notes.responses;

import com.calvotro.core.api.notes.Note;

public class NoteResponse {
    public NoteResponse() {}

    public NoteResponse(Note note) {
        this.note = note;
    }

    public Note note;
}
