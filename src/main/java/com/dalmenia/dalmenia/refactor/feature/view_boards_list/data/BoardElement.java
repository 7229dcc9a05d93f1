/*
 * Models one row of the boards list: a group header, a folder, a board inside a folder, or a board
 * with no folder, and lets it be parceled between Android components. Id, position and name come
 * from JSON through Gson, while the static factories fill the remaining fields when the converter
 * builds a tree in which group and folder rows hold their rows in children. The parcel constructor
 * reads values back in the same order that writeToParcel writes them, so the two must change
 * together.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This item represents any item that exist in boards list.
 */
@ApiClass
public class BoardElement implements Parcelable {


	@Expose
	@SerializedName("id") public final int id;
	@Expose
	@SerializedName("pos") public final double position;
	@Expose
	@SerializedName("name") public String name;
	public boolean isUserOwner;
	/**
	 * Transient fields are skipped by Gson; searchDisplayName is also never written to the parcel,
	 * so it is null after unparceling.
	 */
	@Nullable public transient SpannableStringBuilder searchDisplayName;
	public transient BoardKind boardGroup;
	public transient BoardElementType elementType;
	/**
	 * Both value constructors replace a null list with an empty one, so a leaf board has zero
	 * children rather than null.
	 */
	public final transient ArrayList<BoardElement> children;
	/**
	 * Id of the enclosing folder as sent by the server; header and folder rows store -1, and the
	 * converter treats any value of zero or below as no folder.
	 */
	private final int boardFolderID;

	public BoardElement(int id,
			String name,
			int boardFolderID,
			double position,
			boolean isUserOwner,
			@Nullable ArrayList<BoardElement> children,
			BoardKind boardGroup) {
		this.id = id;
		this.isUserOwner = isUserOwner;
		this.name = name;
		this.boardFolderID = boardFolderID;
		this.position = position;
		this.children = children != null ? children : new ArrayList<BoardElement>();
		// The type is inferred here: a non-empty child list marks a folder, so a null or empty
		// list yields board.
		this.elementType = children != null && !children.isEmpty() ?
				BoardElementType.folder : BoardElementType.board;
		this.boardGroup = boardGroup;
	}

	public BoardElement(int id, String name, int boardFolderID, double position, boolean isUserOwner, @Nullable ArrayList<BoardElement> children, BoardKind boardGroup, BoardElementType boardElementType) {
		this.id = id;
		this.isUserOwner = isUserOwner;
		this.name = name;
		this.boardFolderID = boardFolderID;
		this.position = position;
		this.children = children == null ? new ArrayList<BoardElement>() : children;
		// Unlike the other constructor, the type is taken as given, so a group or folder with no
		// children keeps its type.
		this.elementType = boardElementType;
		this.boardGroup = boardGroup;
	}

	/**
	 * Builds the header row for a board kind, using the enum ordinal as both id and position, so
	 * private_board (ordinal 2) gets id 2 and position 2.0.
	 */
	public static BoardElement getBoardGroup(BoardKind boardGroup, ArrayList<BoardElement> groupChildren) {
		return new BoardElement(boardGroup.ordinal(),
				boardGroup.displayName,
				-1,
				boardGroup.ordinal(),
				false,
				groupChildren,
				boardGroup,
				BoardElementType.group_item);
	}

	/**
	 * Header row keyed by element type instead: folder (ordinal 1) gives id 1, position 1.0 and
	 * the name "Folders", while the row keeps the given kind as its group.
	 */
	public static BoardElement getBoardGroup(BoardElementType elementType, BoardKind group, ArrayList<BoardElement> groupChildren) {
		return new BoardElement(elementType.ordinal(),
				elementType.name,
				-1,
				elementType.ordinal(),
				false,
				groupChildren,
				group,
				BoardElementType.group_item);
	}

	/**
	 * Folder row holding the boards already matched to it; it has no parent folder and is never
	 * marked as user-owned.
	 */
	static BoardElement folderItem(BoardsResponse.Folders folder,
			ArrayList<BoardElement> childrenElements, BoardKind group) {
		return new BoardElement(folder.getId(),
				folder.name,
				-1,
				folder.position,
				false,
				childrenElements,
				group,
				BoardElementType.folder);
	}

	/**
	 * Board that sits inside a folder, keeping the server's folder id, ownership flag and
	 * position.
	 */
	static BoardElement boardObject(BoardsResponse.Boards board,
			BoardKind group) {
		return new BoardElement(board.getId(),
				board.name,
				board.boardFolderID,
				board.position,
				board.isUserOwner,
				null,
				group,
				BoardElementType.board);
	}

	/**
	 * Same data as boardObject but typed orphan, for boards that belong to no folder and sit
	 * directly under their group.
	 */
	static BoardElement orphanBoard(BoardsResponse.Boards board, BoardKind group) {
		return new BoardElement(board.getId(),
				board.name,
				board.boardFolderID,
				board.position,
				board.isUserOwner,
				null,
				group,
				BoardElementType.orphan);
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Enums are written as ordinals with -1 for null, and children go through writeTypedList, so
	 * every nested element is written by this same method.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeDouble(this.position);
		dest.writeByte(this.isUserOwner ? (byte) 1 : (byte) 0);
		dest.writeTypedList(this.children);
		dest.writeInt(this.boardFolderID);
		dest.writeInt(this.boardGroup == null ? -1 : this.boardGroup.ordinal());
		dest.writeInt(this.elementType != null ? this.elementType.ordinal():-1);
		dest.writeString(this.name);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
	 * every later value.
	 */
	protected BoardElement(Parcel in) {
		this.id = in.readInt();
		this.position = in.readDouble();
		this.isUserOwner = in.readByte() != 0;
		this.children = in.createTypedArrayList(BoardElement.CREATOR);
		this.boardFolderID = in.readInt();
		int tmpBoardGroup = in.readInt();
		// Indexing by ordinal relies on the enum constants keeping the order they had when the
		// parcel was written.
		this.boardGroup = tmpBoardGroup == -1 ? null : BoardKind.values()[tmpBoardGroup];
		int tmpElementType = in.readInt();
		this.elementType = tmpElementType == -1 ? null : BoardElementType.values()[tmpElementType];
		this.name = in.readString();
	}

	/**
	 * Parcelable factory, also used by createTypedArrayList to rebuild the nested children lists.
	 */
	public static final Creator<BoardElement> CREATOR = new Creator<BoardElement>() {
		@Override public BoardElement createFromParcel(Parcel source) {
			return new BoardElement(source);
		}

		@Override public BoardElement[] newArray(int size) {
			return new BoardElement[size];
		}
	};


}
