/*
 * Represents one filter test made of a field name, a comparator and a value, all held in final
 * fields. The constructor checks its arguments so that a comparator needing a value never holds
 * null. Comparator parses its text form leniently through a lookup table built once when the enum
 * loads. Equality and hashing both use all three fields.
 */
package com.calvotro.core;

import com.calvotro.core.internal.Objects;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Condition {
	/**
	 * Built with NOT_EQUALS, which requires a value, so the non-null 0 is needed to pass the
	 * constructor check.
	 */
	public static final Condition NULL_CONDITION = new Condition("0", Condition.Comparator.NOT_EQUALS, 0);
	public enum Comparator {
		EQUALS("="),
		EQUALS_OR_NULL("EQUALS_OR_NULL"),
		NOT_EQUALS("!="),
		IN("IN"),
		IN_SAFE("IN_SAFE"),
        LESS("<"),
        GREATER(">"),
        LESS_OR_EQUALS("<="),
        GREATER_OR_EQUALS(">="),
        NULL("IS NULL"),
        NOT_NULL("IS NOT NULL"),
        LIKE("LIKE"),
        IS_DISTINCT_FROM("IS_DISTINCT_FROM"),
        IS_NOT_DISTINCT_FROM("IS_NOT_DISTINCT_FROM");

		private final String string;

		private Comparator(String string) {
			this.string = string;
		}

		@Override
		public String toString() {
			// Returns the text given to the constant, for example "<=" for LESS_OR_EQUALS rather
			// than the constant name; fromString looks up this same text.
			return string;
		}

		// to handle lax parsing of comparator strings
		private final static Map<String, Comparator> stringToComparator;
		private static final Pattern PAT_WHITESPACE = Pattern.compile("\\s+");

		private static String canonicalizeComparatorWhitespace(String s) {
			return PAT_WHITESPACE.matcher(s).replaceAll(" ").trim().toUpperCase();
		}

		static {
			stringToComparator = new HashMap<String, Comparator>();
			for (Comparator c : Comparator.values()) {
				stringToComparator.put(c.string, c);
			}
		}

		/**
		 * Tries the exact text first, then retries after collapsing whitespace runs to single
		 * spaces, trimming and upper-casing. Example: " is   not null" misses at first, becomes
		 * "IS NOT NULL", and yields NOT_NULL. Null or unmatched text returns null.
		 */
		static public Comparator fromString(String s) {
			if (s == null) {
				return null;
			}
			
			Comparator c = stringToComparator.get(s);
			if (c == null) {
				s = canonicalizeComparatorWhitespace(s);
				c = stringToComparator.get(s);
			}
			
			return c;
		}
		
        public boolean requiresValue() {
            // Only NULL and NOT_NULL may be built without a value.
            return this != NULL && this != NOT_NULL;
        }
	}

	public final String field;
	public final Comparator comparator;
	public final Object value;

	public Condition(final String field, final Comparator comparator, final Object value) {
		if (field == null) {
			throw new NullPointerException("field cannot be null");
		}
		
		if (comparator == null) {
            throw new NullPointerException("comparator cannot be null");
        }
		if (comparator.requiresValue() && value == null) {
            throw new IllegalArgumentException("Comparator " + comparator + " requires a non-null value");
        }
		
		this.field = field;
		this.comparator = comparator;
		this.value = value;
	}
	
	/**
	 * A Number is read as epoch milliseconds. Any other value must print as a decimal long, such
	 * as "1500000000000", or a NumberFormatException is thrown. The method expects the value to be
	 * set.
	 */
	public Timestamp getValueAsTimestamp() throws NumberFormatException {
		Timestamp timestamp = null;
		if (value instanceof Timestamp) {
			timestamp = (Timestamp)value;
		} else if (value instanceof Number) {			
			timestamp =  new Timestamp(((Number)value).longValue());
		} else {			
			timestamp =  new Timestamp(Long.parseLong(value.toString()));
		}
		
		return timestamp;
	}
	
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { field, comparator, value });
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Condition))
            return false;
        Condition otherCondition = (Condition) o;
        return Objects.equal(this.field, otherCondition.field)
                && Objects.equal(this.comparator, otherCondition.comparator)
                && Objects.equal(this.value, otherCondition.value);
    }

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("field", field)
				.add("comparator", comparator)
				.add("value", value)
				.toString();
	}
}
