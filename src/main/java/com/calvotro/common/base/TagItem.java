/*
 * Links a tag to an item by their UUIDs; the deleted flag starts false in both constructors.
 */
package com.calvotro.common.base;

public class TagItem {
    public String tagUuid;
    public String itemUuid;
    public boolean deleted;


    public TagItem() {
      super();
    }

    public TagItem(String tagUuid, String itemUuid) {
      super();
      this.tagUuid = tagUuid;
      this.itemUuid = itemUuid;
    }
}
