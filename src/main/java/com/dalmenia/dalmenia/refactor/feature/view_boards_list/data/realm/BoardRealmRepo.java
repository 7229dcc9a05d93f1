/*
 * Stores the board tree and the board-open timestamps in the default Realm, and reads them back as
 * view elements through BoardRealmConverter. Each method opens its own Realm instance and closes
 * it in a finally block, so every conversion to BoardElement happens before the close and no
 * managed Realm object leaves a method. Saving replaces the whole board table in one transaction.
 * Timestamps live in a separate table keyed by board id, and getRecentBoards joins the two tables,
 * pruning timestamps whose board is gone.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElementType;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardsResponse;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class BoardRealmRepo implements BoardsRepo {

    private final BoardRealmConverter converter = new BoardRealmConverter();

    public BoardRealmRepo() {
    }


    /**
     * Delete all the data in this table and update it to match the response.
     *
     * @return - true if it worked fine
     */
    @Override
    public boolean saveBoardData(final BoardsResponse boardsResponse) {
        boolean succeeded;
        Realm realm = null;
        try {
            // Open Realm
            realm = Realm.getDefaultInstance();

            // Get the realm type
            RealmList<RealmBoardData> boardGroupRealmDatas = converter.convertToRealm(boardsResponse);

            // Delete and insert share one transaction, so when it is cancelled on failure the
            // previous boards stay in place instead of an empty table.
            realm.beginTransaction();

            // clear the board table
            realm.delete(RealmBoardData.class);

            // Put the new data
            realm.copyToRealmOrUpdate(boardGroupRealmDatas);

            realm.commitTransaction();

            succeeded = true;

        } catch (Exception e) {
            if(realm != null) {
                realm.cancelTransaction();
            }
            Timber.e(e, "error saving boardResponse!");
            succeeded = false;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }

        return succeeded;
    }

    /**
     * Add the matching board to the timestamp table
     */
    @Override
    public boolean markBoardOpen(BoardElement boardElement) {
        boolean succeeded;
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        try {
            // Get the realm type
            RealmBoardTimestamp realmBoardTimestamp = new RealmBoardTimestamp(
                    System.currentTimeMillis(),
                    boardElement.id, boardElement.name
            );

            // Because boardId is the primary key, this upsert replaces any earlier timestamp for
            // the same board, keeping one row per board.
            realm.copyToRealmOrUpdate(realmBoardTimestamp);

            realm.commitTransaction();

            succeeded = true;

        } catch (Exception e) {
            realm.cancelTransaction();
            Timber.e(e, "error saving boardResponse!");
            succeeded = false;
        } finally {
            realm.close();
        }

        return succeeded;
    }

    @Override
    public ArrayList<BoardElement> getTopLevelBoards() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Rows inside folders are stored with isTopLevel false, so this returns folders and
            // orphan boards from all groups, each folder carrying its boards.
            RealmResults<RealmBoardData> topLevelElements = realm.where(RealmBoardData.class)
                    .equalTo("isTopLevel", true)
                    .findAll();

            return converter.convertToDataElements(topLevelElements);
        } finally {
            realm.close();
        }
    }

    @Override
    public ArrayList<BoardElement> getGroupTopLevelElements(BoardKind group) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The group is matched by its ordinal, the same value the converter stores.
            RealmResults<RealmBoardData> topLevelElements = realm.where(RealmBoardData.class)
                    .equalTo("boardGroup", group.ordinal())
                    .equalTo("isTopLevel", true)
                    .findAll();

            return converter.convertToDataElements(topLevelElements);
        } finally {
            realm.close();
        }
    }

    @Override
    public ConcurrentHashMap<BoardElementType, ArrayList<BoardElement>> searchAllTypes(String query) {
        Realm realm = Realm.getDefaultInstance();
        ConcurrentHashMap<BoardElementType, ArrayList<BoardElement>> result = new ConcurrentHashMap<>();
        try {
            // Matches any row whose name contains the query, ignoring case, including boards
            // inside folders. For example, a folder named Sales and a board named Sales plan
            // inside it land under separate type keys, and the folder's entry still carries that
            // board as a child.
            RealmResults<RealmBoardData> matches = realm.where(RealmBoardData.class)
                    .contains("name", query, Case.INSENSITIVE)
                    .findAll();

            for (RealmBoardData match : matches) {
                insertItem(result, match);

            }
        } finally {
            realm.close();
        }
        return result;
    }

    @Override
    public ArrayList<BoardElement> getFoldersWithIds(Collection<Integer> uniqueFolderIds) {
        // Get an instance
        Realm realm = Realm.getDefaultInstance();

        ArrayList<BoardElement> missingFolders = new ArrayList<>();
        try {
            // One lookup per id; ids with no stored row are skipped, so the result can be shorter
            // than the input and follows the collection's iteration order.
            for (Integer uniqueFolderId : uniqueFolderIds) {
                RealmBoardData matches = realm.where(RealmBoardData.class)
                        .equalTo("id", uniqueFolderId)
                        .findFirst();

                if (matches != null) {
                    missingFolders.add(converter.convertToDataElements(matches));
                }
            }
        } finally {
            realm.close();
        }
        return missingFolders;
    }

    /**
     * Return the most recent x number of boards matching the timestamps overall
     */
    @Override
    public ArrayList<BoardElement> getRecentBoards() {
        Realm realm = Realm.getDefaultInstance();

        // At most five boards are returned; the cap shrinks to the number of distinct timestamps
        // when there are fewer.
        int maxSize = 5;
        ArrayList<BoardElement> results = new ArrayList<>();
        try {

            // Newest first, so the first boards found are the most recently opened.
            RealmResults<RealmBoardTimestamp> realmResults = realm.where(RealmBoardTimestamp.class)
                    .findAllSorted("openTimestamp", Sort.DESCENDING)
                    .distinct("boardId");

            if (realmResults.size() <= 5) {
                maxSize = realmResults.size();
            }

            // go over all the timestamps and try to find the board corresponding to it
            for (RealmBoardTimestamp realmResult : realmResults) {

                RealmBoardData boardData = realm.where(RealmBoardData.class)
                        .equalTo("id", realmResult.getBoardId())
                        .findFirst();

                if (boardData == null) {
                    // remove the timestamps of boards which are not stored anymore
                    try {
                        realm.beginTransaction();
                        realmResult.deleteFromRealm();
                        realm.commitTransaction();
                    } catch (Exception e) {
                        // A failed delete is only logged, and the loop goes on to the next
                        // timestamp.
                        Crashlytics.logException(e);
                    }
                } else if (results.size() < maxSize) {
                    results.add(converter.convertToDataElements(boardData));
                }
            }
        } finally {
            realm.close();
        }

        return results;
    }

    /**
     * Delete all saved board data
     */
    @Override
    public boolean deleteAll() {
        Realm realm = Realm.getDefaultInstance();
        boolean delete;
        try {
            realm.beginTransaction();
            // Only board rows are removed; their timestamps stay and are pruned later by
            // getRecentBoards once their boards are found missing.
            delete = realm.where(RealmBoardData.class).
                    findAll().
                    deleteAllFromRealm();

            realm.commitTransaction();
        } finally {
            realm.close();
        }
        return delete;
    }

    /**
     * Creates the list for a type on its first match, then appends later matches of that type in
     * query order.
     */
    private void insertItem(Map<BoardElementType, ArrayList<BoardElement>> result, RealmBoardData match) {
        BoardElementType elementType = BoardElementType.fromIndex(match.getElementType());

        BoardElement element = converter.convertToDataElements(match);
        if (result.get(elementType) == null) {
            ArrayList<BoardElement> boardElements = new ArrayList<>();
            boardElements.add(element);
            result.put(elementType, boardElements);
        } else {
            result.get(elementType).add(element);
        }
    }
}
