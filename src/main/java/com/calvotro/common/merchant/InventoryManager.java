package com.calvotro.common.merchant;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.base.ClientItem;
import com.calvotro.common.engine.Task;
import com.calvotro.common.message.CreateItemRequest;
import com.calvotro.common.message.UpdateItemRequest;
import com.calvotro.common.util.TaxRateHelper;
import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.ItemTaxRate;
import com.calvotro.core.api.CategoryDescription;
import com.calvotro.core.api.Modifier;
import com.calvotro.core.api.modifiergroup.ModifierGroup;
import com.calvotro.core.api.taxrates.TaxRate;
import com.calvotro.core.api.taxrates.requests.CreateTaxRequest;
import com.calvotro.core.api.taxrates.requests.SetItemToDefaultsRequest;
import com.calvotro.core.api.taxrates.requests.UpdateTaxRequest;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.Merchant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides several functionality to create/update inventory items/tax rates as well as assigning those tax rates to
 * items as well as assigning modifier groups to items. Also provides methods for creating modifiers, modifier groups
 * and categories as well as functionality to assign/remove those items with their parents.
 */
public class InventoryManager {

  /**
   * Each queue helper posts to the given path through TaskQueueHelper. The object type and the
   * last argument are passed as they stand: item calls use Task.ITEM_ID_TYPE with the item id,
   * categories (item layouts) Task.ITEM_LAYOUT_ID_TYPE, modifiers Task.MODIFIER_ID_TYPE, modifier
   * groups Task.MODIFIER_GROUP_ID_TYPE, item-modifier-group links Task.ITEM_MODIFIER_ID_TYPE with
   * "itemId_groupId", and tax-rate calls use 0 with null.
   */
  private static void queueItemCreation(Context context, CreateItemRequest request) {
    TaskQueueHelper.addPostAsync(context, "/v2/inventory/items", request,
        Task.ITEM_ID_TYPE, request.item.id);
  }

  private static void queueItemChange(Context context, String itemId, UpdateItemRequest request) {
    String url = "/v2/inventory/items/" + itemId;
    TaskQueueHelper.addPostAsync(context, url, request, Task.ITEM_ID_TYPE, itemId);
  }

  private static void queueItemDelete(Context context, String itemId) {
    String path = "/v2/inventory/items/" + itemId + "/delete";
    TaskQueueHelper.addPostAsync(context, path, new CoreBaseRequest(), Task.ITEM_ID_TYPE, itemId);
  }

  private static void queueItemSetDefaultTax(Context context, String itemId, Boolean useDefaults) {
    SetItemToDefaultsRequest request = SetItemToDefaultsRequest.createInstance(useDefaults);
    String path = "/v2/inventory/items/" + itemId + "/tax_rates/defaults";
    TaskQueueHelper.addPostAsync(context, path, request, Task.ITEM_ID_TYPE, itemId);
  }

