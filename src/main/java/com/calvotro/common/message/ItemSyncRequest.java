/*
 * Request holding one marker string for each catalog data kind, including items, groups, tags, tax
 * rates, modifiers, options, printers, tax rules and layouts, plus an optional limit on response
 * size.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class ItemSyncRequest extends CoreBaseRequest {
  public String lastSyncMarker;
  public String lastSyncItemGroupsMarker;
  public String lastSyncTagsMarker;
  public String lastSyncTaxRatesMarker;
  public String lastSyncItemTagsMarker;
  public String lastSyncItemTaxRatesMarker;

  public String lastSyncModifierMarker;
  public String lastSyncItemOptionsMarker;
  public String lastSyncAttributesMarker;
  public String lastSyncOptionsMarker;
  public String lastSyncItemModifierGroupMarker;
  public String lastSyncModifierGroupMarker;

  public String lastSyncPrinterTagsMarker;

  public String lastSyncTaxRuleItemsMarker;
  public String lastSyncTaxRuleTaxRatesMarker;
  public String lastSyncTaxRulesMarker;

  public String lastLayoutSyncMarker;

  /**
   * Boxed, so it can stay null, which is distinct from a limit of zero.
   */
  public Integer responseLimit;
}
