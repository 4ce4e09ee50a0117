// Stands in for the platform's inventory (package com.calvotro.engine): its provider's tables, kept by the project's content.Provider under InventoryContract.AUTHORITY, and its inventory service, which InventoryConnector binds and which works on the same tables.
package com.calvotro.engine;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvotro.content.Provider;
import com.calvotro.content.Schema;
import com.calvotro.content.Select;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v3.inventory.Category;
import com.calvotro.sdk.v3.inventory.IInventoryService;
import com.calvotro.sdk.v3.inventory.Item;
import com.calvotro.sdk.v3.inventory.ModifierGroup;
import com.calvotro.sdk.v3.inventory.Tag;
import com.calvotro.sdk.v3.inventory.TaxRate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One merchant's inventory. Named rows have a uuid and a name; a link table holds the two uuids it
 * joins; a category keeps its items' uuids comma-separated in its "items" column, as the category
 * screen reads it. The options of an item group are those of its attributes.
 */
public class InventoryService extends IInventoryService.Stub {
  private final SQLiteDatabase db;

  public InventoryService(Provider provider, Account account) {
    db = provider.getOpenHelper(provider.getSchema(InventoryContract.AUTHORITY), account).getWritableDatabase();
  }

  /** The tables, under the directories of InventoryContract. */
  public static Schema schema() {
    Schema.Builder b = new Schema.Builder(InventoryContract.AUTHORITY, 1);
    named(b, "items").column(1, "alternate_name", "TEXT").column(1, "code", "TEXT").column(1, "unit_name", "TEXT")
        .column(1, "price", "INTEGER").column(1, "price_type", "INTEGER").column(1, "price_without_vat", "INTEGER")
        .column(1, "default_tax_rates", "INTEGER").column(1, "cost", "INTEGER").column(1, "sku", "TEXT")
        .column(1, "item_group_uuid", "TEXT").column(1, "hidden", "INTEGER").column(1, "is_revenue", "INTEGER")
        .column(1, "quantity", "REAL").endTable();
    named(b, "categories").column(1, "items", "TEXT NOT NULL DEFAULT ''").endTable();
    named(b, "tax_rates").column(1, "rate", "INTEGER").column(1, "is_default", "INTEGER").endTable();
    named(b, "tags").endTable();
    named(b, "modifier_groups").endTable();
    named(b, "attribute").column(1, "item_group_uuid", "TEXT").endTable();
    named(b, "options").column(1, "attribute_uuid", "TEXT").endTable();
    b.createTable("item_tax_rates", false).column(1, "item_uuid", "TEXT").column(1, "tax_rate_uuid", "TEXT").endTable();
    b.createTable("item_tag", false).column(1, "item_uuid", "TEXT").column(1, "tag_uuid", "TEXT").endTable();
    b.createTable("item_option", false).column(1, "item_uuid", "TEXT").column(1, "option_uuid", "TEXT").endTable();
    b.createTable("item_modifier_groups", false).column(1, "item_id", "TEXT").column(1, "group_id", "TEXT").endTable();
    Schema schema = b.build();
    ((Select) schema.getView("item_tag")).setContentDir(InventoryContract.ItemTag.CONTENT_DIRECTORY);
    ((Select) schema.getView("item_option")).setContentDir(InventoryContract.ItemOption.CONTENT_DIRECTORY);
    return schema;
  }

  private static Schema.Builder.TableBuilder named(Schema.Builder b, String table) {
    return b.createTable(table, false).uuid("uuid").column(1, "name", "TEXT");
  }

  private static void ok(ResultStatus status) {
    // The project's item cursor adapter asks without a status.
    if (status != null) {
      status.setStatus(ResultStatus.OK, null);
    }
  }

