/*
 * Listens for card reader broadcasts and turns them into typed callbacks on abstract receivers. A
 * CardReader wraps a Context. It registers a CardReadReceiver against six card-read actions, or an
 * OpenReaderReceiver against three reader open, failure and close actions, and unregister removes
 * the receiver from that same context. CardReadReceiver reads the extras at once, then posts the
 * callback to a Handler and checks canReceive only when the callback runs. A raw swipe broadcast
 * is turned by translateSecureBoardSwipe into a ReadCardResult holding the tracks and a SHA-256
 * token of track 2.
 */
package com.calvotro.common.cardreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.calvotro.common.util.Hex;
import com.calvotro.common.util.Utils;

import java.security.MessageDigest;
import java.util.UUID;

public final class CardReader {

    /**
     * Covers the five READ_CARD outcomes plus the raw CARD_SWIPED broadcast, which onReceive
     * translates itself.
     */
    private static final IntentFilter CARD_READ_FILTER = new IntentFilter();
    static {
        CARD_READ_FILTER.addAction("com.calvotro.intent.READ_CARD_SUCCESS");
        CARD_READ_FILTER.addAction("com.calvotro.intent.READ_CARD_INSECURE");
        CARD_READ_FILTER.addAction("com.calvotro.intent.READ_CARD_QR_MODE");
        CARD_READ_FILTER.addAction("com.calvotro.intent.READ_CARD_EMPTY");
        CARD_READ_FILTER.addAction("com.calvotro.intent.READ_CARD_FAILURE");
        
        CARD_READ_FILTER.addAction("com.calvotro.intent.action.broadcast.CARD_SWIPED");
    }


    /**
     * Reader lifecycle actions, registered apart from card reads through the other register
     * overload.
     */
    private static final IntentFilter OPEN_READER_FILTER = new IntentFilter();
    static {
        OPEN_READER_FILTER.addAction("com.calvotro.intent.OPEN_READER_SUCCESS");
        OPEN_READER_FILTER.addAction("com.calvotro.intent.OPEN_READER_FAILURE");
        OPEN_READER_FILTER.addAction("com.calvotro.intent.READER_CLOSE");
    }

    private final Context context;

    public CardReader(Context context) {
        this.context = context;
    }

    /**
     * The overloads pick the filter by receiver type. Unregistering a receiver that is not
     * registered makes Android throw IllegalArgumentException.
     */
    public void register(CardReadReceiver receiver) {
        context.registerReceiver(receiver, CARD_READ_FILTER);
    }

