/*
 * Holds a read-only query description: conditions, finds, group fields, sort fields, offset, limit
 * and two flags. A nested Builder gathers these parts into lists that stay null until their first
 * add, and build() passes them to the constructor, which turns nulls into empty lists and wraps
 * copies. The Builder's helpers turn a field and a value into a Condition. The IN helpers either
 * render the values as a bracketed text clause or add Condition.NULL_CONDITION when there are
 * none. A built Filter answers lookups by field name through linear scans, and its static helpers
 * treat a null Filter as empty.
 */
package com.calvotro.core;

import com.calvotro.core.internal.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings( { "checkstyle:visibilitymodifier", "checkstyle:designforextension" } )
public class Filter {
  // Initial capacity for each Builder list that is created on its first add; the lists grow past
  // it as usual.
  private static final int DEFAULT_ARRAY_SIZE = 2;
  // Set only by the constructor and read through isFindsViaUnion; false unless the Builder's
  // findViaUnion was called with true.
  private boolean findsViaUnion = false;

  // Offset and limit may be null; the Builder setters reject negative values, but the constructor
  // stores whatever it is given.
  public final Integer offset;
  public final Integer limit;
  // No method in this class branches on this flag; it is only stored and copied into a Builder.
  public final boolean includeDeleted;


  // Conditions and finds are kept apart: hasConditions, getCondition and getConditions read only
  // conditions, while hasFinds and getFinds read only finds.
  public final List<Condition> conditions;
  public final List<Condition> finds;
  public final List<SortField> sortFields;
  // Group fields are plain names rather than objects with a field, so hasGroupFields can use
  // contains instead of a loop.
  public final List<String> groupFields;

  protected Filter( List<Condition> conditions, List<Condition> finds, List<String> groupFields, List<SortField> sortFields,
                    Integer offset, Integer limit, boolean includeDeleted, boolean findsViaUnion ) {
    // Range checks for offset and limit happen in the Builder setters, not here.
    this.offset = offset;
    this.limit = limit;
    this.includeDeleted = includeDeleted;
    this.findsViaUnion = findsViaUnion;
    // Null lists become empty lists, so every query method can iterate without a null check. Each
    // list is copied before wrapping, so later changes to the passed lists do not show here.
    this.conditions = conditions == null ? Collections.emptyList() : Collections.unmodifiableList( new ArrayList<>( conditions ) );
    this.finds = finds == null ? Collections.emptyList() : Collections.unmodifiableList( new ArrayList<>( finds ) );
    this.sortFields = sortFields == null ? Collections.emptyList() : Collections.unmodifiableList( new ArrayList<>( sortFields ) );
    this.groupFields = groupFields == null ? Collections.emptyList() : Collections.unmodifiableList( new ArrayList<>( groupFields ) );
  }

  // Stops at the first condition whose field equals the argument; an empty list gives false.
  public boolean hasConditions( String field ) {
    for ( Condition c : conditions ) {
      if ( c.field.equals( field ) ) {
        return true;
      }
    }
    return false;
  }

  // Returns true as soon as one given field has a condition, and false when no fields are passed.
  // For example, with conditions only on name, the call with id and name checks id, then name, and
  // returns true.
  public boolean hasAnyCondition( String... fields ) {
    boolean r = false;
    for ( String field : fields ) {
      if ( hasConditions( field ) ) {
        r = true;
        break;
      }
    }
    return r;
  }

  // Same scan as hasConditions, but over finds only.
  public boolean hasFinds( String field ) {
    for ( Condition c : finds ) {
      if ( c.field.equals( field ) ) {
        return true;
      }
    }
    return false;
  }

  // Matches on the field alone and ignores order and values, so a descending sort on a field still
  // counts.
  public boolean hasSortFields( String field ) {
    for ( SortField s : sortFields ) {
      if ( s.field.equals( field ) ) {
        return true;
      }
    }
    return false;
  }

  public boolean hasGroupFields( String field ) {
    return groupFields.contains( field );
  }

