/*
 * Describes one sort key: a field name that must not be null, a direction that defaults to
 * ascending, and an optional list of values giving a custom order. All three fields are final, and
 * equals, hashCode and toString cover all three.
 */
package com.calvotro.core;

import com.calvotro.core.internal.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SortField {
  public final String field;
  public final Order order; // direction to sort
  public final List values;   // list of values used for order in sort

  public enum Order { ASC, DESC }

  public SortField( String field ) {
    this( field, Order.ASC );
  }

  public SortField( String field, Order order ) {
    if ( field == null ) {
      throw new NullPointerException( "field cannot be null" );
    }
    this.field = field;
    // A null order falls back to ASC, so order is never null.
    this.order = order == null ? Order.ASC : order;
    this.values = Collections.emptyList();
  }

  public SortField( String field, List values ) {
    if ( field == null ) {
      throw new NullPointerException( "field cannot be null" );
    }
    this.field = field;
    this.order = Order.ASC;
    // unmodifiableList wraps the caller's list without copying it, so changes to that list show
    // through, and a null list throws NullPointerException. The order is fixed at ASC.
    this.values = Collections.unmodifiableList( values );
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, which keeps the two consistent.
    return Arrays.hashCode( new Object[] { field, order, values } );
  }

  @Override
  public boolean equals( Object obj ) {
    if ( obj instanceof SortField ) {
      SortField other = (SortField)obj;
      return ( Objects.equal( field, other.field ) && Objects.equal( order, other.order ) && Objects.equal( values, other.values ) );
    }
    return false;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper( this )
      .add( "field", field )
      .add( "order", order )
      .add( "values", values )
      .toString();
  }
}
