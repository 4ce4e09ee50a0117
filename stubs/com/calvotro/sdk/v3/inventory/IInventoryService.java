// Stands in for the platform SDK: the platform's inventory service.
package com.calvotro.sdk.v3.inventory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.calvotro.sdk.v1.ResultStatus;
import java.util.List;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IInventoryService extends IInterface {
  List<Category> getCategories(ResultStatus status) throws RemoteException;

  List<ModifierGroup> getModifierGroups(ResultStatus status) throws RemoteException;

  List<TaxRate> getTaxRates(ResultStatus status) throws RemoteException;

  Tag getTag(String tagId, ResultStatus status) throws RemoteException;

  Item getItemWithCategories(String itemId, ResultStatus status) throws RemoteException;

  List<ModifierGroup> getModifierGroupsForItem(String itemId, ResultStatus status) throws RemoteException;

  List<Tag> getTagsForItem(String itemId, ResultStatus status) throws RemoteException;

  List<TaxRate> getTaxRatesForItem(String itemId, ResultStatus status) throws RemoteException;

  Item createItem(Item item, ResultStatus status) throws RemoteException;

  void updateItem(Item item, ResultStatus status) throws RemoteException;

  void deleteItem(String itemId, ResultStatus status) throws RemoteException;

  void addItemToCategory(String itemId, String categoryId, ResultStatus status) throws RemoteException;

  void removeItemFromCategory(String itemId, String categoryId, ResultStatus status) throws RemoteException;

  void assignModifierGroupToItem(String modifierGroupId, String itemId, ResultStatus status) throws RemoteException;

  void removeModifierGroupFromItem(String modifierGroupId, String itemId, ResultStatus status) throws RemoteException;

  void assignOptionsToItem(String itemId, List<String> optionIds, ResultStatus status) throws RemoteException;

  void assignTagsToItem(String itemId, List<String> tagIds, ResultStatus status) throws RemoteException;

  void removeTagsFromItem(String itemId, List<String> tagIds, ResultStatus status) throws RemoteException;

  void assignTaxRatesToItem(String itemId, List<String> taxRateIds, ResultStatus status) throws RemoteException;

  void removeTaxRatesFromItem(String itemId, List<String> taxRateIds, ResultStatus status) throws RemoteException;

  void updateItemStockQuantity(String itemId, double quantity, ResultStatus status) throws RemoteException;

  void removeItemStock(String itemId, ResultStatus status) throws RemoteException;

  /**
   * Nothing here overrides onTransact, so a call from another process falls to Binder's default
   * handling, which answers only Binder's own transaction codes. A standard AIDL Stub decodes each
   * interface method in onTransact, and its asInterface wraps a binder from another process in a
   * Proxy.
   */
  abstract class Stub extends Binder implements IInventoryService {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v3.inventory.IInventoryService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IInventoryService asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof IInventoryService ? (IInventoryService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