  // A field counts if it appears in any of the four lists, with conditions checked first; the
  // first hit for any field ends the loop.
  public boolean hasAnyFields( String... fields ) {
    boolean r = false;
    for ( String field : fields ) {
      if ( hasConditions( field ) || hasFinds( field ) || hasSortFields( field ) || hasGroupFields( field ) ) {
        r = true;
        break;
      }
    }
    return r;
  }

  // Returns a new mutable list that is empty, never null, when nothing matches. Its capacity is
  // the total number of conditions, so it never has to grow, and matches keep the order in which
  // they were added.
  public List<Condition> getConditions( String field ) {
    List<Condition> matches = Lists.newArrayListWithCapacity( conditions.size() );
    for ( Condition c : conditions ) {
      if ( c.field.equals( field ) ) {
        matches.add( c );
      }
    }
    return matches;
  }

  // Returns only the first match in added order, or null if none. Use getConditions when a field
  // may carry several, such as a greater and a less bound.
  public Condition getCondition( String field ) {
    for ( Condition c : conditions ) {
      if ( c.field.equals( field ) ) {
        return c;
      }
    }
    return null;
  }

  // Same as getConditions, but over finds; conditions on the same field are not included.
  public List<Condition> getFinds( String field ) {
    List<Condition> matches = Lists.newArrayListWithCapacity( finds.size() );
    for ( Condition c : finds ) {
      if ( c.field.equals( field ) ) {
        matches.add( c );
      }
    }
    return matches;
  }

  /**
   * Finds are either joined via union or applied per field. Default is per field.
   * See the <code>findViaUnion</code> method in {@link com.calvotro.core.Filter.Builder}.
   * @return true if finds are joined via union, false otherwise
   */
  public boolean isFindsViaUnion() {
    return findsViaUnion;
  }

  // These static checks treat a null filter as having nothing, so callers can pass an optional
  // filter without testing it first.
  public static boolean sortFieldsEmpty( Filter filter ) {
    return filter == null || filter.sortFields.isEmpty();
  }

  public static boolean conditionsEmtpy( Filter filter ) {
    return filter == null || filter.conditions.isEmpty();
  }

  public static boolean groupFieldsEmtpy( Filter filter ) {
    return filter == null || filter.groupFields.isEmpty();
  }

  public static boolean findsEmtpy( Filter filter ) {
    return filter == null || filter.finds.isEmpty();
  }

  // False for a null filter; otherwise the same answer as hasConditions.
  public static boolean hasCondition( Filter filter, String string ) {
    return filter != null && filter.hasConditions( string );
  }

  // Mutable, fluent collector of filter parts. Each list stays null until its first add, and the
  // clear methods empty a list in place without setting it back to null.
  @SuppressWarnings("checkstyle:finalclass")
  public static class Builder {
    /**
     * Defaults are no offset, no limit, deleted rows excluded and finds applied per field.
     */
    private boolean includeDeleted = false;
    private boolean findsViaUnion = false;
    private Integer offset;
    private Integer limit;
    private List<Condition> conditions;
    private List<Condition> finds;
    private List<String> groupFields;
    private List<SortField> sortFields;

    // Wraps a value in single quotes, doubling any quote inside it
    private static final Lists.Transformer<String, String> QUOTE_STRINGS = new Lists.Transformer<String, String>() {
      @Override
      public String transform( String value ) {
        // With the value it's the result is 'it''s', so the inner quote cannot close the literal.
        // A null value becomes 'null' through String.valueOf.
        return "'" + String.valueOf( value ).replace( "'", "''" ) + "'";
      }
    };

    public Builder() {
    }

    /**
     * Each list is copied into a new ArrayList because the filter's lists are unmodifiable and the
     * builder must be able to add to and clear them. A null other leaves the builder at its
     * defaults.
     */
    public Builder( Filter other ) {
      if ( other != null ) {
        offset = other.offset;
        limit = other.limit;
        conditions = new ArrayList<>( other.conditions );
        finds = new ArrayList<>( other.finds );
        groupFields = new ArrayList<>( other.groupFields );
        sortFields = new ArrayList<>( other.sortFields );
        includeDeleted = other.includeDeleted;
        findsViaUnion = other.findsViaUnion;
      }
    }

