/*
 * Enumerates twelve entry methods; the constants carry no data and no behaviour.
 */
package com.calvotro.core;

public enum EntryType {
	SWIPED,
	KEYED,
	VOICE,
	VAULTED,
	OFFLINE_SWIPED,
	OFFLINE_KEYED,
	EMV_CONTACT,
	EMV_CONTACTLESS,
	MSD_CONTACTLESS,
	PINPAD_MANUAL_ENTRY,
	QR_CODE,
	SCANNED;
}
