package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.external.tlv.clover.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TagCollection {
    protected final List<Tag> tagsEmv = new LinkedList();
    protected final List<Tag> tagsCustom = new LinkedList();
    protected final List<Tag> tagsContactless = new LinkedList();

    public TagCollection() {
    }

    public TagCollection(byte[] buffer) {
        this.fromBuffer(buffer);
    }

    /**
     * The live list is returned, so changes by the caller alter this collection.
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

    public void addAll(List<Tag> tags) {
        Iterator<Tag> iterator = tags.iterator();

        while(iterator.hasNext()) {
            Tag t = iterator.next();
            this.addTag(t);
        }

    }

    /**
     * Tags whose id can't be produced are rejected; contactless wins over the custom check, so a
     * contactless custom tag goes to the contactless list.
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
     * Places the tag by buffer region alone, without the checks addTag makes.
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
        // The three header shorts are signed, so a size of 32768 or more reads as negative and no
        // tags are parsed.
        short totalSize = bb.getShort();
        short sizeEmv = bb.getShort();
        short sizeContactless = bb.getShort();
        if(totalSize > 0) {
            int pos = 6;

            // Offsets count from the start including the 6-byte header, so EMV entries run from 6
            // to sizeEmv + 6, then contactless, then custom.
            while(pos < totalSize + 6) {
                int tl = sizeEmv + 6;
                boolean isContactless = pos >= tl && pos < tl + sizeContactless;
                TagCollection.ConfigRegion section;
                if(pos < tl) {
                    section = TagCollection.ConfigRegion.EMV;
                } else if(pos >= tl && pos < tl + sizeContactless) {
                    section = TagCollection.ConfigRegion.CONTACTLESS;
                } else {
                    section = TagCollection.ConfigRegion.CUSTOM;
                }

                // Only contactless entries carry 4-byte ids; the others use 2.
                int tagIdSize = isContactless?4:2;
                // A truncated buffer stops parsing and keeps the tags already read.
                if(bb.remaining() < tagIdSize + 2) {
                    return;
                }

                byte[] tagId = new byte[tagIdSize];
                bb.get(tagId);
                // Masked so lengths from 32768 to 65535 stay positive.
                int dataSize = bb.getShort() & 0xFFFF;
                if(dataSize > bb.remaining()) {
                    return;
                }

                byte[] tagData = new byte[dataSize];
                bb.get(tagData);
                pos += tagIdSize + 2 + dataSize;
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
     * Unlike fromBuffer, a truncated value throws here, and tags with no known Type are silently
     * dropped.
     */
    public static TagCollection fromBufferModifiedTLV(byte[] buf, int tagSize) {
        TagCollection tlvs = new TagCollection();
        if(buf != null) {
            int length = 0;

            while(length < buf.length && length + tagSize <= buf.length) {
                int byteTagSize = tagSize + 2;
                if(length + byteTagSize > buf.length) {
                    return tlvs;
                }

                byte[] tagId = new byte[tagSize];
                System.arraycopy(buf, length, tagId, 0, tagSize);
                length += tagSize;
                // The two length bytes are known to be present from the check above.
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
                    // Every tag is built non-contactless, so it goes to the EMV or custom list.
                    Tag tag = new Tag(type, value);
                    tlvs.addTag(tag);
                }
            }
        }

        return tlvs;
    }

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

    public static enum ConfigRegion {
        EMV,
        CONTACTLESS,
        CUSTOM;

        private ConfigRegion() {
        }
    }
}