  private static void queueItemAssignTaxRate(Context context, String taxRateId, String itemId) {
    // The request is not created with any objects in it, and the target URL holds the information necessary
    String url = "/v2/inventory/items/" + itemId + "/tax_rates/" + taxRateId;
    // Unlike the other item calls, this passes 0 and a null key instead of Task.ITEM_ID_TYPE and
    // the item id.
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), 0, null);
  }

  private static void queueItemDeAssignTaxRate(Context context, String taxRateId, String itemId) {
    // The request is not created with any objects in it, and the target URL holds the information necessary
    String url = "/v2/inventory/items/" + itemId + "/tax_rates/" + taxRateId + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), 0, null);
  }

  private static void queueAddModifierGroupToItem(Context context, String itemId, String modifierGroupId) {
    String url = "/v2/inventory/items/" + itemId + "/modifier_groups/" + modifierGroupId;
    // The key joins both ids, for example "I1_G1", so it is specific to one item-and-group pair.
    // Add and remove for the same pair share it.
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ITEM_MODIFIER_ID_TYPE, itemId + "_" + modifierGroupId);
  }

  private static void queueRemoveModifierGroupFromItem(Context context, String itemId, String modifierGroupId) {
    String url = "/v2/inventory/items/" + itemId + "/modifier_groups/" + modifierGroupId + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.ITEM_MODIFIER_ID_TYPE, itemId + "_" + modifierGroupId);
  }

  private static void queueCategoryCreation(Context context, CategoryDescription.CreateRequest request) {
    TaskQueueHelper.addPostAsync(context, "/v2/inventory/categories", request,
        Task.ITEM_LAYOUT_ID_TYPE, request.category.id);
  }

  private static void queueCategoryNameChange(Context context, String id, CategoryDescription.NameRequest request) {
    String url = "/v2/inventory/categories/" + id + "/name";
    TaskQueueHelper.addPostAsync(context, url, request, Task.ITEM_LAYOUT_ID_TYPE, id);
  }

  private static void queueCategoryDelete(Context context, String categoryId) {
    String path = "/v2/inventory/categories/" + categoryId + "/delete";
    TaskQueueHelper.addPostAsync(context, path, new CoreBaseRequest(), Task.ITEM_LAYOUT_ID_TYPE, categoryId);
  }

  private static void queueCategoryItemChange(Context context, String categoryId, CategoryDescription.UpdateItemsRequest request) {
    String path = "/v2/inventory/categories/" + categoryId + "/items";
    TaskQueueHelper.addPostAsync(context, path, request, Task.ITEM_LAYOUT_ID_TYPE, categoryId);
  }

  private static void queueCategoryAddItem(Context context, String categoryId, String itemId) {
    String path = "/v2/inventory/categories/" + categoryId + "/items/" + itemId;
    // Adding and removing a single item both use the category id as the key, the same as for
    // category create, rename and reorder.
    TaskQueueHelper.addPostAsync(context, path, new CoreBaseRequest(), Task.ITEM_LAYOUT_ID_TYPE, categoryId);
  }

  private static void queueCategoryRemoveItem(Context context, String categoryId, String itemId) {
    String path = "/v2/inventory/categories/" + categoryId + "/items/" + itemId + "/delete";
    TaskQueueHelper.addPostAsync(context, path, new CoreBaseRequest(), Task.ITEM_LAYOUT_ID_TYPE, categoryId);
  }

  private static void queueCreateModifierGroup(Context context, ModifierGroup.CreateRequest request) {
    TaskQueueHelper.addPostAsync(context, "/v2/inventory/modifiers/groups", request,
        Task.MODIFIER_GROUP_ID_TYPE, request.group.id
    );
  }

  /**
   * The update reuses the create request type and posts to the group's own path instead of the
   * collection path.
   */
  private static void queueUpdateModifierGroup(Context context, ModifierGroup.CreateRequest request) {
    String url = "/v2/inventory/modifiers/groups/" + request.group.id;
    TaskQueueHelper.addPostAsync(context, url, request, Task.MODIFIER_GROUP_ID_TYPE, request.group.id);
  }

  private static void queueDeleteModifierGroup(Context context, String modifierGroupId) {
    String url = "/v2/inventory/modifiers/groups/" + modifierGroupId + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.MODIFIER_GROUP_ID_TYPE, modifierGroupId);
  }

  private static void queueModifierGroupNameChange(Context context, String id, ModifierGroup.NameRequest request) {
    String path = "/v2/inventory/modifiers/groups/" + id + "/name";
    TaskQueueHelper.addPostAsync(context, path, request, Task.MODIFIER_GROUP_ID_TYPE, id);
  }

  private static void queueCreateModifierOnGroup(Context context, String modifierGroupId, Modifier.CreateRequest request) {
    String url = "/v2/inventory/modifiers/groups/" + modifierGroupId + "/modifiers";
    // Keyed by the new modifier's id, while the URL carries the group id.
    TaskQueueHelper.addPostAsync(context, url, request, Task.MODIFIER_ID_TYPE, request.modifier.id);
  }

  private static void queueUpdateModifier(Context context, String modifierUuid, Modifier.UpdateRequest request) {
    String url = "/v2/inventory/modifiers/" + modifierUuid;
    TaskQueueHelper.addPostAsync(context, url, request, Task.MODIFIER_ID_TYPE, modifierUuid);
  }

  private static void queueDeleteModifier(Context context, String modifierUuid) {
    String url = "/v2/inventory/modifiers/" + modifierUuid + "/delete";
    TaskQueueHelper.addPostAsync(context, url, new CoreBaseRequest(), Task.MODIFIER_ID_TYPE, modifierUuid);
  }

  private static void queueCreateTaxRate(Context context, CreateTaxRequest request) {
    // Tax-rate requests carry 0 and a null key, just like the item tax-rate assignments.
    TaskQueueHelper.addPostAsync(context, "/v2/merchant/tax_rates", request, 0, null);
  }

  private static void queueUpdateTaxRate(Context context, String taxRateUuid, UpdateTaxRequest request) {
    String path = "/v2/merchant/tax_rates/" + taxRateUuid;
    TaskQueueHelper.addPostAsync(context, path, request, 0, null);
  }

  private static void queueDeleteTaxRate(Context context, String taxRateUuid) {
    String path = "/v2/merchant/tax_rates/" + taxRateUuid + "/delete";
    TaskQueueHelper.addPostAsync(context, path, new CoreBaseRequest(), 0, null);
  }


  /**********
  * ITEMS
  **********/


  /**
   * Creates a new item locally and queues the requests to create it remotely and to set its default tax rates.
   *
   * @param context        Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant       Represents the merchant that the item is associated with.
   * @param clientItem     Represents the object being created, cannot be {@code null}.
   */
  @Deprecated
  public static void createItem(Context context, Merchant merchant, ClientItem clientItem) {
    Uri uri = InventoryContract.Item.contentUriWithToken(merchant.getToken());
    ContentValues values = clientItem.toContentValues();
    context.getContentResolver().insert(uri, values);
    CreateItemRequest createRequest = CreateItemRequest.newInstance(clientItem);
    queueItemCreation(context, createRequest);
    // The default-tax flag comes from the values just written locally, while updateItem reads it
    // from clientItem directly. Both requests are queued after the local insert, creation first
    // and the defaults request second.
    queueItemSetDefaultTax(context, clientItem.id, values.getAsBoolean("default_tax_rates"));
  }

  /**
   * Updates an existing item locally and queues the requests to update it remotely and to set its default tax rates.
   *
   * @param context      Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant     Represents the merchant that the item is associated with.
   * @param clientItem   Represents the object being updated, cannot be {@code null}.
   */
  @Deprecated
  public static void updateItem(Context context, Merchant merchant, ClientItem clientItem) {
    // The local row is addressed by the numeric clientId appended to the URI. The remote request
    // uses the item's id, so both fields must be set. Long.valueOf throws NumberFormatException if
    // clientId is not numeric.
    Uri uri = ContentUris.withAppendedId(InventoryContract.Item.contentUriWithToken(merchant.getToken()),
        Long.valueOf(clientItem.clientId)
    );
    ContentValues values = clientItem.toContentValues();
    context.getContentResolver().update(uri, values, null, null);
    UpdateItemRequest updateRequest = UpdateItemRequest.newInstance(clientItem);
    queueItemChange(context, clientItem.id, updateRequest);
    // Re-sends the default-tax setting on every update, even if only other fields changed.
    queueItemSetDefaultTax(context, clientItem.id, clientItem.defaultTaxRates);
  }

  /**
   * Removes an existing item locally and queues the request to delete it remotely.
   *
   * @param context      Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant     Represents the merchant that the item is associated with.
   * @param clientItem   Represents the object being deleted, cannot be {@code null}.
   */
  @Deprecated
  public static void deleteItem(Context context, Merchant merchant, ClientItem clientItem) {
    // The local delete uses the numeric clientId, and the queued remote delete uses the item's id.
    Uri uri = ContentUris.withAppendedId(InventoryContract.Item.contentUriWithToken(merchant.getToken()),
        Long.valueOf(clientItem.clientId)
    );
    context.getContentResolver().delete(uri, null, null);
    queueItemDelete(context, clientItem.id);
  }

  /**
   * Adds an individual item to a category locally and queues the request to add it remotely.
   *
   * @param context                   Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant                  Represents the merchant that the item is associated with.
   * @param itemUuid                  UUID of the item being added for the category.
   * @param categoryUuid              UUID of category where the item UUID will be added.
   * @return                          {@code true}, if the category already contained the item.
   */
  @Deprecated
  public static boolean addItemToCategory(Context context, Merchant merchant, String itemUuid, String categoryUuid) {
    ContentResolver resolver = context.getContentResolver();
    Uri uri = InventoryContract.Category.contentUriWithToken(merchant.getToken());
    // "like" with the uuid as its argument. The remove and delete methods use the same selection.
    String selection = "uuid like ?";
    String[] selectionArgs = new String[]{ categoryUuid };
    Cursor cursor = null;

    try{
      cursor = resolver.query(uri, null, selection, selectionArgs, null);
      if (cursor != null && cursor.moveToFirst()) {
        String itemIds = cursor.getString(cursor.getColumnIndex("items"));

        //Don't add the duplicates
        if(!itemIds.contains(itemUuid)){
          // The first member is stored without a leading comma, which keeps the format "a,b,c"
          // that the remove and move methods split on.
          if (TextUtils.isEmpty(itemIds)) {
            itemIds = itemUuid;

          } else {
            itemIds += "," + itemUuid;
          }

          ContentValues values = new ContentValues();
          values.put("items", itemIds);
          // The local row is updated before the remote add is queued, so the local store reflects
          // the change even before the queued request is sent.
          resolver.update(uri, values, selection, selectionArgs);
          queueCategoryAddItem(context, categoryUuid, itemUuid);
        } else {
          // Returns true only when the item was already present. A new add, or a category that was
          // not found, returns false.
          return true;
        }
      }
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }

  /**
   * Removes an individual item from a category locally and queues the request to remove it remotely.
   *
   * @param context         Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant        Represents the merchant that the item is associated with.
   * @param itemUuid        UUID of the item being removed from the category.
   * @param categoryUuid    UUID of category the item UUID will be removed.
   */
  @Deprecated
  public static void removeItemFromCategory(Context context, Merchant merchant, String itemUuid, String categoryUuid) {
    ContentResolver resolver = context.getContentResolver();
    Uri uri = InventoryContract.Category.contentUriWithToken(merchant.getToken());
    String selection = "uuid like ?";
    String[] selectionArgs = new String[]{ categoryUuid };
    Cursor cursor = null;

    try{
      cursor = resolver.query(uri, null, selection, selectionArgs, null);
      if (cursor != null && cursor.moveToFirst()) {
        String itemIds = cursor.getString(cursor.getColumnIndex("items"));

        // An empty or null items column means the category has no members, so there is nothing to
        // remove.
        if(!TextUtils.isEmpty(itemIds)){
          boolean isItemMember = false;
          boolean firstItemAddded = true;

          // Splits the stored comma-separated ids and rebuilds the string without any entry equal
          // to itemUuid. Every matching entry is dropped, not only the first. For example, "a,b,a"
          // with itemUuid "a" becomes "b".
          String array[] = itemIds.split(",");
          StringBuilder builder = new StringBuilder();
          for (String id:array) {
            if(itemUuid.equals(id)){
              isItemMember = true;

            } else {
              // The flag keeps a comma from being written before the first kept id. If every id is
              // removed, the builder stays empty and the column is stored as "".
              if(firstItemAddded){
                firstItemAddded = false;
                builder.append(id);

              } else {
                builder.append(",").append(id);
              }
            }
          }

          //Only update if the item is present
          if(isItemMember){
            ContentValues values = new ContentValues();
            values.put("items", builder.toString());
            resolver.update(uri, values, selection, selectionArgs);
            queueCategoryRemoveItem(context, categoryUuid, itemUuid);
          }
        }
      }
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Rearranges an individual item within a category by swapping it with the item @param positions away,
   * where the sign of @param positions determines the direction. Updates locally and queues the new item
   * order to be sent remotely.
   *
   * @param context     Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant    Represents the merchant that the item is associated with.
   * @param categoryUuid    The category UUID of the object being moved.
   * @param itemUuid    The item UUID of the object being moved.
   * @param positions   The offset of the position to swap the item with.
   */
  @Deprecated
  public static void moveItemInCategoryLayout(Context context, Merchant merchant, String categoryUuid, String itemUuid, int positions) {
    Uri uri = InventoryContract.Category.contentUriWithToken(merchant.getToken());
    // Matches the uuid exactly, while the add and remove methods match with "like".
    String selection = "uuid = ?";
    String[] selectionArgs = new String[]{ categoryUuid };
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;

    try {
      cursor = resolver.query(uri, null, selection, selectionArgs, null);
      if(cursor != null && cursor.moveToFirst()){
        String listItems = cursor.getString(cursor.getColumnIndex("items"));
        // Copies the list into an ArrayList because the list from Arrays.asList has a fixed size.
        // Collections.swap only needs set(), but the copy keeps the list independent of the split
        // array.
        List<String> items = new ArrayList<String>(Arrays.asList(listItems.split(",")));

        /* Find the item to be swapped with next element which is position+positions away from
        the position of element to be moved*/
        int position1 = 0;
        int position2 = 0;
        for(int i = 0; i < items.size(); i++) {
          if (items.get(i). equals(itemUuid)) {
            position1 = i;
            // The sign of positions picks the direction: negative moves toward the front, positive
            // toward the back. The search stops at the first occurrence of the id.
            position2 = i + positions; // position1 is position and position2 is swap position
            break;
          }
        }

        // The swap only happens when the target index lies inside the list. For example, with 4
        // items, moving index 3 by +1 gives 4 and is ignored, and moving index 0 by -1 gives -1
        // and is ignored.
        if( position2 < items.size() && position2 >= 0 ) {
          Collections.swap(items, position1, position2);

          // Rejoins the list into the stored comma-separated form: List.toString gives "[a, b,
          // c]", so stripping the brackets and spaces yields "a,b,c". This relies on the ids
          // themselves containing no brackets or spaces.
          String updatedItems = items.toString().replace("[", "").replace("]", "").replace(" ", "");

          ContentValues values = new ContentValues();
          values.put("items", updatedItems);
          resolver.update(uri, values, selection, selectionArgs);
          // The server receives the whole reordered list, not a single move, so the remote order
          // matches the local string just written.
          queueCategoryItemChange(context, categoryUuid, CategoryDescription.UpdateItemsRequest.newInstance(items));
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  /**********
   * MODIFIERS
   **********/

  /**
   * Adds a modifier group to an item locally and queues the request to add it remotely.
   *
   * @param context           Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant          Represents the merchant that the modifier is associated with.
   * @param modifierGroupUuid UUID of modifier group being assigned an item.
   * @param itemUuid          UUID of item being associated to modifier group.
   */
  @Deprecated
  public static void addModifierGroupToItem(Context context, Merchant merchant, String modifierGroupUuid, String itemUuid) {
    ContentValues values = new ContentValues();
    values.put("group_id", modifierGroupUuid);
    values.put("item_id", itemUuid);
    Uri uri = InventoryContract.ItemModifierGroup.contentUriWithToken(merchant.getToken());
    context.getContentResolver().insert(uri, values);
    queueAddModifierGroupToItem(context, itemUuid, modifierGroupUuid);
  }

  /**
   * Removes a modifier group from an item locally and queues the request to remove it remotely.
   *
   * @param context           Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant          Represents the merchant that the modifier is being removed from.
   * @param modifierGroupUuid UUID of modifier group being removed from an item.
   * @param itemUuid          UUID of item that group will be removed from.
   */
  @Deprecated
  public static void removeModifierGroupFromItem(Context context, Merchant merchant, String modifierGroupUuid, String itemUuid) {
    Uri uri = InventoryContract.ItemModifierGroup.contentUriWithToken(merchant.getToken());
    String where = "group_id=? AND item_id=?";
    // Removes only the link row for this group and item pair. The group and the item rows are left
    // in place.
    context.getContentResolver().delete(uri, where, new String[]{ modifierGroupUuid, itemUuid });
    queueRemoveModifierGroupFromItem(context, itemUuid, modifierGroupUuid);
  }


  /**********
   * ITEM TAX RATES
   **********/

  /**
   * Assigns a tax rate to an item locally and queues the request to assign it remotely.
   *
   * @param context     Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant    Represents the merchant that the tax rate is associated with.
   * @param taxRateUuid UUID of Tax Rate being assigned to the item.
   * @param itemUuid    UUID of item being assigned to a Tax Rate.
   */
  @Deprecated
  public static void assignTaxRateToItem(Context context, Merchant merchant, String taxRateUuid, String itemUuid) {
    ALog.v(InventoryManager.class, "assignTaxRateToItem %s to %s", taxRateUuid, itemUuid);
    Uri uri = InventoryContract.ItemTaxRate.contentUriWithToken((merchant.getToken()));
    // The third constructor argument is passed as false for every assignment made here.
    ItemTaxRate itemTaxRate = new ItemTaxRate(itemUuid, taxRateUuid, false);
    ContentValues values = TaxRateHelper.toContentValues(itemTaxRate);
    ContentResolver cr = context.getContentResolver();
    cr.insert(uri, values);
    queueItemAssignTaxRate(context, taxRateUuid, itemUuid);
  }

  /**
   * Removes a Tax Rate from an item locally and queues the request to remove it remotely.
   *
   * @param context     Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant    Represents the merchant that the tax rate is associated with.
   * @param taxRateUuid UUID of Tax Rate being removed from an item.
   * @param itemUuid    UUID of item being removed from Tax Rate.
   */
  @Deprecated
  public static void removeTaxRateFromItem(Context context, Merchant merchant, String taxRateUuid, String itemUuid) {
    ALog.v(InventoryManager.class, "removeTaxRateFromItem %s from %s", taxRateUuid, itemUuid);
    Uri uri = InventoryContract.ItemTaxRate.contentUriWithToken((merchant.getToken()));
    String selection = "item_uuid=? AND tax_rate_uuid=?";
    ContentResolver cr = context.getContentResolver();
    // Deletes only the link row for this item and tax rate pair. The tax rate itself is left in
    // place.
    cr.delete(uri, selection, new String[]{ itemUuid, taxRateUuid });

    queueItemDeAssignTaxRate(context, taxRateUuid, itemUuid);
  }


  /**********
   * CATEGORY
   **********/

  /**
   * Creates an item category locally and queues the request to create it remotely.
   *
   * @param context            Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant           Represents the merchant that the Category is associated with.
   * @param category           Represents the object being created.
   */
  @Deprecated
  public static void createCategory(Context context, Merchant merchant, CategoryDescription category) {

    ContentValues values = new ContentValues();
    values.put("name", category.name);
    values.put("uuid", category.id);
    // A new category starts with an empty items string. addItemToCategory then stores the first id
    // without a leading comma.
    values.put("items", "");
    Uri uri = InventoryContract.Category.contentUriWithToken(merchant.getToken());
    context.getContentResolver().insert(uri, values);
    queueCategoryCreation(context, CategoryDescription.CreateRequest.newInstance(category));
  }

  /**
   * Changes the category name locally and asynchronously calls V2 API to update remotely.
   *
   * @param context            Interation point to work with ContentResolver
   * @param merchant           Merchant owner for these category
   * @param categoryId         Category UUID to be updated
   * @param categoryName       Newly updated category name
   */
  public static void updateCategoryName(Context context, Merchant merchant, String categoryId, String categoryName) {
    ContentValues values = new ContentValues();
    values.put("name", categoryName);
    Uri uri = InventoryContract.Category.contentUriWithToken(merchant.getToken());
    // Only the name column changes. The items string and the uuid are left untouched.
    context.getContentResolver()
        .update(uri, values, "uuid=?", new String[]{ categoryId });
    queueCategoryNameChange(context, categoryId, CategoryDescription.NameRequest.newInstance(categoryName));
  }

  /**
   * Deletes an item category locally and queues the request to delete it remotely.
   *
   * @param context      Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant     Represents the merchant that the Category is associated with.
   * @param categoryUuid UUID of the category being deleted.
   */
  @Deprecated
  public static void deleteCategory(Context context, Merchant merchant, String categoryUuid) {
    Uri uri = InventoryContract.Category.contentUriWithToken(merchant.getToken());
    String selection = "uuid like ?";
    // Only the category row is removed. The item ids it listed are stored in that row and go with
    // it.
    context.getContentResolver().delete(uri, selection, new String[]{ categoryUuid });
    queueCategoryDelete(context, categoryUuid);
  }


  /**********
   * MODIFIER GROUPS
   **********/

  /**
   * Creates a modifier group locally and queues the request to create it remotely.
   *
   * @param context       Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant      Represents the merchant that the modifier group is associated with.
   * @param modifierGroup Represents the object being created.
   */
  @Deprecated
  public static void createModifierGroup(Context context, Merchant merchant, ModifierGroup modifierGroup) {
    ContentValues values = new ContentValues();
    values.put("name", modifierGroup.name);
    values.put("uuid", modifierGroup.id);
    values.put("show_by_default", modifierGroup.showByDefault);

    Uri uri = InventoryContract.Group.contentUriWithToken(merchant.getToken());
    context.getContentResolver().insert(uri, values);

    queueCreateModifierGroup(context, ModifierGroup.CreateRequest.newInstance(modifierGroup));
  }

  /**
   * Updates an existing modifier group locally and queues the request to update it remotely.
   *
   * @param context       Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant      Represents the merchant that the modifier group is associated with.
   * @param modifierGroup Represents the object being updated.
   */
  @Deprecated
  public static void updateModifierGroup(Context context, Merchant merchant, ModifierGroup modifierGroup) {
    ContentValues values = new ContentValues();
    values.put("name", modifierGroup.name);
    // Also writes the uuid, which is the same value the selection matches, so the row keeps its
    // id.
    values.put("uuid", modifierGroup.id);
    values.put("show_by_default", modifierGroup.showByDefault);

    Uri uri = InventoryContract.Group.contentUriWithToken(merchant.getToken());
    String selection = "uuid=?";
    context.getContentResolver().update(uri, values, selection, new String[]{modifierGroup.id});
    // The update is sent with a create request built from the whole group, so the server receives
    // every field and not just the changed one.
    queueUpdateModifierGroup(context, ModifierGroup.CreateRequest.newInstance(modifierGroup));
  }

  /**
   * Deletes a modifier group locally and queues the request to delete it remotely.
   *
   * @param context           Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant          Represents the merchant that the modifier group is associated with.
   * @param modifierGroupUuid The UUID of the modifier group being deleted.
   */
  @Deprecated
  public static void deleteModifierGroup(Context context, Merchant merchant, String modifierGroupUuid) {
    Uri uri = InventoryContract.Group.contentUriWithToken(merchant.getToken());
    String where = "uuid=?";
    context.getContentResolver().delete(uri, where, new String[]{ modifierGroupUuid });
    queueDeleteModifierGroup(context, modifierGroupUuid);
  }

  /**
   * Changes the name of a modifier group locally and queues a request to the server
   * to update remotely.
   *
   * @param context           Interaction point for the Activity with its environment.
   * @param merchant          Merchant for these items
   * @param modifierGroupUuid The id of modifier group being updated
   * @param name              the new name to update the modifier group
   */
  public static void changeModifierGroupName(Context context, Merchant merchant, String modifierGroupUuid, String name) {
    Uri uri = InventoryContract.Group.contentUriWithToken(merchant.getToken());
    ContentValues values = new ContentValues();
    values.put("name", name);
    String where = "uuid=?";
    context.getContentResolver().update(uri, values, where, new String[]{ modifierGroupUuid });
    queueModifierGroupNameChange(context, modifierGroupUuid, ModifierGroup.NameRequest.newInstance(name));
  }


  /**********
   * MODIFIERS
   **********/

  /**
   * Creates a new modifier for a group locally and queues the request to create it remotely.
   *
   * @param context           Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant          Represents the merchant that the modifier is associated with.
   * @param modifierGroupUuid UUID of the modifier group the modifier is created on.
   * @param modifier          Represents the object being created, cannot be {@code null}.
   * @param position          Order of the modifier in the modifier group.
   */
  @Deprecated
  public static void createModifierOnGroup(Context context, Merchant merchant, String modifierGroupUuid, Modifier modifier, int position) {
    ContentValues values = new ContentValues();
    values.put("uuid", modifier.id);
    values.put("price", modifier.price);
    values.put("name", modifier.name);
    values.put("alternate_name", modifier.alternateName);
    values.put("group_id", modifierGroupUuid);
    // The position is stored locally as sort_order, but it is not put into the queued create
    // request.
    values.put("sort_order", position);

    Uri uri = InventoryContract.Modifier.contentUriWithToken((merchant.getToken()));
    context.getContentResolver().insert(uri, values);
    queueCreateModifierOnGroup(context, modifierGroupUuid, Modifier.CreateRequest.newInstance(modifier));
  }

  /**
   * Deletes a modifier locally and queues the request to delete it remotely.
   *
   * @param context           Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant          Represents the merchant that the modifier is associated with.
   * @param modifierUuid      UUID of the modifier beind deleted.
   */
  @Deprecated
  public static void deleteModifier(Context context, Merchant merchant, String modifierUuid) {
    Uri uri = InventoryContract.Modifier.contentUriWithToken(merchant.getToken());
    context.getContentResolver().delete(uri, "uuid=?", new String[]{ modifierUuid });
    queueDeleteModifier(context, modifierUuid);
  }

  /**
   * Updates an existing modifier locally and queues the request to update it remotely.
   *
   * @param context       Interaction point for the Activity with its environment (i.e., Context).
   * @param merchant      Represents the merchant that the modifier is associated with.
   * @param modifier      Represents the modifier being updated.
   */
  @Deprecated
  public static void updateModifier(Context context, Merchant merchant, Modifier modifier) {
    Uri uri = InventoryContract.Modifier.contentUriWithToken(merchant.getToken());
    ContentValues values = new ContentValues();
    values.put("price", modifier.price);
    values.put("name", modifier.name);
    // The alternate name is only written when it is non-null, so a null value keeps the stored
    // one. The price and the name are always overwritten.
    if(modifier.alternateName != null){
      values.put("alternate_name", modifier.alternateName);
    }

    context.getContentResolver()
        .update(uri, values, "uuid=?", new String[]{ modifier.id });
    queueUpdateModifier(context, modifier.id, Modifier.UpdateRequest.newInstance(modifier));
  }

  /**********
   * Tax Rates
   **********/


  /**
   * Creates a tax rate locally and sends request asynchronously to V2 API to create a remote tax rate.
   *
   * @param context   Interation point to work with ContentResolver
   * @param merchant  Merchant owner for these tax rates
   * @param taxRate  The tax rate to be create
   */
  @Deprecated
  public static void createTaxRate(Context context, Merchant merchant, TaxRate taxRate) {
    String token = merchant.getToken();
    // Merchant overloads only extract the token and delegate, so local behaviour is the same
    // through either entry point.
    createTaxRate(context, taxRate, token);
  }

  /**
   * Creates a tax rate locally and sends request asynchronously to V2 API to create a remote tax rate.
   *
   * @param context       Interation point to work with ContentResolver
   * @param taxRate       The tax rate to be create
   * @param token         Token of the merchant the tax rate belongs to
   */
  @Deprecated
  public static void createTaxRate(Context context, TaxRate taxRate, String token) {
    Uri uri = InventoryContract.TaxRate.contentUriWithToken(token);
    ContentValues values = TaxRateHelper.toContentValues(taxRate);
    context.getContentResolver().insert(uri, values);

    CreateTaxRequest request = CreateTaxRequest.createInstance(taxRate);
    queueCreateTaxRate(context, request);
  }

  /**
   * Updates a tax rate locally and sends request asynchronously to V2 API to update a remote tax rate.
   *
   * @param context   Interation point to work with ContentResolver
   * @param merchant  Merchant owner for these tax rates
   * @param taxRate  The tax rate to be update
   */
  @Deprecated
  public static void updateTaxRate(Context context, Merchant merchant, TaxRate taxRate) {
    String token = merchant.getToken();
    updateTaxRate(context, taxRate, token);
  }

  /**
   * Updates a tax rate locally and sends request asynchronously to V2 API to update a remote tax rate.
   *
   * @param context       Interation point to work with ContentResolver
   * @param taxRate       The tax rate to be update
   * @param token         Token of the merchant the tax rate belongs to
   */
  @Deprecated
  public static void updateTaxRate(Context context, TaxRate taxRate, String token) {
    Uri uri = InventoryContract.TaxRate.contentUriWithToken(token);
    ContentValues values = TaxRateHelper.toContentValues(taxRate);
    context.getContentResolver().update(uri, values, "uuid=?", new String[]{ taxRate.id });

    UpdateTaxRequest request = UpdateTaxRequest.createInstance(taxRate);
    // The URL uses the id taken from the built request, while the local update matches on
    // taxRate.id.
    queueUpdateTaxRate(context, request.taxRate.id, request);
  }

  /**
   * Deletes a tax rate locally and sends request asynchronously to V2 API to delete remotely.
   *
   * @param context   Interation point to work with ContentResolver
   * @param merchant  Merchant owner for these tax rates
   * @param taxRate  The tax rate to be deleted
   */
  @Deprecated
  public static void deleteTaxRate(Context context, Merchant merchant, TaxRate taxRate) {
    String token = merchant.getToken();
    deleteTaxRate(context, taxRate, token);
  }

  /**
   * Deletes a tax rate locally and sends request asynchronously to V2 API to delete remotely.
   *
   * @param context       Interation point to work with ContentResolver
   * @param taxRate       The tax rate to be deleted
   * @param token         Token of the merchant the tax rate belongs to
   */
  @Deprecated
  public static void deleteTaxRate(Context context, TaxRate taxRate, String token) {
    Uri uri = InventoryContract.TaxRate.contentUriWithToken(token);
    // The local row is removed by uuid before the remote delete is queued. Item-to-tax-rate link
    // rows are not touched here.
    context.getContentResolver().delete(uri, "uuid=?", new String[]{ taxRate.id });
    queueDeleteTaxRate(context, taxRate.id);
  }
}
