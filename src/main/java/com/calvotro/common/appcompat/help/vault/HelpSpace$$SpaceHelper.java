/*
 * Describes the help space to Vault: its four model classes, each with its model helper, the
 * content type name that maps to each class, its one locale and the database that holds the synced
 * copy. The constructor fills both maps once, and the getters return those same map and list
 * objects on every call. Linked maps keep the four entries in the order they are put.
 */
package com.calvotro.common.appcompat.help.vault;

import com.contentful.vault.ModelHelper;
import com.contentful.vault.Resource;
import com.contentful.vault.SpaceHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells Vault the help space's models, content types, locales and database.
 */
public final class HelpSpace$$SpaceHelper extends SpaceHelper {
  final Map<Class<?>, ModelHelper<?>> models = new LinkedHashMap<Class<?>, ModelHelper<?>>();

  final Map<String, Class<? extends Resource>> types = new LinkedHashMap<String, Class<? extends Resource>>();

  /**
   * Arrays.asList gives a fixed-size list, so a caller can't add locales to it.
   */
  final List<String> locales = Arrays.asList("en-US");

  public HelpSpace$$SpaceHelper() {
    models.put(Article.class, new Article$$ModelHelper());
    // Each model goes into both maps, its helper keyed by class and its class keyed by content
    // type name, so the two maps always list the same four classes.
    types.put("article", Article.class);
    models.put(Category.class, new Category$$ModelHelper());
    types.put("category", Category.class);
    models.put(Language.class, new Language$$ModelHelper());
    types.put("language", Language.class);
    models.put(SupportedCountry.class, new SupportedCountry$$ModelHelper());
    types.put("supportedCountry", SupportedCountry.class);
  }

  @Override public String getDatabaseName() {
    return "space_aGVscA";
  }

  @Override public int getDatabaseVersion() {
    return 1;
  }

  @Override public Map<Class<?>, ModelHelper<?>> getModels() {
    return models;
  }

  @Override public Map<String, Class<? extends Resource>> getTypes() {
    return types;
  }

  @Override public String getCopyPath() {
    return null;
  }

  /**
   * Matches HelpSpace.ID, the space id ContentFetchTask syncs with.
   */
  @Override public String getSpaceId() {
    return "help";
  }

  @Override public List<String> getLocales() {
    return locales;
  }
}