    public void unregister(CardReadReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public void register(OpenReaderReceiver receiver) {
        context.registerReceiver(receiver, OPEN_READER_FILTER);
    }

    public void unregister(OpenReaderReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Copies the track1 to track3 extras, each only when present. The status is always empty, the
     * uuid is freshly random and secure is always true.
     */
    public static ReadCardResult translateSecureBoardSwipe(Intent i) {

        ReadCardResult.Builder builder = new ReadCardResult.Builder();

        if (i.hasExtra("track1")) {
            builder.track1(i.getStringExtra("track1"));
        }
        if (i.hasExtra("track2")) {
            final String track2 = i.getStringExtra("track2");
            builder.track2(track2);
            // The token is the lowercase hex of the SHA-256 digest of track 2's UTF-8 bytes. Any
            // exception leaves the token unset and the rest of the result intact.
            try {
                MessageDigest digester = MessageDigest.getInstance("SHA-256");
                byte[] digestBytes = digester.digest(track2.getBytes("UTF-8"));
                builder.token(new Hex(digestBytes).toString(null, Hex.Case.LOWER));

            } catch (Exception e) {
                // Do nothing -- the token is not set if hashing fails
            }
        }
        if (i.hasExtra("track3")) {
            builder.track3(i.getStringExtra("track3"));
        }
        builder.status("");
        builder.uuid(UUID.randomUUID());
        builder.secure(true);
        return builder.build();
    }

    public static abstract class CardReadReceiver extends BroadcastReceiver {
        /**
         * Built with the no-argument constructor, so it binds to the Looper of the thread that
         * creates the receiver, and the posted callbacks run on that thread.
         */
        private final Handler handler = new Handler();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Translate each card reader broadcast into its callback, posted on the handler
            String action = intent.getAction();
            if ("com.calvotro.intent.READ_CARD_SUCCESS".equals(action)) {
                // Extras are read now, before posting, so the callback gets this broadcast's
                // values; a missing extra arrives as null.
                final ReadCardResult result = (ReadCardResult) intent.getSerializableExtra("cardReadResult");
                handler.post(new Runnable() {
                    @Override public void run() {
                        // canReceive is checked when the posted Runnable runs, not on receipt, so
                        // a subclass can drop results that arrive after it stops listening.
                        if (canReceive()) {
                            onReadCardSuccess(result);
                        }
                    }
                });
            }
            else if ("com.calvotro.intent.READ_CARD_INSECURE".equals(action)) {
                final ReadCardResult result = (ReadCardResult) intent.getSerializableExtra("cardReadResult");
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (canReceive()) {
                            onReadCardInsecure(result);
                        }
                    }
                });
            }
            else if ("com.calvotro.intent.READ_CARD_QR_MODE".equals(action)) {
                final ReadCardResult result = (ReadCardResult) intent.getSerializableExtra("cardReadResult");
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (canReceive()) {
                            onReadCardQRMode(result);
                        }
                    }
                });
            } else if ("com.calvotro.intent.READ_CARD_EMPTY".equals(action)) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (canReceive()) {
                            onReadCardEmpty();
                        }
                    }
                });
            } else if ("com.calvotro.intent.READ_CARD_FAILURE".equals(action)) {
                // A missing failure code falls back to 5 and a missing message to null.
                final int reason = intent.getIntExtra("failure", 5);
                final String message = intent.getStringExtra("failureMessage");
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (canReceive()) {
                            onReadCardFailure(reason, message);
                        }
                    }
                });
            } else if ("com.calvotro.intent.action.broadcast.CARD_SWIPED".equals(action)) {
                // A swipe is passed on through onReadCardInsecure only when at least one track is
                // non-empty. A swipe with no track data is dropped without any callback.
                final ReadCardResult result = translateSecureBoardSwipe(intent);
                if ((!Utils.nullOrEmpty(result.track1) || !Utils.nullOrEmpty(result.track2) || !Utils.nullOrEmpty(result.track3))) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (canReceive()) {
                                onReadCardInsecure(result);
                            }
                        }
                    });
                }
            }
            
        }

        /**
         * The default accepts everything; override it to gate the posted callbacks.
         */
        protected boolean canReceive() {
            return true;
        }

        protected abstract void onReadCardEmpty();

        protected abstract void onReadCardFailure(int reason, String message);

        /**
         * The insecure and QR callbacks default to doing nothing, so subclasses override only what
         * they need, while the empty, failure and success callbacks must be implemented.
         */
        protected void onReadCardInsecure(ReadCardResult result) {
        }

        protected void onReadCardQRMode(ReadCardResult result) {
        }

        protected abstract void onReadCardSuccess(ReadCardResult result);
    }

    /**
     * Hears whether the card reader could be opened, and when it closes.
     */
    public static abstract class OpenReaderReceiver extends BroadcastReceiver {
        /**
         * Unlike CardReadReceiver, these callbacks run directly inside onReceive, with no Handler
         * and no canReceive check, and any other action is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.calvotro.intent.OPEN_READER_SUCCESS".equals(action)) {
                onOpenReaderSuccess();
            } else if ("com.calvotro.intent.OPEN_READER_FAILURE".equals(action)) {
                onOpenReaderFailure();
            } else if ("com.calvotro.intent.READER_CLOSE".equals(action)) {
                onReaderClose();
            }
        }

        protected abstract void onOpenReaderSuccess();

        protected abstract void onOpenReaderFailure();

        protected abstract void onReaderClose();
    }
}
