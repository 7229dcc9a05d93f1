/*
 * Gson model of the boards response: three optional groups keyed by their display titles, each
 * carrying a type string and flat lists of folders and boards. Boards point at their folder
 * through board_folder_id, which the converter uses to nest them. A group or list missing from the
 * JSON stays null, and the getters return it as is.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@ApiClass
public class BoardsResponse {
	@Expose
	@SerializedName("Private Boards") private ServerBoardGroup privateBoard;
	@Expose
	@SerializedName("Main Boards") private ServerBoardGroup publicBoard;
	@Expose
	@SerializedName("Shareable Boards") private ServerBoardGroup shareableBoard;

	public ServerBoardGroup getPublicBoard() {
		return publicBoard;
	}

	public ServerBoardGroup getPrivateBoard() {
		return privateBoard;
	}

	public ServerBoardGroup getShareable() {
		return shareableBoard;
	}

	@ApiClass
	public static class ServerBoardGroup {

		@Expose
		@SerializedName("type") private String type;

		@Expose
		@SerializedName("folders") private ArrayList<Folders> folders;

		@Expose
		@SerializedName("boards") private ArrayList<Boards> boards;

		/**
		 * Returns the group's type string from the JSON.
		 */
		public String getBoardName() {
			return type;
		}

		@Nullable public ArrayList<Folders> getFolders() {
			return this.folders;
		}

		@Nullable public ArrayList<Boards> getBoards() {
			return this.boards;
		}

		/**
		 * Adds folders and all boards, including those inside folders, treating a missing list as
		 * zero; e.g. 2 folders and 5 boards give 7.
		 */
		public int getCount() {
			return (getBoards() != null ? getBoards().size() : 0) + (getFolders() != null ?
					getFolders()
							.size() :
					0);
		}
	}

	@ApiClass
	public static class Boards {

		@Expose
		@SerializedName("is_current_user_owner") public boolean isUserOwner;
		@Expose
		@SerializedName("name") public String name;
		@Expose
		@SerializedName("pos") public double position;
		@Expose
		@SerializedName("id") public int id;
		/**
		 * Left at 0 when absent from the JSON, which the converter reads as no folder.
		 */
		@Expose
		@SerializedName("board_folder_id") public int boardFolderID;

		public Boards() {
		}

		/**
		 * Builds a board without JSON; isUserOwner stays false.
		 */
		public Boards(int id, String name, int folderID, double position) {
			this.id = id;
			this.name = name;
			this.position = position;
			this.boardFolderID = folderID;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
		public int getBoardFolderID(){
			return boardFolderID;
		}
	}

	@ApiClass
	public static class Folders {
		@Expose
		@SerializedName("name") public String name;
		@Expose
		@SerializedName("id") public int id;
		@SerializedName("pos") public double position;

		public Folders() {
		}

		public Folders(int id, String name, double position) {
			this.id = id;
			this.name = name;
			this.position = position;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
