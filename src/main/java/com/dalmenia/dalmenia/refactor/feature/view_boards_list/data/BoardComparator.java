/*
 * Orders board elements by ascending position, returning 1, 0 or -1 from a direct comparison of
 * their double positions.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data;

import java.util.Comparator;

public class BoardComparator implements Comparator<BoardElement> {

	@Override public int compare(BoardElement boardElement, BoardElement t1) {
		return boardElement.position > t1.position ? 1 : boardElement.position == t1.position ? 0 : -1;
	}
}
