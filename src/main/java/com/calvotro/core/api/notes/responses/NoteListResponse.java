/*
 * Response body carrying a list of Note objects, null when built with no arguments.
 */
package com.calvotro.core.api.notes.responses;

import com.calvotro.core.api.notes.Note;

import java.util.List;

public class NoteListResponse {
    public NoteListResponse() {}

    public NoteListResponse(List<Note> notes) {
        this.notes = notes;
    }

    public List<Note> notes;
}
