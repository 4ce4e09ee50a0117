/*
 * Response holding, for each catalog data kind, a marker string and a list of entries. Only items
 * are typed as ClientItem; every other list is untyped.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.ClientItem;

import java.util.List;

public class ItemSyncResponse {
  public String lastSyncMarker;
  /**
   * Primitive, so it reads false when absent.
   */
  public boolean allItems;
  public List<ClientItem> items;
  public String itemGroupsSyncMarker;
  public List<Object> itemGroups;
  public String tagSyncMarker;
  public List<Object> tags;
  public String taxRatesSyncMarker;
  public List<Object> taxRates;
  public String tagItemSyncMarker;
  public List<Object> tagItems;
  public String itemTaxRatesSyncMarker;
  public List<Object> itemTaxRates;

  /**
   * These markers pair with the lists below by kind, for example modifierSyncMarker with
   * modifiers.
   */
  public String modifierSyncMarker;
  public String optionItemsSyncMarker;
  public String attributesSyncMarker;
  public String optionsSyncMarker;
  public String itemModifierGroupSyncMarker;
  public String modifierGroupSyncMarker;

  public List<Object> modifiers;
  public List<Object> optionItems;
  public List<Object> attributes;
  public List<Object> options;
  public List<Object> itemModifierGroups;
  public List<Object> modifierGroups;

  public String tagPrinterSyncMarker;
  public List<Object> tagPrinters;

  public String taxRuleItemsSyncMarker;
  public String taxRuleTaxRatesSyncMarker;
  public String taxRulesSyncMarker;

  public List<Object> taxRuleItems;
  public List<Object> taxRuleTaxRates;
  public List<Object> taxRules;

  /**
   * Boxed, so null is possible and is distinct from false.
   */
  public Boolean responseIsLimited;

  public String itemLayoutsSyncMarker;
  public List<Object> itemLayouts;
}
