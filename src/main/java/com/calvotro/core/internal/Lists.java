package com.calvotro.core.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers that build ArrayLists.
 */
public final class Lists {

  /** Turns a value of one type into a value of another. */
  public interface Transformer<F, T> {
    T transform(F from);
  }

  private Lists() {
  }

  public static <E> ArrayList<E> newArrayList() {
    return new ArrayList<>();
  }

  @SafeVarargs
  public static <E> ArrayList<E> newArrayList(E... elements) {
    // Sized to the element count, so adding the elements never grows the array.
    ArrayList<E> list = new ArrayList<>(elements.length);
    Collections.addAll(list, elements);
    return list;
  }

  public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
    // An Iterable gives no size, so the list grows as elements are added.
    ArrayList<E> list = new ArrayList<>();
    for (E e : elements) {
      list.add(e);
    }
    return list;
  }

  public static <E> ArrayList<E> newArrayListWithCapacity(int initialArraySize) {
    return new ArrayList<>(initialArraySize);
  }

  /** A new list of each element transformed, in order. */
  public static <F, T> List<T> transform(Iterable<F> from, Transformer<? super F, ? extends T> transformer) {
    // Always a new list, so later changes to from don't reach it. Null results from the
    // transformer are kept.
    List<T> list = new ArrayList<>();
    for (F f : from) {
      list.add(transformer.transform(f));
    }
    return list;
  }
}
