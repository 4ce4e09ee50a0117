/*
 * Immutable happy-hour discount record mapped to the discounts table, with Column names that are
 * SQL expressions. Begin and end times come from a single stored value split into hours and
 * minutes. Days and category ids are merged with GROUP_CONCAT into comma-separated lists. The
 * mutable Builder gathers values, checks id and name lengths as they are set, and build passes
 * them to the constructor. validate is a separate call that checks required fields and the same
 * length limits on a finished object.
 */
package com.calvotro.core.data.happyhour;

import com.calvotro.core.data.Column;
import com.calvotro.core.data.DatabaseTable;
import com.calvotro.core.data.IDataObject;

import java.util.List;

@DatabaseTable(tableName = "discounts")
public class Discount implements IDataObject{
  /**
   * Holds the same value as uuid; getId serves it for IDataObject.
   */
  @Column(name = "discount.uuid")
	private final String id;

	@Deprecated
	private final String uuid;
	@Column(name = "discount.name")
	private final String name;

	@Column(name = "amount")
	private final Long amount;

	@Column(name = "percentage")
	private final Long percentage;

  /**
   * If begin_time holds 570, this column yields 570 DIV 60 = 9 and the next one yields 570 % 60 =
   * 30.
   */
  @Column(name = "begin_time DIV 60")
	private final Integer beginTimeHours;

  @Column(name = "begin_time % 60")
	private final Integer beginTimeMinutes;

  /**
   * The end value is split the same way; for example 1335 gives 22 here and 15 in the next column.
   */
  @Column(name = "end_time DIV 60")
	private final Integer endTimeHours;

  @Column(name = "end_time % 60")
	private final Integer endTimeMinutes;

  /**
   * Merges days from the joined discount_time_window rows, with duplicates removed and sorted
   * descending, into one comma-joined value such as 5,3,1.
   */
  @Column(name = "GROUP_CONCAT(DISTINCT discount_time_window.discount_day ORDER BY discount_time_window.discount_day DESC SEPARATOR ',')")
	private final List<Integer> daysOfWeek;

  /**
   * Merges the joined item_layout uuids the same way: distinct, descending, comma-separated.
   */
  @Column(name = "GROUP_CONCAT(DISTINCT item_layout.uuid ORDER BY item_layout.uuid DESC SEPARATOR ',')")
	private final List<String> categoryIds;

	/**
	 * Sets uuid to the same value as id, so both getters return the same string; the lists are
	 * kept as the given references.
	 */
	public Discount (String id, String name, Long amount, Long percentage, Integer beginTimeHours, Integer beginTimeMinutes, Integer endTimeHours, Integer endTimeMinutes, List<Integer> daysOfWeek, List<String> categoryIds) {
		this.id = id;
		this.uuid = id;
		this.name = name;
		this.amount = amount;
		this.percentage = percentage;
		this.beginTimeHours = beginTimeHours;
		this.beginTimeMinutes = beginTimeMinutes;
		this.endTimeHours = endTimeHours;
		this.endTimeMinutes = endTimeMinutes;
		this.daysOfWeek = daysOfWeek;
		this.categoryIds = categoryIds;
	}

  @Override
	public String getId() {
		return id;
	}

	@Deprecated
	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public Long getAmount() {
		return amount;
	}

	public Long getPercentage() {
		return percentage;
	}

	public Integer getBeginTimeHours() {
		return beginTimeHours;
	}

	public Integer getBeginTimeMinutes() {
		return beginTimeMinutes;
	}

	public Integer getEndTimeHours() {
		return endTimeHours;
	}

	public Integer getEndTimeMinutes() {
		return endTimeMinutes;
	}

	public List<Integer> getDaysOfWeek() {
		return daysOfWeek;
	}

	public List<String> getCategoryIds() {
		return categoryIds;
	}

