/*
 * Serializable holder for a ranges string and its signature, compared by ranges alone.
 */
package com.calvotro.core.api.terminal;

import java.io.Serializable;

public class BinRanges implements Serializable {
    public String ranges;
    public String signature;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BinRanges binRanges = (BinRanges) o;

        // Signature is ignored here, and two null ranges count as equal.
        return ranges != null ? ranges.equals(binRanges.ranges) : binRanges.ranges == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing ranges only, with zero when it is null.
        return ranges != null ? ranges.hashCode() : 0;
    }

}
