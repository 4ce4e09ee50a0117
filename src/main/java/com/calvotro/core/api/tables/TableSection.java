/*
 * Models a named table section. Sections sort by name, but they are equal, and hash, by id alone.
 */
package com.calvotro.core.api.tables;

import java.sql.Timestamp;
import java.util.Comparator;

public class TableSection implements Comparable<TableSection>{
    public String id;
    public Timestamp createdTime;
    public Timestamp modifiedTime;
    public String name;

    public TableSection(){
    }

    public TableSection(String uuid, Timestamp createdTime, Timestamp modifiedTime, String name){
        this.id = uuid;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.name = name;
    }

    @Override
    public int compareTo(TableSection o) {
        return COMPARATOR.compare(this, o);
    }

    public static final Comparator<TableSection> COMPARATOR = new Comparator<TableSection>() {

        @Override
        public int compare(TableSection lhs, TableSection rhs) {
            // Compares names with String.compareTo, so the ordering is case-sensitive: "Bar" sorts
            // before "bar". A null name throws NullPointerException.
            return lhs.name.compareTo(rhs.name);
        }

    };


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        TableSection that = (TableSection) o;
        // Two sections with the same id but different names are equal, while compareTo can still
        // return non-zero for them. A null id throws NullPointerException.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
