/*
 * Fields shared by app descriptions; the AndroidAppInfo copy constructor copies every field here,
 * with the two lists copied shallowly.
 */
package com.calvotro.core;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    public String uuid;
    public String developerUuid;
    public String name;
    public Boolean systemApp;
    public String supportPhone;
    public String supportUrl;
    public String supportEmail;
    public Integer sortOrder;

    public List<Object> appSubscriptions = new ArrayList<Object>();
    public List<Object> appMetereds = new ArrayList<Object>();
}
