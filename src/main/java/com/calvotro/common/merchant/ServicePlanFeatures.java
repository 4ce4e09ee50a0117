/*
 * Turns a plan's list of enabled modules into boolean feature flags that the getters read. All
 * flags start false, and the constructor walks the list once, setting the flags each recognized
 * module turns on. Order and duplicates in the list make no difference, and a module with no case
 * changes nothing. Some modules enable several flags at once.
 */
package com.calvotro.common.merchant;

import com.calvotro.sdk.v1.merchant.Module;

import java.util.List;

public class ServicePlanFeatures {

  private boolean tableService;

  private boolean showRegisterPreAuth;

  private boolean showItemCost;

  private boolean showExchangeItems;

  private boolean showCombineOrders;

  private boolean showPerUnitItems;

  private boolean showServiceCharges;

  private boolean showOrderPrinters;
  private boolean showItemAlternateName;
  private boolean showPrinterLabels;

  private boolean showItemVariants;
  private boolean showItemAttributesAndOptions;
  private boolean showCustomModifiers;
  private boolean showItemModifiers;

  private boolean showFastPayButtons;
  private boolean showOrderTypes;
  private boolean forceFullOrderRefund;
  private boolean showPriceWithoutVAT;
  private boolean showOnlineOrder;

  /**
   * features must be non-null and hold no null elements. The for-each needs a list, and switching
   * on a null enum throws NullPointerException.
   */
  public ServicePlanFeatures(List<Module> features) {
    for (Module mod: features) {
      switch(mod) {
        case TABLE_MANAGEMENT:
          tableService = true;
          break;

        case COST_OF_GOODS:
          showItemCost = true;
          break;

        case REGISTER_PREAUTH:
          showRegisterPreAuth = true;
          break;

        case ITEM_EXCHANGES:
          showExchangeItems = true;
          break;

        case COMBINE_ASSIGN_ORDERS:
          showCombineOrders = true;
          break;

        case WEIGH_PER_UNIT_ITEMS:
          showPerUnitItems = true;
          break;

        case SERVICE_CHARGES:
          showServiceCharges = true;
          break;

        // This one module drives three flags, so the alternate item name and printer labels have
        // no module of their own.
        case ORDER_PRINTERS:
          showOrderPrinters = true;
          showItemAlternateName = true;
          showPrinterLabels = true;
          break;

        case ITEM_VARIANTS:
          showItemVariants = true;
          showItemAttributesAndOptions = true;
          break;

        case ITEM_MODIFIERS:
          showCustomModifiers = true;
          showItemModifiers = true;
          break;

        case FAST_PAY:
          showFastPayButtons = true;
          break;

        // ORDER_TYPES alone turns on four flags: order types, the full-refund rule, price without
        // VAT and online orders.
        case ORDER_TYPES:
          showOrderTypes = true;
          forceFullOrderRefund = true;
          showPriceWithoutVAT = true;
          showOnlineOrder = true;
          break;

      }
    }
  }

  /**
   * Set only by the TABLE_MANAGEMENT module.
   */
  public boolean isTableService() {
    return tableService;
  }

  public boolean isShowRegisterPreAuth() {
    return showRegisterPreAuth;
  }

  public boolean isShowItemCost() {
    return showItemCost;
  }

  public boolean isShowExchangeItems() {
    return showExchangeItems;
  }

  public boolean isShowCombineOrders() {
    return showCombineOrders;
  }

  public boolean isShowPerUnitItems() {
    return showPerUnitItems;
  }

  public boolean isShowServiceCharges() {
    return showServiceCharges;
  }

  public boolean isShowOrderPrinters() {
    return showOrderPrinters;
  }

  public boolean isShowItemAlternateName() {
    return showItemAlternateName;
  }

  public boolean isShowPrinterLabels() {
    return showPrinterLabels;
  }

  public boolean isShowItemVariants() {
    return showItemVariants;
  }

  public boolean isShowItemAttributesAndOptions() {
    return showItemAttributesAndOptions;
  }

  public boolean isShowCustomModifiers() {
    return showCustomModifiers;
  }

  public boolean isShowItemModifiers() {
    return showItemModifiers;
  }

  public boolean isShowFastPayButtons() {
    return showFastPayButtons;
  }

  public boolean isShowOrderTypes() {
    return showOrderTypes;
  }

  /**
   * Set only by the ORDER_TYPES module.
   */
  public boolean isForceFullOrderRefund() {
    return forceFullOrderRefund;
  }

  /**
   * Also set only by ORDER_TYPES.
   */
  public boolean isShowPriceWithoutVAT() {
    return showPriceWithoutVAT;
  }

  public boolean isShowOnlineOrder() {
    return showOnlineOrder;
  }
}