    public Builder includeDeleted( boolean b ) {
      this.includeDeleted = b;
      return this;
    }

    /**
     * Sets whether finds should be joined via union. By default this is false.
     * @param findsViaUnion flag denoting whether finds will be joined via union or not.
     * @return builder
     */
    public Builder findViaUnion( boolean findsViaUnion ) {
      this.findsViaUnion = findsViaUnion;
      return this;
    }

    /**
     * Null clears the offset and zero is allowed. A negative value throws IllegalArgumentException
     * with the number as its message, so -5 gives "-5".
     */
    public Builder offset( Integer i ) {
      if ( i != null && i < 0 ) {
        throw new IllegalArgumentException( Integer.toString( i ) );
      }
      this.offset = i;
      return this;
    }

    /**
     * Same range rule as offset: null and zero pass, negatives throw.
     */
    public Builder limit( Integer i ) {
      if ( i != null && i < 0 ) {
        throw new IllegalArgumentException( Integer.toString( i ) );
      }
      this.limit = i;
      return this;
    }

    /**
     * Creates the list on first use; no null check is made on c.
     */
    public Builder condition( Condition c ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( c );
      return this;
    }

    /**
     * Adds to finds, never to conditions, so hasConditions and getCondition will not see it.
     */
    public Builder find( Condition c ) {
      if ( this.finds == null ) {
        finds = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.finds.add( c );
      return this;
    }

    /**
     * Each comparison helper from here on builds a Condition with its own Comparator and appends
     * it to conditions. Calling one twice on the same field adds a second condition instead of
     * replacing the first.
     */
    public Builder equals( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.EQUALS, value ) );
      return this;
    }

