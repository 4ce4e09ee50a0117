// Stands in for the platform SDK: the connector of the platform's inventory service.
package com.calvotro.sdk.v3.inventory;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.ServiceException;
import java.util.List;

/** Binds the platform's service by its action in the platform's package, and calls it. */
public class InventoryConnector extends ServiceConnector<IInventoryService> {
  public static final String SERVICE_ACTION = "com.calvotro.common.intent.action.INVENTORY_SERVICE_V3";
  public static final String SERVICE_PACKAGE = "com.calvotro.engine";

  public InventoryConnector(Context context, Account account, OnServiceConnectedListener client) {
    super(context, account, client);
  }

  @Override
  protected String getServiceIntentAction() {
    return SERVICE_ACTION;
  }

  @Override
  protected String getServiceIntentPackage() {
    return SERVICE_PACKAGE;
  }

  @Override
  protected IInventoryService getServiceInterface(IBinder service) {
    return IInventoryService.Stub.asInterface(service);
  }

  public List<Category> getCategories() throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, List<Category>>() {
      @Override
      public List<Category> call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getCategories(status);
      }
    });
  }

  public List<ModifierGroup> getModifierGroups() throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, List<ModifierGroup>>() {
      @Override
      public List<ModifierGroup> call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getModifierGroups(status);
      }
    });
  }

  public List<TaxRate> getTaxRates() throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, List<TaxRate>>() {
      @Override
      public List<TaxRate> call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getTaxRates(status);
      }
    });
  }

  public Tag getTag(final String tagId) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, Tag>() {
      @Override
      public Tag call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getTag(tagId, status);
      }
    });
  }

  public Item getItemWithCategories(final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, Item>() {
      @Override
      public Item call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getItemWithCategories(itemId, status);
      }
    });
  }

  public List<ModifierGroup> getModifierGroupsForItem(final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, List<ModifierGroup>>() {
      @Override
      public List<ModifierGroup> call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getModifierGroupsForItem(itemId, status);
      }
    });
  }

  public List<Tag> getTagsForItem(final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, List<Tag>>() {
      @Override
      public List<Tag> call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getTagsForItem(itemId, status);
      }
    });
  }

  public List<TaxRate> getTaxRatesForItem(final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, List<TaxRate>>() {
      @Override
      public List<TaxRate> call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.getTaxRatesForItem(itemId, status);
      }
    });
  }

  public Item createItem(final Item item) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IInventoryService, Item>() {
      @Override
      public Item call(IInventoryService service, ResultStatus status) throws RemoteException {
        return service.createItem(item, status);
      }
    });
  }

  public void updateItem(final Item item) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.updateItem(item, status);
      }
    });
  }

  public void deleteItem(final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.deleteItem(itemId, status);
      }
    });
  }

  public void addItemToCategory(final String itemId, final String categoryId) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.addItemToCategory(itemId, categoryId, status);
      }
    });
  }

  public void removeItemFromCategory(final String itemId, final String categoryId) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.removeItemFromCategory(itemId, categoryId, status);
      }
    });
  }

  public void assignModifierGroupToItem(final String modifierGroupId, final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.assignModifierGroupToItem(modifierGroupId, itemId, status);
      }
    });
  }

  public void removeModifierGroupFromItem(final String modifierGroupId, final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.removeModifierGroupFromItem(modifierGroupId, itemId, status);
      }
    });
  }

  public void assignOptionsToItem(final String itemId, final List<String> optionIds) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.assignOptionsToItem(itemId, optionIds, status);
      }
    });
  }

  public void assignTagsToItem(final String itemId, final List<String> tagIds) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.assignTagsToItem(itemId, tagIds, status);
      }
    });
  }

  public void removeTagsFromItem(final String itemId, final List<String> tagIds) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.removeTagsFromItem(itemId, tagIds, status);
      }
    });
  }

  public void assignTaxRatesToItem(final String itemId, final List<String> taxRateIds) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.assignTaxRatesToItem(itemId, taxRateIds, status);
      }
    });
  }

  public void removeTaxRatesFromItem(final String itemId, final List<String> taxRateIds) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.removeTaxRatesFromItem(itemId, taxRateIds, status);
      }
    });
  }

  public void updateItemStockQuantity(final String itemId, final Double quantity) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.updateItemStockQuantity(itemId, quantity, status);
      }
    });
  }

  public void removeItemStock(final String itemId) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IInventoryService>() {
      @Override
      public void run(IInventoryService service, ResultStatus status) throws RemoteException {
        service.removeItemStock(itemId, status);
      }
    });
  }
}
