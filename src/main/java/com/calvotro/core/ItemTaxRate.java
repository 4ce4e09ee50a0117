package com.calvotro.core;

/**
 * Link between an item and a tax rate, with a deleted flag.
 */
@SuppressWarnings( { "checkstyle:visibilitymodifier", "checkstyle:designforextension" } )
public class ItemTaxRate {
  // Reference to the item ID
  public String itemId;
  //Reference to the Tax Rate ID
  public String taxRateId;
  // Boxed Boolean, so it may be null when unset.
  public Boolean deleted;        //Whether this item tax rate is marked as deleted
  public ItemTaxRate() {
  }
  public ItemTaxRate( String itemId, String taxRateId, Boolean isDeleted ) {
    this.itemId = itemId;
    this.taxRateId = taxRateId;
    deleted = isDeleted;
  }

}