  private static JSONObject named(Cursor c) {
    try {
      return new JSONObject().put("id", c.getString(0)).put("name", c.getString(1));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private List<JSONObject> rows(String sql, String... args) {
    List<JSONObject> rows = new ArrayList<>();
    try (Cursor c = db.rawQuery(sql, args)) {
      while (c.moveToNext()) {
        JSONObject row = named(c);
        if (c.getColumnCount() > 2) {
          try {
            row.put("rate", c.getLong(2)).put("isDefault", c.getInt(3) != 0);
          } catch (JSONException e) {
            throw new IllegalStateException(e);
          }
        }
        rows.add(row);
      }
    }
    return rows;
  }

  private List<Category> categories(String where, String... args) {
    List<Category> list = new ArrayList<>();
    for (JSONObject row : rows("SELECT uuid, name FROM categories" + where, args)) {
      list.add(new Category(row));
    }
    return list;
  }

  private List<ModifierGroup> modifierGroups(String where, String... args) {
    List<ModifierGroup> list = new ArrayList<>();
    for (JSONObject row : rows("SELECT uuid, name FROM modifier_groups" + where, args)) {
      list.add(new ModifierGroup(row));
    }
    return list;
  }

  private List<Tag> tags(String where, String... args) {
    List<Tag> list = new ArrayList<>();
    for (JSONObject row : rows("SELECT uuid, name FROM tags" + where, args)) {
      list.add(new Tag(row));
    }
    return list;
  }

  private List<TaxRate> taxRates(String where, String... args) {
    List<TaxRate> list = new ArrayList<>();
    for (JSONObject row : rows("SELECT uuid, name, rate, is_default FROM tax_rates" + where, args)) {
      list.add(new TaxRate(row));
    }
    return list;
  }

  private static ContentValues values(Item item) {
    ContentValues v = new ContentValues();
    v.put("name", item.getName());
    v.put("alternate_name", item.getAlternateName());
    v.put("code", item.getCode());
    v.put("unit_name", item.getUnitName());
    v.put("price", item.getPrice());
    v.put("price_type", item.getPriceType() == null ? null : item.getPriceType().ordinal());
    v.put("default_tax_rates", Boolean.TRUE.equals(item.getDefaultTaxRates()));
    v.put("cost", item.getCost());
    v.put("sku", item.getSku());
    v.put("hidden", Boolean.TRUE.equals(item.getHidden()));
    v.put("is_revenue", Boolean.TRUE.equals(item.getIsRevenue()));
    JSONObject group = item.getJSONObject().optJSONObject("itemGroup");
    v.put("item_group_uuid", group == null ? null : group.optString("id"));
    return v;
  }

  private void link(String table, String itemColumn, String itemId, String otherColumn, List<String> otherIds) {
    for (String otherId : otherIds) {
      ContentValues v = new ContentValues();
      v.put(itemColumn, itemId);
      v.put(otherColumn, otherId);
      db.insert(table, null, v);
    }
  }

  private void unlink(String table, String itemColumn, String itemId, String otherColumn, List<String> otherIds) {
    for (String otherId : otherIds) {
      db.delete(table, itemColumn + "=? AND " + otherColumn + "=?", new String[] {itemId, otherId});
    }
  }

  @Override
  public List<Category> getCategories(ResultStatus status) {
    ok(status);
    return categories("");
  }

  @Override
  public List<ModifierGroup> getModifierGroups(ResultStatus status) {
    ok(status);
    return modifierGroups("");
  }

  @Override
  public List<TaxRate> getTaxRates(ResultStatus status) {
    ok(status);
    return taxRates("");
  }

  @Override
  public Tag getTag(String tagId, ResultStatus status) {
    ok(status);
    List<Tag> tags = tags(" WHERE uuid=?", tagId);
    return tags.isEmpty() ? null : tags.get(0);
  }

  @Override
  public Item getItemWithCategories(String itemId, ResultStatus status) {
    ok(status);
    return new Item().setId(itemId).setCategories(categories(" WHERE ','||items||',' LIKE ?", "%," + itemId + ",%"));
  }

  @Override
  public List<ModifierGroup> getModifierGroupsForItem(String itemId, ResultStatus status) {
    ok(status);
    return modifierGroups(" WHERE uuid IN (SELECT group_id FROM item_modifier_groups WHERE item_id=?)", itemId);
  }

  @Override
  public List<Tag> getTagsForItem(String itemId, ResultStatus status) {
    ok(status);
    return tags(" WHERE uuid IN (SELECT tag_uuid FROM item_tag WHERE item_uuid=?)", itemId);
  }

  @Override
  public List<TaxRate> getTaxRatesForItem(String itemId, ResultStatus status) {
    ok(status);
    return taxRates(" WHERE uuid IN (SELECT tax_rate_uuid FROM item_tax_rates WHERE item_uuid=?)", itemId);
  }

  @Override
  public Item createItem(Item item, ResultStatus status) {
    Item created = new Item(item).setId(UUID.randomUUID().toString());
    ContentValues v = values(created);
    v.put("uuid", created.getId());
    db.insertOrThrow("items", null, v);
    ok(status);
    return created;
  }

  @Override
  public void updateItem(Item item, ResultStatus status) {
    db.update("items", values(item), "uuid=?", new String[] {item.getId()});
    ok(status);
  }

  @Override
  public void deleteItem(String itemId, ResultStatus status) {
    String[] id = {itemId};
    db.delete("items", "uuid=?", id);
    db.delete("item_tax_rates", "item_uuid=?", id);
    db.delete("item_tag", "item_uuid=?", id);
    db.delete("item_option", "item_uuid=?", id);
    db.delete("item_modifier_groups", "item_id=?", id);
    db.execSQL("UPDATE categories SET items=trim(replace(','||items||',', ','||?||',', ','), ',')", id);
    ok(status);
  }

  @Override
  public void addItemToCategory(String itemId, String categoryId, ResultStatus status) {
    db.execSQL("UPDATE categories SET items=trim(items||','||?, ',') WHERE uuid=?", new String[] {itemId, categoryId});
    ok(status);
  }

  @Override
  public void removeItemFromCategory(String itemId, String categoryId, ResultStatus status) {
    db.execSQL("UPDATE categories SET items=trim(replace(','||items||',', ','||?||',', ','), ',') WHERE uuid=?",
        new String[] {itemId, categoryId});
    ok(status);
  }

  @Override
  public void assignModifierGroupToItem(String modifierGroupId, String itemId, ResultStatus status) {
    link("item_modifier_groups", "item_id", itemId, "group_id", List.of(modifierGroupId));
    ok(status);
  }

  @Override
  public void removeModifierGroupFromItem(String modifierGroupId, String itemId, ResultStatus status) {
    unlink("item_modifier_groups", "item_id", itemId, "group_id", List.of(modifierGroupId));
    ok(status);
  }

  @Override
  public void assignOptionsToItem(String itemId, List<String> optionIds, ResultStatus status) {
    link("item_option", "item_uuid", itemId, "option_uuid", optionIds);
    ok(status);
  }

  @Override
  public void assignTagsToItem(String itemId, List<String> tagIds, ResultStatus status) {
    link("item_tag", "item_uuid", itemId, "tag_uuid", tagIds);
    ok(status);
  }

  @Override
  public void removeTagsFromItem(String itemId, List<String> tagIds, ResultStatus status) {
    unlink("item_tag", "item_uuid", itemId, "tag_uuid", tagIds);
    ok(status);
  }

  @Override
  public void assignTaxRatesToItem(String itemId, List<String> taxRateIds, ResultStatus status) {
    link("item_tax_rates", "item_uuid", itemId, "tax_rate_uuid", taxRateIds);
    ok(status);
  }

  @Override
  public void removeTaxRatesFromItem(String itemId, List<String> taxRateIds, ResultStatus status) {
    unlink("item_tax_rates", "item_uuid", itemId, "tax_rate_uuid", taxRateIds);
    ok(status);
  }

  @Override
  public void updateItemStockQuantity(String itemId, double quantity, ResultStatus status) {
    ContentValues v = new ContentValues();
    v.put("quantity", quantity);
    db.update("items", v, "uuid=?", new String[] {itemId});
    ok(status);
  }

  @Override
  public void removeItemStock(String itemId, ResultStatus status) {
    ContentValues v = new ContentValues();
    v.putNull("quantity");
    db.update("items", v, "uuid=?", new String[] {itemId});
    ok(status);
  }
}
