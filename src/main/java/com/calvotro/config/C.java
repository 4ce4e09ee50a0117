/*
 * Maps configuration keys to Android resource names: each nested enum is one kind of value, and
 * every constant builds "<package>:<type>/com_calvotro_config_<target>_<suffix>" for a given
 * package and target. Strings and URIs are string resources, URIs with a "uri_" prefix;
 * certificates and PGP keys are raw resources with "cert_" and "pgp_" prefixes; booleans and
 * integers use their own resource types. CloverConfig probes these names once per target in its
 * cascade.
 */
package com.calvotro.config;

import java.util.Locale;

public interface C {
    public String getResourceName(String packageName, String target);

    enum string implements C {
        base_domain,
        pgp_fingerprint_tx_public,
        target_title_suffix,
        apk_signing_signature,
        clover_apps_signature;

        public String getResourceName(String packageName, String target) {
            // For target "dev1", base_domain becomes
            // "pkg:string/com_calvotro_config_dev1_base_domain".
            return String.format(Locale.US, "%s:%s/com_calvotro_config_%s_%s", packageName, "string", target, name());
        }
    }

    enum uri implements C {
        api,
        dashboard,
        internal,
        pretty,
        support,
        terms,
        ping;

        public String getResourceName(String packageName, String target) {
            // Stored as strings with a "uri_" prefix, e.g. com_calvotro_config_dev1_uri_api.
            return String.format(Locale.US, "%s:%s/com_calvotro_config_%s_%s", packageName, "string", target, "uri_" + name());
        }
    }

    enum cert implements C {
        apk_signing,
        ca_server,
        ca_server_sha256,
        ca_manufacturer,
        cert_ca_c_device,
        ca_device,
        ca_nonpay_device,
        ca_ped,
        ca_ecpsk;

        public String getResourceName(String packageName, String target) {
            // For target "prod" and ca_server this gives
            // "pkg:raw/com_calvotro_config_prod_cert_ca_server".
            return String.format(Locale.US, "%s:%s/com_calvotro_config_%s_%s", packageName, "raw", target, "cert_" + name());
        }
    }

    enum pgp implements C {
        tx_public;

        public String getResourceName(String packageName, String target) {
            // tx_public becomes a raw resource named com_calvotro_config_<target>_pgp_tx_public.
            return String.format(Locale.US, "%s:%s/com_calvotro_config_%s_%s", packageName, "raw", target, "pgp_" + name());
        }
    }

    enum bool implements C {
        debug_show_res,
        update_enabled;

        public String getResourceName(String packageName, String target) {
            // Locale.US keeps the formatted name independent of the device locale.
            return String.format(Locale.US, "%s:%s/com_calvotro_config_%s_%s", packageName, "bool", target, name());
        }
    }

    enum integer implements C {
        timeout_connect,
        timeout_read;

        public String getResourceName(String packageName, String target) {
            // Same pattern with the integer type, e.g. com_calvotro_config_dev1_timeout_connect.
            return String.format(Locale.US, "%s:%s/com_calvotro_config_%s_%s", packageName, "integer", target, name());
        }
    }
}
