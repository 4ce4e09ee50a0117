/*
 * Keeps GenericTag entries in insertion order and converts between them and a flat modified TLV
 * byte stream. Each entry in the stream is an id of a fixed, caller-given width, then a two-byte
 * length, then the data. fromModifiedTlv parses such a stream into a new collection and
 * toModifiedTLV writes one back, so both calls must use the same tagSize. getTags hands out copies
 * rather than the stored entries.
 */
package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.external.tlv.clover.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GenericTagCollection {
    private List<GenericTag> tagsList = new ArrayList();

    public GenericTagCollection() {
    }

    public void addTag(GenericTag tag) {
        this.tagsList.add(tag);
    }

    public List<GenericTag> getTags() {
        List<GenericTag> tags = new ArrayList(this.tagsList.size());

        GenericTag tag;
        // The add sits in the loop's update clause, so it runs after each next() and copies that
        // tag.
        for(Iterator<GenericTag> iterator = this.tagsList.iterator(); iterator.hasNext(); tags.add(this.copyOf(tag))) {
            tag = iterator.next();
        }

        return tags;
    }

    /**
     * The index counts positions in a copy sorted by numeric id value, not in insertion order. The
     * result is -1 when no tag has exactly these id bytes.
     */
    public int getFirstTagPostion(byte[] tagIdBytes) {
        List<GenericTag> tagList = this.getTags();
        Collections.sort(tagList, new TagCompare());

        for(int i = 0; i < tagList.size(); ++i) {
            GenericTag currentTag = tagList.get(i);
            if(Arrays.equals(tagIdBytes, currentTag.getTag())) {
                return i;
            }
        }

        return -1;
    }

    public GenericTag copyOf(GenericTag tag) {
        return new GenericTag(Arrays.copyOf(tag.getTag(), tag.getTag().length), Arrays.copyOf(tag.getData(), tag.getData().length));
    }

    public byte[] toModifiedTLV(int tagSize) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            List<GenericTag> sortedTags = this.getTags();
            Iterator<GenericTag> iterator = sortedTags.iterator();

            while(iterator.hasNext()) {
                GenericTag t = iterator.next();
                // Tags are written in insertion order, each with its id right-aligned in tagSize
                // bytes.
                stream.write(t.toModifiedTLV(tagSize));
            }

            return stream.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GenericTagCollection: ");
        sb.append("\n");
        List<GenericTag> sortedTags = this.getTags();
        Iterator<GenericTag> iterator = sortedTags.iterator();

        while(iterator.hasNext()) {
            GenericTag t = iterator.next();
            sb.append("  ");
            sb.append(t.toString());
            sb.append("\n");
        }

        return sb.toString();
    }

    public static GenericTagCollection fromModifiedTlv(byte[] buf, int tagSize) {
        GenericTagCollection tlvs = new GenericTagCollection();
        int pos = 0;

        // Parsing stops quietly, returning the tags read so far, when the id, the length or the
        // value runs past the end. For example, 5 bytes with tagSize 4 yield one id, leave no room
        // for the 2 length bytes, and return an empty collection.
        while(pos < buf.length && pos + tagSize <= buf.length) {
            byte[] tagId = new byte[tagSize];
            System.arraycopy(buf, pos, tagId, 0, tagSize);
            pos += tagSize;
            int tagLengthLength = 2;
            if(pos + tagLengthLength > buf.length) {
                return tlvs;
            }

            byte[] plen = new byte[2];
            System.arraycopy(buf, pos, plen, 0, plen.length);
            pos += plen.length;
            int length = ByteUtils.byteArrayToInt(plen, 0, plen.length);
            if(pos + length > buf.length) {
                return tlvs;
            }

            byte[] value = new byte[length];
            System.arraycopy(buf, pos, value, 0, value.length);
            pos += value.length;
            GenericTag tag = new GenericTag(tagId, value);
            tlvs.addTag(tag);
        }

        return tlvs;
    }

    /**
     * Orders tags by getTagAsLong and maps the difference to -1, 0 or 1.
     */
    private static class TagCompare implements Comparator<GenericTag> {
        private TagCompare() {
        }

        public int compare(GenericTag first, GenericTag second) {
            long start1 = first.getTagAsLong();
            long start2 = second.getTagAsLong();
            long diff = start1 == start2?0L:start1 - start2;
            return diff == 0L?0:(diff < 0L?-1:1);
        }
    }
}
