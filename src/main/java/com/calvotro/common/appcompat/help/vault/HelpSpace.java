package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.Space;

/**
 * The help center's content space: the countries the help site serves with their languages, and
 * its articles and categories. Vault keeps a copy of it in the app's database.
 */
@Space(value = HelpSpace.ID, models = { Article.class, Category.class, Language.class, SupportedCountry.class },
    locales = { "en-US" })
public final class HelpSpace {
  // The space id, shared by the sync client and HelpSpace$$SpaceHelper.getSpaceId().
  public static final String ID = "help";
}
