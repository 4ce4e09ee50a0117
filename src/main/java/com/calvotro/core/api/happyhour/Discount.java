/*
 * Holds one discount: an amount or percentage, a daily time window kept as separate hours and
 * minutes, the days of the week and category ids it covers, and created and modified timestamps.
 * One constructor takes the window as total minutes and splits them. The other takes the parts
 * already split. The class is Serializable, so every field type is too.
 */
package com.calvotro.core.api.happyhour;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * Discount
 */
public class Discount implements Serializable {

    public String uuid;
    public String name;
    public Long amount;
    public Integer beginTimeHours;
    public Integer beginTimeMinutes;
    public Integer endTimeHours;
    public Integer endTimeMinutes;
    public Timestamp createdTime;
    public Timestamp modifiedTime;
    public List<String> categoryIds;
    public Long percentage;
    public List<Integer> daysOfWeek;

    public Discount() {
    }

    // beginTime and endTime are given in minutes and split into hours and minutes
    public Discount(String uuid, String name, Timestamp createdTime, Timestamp modifiedTime, Integer beginTime, Integer endTime, Long amount, Long percent, List<Integer>daysOfWeek, List<String> categoryIds) {
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        // Integer division and remainder split the total: a beginTime of 570 gives 9 hours and 30
        // minutes. A null beginTime or endTime throws NullPointerException on unboxing.
        beginTimeHours = beginTime/60;
        beginTimeMinutes = beginTime%60;
        endTimeHours = endTime/60;
        endTimeMinutes = endTime%60;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.categoryIds = categoryIds;
        percentage = percent;
        this.daysOfWeek = daysOfWeek;
    }
    /**
     * The begin time is passed minutes first but the end time hours first. Values are assigned by
     * parameter name, so a call that passes them in the wrong positions stores them swapped. Nulls
     * are kept as given here.
     */
    public Discount(String uuid, String name, Timestamp createdTime, Timestamp modifiedTime, Integer beginTimeMinutes, Integer beginTimeHours, Integer endTimeHours, Integer endTimeMinutes, Long amount, Long percent, List<Integer>daysOfWeek, List<String> categoryIds) {
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.beginTimeHours = beginTimeHours;
        this.beginTimeMinutes = beginTimeMinutes;
        this.endTimeHours = endTimeHours;
        this.endTimeMinutes = endTimeMinutes;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.categoryIds = categoryIds;
        percentage = percent;
        this.daysOfWeek = daysOfWeek;
    }
}
