/*
 * Holds a board id, name and kind, built either from typed values or from a string id with no
 * kind.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;

public class ShowBoardEvent {

	public final int boardId;
	public final String boardName;
	public final BoardKind boardGroup;

	public ShowBoardEvent(int boardId, String boardName, BoardKind boardGroup) {
		this.boardId = boardId;
		this.boardName = boardName;
		this.boardGroup = boardGroup;
	}

	public ShowBoardEvent(String boardId, String boardName) {
		// -1 stays when parsing fails, so "12" gives 12 but "abc" or null gives -1; boardGroup is
		// then null.
		int id = -1;
		try {
			id = Integer.parseInt(boardId);
		} catch (NumberFormatException ignored) {
		}
		this.boardId = id;
		this.boardName = boardName;
		this.boardGroup = null;
	}


}
