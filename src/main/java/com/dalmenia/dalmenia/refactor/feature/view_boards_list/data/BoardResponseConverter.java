/*
 * Turns the server's boards response into the list's row tree: one header row for each group
 * present in the response, holding that group's folders and folderless boards sorted by position,
 * with each folder holding its own boards. Groups are added in the fixed order private, main,
 * shareable, and a group missing from the response produces no header. The finished result can
 * also be split into lists keyed by element type.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data;

import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.BoardsVIP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class BoardResponseConverter {
	public BoardsVIP.BoardResult parseResponse(BoardsResponse response) {
		ArrayList<BoardElement> topLevelItems = buildTopLevelItems(response);
		return new BoardsVIP.BoardResult(topLevelItems, "", false);
	}

	public HashMap<BoardElementType, ArrayList<BoardElement>> convertToTypeMap(BoardsResponse response) {
		BoardsVIP.BoardResult boardResult = parseResponse(response);
		return convertToTypeMap(boardResult);
	}

	/**
	 * Every type gets a list up front, so a lookup never returns null even for a type with no
	 * rows. Only the top-level elements of datum are bucketed and children are not walked, so a
	 * parsed response puts all its headers under group_item and leaves the other lists empty.
	 */
	public HashMap<BoardElementType, ArrayList<BoardElement>> convertToTypeMap(BoardsVIP.BoardResult datum) {

		HashMap<BoardElementType, ArrayList<BoardElement>> results = new HashMap<>();
		for (BoardElementType elementType : BoardElementType.values()) {
			results.put(elementType, new ArrayList<BoardElement>());
		}

		for (BoardElement boardElement : datum.boardsData) {
			BoardElementType elementType = boardElement.elementType;
			// Each element needs a non-null elementType, since the map only holds keys for the
			// enum's constants.
			results.get(elementType).add(boardElement);
		}

		return results;
	}

	private ArrayList<BoardElement> buildTopLevelItems(BoardsResponse response) {
		ArrayList<BoardElement> topLevelItems = new ArrayList<>();
		// This call order fixes the order of the headers in the list.
		addGroup(topLevelItems, response.getPrivateBoard(), BoardKind.private_board);
		addGroup(topLevelItems, response.getPublicBoard(), BoardKind.main_board);
		addGroup(topLevelItems, response.getShareable(), BoardKind.shared_board);

		return topLevelItems;
	}

	private void addGroup(Collection<BoardElement> itemsList, BoardsResponse.ServerBoardGroup group, BoardKind boardGroup) {
		if (group != null) {
			ArrayList<BoardElement> groupChildren = convertServerGroup(group, boardGroup);
			BoardElement topLevelItem = BoardElement.getBoardGroup(boardGroup, groupChildren);
			itemsList.add(topLevelItem);
		}
	}

	/**
	 * Folders are added first, then boards whose folder id is zero or negative as orphans, and the
	 * combined list is sorted by position. For example, a folder at 2.0 and an orphan at 1.5 end
	 * up with the orphan first. A board whose positive folder id matches no folder in this group
	 * appears in neither place.
	 */
	private ArrayList<BoardElement> convertServerGroup(BoardsResponse.ServerBoardGroup serverGroup,
			BoardKind group) {
		ArrayList<BoardElement> topLevelChildren = new ArrayList<>();
		if (serverGroup.getFolders() != null) {
			for (BoardsResponse.Folders folder : serverGroup.getFolders()) {
				ArrayList<BoardElement> childrenElements = getFolderBoards(serverGroup, group, folder);
				BoardElement folderData = BoardElement.folderItem(folder, childrenElements, group);
				topLevelChildren.add(folderData);
			}
		}
		if (serverGroup.getBoards() != null)
			for (BoardsResponse.Boards board : serverGroup.getBoards()) {
				if (board.boardFolderID <= 0) {
					BoardElement child = BoardElement.orphanBoard(board, group);
					topLevelChildren.add(child);
				}
			}
		Collections.sort(topLevelChildren, new BoardComparator());
		return topLevelChildren;
	}

	/**
	 * Scans all of the group's boards once for every folder, so the work grows with folders times
	 * boards. A folder's children keep server order and are not sorted.
	 */
	@NonNull private ArrayList<BoardElement> getFolderBoards(BoardsResponse.ServerBoardGroup serverGroup, BoardKind group,
			BoardsResponse.Folders folder) {
		ArrayList<BoardElement> childrenElements = new ArrayList<>();
		if (serverGroup.getBoards() != null)
			for (BoardsResponse.Boards board : serverGroup.getBoards()) {
				if (board.boardFolderID == folder.id) {
					BoardElement child = BoardElement.boardObject(board, group);
					childrenElements.add(child);
				}
			}
		return childrenElements;
	}
}
