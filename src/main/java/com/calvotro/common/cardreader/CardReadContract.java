package com.calvotro.common.cardreader;

import android.net.Uri;

public class CardReadContract {

    /**
     * Column names shared by card read rows.
     */
    public interface CardReadColumns {
        String UUID = "uuid";
        String TIME = "time";
        String PROCESSED = "processed";
    }

    public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.cardread");

    /** One card read: its UUID, when it happened and whether it was processed. */
    public static final class CardRead implements CardReadColumns {
        public static final String CONTENT_DIRECTORY = "cardread";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);
    }

}