	/**
	 * Checks run in order and stop at the first failure, so each call reports one problem. amount,
	 * percentage and id may be null. The limits match the Builder setters: id at most 13
	 * characters and name at most 127, so a 128-character name fails here.
	 */
	public void validate() {
		// check to make sure 'name' is not null
		if (this.getName() == null) {
			throw new IllegalArgumentException("'name' is required to be non-null");
		}
		// check to make sure 'beginTimeHours' is not null
		if (this.getBeginTimeHours() == null) {
			throw new IllegalArgumentException("'beginTimeHours' is required to be non-null");
		}
		// check to make sure 'beginTimeMinutes' is not null
		if (this.getBeginTimeMinutes() == null) {
			throw new IllegalArgumentException("'beginTimeMinutes' is required to be non-null");
		}
		// check to make sure 'endTimeHours' is not null
		if (this.getEndTimeHours() == null) {
			throw new IllegalArgumentException("'endTimeHours' is required to be non-null");
		}
		// check to make sure 'endTimeMinutes' is not null
		if (this.getEndTimeMinutes() == null) {
			throw new IllegalArgumentException("'endTimeMinutes' is required to be non-null");
		}
		// check to make sure 'daysOfWeek' is not null
		if (this.getDaysOfWeek() == null) {
			throw new IllegalArgumentException("'daysOfWeek' is required to be non-null");
		}
		// check to make sure 'categoryIds' is not null
		if (this.getCategoryIds() == null) {
			throw new IllegalArgumentException("'categoryIds' is required to be non-null");
		}
		// check to make sure 'id' does not exceed the maximum string length
		if (this.id != null && this.id.length() > 13) {
			throw new IllegalArgumentException("Maximum string length exceeded for 'id'");
		}
		// check to make sure 'name' does not exceed the maximum string length
		if (this.name != null && this.name.length() > 127) {
			throw new IllegalArgumentException("Maximum string length exceeded for 'name'");
		}
	}

	/**
	 * Mutable builder with public fields; assigning those fields directly bypasses the length
	 * checks that the id and name setters apply.
	 */
	public static class Builder {

		public String id;

		public String uuid;
		public String name;
		public Long amount;
		public Long percentage;
		public Integer beginTimeHours;
		public Integer beginTimeMinutes;
		public Integer endTimeHours;
		public Integer endTimeMinutes;
		public List<Integer> daysOfWeek;
		public List<String> categoryIds;

		public Builder() { }

		/**
		 * Copies values field by field; list references are shared, so changing a list's contents
		 * through one builder also changes it for the other.
		 */
		public Builder(Builder original) {
			this.id = original.id;
			this.name = original.name;
			this.amount = original.amount;
			this.percentage = original.percentage;
			this.beginTimeHours = original.beginTimeHours;
			this.beginTimeMinutes = original.beginTimeMinutes;
			this.endTimeHours = original.endTimeHours;
			this.endTimeMinutes = original.endTimeMinutes;
			this.daysOfWeek = original.daysOfWeek;
			this.categoryIds = original.categoryIds;
		}

		/**
		 * Starts from an existing Discount, so one value can be changed before building a new
		 * immutable object; id comes from getId, which always equals the uuid.
		 */
		public Builder(Discount original) {
			this.id = original.getId();
			this.name = original.getName();
			this.amount = original.getAmount();
			this.percentage = original.getPercentage();
			this.beginTimeHours = original.getBeginTimeHours();
			this.beginTimeMinutes = original.getBeginTimeMinutes();
			this.endTimeHours = original.getEndTimeHours();
			this.endTimeMinutes = original.getEndTimeMinutes();
			this.daysOfWeek = original.getDaysOfWeek();
			this.categoryIds = original.getCategoryIds();
		}

		/**
		 * Example: a 14-character id throws here, while null is accepted and also passes validate.
		 */
		public Builder id(String id) {
			if (id != null && id.length() > 13) {
				throw new IllegalArgumentException("Maximum string length exceeded for 'id'");
			}
			this.id = id;
			return this;
		}
		/**
		 * Null passes here but later fails validate; a name over 127 characters throws at once.
		 */
		public Builder name(String name) {
			if (name != null && name.length() > 127) {
				throw new IllegalArgumentException("Maximum string length exceeded for 'name'");
			}
			this.name = name;
			return this;
		}
		public Builder amount(Long amount) {
			this.amount = amount;
			return this;
		}
		public Builder percentage(Long percentage) {
			this.percentage = percentage;
			return this;
		}
		public Builder beginTimeHours(Integer beginTimeHours) {
			this.beginTimeHours = beginTimeHours;
			return this;
		}
		public Builder beginTimeMinutes(Integer beginTimeMinutes) {
			this.beginTimeMinutes = beginTimeMinutes;
			return this;
		}
		public Builder endTimeHours(Integer endTimeHours) {
			this.endTimeHours = endTimeHours;
			return this;
		}
		public Builder endTimeMinutes(Integer endTimeMinutes) {
			this.endTimeMinutes = endTimeMinutes;
			return this;
		}
		public Builder daysOfWeek(List<Integer> daysOfWeek) {
			this.daysOfWeek = daysOfWeek;
			return this;
		}
		public Builder categoryIds(List<String> categoryIds) {
			this.categoryIds = categoryIds;
			return this;
		}
		/**
		 * Does not call validate, so the result may still hold null required fields until validate
		 * runs on it.
		 */
		public Discount build() {
			return new Discount(id, name, amount, percentage, beginTimeHours, beginTimeMinutes, endTimeHours, endTimeMinutes, daysOfWeek, categoryIds);
		}
	}



}
