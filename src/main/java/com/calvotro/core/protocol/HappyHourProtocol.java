/*
 * Declares discount operations in two forms: direct calls that return discounts, and a nested
 * Callback form whose methods hand results to a data Callback and may throw IOException; the
 * Callback form has no delete.
 */
package com.calvotro.core.protocol;

import com.calvotro.core.data.happyhour.Discount;

import java.io.IOException;
import java.util.List;

public interface HappyHourProtocol {
  public abstract List<Discount> getDiscounts();
  public abstract Discount updateDiscount(Discount discount);
  public abstract Discount createDiscount(Discount discount);
  public abstract void deleteDiscount(String discountUid);

  public static interface Callback {
    void getDiscounts(com.calvotro.core.data.Callback<List<Discount>> callback) throws IOException;
    void updateDiscount(Discount discount, com.calvotro.core.data.Callback<Discount> callback) throws IOException;
    void createDiscount(Discount discount, com.calvotro.core.data.Callback<Discount> callback) throws IOException;
  }

}
