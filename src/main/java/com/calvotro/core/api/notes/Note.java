/*
 * Plain note record with public fields, java.sql.Timestamp creation and modification times and a
 * display-properties string; the full constructor sets all six fields, while the two setters
 * change only contents or id.
 */
package com.calvotro.core.api.notes;

import java.sql.Timestamp;

public class Note {

    public Note() {}

    public Note(String id, Timestamp createdTime, Timestamp modifiedTime, String contents, Boolean shared, String displayProperties) {
        this.id = id;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.contents = contents;
        this.shared = shared;
        this.displayProperties = displayProperties;
    }

    public String  id;
    public Timestamp createdTime;
    public Timestamp modifiedTime;
    public String contents;
    public Boolean shared;
    public String displayProperties;

    public void setContents(String text) {
        this.contents = text;
    }

    public void setId(String id) { this.id = id; }

}
