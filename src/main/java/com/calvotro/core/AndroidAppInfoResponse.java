/*
 * Wraps the list of AndroidAppInfo records in one object.
 */
package com.calvotro.core;

import java.util.List;

public class AndroidAppInfoResponse {
    public List<AndroidAppInfo> apps;
}