    public Builder equalsOrNull( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.EQUALS_OR_NULL, value ) );
      return this;
    }

    public Builder in( String field, String... values ) {
      // Delegates to inStrings, so each value passes through QUOTE_STRINGS before the private in
      // joins them: a and b give the text ('a','b').
      return inStrings( field, Arrays.asList( values ) );
    }

    /*
     * Quotes each value and builds an IN condition from them.
     */
    public Builder inStrings( String field, Iterable<String> values ) {
      return in( field, Lists.transform( values, QUOTE_STRINGS ) );
    }

    /**
     * Adds an IN_SAFE condition, or a null condition if the values are empty
     * @param field condition field name
     * @param values values that should match in the IN condition, these must be Strings
     * @return a condition builder
     */
    public Builder inStringsSafe( String field, Iterable<String> values ) {
      // Unlike inStrings, the values are neither quoted nor joined into text; the condition keeps
      // them as a list under IN_SAFE. An empty iterable adds NULL_CONDITION instead, and a null
      // iterable throws NullPointerException at iterator().
      Iterator<?> itr = values.iterator();
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      if ( itr.hasNext() ) {
        conditions.add( new Condition( field, Condition.Comparator.IN_SAFE, Lists.newArrayList( values ) ) );

      } else {
        conditions.add( Condition.NULL_CONDITION );
      }
      return this;
    }

    public Builder in( String field, Long... values ) {
      // Delegates to inLongs; the values 1, 2 and 3 end up as the text (1,2,3).
      return inLongs( field, Arrays.asList( values ) );
    }

    /*
     * Builds an IN condition from the given numbers.
     */
    public Builder inLongs( String field, Iterable<Long> values ) {
      // Long values need no quoting, so they go straight to the private in.
      return in( field, values );
    }

    /*
    In case values are empty, a null condition is added instead of an empty IN() clause.
     */
    private Builder in( String field, Iterable<?> values ) {
      // Checked once up front, so the empty case never opens a bracket.
      Iterator<?> itr = values.iterator();
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      if ( itr.hasNext() ) {
        StringBuilder inClauseBuilder = new StringBuilder();
        inClauseBuilder.append( "(" );
        // Appends each value's toString, then a comma only if another value follows, so no
        // trailing comma is left: 5 then 7 gives (5,7). A null element throws NullPointerException
        // at toString.
        while ( true ) {
          Object o = itr.next();
          inClauseBuilder.append( o.toString() );
          if ( itr.hasNext() ) {
            inClauseBuilder.append( "," );
          } else {
            break;
          }
        }
        inClauseBuilder.append( ")" );
        String inClause = inClauseBuilder.toString();
        // The comparator is IN, and the stored value is the finished text clause, not the values
        // themselves.
        this.conditions.add( new Condition( field, Condition.Comparator.IN, inClause ) );
      } else {
        // add a null condition as we don't have any values to query on
        this.conditions.add( Condition.NULL_CONDITION );
      }
      return this;
    }

    public Builder isNull( String field ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      // No operand is stored for NULL or NOT_NULL; the value passed to Condition is null.
      this.conditions.add( new Condition( field, Condition.Comparator.NULL, null ) );
      return this;
    }

    public Builder notNull( String field ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.NOT_NULL, null ) );
      return this;
    }

    public Builder isDistinctFrom( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.IS_DISTINCT_FROM, value ) );
      return this;
    }

    public Builder isNotDistinctFrom( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.IS_NOT_DISTINCT_FROM, value ) );
      return this;
    }

    public Builder notEquals( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.NOT_EQUALS, value ) );
      return this;
    }

    public Builder less( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.LESS, value ) );
      return this;
    }

    public Builder lessEquals( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.LESS_OR_EQUALS, value ) );
      return this;
    }

    public Builder greater( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.GREATER, value ) );
      return this;
    }

    public Builder greaterEquals( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.GREATER_OR_EQUALS, value ) );
      return this;
    }

    public Builder like( String field, Object value ) {
      if ( this.conditions == null ) {
        conditions = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.conditions.add( new Condition( field, Condition.Comparator.LIKE, value ) );
      return this;
    }

    public Builder conditions( Condition... conditions ) {
      // The list is pre-sized to the array length only if it does not exist yet. Each element is
      // then added through condition, so existing conditions are kept, and a null array is
      // ignored.
      if ( conditions != null ) {
        if ( this.conditions == null ) {
          this.conditions = Lists.newArrayListWithCapacity( conditions.length );
        }
        for ( Condition c : conditions ) {
          condition( c );
        }
      }
      return this;
    }

    public Builder conditions( Collection<Condition> conditions ) {
      // Same as the array form: a null collection is ignored, and every element is appended after
      // any existing conditions.
      if ( conditions != null ) {
        if ( this.conditions == null ) {
          this.conditions = Lists.newArrayListWithCapacity( conditions.size() );
        }
        for ( Condition c : conditions ) {
          condition( c );
        }
      }
      return this;
    }

    public Builder clearConditions() {
      // Empties the list in place and leaves it non-null. Filters already built are unaffected
      // because the constructor copied the list.
      if ( conditions != null ) {
        conditions.clear();
      }
      return this;
    }

    /**
     * Adds find conditions to the filter.
     * @param finds find conditions to add
     * @return builder
     */
    public Builder finds( Condition... finds ) {
      // Same pattern as conditions: appends to finds, keeps existing ones and ignores a null
      // array.
      if ( finds != null ) {
        if ( this.finds == null ) {
          this.finds = Lists.newArrayListWithCapacity( finds.length );
        }
        for ( Condition c : finds ) {
          find( c );
        }
      }
      return this;
    }

    public Builder finds( Collection<Condition> finds ) {
      if ( finds != null ) {
        if ( this.finds == null ) {
          this.finds = Lists.newArrayListWithCapacity( finds.size() );
        }
        for ( Condition c : finds ) {
          find( c );
        }
      }
      return this;
    }

    public Builder clearFinds() {
      // Filters already built keep their own copy of finds.
      if ( finds != null ) {
        finds.clear();
      }
      return this;
    }

    /**
     * Duplicates are kept, so adding name twice lists it twice.
     */
    public Builder groupField( String fieldName ) {
      if ( this.groupFields == null ) {
        groupFields = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.groupFields.add( fieldName );

      return this;
    }

    /**
     * Appends to any existing group fields; groupBy replaces them instead.
     */
    public Builder groupFields( String... fields ) {
      if ( fields != null ) {
        if ( this.groupFields == null ) {
          groupFields = Lists.newArrayListWithCapacity( fields.length );
        }
        for ( String f : fields ) {
          groupField( f );
        }
      }
      return this;
    }

    public Builder groupFields( Collection<String> fields ) {
      if ( fields != null ) {
        if ( this.groupFields == null ) {
          groupFields = Lists.newArrayListWithCapacity( fields.size() );
        }
        for ( String f : fields ) {
          groupField( f );
        }
      }
      return this;
    }

    public Builder clearGroupFields() {
      if ( groupFields != null ) {
        groupFields.clear();
      }
      return this;
    }

    /**
     * Clears first, then appends, so groupBy(a) after groupBy(b, c) leaves only a; groupBy with no
     * arguments or a null array leaves the list empty.
     */
    public Builder groupBy( String... fields ) {
      clearGroupFields();
      groupFields( fields );
      return this;
    }

    /**
     * Appends in call order; a field that is already present is added again, not replaced.
     */
    public Builder sortField( SortField f ) {
      if ( this.sortFields == null ) {
        sortFields = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.sortFields.add( f );
      return this;
    }

    public Builder sortField( String fieldName ) {
      if ( this.sortFields == null ) {
        sortFields = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.sortFields.add( new SortField( fieldName ) );
      return this;
    }

    /**
     * Sort using the priority given by the order of the values
     * @param fieldName field to sort on
     * @param values values in sort order
     * @return builder
     */
    public Builder sortField( String fieldName, List values ) {
      // SortField wraps the values list without copying it, so later changes to the caller's list
      // show through; the order is always ascending here.
      if ( this.sortFields == null ) {
        sortFields = new ArrayList<>( DEFAULT_ARRAY_SIZE );
      }
      this.sortFields.add( new SortField( fieldName, values ) );
      return this;
    }

    /**
     * Only this helper sets DESC; the other name-only form uses SortField's default of ASC.
     */
    public Builder sortFieldDescending( String fieldName ) {
      if ( this.sortFields == null ) {
        sortFields = Lists.newArrayListWithCapacity( DEFAULT_ARRAY_SIZE );
      }
      this.sortFields.add( new SortField( fieldName, SortField.Order.DESC ) );
      return this;
    }

    public Builder sortFields( SortField... fields ) {
      // Appends each field through sortField, keeping existing sort fields; a null array is
      // ignored.
      if ( fields != null ) {
        if ( this.sortFields == null ) {
          sortFields = Lists.newArrayListWithCapacity( fields.length );
        }
        for ( SortField f : fields ) {
          this.sortField( f );
        }
      }
      return this;
    }

    public Builder sortFields( Collection<SortField> fields ) {
      if ( fields != null ) {
        if ( this.sortFields == null ) {
          sortFields = Lists.newArrayListWithCapacity( fields.size() );
        }
        for ( SortField f : fields ) {
          this.sortField( f );
        }
      }
      return this;
    }

    public Builder clearSortFields() {
      // Filters already built keep their own copy of the sort fields.
      if ( sortFields != null ) {
        sortFields.clear();
      }
      return this;
    }

    /**
     * Builder lists are passed directly and copied by the filter, so changing this builder after
     * build is not visible through the built filter.
     */
    public Filter build() {
      // build can be called repeatedly; each call gives an independent Filter with its own copies
      // of the lists.
      return new Filter(
          conditions,
          finds,
          groupFields,
          sortFields,
          offset,
          limit,
          includeDeleted,
          findsViaUnion
      );
    }
  }
}
