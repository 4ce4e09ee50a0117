package com.calvotro.core.api.order_types;

import java.io.Serializable;

/**
 * Implements Serializable with a fixed serialVersionUID, so removing or retyping fields can break
 * reading previously serialized instances.
 */
public class OrderType implements Serializable {
	// The unique identifier of this OrderType
	public String id;
	/**
	 * No comment explains systemId; it is set by every non-default constructor.
	 */
	public String systemId;
	// The label of this OrderType
	public String label;
	public String labelKey;
	// Whether or not this OrderType is hidden from the user
	public Boolean isHidden;
	// Whether or not this OrderType is an FSR OrderType
	public Boolean isFsr;
	// Whether or not this OrderType is a QSR OrderType
	public Boolean isQsr;
	// Whether or not this OrderType is a retail OrderType
	public Boolean isRetail;
	// Whether or not this OrderType is deleted
	public Boolean isDeleted;
	// Whether or not this OrderType is taxable
	public Boolean isTaxable;
	// Whether or not this OrderType is the default
	public Boolean isDefault;
	/**
	 * Boxed, so it stays null when the seven-argument constructor is used.
	 */
	public Long systemOrderTypeDatabaseId;

	/**
	 * No-arg constructor leaves every field null, including all the Boolean flags.
	 */
	public OrderType() { }

	/**
	 * Only isDefault, isDeleted and isTaxable are set from this constructor; isHidden, isFsr,
	 * isQsr and isRetail stay null.
	 */
	public OrderType(String id, String systemId, String label, String labelKey, boolean isDefault, boolean isDeleted, boolean isTaxable) {
		this.id = id;
		this.systemId = systemId;
		this.label = label;
		this.labelKey = labelKey;
		this.isDefault = isDefault;
		this.isDeleted = isDeleted;
		this.isTaxable = isTaxable;
	}

	public OrderType(String id, String systemId, String label, String labelKey, boolean isDefault, boolean isDeleted, boolean isTaxable, long systemOrderTypeDatabaseId) {
		this.id = id;
		this.systemId = systemId;
		this.label = label;
		this.labelKey = labelKey;
		this.isDefault = isDefault;
		this.isDeleted = isDeleted;
		this.isTaxable = isTaxable;
		this.systemOrderTypeDatabaseId = systemOrderTypeDatabaseId;
	}

	/**
	 * Same as the eight-argument constructor plus isHidden; isFsr, isQsr and isRetail are still
	 * left null.
	 */
	public OrderType(String id, String systemId, String label, String labelKey, boolean isDefault, boolean isDeleted, boolean isTaxable, long systemOrderTypeDatabaseId, boolean isHidden) {
		this.id = id;
		this.systemId = systemId;
		this.label = label;
		this.labelKey = labelKey;
		this.isDefault = isDefault;
		this.isDeleted = isDeleted;
		this.isTaxable = isTaxable;
		this.systemOrderTypeDatabaseId = systemOrderTypeDatabaseId;
		this.isHidden = isHidden;
	}

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -9215497370514036186L;

}
