/*
 * Wraps one Note in a CoreBaseRequest; the static factory stores the given note by reference
 * without any null check.
 */
package com.calvotro.core.api.notes.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.notes.Note;

public class CreateOrUpdateNoteRequest extends CoreBaseRequest {
    public Note note;

    public static CreateOrUpdateNoteRequest createInstance(Note note) {
        CreateOrUpdateNoteRequest resp = new CreateOrUpdateNoteRequest();
        resp.note = note;
        return resp;
    }
}
