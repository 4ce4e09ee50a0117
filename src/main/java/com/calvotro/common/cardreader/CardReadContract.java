package com.calvotro.common.cardreader;

import android.net.Uri;

public class CardReadContract {

    public interface CardReadColumns {
        String UUID = "uuid";
        String TIME = "time";
        String PROCESSED = "processed";
    }

    public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.cardread");

}
