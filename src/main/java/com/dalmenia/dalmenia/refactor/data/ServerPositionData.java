/*
 * Items ordered by a server-supplied decimal position; the shared comparator sorts them ascending.
 */
package com.dalmenia.dalmenia.refactor.data;

import java.math.BigDecimal;
import java.util.Comparator;

public interface ServerPositionData {
    BigDecimal getServerPosition();
    Comparator<ServerPositionData> comparator = (lhs, rhs) -> lhs.getServerPosition().compareTo(rhs.getServerPosition());
}
