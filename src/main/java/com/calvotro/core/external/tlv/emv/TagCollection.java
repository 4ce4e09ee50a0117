/*
 * Groups EMV tags into three lists (EMV, contactless, custom) and moves them to and from a config
 * buffer. The buffer is a six-byte header of three shorts, then the EMV, contactless and custom
 * sections. Each section is a run of modified TLV entries whose ids are 4 bytes in the contactless
 * section and 2 bytes elsewhere. Default values arrive as a second buffer of the same layout and
 * fill only ids a list lacks. toTransactionData reads tags by Type to fill a TransactionData,
 * optionally filtered and with the PAN masked. fromBufferModifiedTLV parses a flat modified TLV
 * stream instead.
 */
package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.api.terminal.fd40.TransactionData;
import com.calvotro.core.external.tlv.clover.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TagCollection {
    /**
     * addTag places a tag by its contactless flag and then its category. fromBuffer, through
     * addTagInternal, places it by the buffer section it came from.
     */
    protected final List<Tag> tagsEmv = new LinkedList();
    protected final List<Tag> tagsCustom = new LinkedList();
    protected final List<Tag> tagsContactless = new LinkedList();

    public TagCollection() {
    }

    public TagCollection(byte[] buffer) {
        this.fromBuffer(buffer);
    }

    /**
     * The tags of buffer, then each tag of defaultValues (same layout) that buffer lacks.
     */
    public TagCollection(byte[] buffer, byte[] defaultValues) {
        this.fromBuffer(buffer);
        this.addDefaults(defaultValues);
    }

    /**
     * A copy that shares the tags themselves.
     */
    public TagCollection(TagCollection other) {
        this.tagsEmv.addAll(other.tagsEmv);
        this.tagsCustom.addAll(other.tagsCustom);
        this.tagsContactless.addAll(other.tagsContactless);
    }

    /**
     * Only this new collection gains the defaults; the lists of other stay as they were.
     */
    public TagCollection(TagCollection other, byte[] defaultValues) {
        this(other);
        this.addDefaults(defaultValues);
    }

    private void addDefaults(byte[] defaultValues) {
        if(defaultValues != null) {
            // The defaults are parsed into a separate collection and then matched list by list, so
            // a default only fills a gap in its own section.
            TagCollection defaults = new TagCollection(defaultValues);
            addMissing(this.tagsEmv, defaults.tagsEmv);
            addMissing(this.tagsContactless, defaults.tagsContactless);
            addMissing(this.tagsCustom, defaults.tagsCustom);
        }
    }

    /**
     * Each added default joins tags at once, so a later default with the same id finds the earlier
     * one and is skipped.
     */
    private static void addMissing(List<Tag> tags, List<Tag> defaults) {
        for(Tag t : defaults) {
            if(find(tags, t.getTag()) == null) {
                tags.add(t);
            }
        }
    }

    /**
     * Returns the first tag whose padded id from getTag equals tagId byte for byte, or null when
     * none does.
     */
    private static Tag find(List<Tag> tags, byte[] tagId) {
        for(Tag t : tags) {
            if(Arrays.equals(t.getTag(), tagId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * The custom tag of this type, or null.
     */
    public Tag findCustomTag(Type type) {
        return find(this.tagsCustom, type.getValue());
    }

    /**
     * The buffer that fromBuffer reads: the header (total, EMV and contactless section sizes as
     * shorts), then the EMV, contactless and custom tags in modified TLV form.
     */
    public byte[] toBuffer() throws IOException {
        byte[] emv = toModifiedTLV(this.tagsEmv);
        byte[] contactless = toModifiedTLV(this.tagsContactless);
        byte[] custom = toModifiedTLV(this.tagsCustom);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // The total counts only the three sections, not the six header bytes, which is why
        // fromBuffer adds 6 to it. writeShort keeps the low 16 bits of each size.
        out.writeShort(emv.length + contactless.length + custom.length);
        out.writeShort(emv.length);
        out.writeShort(contactless.length);
        out.write(emv);
        out.write(contactless);
        out.write(custom);
        return buffer.toByteArray();
    }

    /**
     * Concatenates each tag's modified TLV in list order.
     */
    private static byte[] toModifiedTLV(List<Tag> tags) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for(Tag t : tags) {
            out.write(t.toModifiedTLV());
        }
        return out.toByteArray();
    }

    /**
     * Chooses the tags that toTransactionData passes on.
     */
    public interface TagContainerFilter {
        boolean include(Tag tag);
    }

    /**
     * The reader's data for the gateway. With includeIccContainer: the EMV data elements as hex
     * and all EMV tags as BER-TLV hex (iccContainer); with includeMsrContainer: the masked tracks
     * as text and as BER-TLV hex (msrContainer). The encrypted track, the PIN block and their key
     * serial numbers come as hex. With maskPan the PAN digits of tags 5A and 57 between the first
     * six and the last four become F, as a masking reader sends them. A null filter passes every
     * tag.
     */
    public TransactionData toTransactionData(boolean includeIccContainer, boolean includeMsrContainer,
            boolean maskPan, TagContainerFilter filter) {
        TransactionData td = new TransactionData();
        if(includeIccContainer) {
            StringBuilder container = new StringBuilder();
            // Each EMV tag the filter passes is appended as BER-TLV hex in list order. Contactless
            // and custom tags never enter iccContainer.
            for(Tag t : this.tagsEmv) {
                if(filter == null || filter.include(t)) {
                    container.append(t.toTLV());
                }
            }
            td.iccContainer = container.toString();
            td.iccApplicationInterchangeProfile = hex(Type.APPLICATION_INTERCHANGE_PROFILE, filter);
            // hex gives null when the tag is absent or filtered out, and maskPan passes that null
            // on.
            td.iccMaskedEmv57 = maskPan ? maskPan(hex(Type.TRACK_2_EQUIVALENT_DATA, filter)) : hex(Type.TRACK_2_EQUIVALENT_DATA, filter);
            td.iccMaskedEmv5A = maskPan ? maskPan(hex(Type.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN, filter)) : hex(Type.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN, filter);
            td.iccApplicationPanSequenceNumber = hex(Type.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER, filter);
            td.iccAmountAuthorized = hex(Type.AMOUNT_AUTHORISED_NUMERIC, filter);
            td.iccTransactionCurrencyCode = hex(Type.TRANSACTION_CURRENCY_CODE, filter);
            td.iccTransactionCurrencyExponent = hex(Type.TRANSACTION_CURRENCY_EXPONENT, filter);
            td.iccApplicationUsageControl = hex(Type.APPLICATION_USAGE_CONTROL, filter);
            td.iccIssuerActionCodeDefault = hex(Type.ISSUER_ACTION_CODE_DEFAULT, filter);
            td.iccIssuerActionCodeDenial = hex(Type.ISSUER_ACTION_CODE_DENIAL, filter);
            td.iccIssuerActionCodeOnline = hex(Type.ISSUER_ACTION_CODE_ONLINE, filter);
            td.iccApplicationLabel = hex(Type.APPLICATION_LABEL, filter);
            td.iccApplicationCryptogram = hex(Type.APPLICATION_CRYPTOGRAM, filter);
            td.iccApplicationIdentifierCard = hex(Type.APPLICATION_IDENTIFIER_AID_CARD, filter);
            td.iccApplicationIdentifierTerminal = hex(Type.APPLICATION_IDENTIFIER_AID_TERMINAL, filter);
            td.iccApplicationTransactionCounter = hex(Type.APPLICATION_TRANSACTION_COUNTER_ATC, filter);
            td.iccApplicationVersionNumber = hex(Type.APPLICATION_VERSION_NUMBER, filter);
            td.iccCryptogramInformationData = hex(Type.CRYPTOGRAM_INFORMATION_DATA, filter);
            td.iccCvmResults = hex(Type.CARDHOLDER_VERIFICATION_METHOD_CVM_RESULTS, filter);
            td.iccInterfaceDeviceSerialNumber = hex(Type.INTERFACE_DEVICE_IFD_SERIAL_NUMBER, filter);
            td.iccIssuerApplicationData = hex(Type.ISSUER_APPLICATION_DATA, filter);
            td.iccPosEntryModeCode = hex(Type.POINTOFSERVICE_POS_ENTRY_MODE, filter);
            td.iccTerminalCapabilities = hex(Type.TERMINAL_CAPABILITIES, filter);
            td.iccTerminalCountryCode = hex(Type.TERMINAL_COUNTRY_CODE, filter);
            td.iccTerminalType = hex(Type.TERMINAL_TYPE, filter);
            td.iccTvr = hex(Type.TERMINAL_VERIFICATION_RESULTS, filter);
            td.iccTransactionDate = hex(Type.TRANSACTION_DATE, filter);
            td.iccTsi = hex(Type.TRANSACTION_STATUS_INFORMATION, filter);
            td.iccTransactionType = hex(Type.TRANSACTION_TYPE, filter);
            td.iccUnpredictableNumber = hex(Type.UNPREDICTABLE_NUMBER, filter);
            td.iccTransactionTime = hex(Type.TRANSACTION_TIME, filter);
            td.iccAdditionalTerminalCapabilities = hex(Type.ADDITIONAL_TERMINAL_CAPABILITIES, filter);
            td.iccTransactionCategoryCode = hex(Type.TRANSACTION_CATEGORY_CODE, filter);
            td.iccIssuerApplicationPreferredName = hex(Type.APPLICATION_PREFERRED_NAME, filter);
            td.iccCardholderName = hex(Type.CARDHOLDER_NAME, filter);
            td.iccIssuerCodeTableIndex = hex(Type.ISSUER_CODE_TABLE_INDEX, filter);
        }
        if(includeMsrContainer) {
            // The tracks are looked up in the custom list only and then run through the filter
            // like any other tag.
            Tag track1 = included(findCustomTag(Type.MASKED_TRACK_1), filter);
            Tag track2 = included(findCustomTag(Type.MASKED_TRACK_2), filter);
            // A missing or filtered track adds nothing, so msrContainer is an empty string, not
            // null, when neither track is present.
            td.msrContainer = (track1 != null ? track1.toTLV() : "") + (track2 != null ? track2.toTLV() : "");
            // Track text is decoded with the platform default charset.
            td.msrMaskedTrack1 = track1 != null ? new String(track1.getData()) : null;
            td.msrMaskedTrack2 = track2 != null ? new String(track2.getData()) : null;
        }
        // These four fields are filled whatever the two include flags say.
        td.sred = hex(Type.SRED_DATA_TRACK2, filter);
        td.ksn = hex(Type.SRED_DATA_KSN_1, filter);
        td.pinBlock = hex(Type.SRED_PIN_BLOCK, filter);
        td.pinBlockKsn = hex(Type.SRED_PIN_BLOCK_KSN, filter);
        return td;
    }

    private String hex(Type type, TagContainerFilter filter) {
        // Custom-category types are searched in the custom list and every other type in the EMV
        // list; the contactless list is never searched.
        List<Tag> tags = type.category == Type.Category.CUSTOM ? this.tagsCustom : this.tagsEmv;
        Tag t = included(find(tags, type.getValue()), filter);
        return t != null ? t.getDataHex() : null;
    }

    private static Tag included(Tag t, TagContainerFilter filter) {
        return t != null && (filter == null || filter.include(t)) ? t : null;
    }

    /**
     * The PAN digits (before the separator D of track 2 data) between the first six and the last
     * four become F; a trailing F pad stays.
     */
    private static String maskPan(String hex) {
        if(hex == null) {
            return null;
        }
        // With a D present, the PAN ends there; without one, trailing F pad digits are set aside
        // first. For example, 1234567890123456D2512 becomes 123456FFFFFF3456D2512 and 12345678901F
        // becomes 123456F8901F. A PAN of ten digits or fewer comes back unchanged.
        int end = hex.toUpperCase().indexOf('D');
        String pan = end >= 0 ? hex.substring(0, end) : hex.replaceAll("[fF]+$", "");
        if(pan.length() <= 10) {
            return hex;
        }
        char[] masked = pan.toCharArray();
        Arrays.fill(masked, 6, masked.length - 4, 'F');
        return new String(masked) + hex.substring(pan.length());
    }

    /**
     * The getters hand out the live lists, so changes made through them show up in this
     * collection.
     */
    public List<Tag> getTagsEmv() {
        return this.tagsEmv;
    }

    public List<Tag> getTagsCustom() {
        return this.tagsCustom;
    }

    public List<Tag> getTagsContactless() {
        return this.tagsContactless;
    }

    /**
     * Each tag goes through addTag, so nulls and tags without an id are skipped silently.
     */
    public void addAll(List<Tag> tags) {
        Iterator<Tag> iterator = tags.iterator();

        while(iterator.hasNext()) {
            Tag t = iterator.next();
            this.addTag(t);
        }

    }

    /**
     * The contactless flag takes priority over category, so a contactless custom tag goes to the
     * contactless list. Returns false for null or for a tag whose getTag is null.
     */
    public boolean addTag(Tag t) {
        if(t == null) {
            return false;
        } else if(t.getTag() == null) {
            return false;
        } else if(t.isContactless()) {
            return this.tagsContactless.add(t);
        } else {
            return t.isCustom()?this.tagsCustom.add(t):this.tagsEmv.add(t);
        }
    }

    /**
     * Performs no checks; a null section drops the tag.
     */
    private void addTagInternal(Tag t, TagCollection.ConfigRegion section) {
        if(section == TagCollection.ConfigRegion.CONTACTLESS) {
            this.tagsContactless.add(t);
        } else if(section == TagCollection.ConfigRegion.CUSTOM) {
            this.tagsCustom.add(t);
        } else if(section == TagCollection.ConfigRegion.EMV) {
            this.tagsEmv.add(t);
        }

    }

    public void fromBuffer(byte[] buffer) {
        this.fromBuffer(ByteBuffer.wrap(buffer));
    }

    // Header: total size, EMV section size and contactless section size; the rest is custom.
    protected void fromBuffer(ByteBuffer bb) {
        short totalSize = bb.getShort();
        short sizeEmv = bb.getShort();
        short sizeContactless = bb.getShort();
        if(totalSize > 0) {
            // pos counts bytes from the start of the buffer, header included. The sections
            // therefore end at totalSize + 6, and the EMV section ends at sizeEmv + 6.
            int pos = 6;

            while(pos < totalSize + 6) {
                int tl = sizeEmv + 6;
                // The section depends on where pos falls, not on the tag's type, and only the
                // contactless section uses 4-byte ids. For example, take header 00 0A 00 06 00 00
                // with a 6-byte EMV entry and a 4-byte custom entry. pos 6 is below 12, so EMV.
                // pos 12 is not below 12 + 0, so custom. pos 16 reaches 10 + 6 and the loop ends.
                boolean isContactless = pos >= tl && pos < tl + sizeContactless;
                TagCollection.ConfigRegion section;
                if(pos < tl) {
                    section = TagCollection.ConfigRegion.EMV;
                } else if(pos >= tl && pos < tl + sizeContactless) {
                    section = TagCollection.ConfigRegion.CONTACTLESS;
                } else {
                    section = TagCollection.ConfigRegion.CUSTOM;
                }

                int tagIdSize = isContactless?4:2;
                // A truncated id, length or value ends parsing quietly and keeps the tags read so
                // far.
                if(bb.remaining() < tagIdSize + 2) {
                    return;
                }

                byte[] tagId = new byte[tagIdSize];
                bb.get(tagId);
                int dataSize = bb.getShort() & 0xFFFF;
                if(dataSize > bb.remaining()) {
                    return;
                }

                byte[] tagData = new byte[dataSize];
                bb.get(tagData);
                pos += tagIdSize + 2 + dataSize;
                // Known ids become typed tags; unknown ones keep the raw id.
                Type t = Type.findByTag(tagId);
                if(t != null) {
                    this.addTagInternal(new Tag(t, isContactless, tagData), section);
                } else {
                    this.addTagInternal(new Tag(tagId, tagData, isContactless), section);
                }
            }

        }
    }

    /**
     * Reads ids of tagSize bytes, each followed by a two-byte length, as ByteUtils.byteArrayToInt
     * reads it, and then the value. Ids with no known Type are dropped. Kept tags are built as
     * contact tags, and addTag routes them to the EMV or custom list. A null buffer gives an empty
     * collection.
     */
    public static TagCollection fromBufferModifiedTLV(byte[] buf, int tagSize) {
        TagCollection tlvs = new TagCollection();
        if(buf != null) {
            int length = 0;

            while(length < buf.length && length + tagSize <= buf.length) {
                int byteTagSize = tagSize + 2;
                // A missing length field ends parsing quietly, but a value that runs past the end
                // throws IllegalArgumentException.
                if(length + byteTagSize > buf.length) {
                    return tlvs;
                }

                byte[] tagId = new byte[tagSize];
                System.arraycopy(buf, length, tagId, 0, tagSize);
                length += tagSize;
                int tagLen = ByteUtils.byteArrayToInt(buf, length, 2);
                byte[] value = new byte[tagLen];
                length += 2;
                if(buf.length < length + value.length) {
                    throw new IllegalArgumentException("Invalid modified TLV buffer.");
                }

                System.arraycopy(buf, length, value, 0, value.length);
                length += value.length;
                Type type = Type.findByTag(tagId);
                if(type != null) {
                    Tag tag = new Tag(type, value);
                    tlvs.addTag(tag);
                }
            }
        }

        return tlvs;
    }

    /**
     * Prints the EMV, custom and contactless sections in that order, skipping empty ones.
     */
    public String toString() {
        StringBuilder out = new StringBuilder();
        Iterator<Tag> iterator;
        Tag tag;
        if(this.tagsEmv != null && this.tagsEmv.size() > 0) {
            out.append("\tEMV:\n");
            iterator = this.tagsEmv.iterator();

            while(iterator.hasNext()) {
                tag = iterator.next();
                out.append("\t\t");
                out.append(tag);
                out.append("\n");
            }
        }

        if(this.tagsCustom != null && this.tagsCustom.size() > 0) {
            out.append("\tCustom:\n");
            iterator = this.tagsCustom.iterator();

            while(iterator.hasNext()) {
                tag = iterator.next();
                out.append("\t\t");
                out.append(tag);
                out.append("\n");
            }
        }

        if(this.tagsContactless != null && this.tagsContactless.size() > 0) {
            out.append("\tContactless:\n");
            iterator = this.tagsContactless.iterator();

            while(iterator.hasNext()) {
                tag = iterator.next();
                out.append("\t\t");
                out.append(tag);
                out.append("\n");
            }
        }

        out.append("}");
        return out.toString();
    }

    /**
     * The three buffer sections, which fromBuffer tells apart by position.
     */
    public static enum ConfigRegion {
        EMV,
        CONTACTLESS,
        CUSTOM;

        private ConfigRegion() {
        }
    }
}
