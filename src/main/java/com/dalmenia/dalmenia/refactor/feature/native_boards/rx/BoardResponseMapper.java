/*
 * Converts a parsed board response into the UI model that holds the response and its groups. The
 * groups come from the response's group map and are ordered with GroupData.comparator before the
 * model is built, so the UI receives groups in that order.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.rx;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;

import java.util.ArrayList;
import java.util.Collections;

import rx.functions.Func1;

public class BoardResponseMapper implements Func1<BoardParser.NativeBoardResponse, NativeBoardVIP.Interactor.BoardUIData> {

	@Override
	public NativeBoardVIP.Interactor.BoardUIData call(BoardParser.NativeBoardResponse boardResponse) {
		ArrayList<AbstractColumn> columns = new ArrayList<>(boardResponse.columnHashMap.values());
		Collections.sort(columns, (t0, t1) -> {
			return t0.position - t1.position;
		});
		// The map's values are copied into a new list so they can be sorted without touching the
		// response's own map.
		ArrayList<GroupData> groupDatas = new ArrayList<>(boardResponse.groupsList.values());
		Collections.sort(groupDatas, GroupData.comparator);
		return new NativeBoardVIP.Interactor.BoardUIData(boardResponse, groupDatas);
	}
}
