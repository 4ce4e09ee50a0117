/*
 * Room entity behind the AppInfo table; Room builds it with the implicit no-argument constructor
 * and fills and reads it through the setters and getters.
 */
package com.calvotro.appupdater2.data.repository.db.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A catalogue app stored in Room, keyed by its package name; type is 100 for Clover apps, 200
 * for others.
 */
@Entity
public class AppInfo {
    /**
     * Primary key and must not be null, which the table's NOT NULL column enforces.
     */
    @PrimaryKey
    @NonNull
    private String applicationId;
    private String name;
    /**
     * priority and type are stored as NOT NULL INTEGER columns and stay 0 in an object where they
     * were never set.
     */
    private int priority;
    private int type;

    @NonNull
    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(@NonNull String applicationId) {
        this.applicationId = applicationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
