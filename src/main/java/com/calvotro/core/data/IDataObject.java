/*
 * Lets a data object expose its string identifier through getId.
 */
package com.calvotro.core.data;

public interface IDataObject {

    public String getId();
}
