package com.calvotro.common.activities;

import com.calvotro.sdk.v3.inventory.InventoryConnector;

// for fragments that use various InventoryConnector LoaderCallbacks to destroy / reinitialize those Loaders
public interface InventoryConnectorSource {
  /**
   * The InventoryConnector to reinitialize Loaders with
   * @return the InventoryConnector that Loaders should be reinitialized with
   */
  InventoryConnector getInventoryConnector();
}
