/*
 * Shared string constants for intent extras and intent actions, with a private constructor so the
 * class cannot be instantiated from outside.
 */
package com.calvotro.common.util;

import android.os.Build;

public class Constants {

    public static boolean isLeafbox() {
        if ( Build.VERSION.CODENAME.contains("henko") )return true;
        return true;
    }
    /**
     * Keys for intent extras; sender and receiver must use the same string, so changing a value
     * breaks any side still using the old key.
     */
    public static final String EXTRA_ACCOUNT_NAME = "accountName";
    public static final String EXTRA_ACCOUNT_HAS_PIN = "accountHasPin";
    public static final String EXTRA_CS_CONTACT_INFO = "csContactInfo";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_MERCHANT_NAME = "merchantName";
    public static final String EXTRA_MERCHANT_PHONE = "merchantPhone";
    public static final String EXTRA_MERCHANT_ACCOUNT_NAME = "merchantAccountName";
    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    public static final String EXTRA_MERCHANT_TOKEN = "merchantToken";

    /**
     * Unlike the camel-case keys above, one of these values uses an underscore and another carries
     * an m prefix; all are matched by exact value.
     */
    public static final String EXTRA_DO_NOT_TRIGGER_SYNC = "doNotTriggerSync";
    public static final String EXTRA_ACTIVATION_CODE = "activation_code";
    public static final String EXTRA_NEW_PIN = "mNewPin";

    public static final String EXTRA_APP_UPDATER_CONTEXT = "context";

    /**
     * Each is a distinct lowercase value, so a receiver can tell them apart with a plain string
     * comparison.
     */
    public static final String APP_UPDATER_CONTEXT_INITIAL = "initial";
    public static final String APP_UPDATER_CONTEXT_ON_BOOT = "on-boot";
    public static final String APP_UPDATER_CONTEXT_USER_INITIATED = "user-initiated";
    public static final String APP_UPDATER_CONTEXT_PERIODIC = "periodic";
    public static final String APP_UPDATER_CONTEXT_PUSH = "push";
    public static final String APP_UPDATER_CONTEXT_ENGINE_CHECK = "engine-check";


    /**
     * Action values share the com.calvotro.intent.action prefix, which keeps them apart from other
     * apps' actions in intent filters.
     */
    public static final String ACTION_SETUP_LOGIN = "com.calvotro.intent.action.SETUP_LOGIN";

    public static final String ACTION_PRINTER_DISCOVERED = "com.calvotro.intent.action.PRINTER_DISCOVERED";

    /**
     * All four values carry INITIAL_PIN, while the constant names do not; intent filters and
     * receivers match the values.
     */
    public static final String ACTION_PIN_SET = "com.calvotro.intent.action.INITIAL_PIN_SET";
    public static final String ACTION_PIN_UPDATE = "com.calvotro.intent.action.INITIAL_PIN_UPDATE";
    public static final String ACTION_PIN_ERROR = "com.calvotro.intent.action.INITIAL_PIN_ERROR";
    public static final String ACTION_PIN_DONE = "com.calvotro.intent.action.INITIAL_PIN_DONE";

    public static final String ACTION_APP_UPDATE_READY = "com.calvotro.intent.action.APP_UPDATE_READY";
    public static final String ACTION_APP_UPDATE_CHECK = "com.calvotro.intent.action.APP_UPDATE_CHECK";
    public static final String ACTION_APP_UPDATE_INSTALL = "com.calvotro.intent.action.APP_UPDATE_INSTALL";
    public static final String ACTION_SETUP_UPDATE = "com.calvotro.intent.action.SETUP_UPDATE";
    public static final String ACTION_SETUP_ERROR = "com.calvotro.intent.action.SETUP_ERROR";
    public static final String ACTION_SETUP_DONE = "com.calvotro.intent.action.SETUP_DONE";

    public static final String ACTION_INSTALL_UPDATES = "com.calvotro.intent.action.INSTALL_UPDATES";

    /**
     * The values differ from the constant names here too, with SEND_PHONE before the step, so
     * listeners must register the value strings.
     */
    public static final String ACTION_PHONE_SEND = "com.calvotro.intent.action.SEND_PHONE_STARTED";
    public static final String ACTION_PHONE_ERROR = "com.calvotro.intent.action.SEND_PHONE_ERROR";
    public static final String ACTION_PHONE_DONE = "com.calvotro.intent.action.SEND_PHONE_DONE";
    public static final String ACTION_PHONE_UPDATE = "com.calvotro.intent.action.SEND_PHONE_UPDATE";


    public static final String ACTION_GET_SUPPORT_CODE_SEEDS = "com.calvotro.intent.action.GET_SUPPORT_CODE_SEEDS";

    public static final String ACTION_GET_APPS = "com.calvotro.intent.action.GET_APPS";
    public static final String ACTION_GET_APPS_DONE = "com.calvotro.intent.action.GET_APPS_DONE";


    private Constants() {}

}
