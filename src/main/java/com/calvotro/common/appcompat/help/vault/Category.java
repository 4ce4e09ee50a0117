/*
 * Content model for the category content type, holding one permalink string that
 * Category$$ModelHelper fills.
 */
package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.ContentType;
import com.contentful.vault.Field;
import com.contentful.vault.Resource;

@ContentType("category")
public final class Category extends Resource {

  @Field String permalink;

  public String getPermalink() {
    return permalink;
  }
}
