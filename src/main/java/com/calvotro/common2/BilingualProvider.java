/*
 * Lets a Context supply a bilingual string generator to code searching its wrapper chain.
 */
package com.calvotro.common2;

public interface BilingualProvider {
  BilingualStringGenerator getBilingualStringGenerator();
}
