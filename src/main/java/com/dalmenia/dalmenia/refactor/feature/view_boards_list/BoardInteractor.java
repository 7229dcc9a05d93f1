/*
 * Supplies board lists to the presenter as RxJava Observables. It reads from the local BoardsRepo
 * and fetches fresh data through MobileServerApi. A server response is saved to the repo before it
 * is converted, so a search run right after a refresh reads the new data. The grouped view builds
 * one group per BoardKind from the repo and falls back to a blocking server refresh when no group
 * has boards or the repo throws. Search matches become a boards-and-orphans group and a folders
 * group, and each matching name gets a styled span in searchDisplayName.
 */
package com.dalmenia.dalmenia.refactor.feature.view_boards_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardComparator;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElementType;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardResponseConverter;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardsResponse;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.BoardsRepo;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

import timber.log.Timber;

public class BoardInteractor extends BaseInteractor implements BoardsVIP.Interactor {

    private final BoardsRepo boardsRepo;
    private final MobileServerApi mobileServerApi;
    /**
     * One converter instance is reused by every refresh; it turns a raw server response into a
     * BoardResult.
     */
    private BoardResponseConverter boardResponseConverter = new BoardResponseConverter();

    public BoardInteractor(Context context) {
        this(context, DalmeNiaApp.getAppComponent());
    }

    /**
     * Both dependencies come from the given component, so passing a different AppComponent swaps
     * the repo and the server API together.
     */
    public BoardInteractor(Context context, AppComponent appComponent) {
        super(appComponent);
        boardsRepo = appComponent.getBoardsRepo();
        mobileServerApi = appComponent.getMobileServerApi();
    }


    @Override
    public Observable<BoardsVIP.BoardResult> refreshBoards(String query) {
        // The save runs inside the first map, before parsing. A failed save is only logged to
        // Crashlytics, so the parsed server result is still emitted even when the repo was not
        // updated.
        return mobileServerApi.getBoards()
                .map(boardsResponse -> {
                    try {
                        boardsRepo.saveBoardData(boardsResponse);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    return boardResponseConverter.parseResponse(boardsResponse);
                }).map(boardResult -> {
                    // An empty or null query sorts the full list in place; any other query runs
                    // the same search used for local results on the fresh data, just saved.
                    if (TextUtils.isEmpty(query)) {
                        ArrayList<BoardElement> boardsData = boardResult.boardsData;
                        Collections.sort(boardsData, new BoardComparator());
                    } else {
                        // The search result replaces the parsed server list. It reads the repo, so
                        // it depends on the save above having succeeded, and it is null when the
                        // repo returns no match map.
                        boardResult = searchAllBoards(boardsRepo.searchAllTypes(query), query);
                    }
                    return boardResult;
                });
    }

    @Override
    public void markBoardOpen(BoardElement boardElement) {
        boardsRepo.markBoardOpen(boardElement);
    }

    @Override
    public Observable<Boolean> loadFromServer() {
        // Emits whatever saveBoardData returns; unlike refreshBoards, an exception while saving is
        // not caught here and reaches the subscriber's onError.
        return mobileServerApi.getBoards()
                .map(boardsRepo::saveBoardData);
    }

    @Override
    public Observable<BoardsVIP.BoardResult> getRecentBoards() {
        // fromCallable defers the repo read until subscription, so it runs on the presenter's io
        // scheduler.
        return Observable.fromCallable(() -> {
            ArrayList<BoardElement> recentBoards = boardsRepo.getRecentBoards();
            // Flagged as search results with an empty query, so the presenter sends recent boards
            // to onSearchResults rather than onBoardsLoaded.
            return new BoardsVIP.BoardResult(recentBoards, "", true);
        });
    }

    /*
     * builds one group per board kind (search folders excluded);
     * falls back to refreshing from the server when no group has boards
     * */
    @Override
    public Observable<BoardsVIP.BoardResult> getBoardGroups() {
        return Observable.fromCallable(() -> {
            BoardsVIP.BoardResult out;
            try {
                boolean boardsExist = false;
                BoardKind[] boardKinds = BoardKind.values();
                ArrayList<BoardElement> boardsData = new ArrayList<>(boardKinds.length);

                // Every kind's list is fetched and sorted, but search_folders is skipped before
                // the existence check, so it neither counts as boards nor becomes a group. Empty
                // groups of the other kinds are still added; for example, if only one kind has
                // boards, boardsExist is true and all non-search groups appear, empty ones
                // included.
                for (BoardKind boardKind : boardKinds) {
                    ArrayList<BoardElement> groupTopLevelElements = boardsRepo.getGroupTopLevelElements(boardKind);
                    if (!groupTopLevelElements.isEmpty()) {
                        Collections.sort(groupTopLevelElements, new BoardComparator());
                    }

                    if (boardKind.equals(BoardKind.search_folders)) {
                        continue;
                    }
                    // did we find any actual boards?
                    if (!boardsExist) {
                        boardsExist = !groupTopLevelElements.isEmpty();
                    }
                    boardsData.add(BoardElement.getBoardGroup(boardKind, groupTopLevelElements));
                }
                // load new data since we don't have any boards
                if (!boardsExist) {
                    // toBlocking().first() runs the server call synchronously on this callable's
                    // thread. If it throws, the catch below tries the refresh a second time.
                    out = refreshBoards("").toBlocking().first();
                } else {
                    out = new BoardsVIP.BoardResult(boardsData, "", false);
                }
            } catch (Exception e) {
                Timber.e(e, "error while loading boards from db, trying to get new list");
                // An exception from this refresh leaves the callable and reaches the subscriber's
                // onError.
                out = refreshBoards("").toBlocking().first();
            }
            return out;
        });
    }

    @Override
    public Observable<BoardsVIP.BoardResult> searchAllBoards(String query) {
        return Observable.fromCallable(() -> {
            Map<BoardElementType, ArrayList<BoardElement>> matches = boardsRepo.searchAllTypes(query);
            return searchAllBoards(matches, query);
        });
    }

    @Nullable
    private BoardsVIP.BoardResult searchAllBoards(Map<BoardElementType, ArrayList<BoardElement>> matches, String query) {
        BoardsVIP.BoardResult out;
        // A null match map yields a null result, which the presenter treats as an empty search
        // with an empty query.
        if (matches == null) {
            out = null;
        } else { // parse the matches into boards, folders and children
            Map<BoardElementType, ArrayList<BoardElement>> newGroups = new HashMap<>();
            for (BoardElementType boardElementType : BoardElementType.values()) {
                if (boardElementType != BoardElementType.group_item) {
                    newGroups.put(boardElementType, matches.get(boardElementType));
                }
            }

            // boards and orphans go into one group, folders into another
            ArrayList<BoardElement> outList = new ArrayList<>(matches.size());
            // Orphans come before boards in this group. Every element in both groups is
            // highlighted before the group is built, because highlightName writes
            // searchDisplayName on the element itself.
            ArrayList<BoardElement> boardsOrOrphans = combineOrphansAndBoards(matches);
            if (!boardsOrOrphans.isEmpty()) {
                for (BoardElement board : boardsOrOrphans) {
                    // bold the matching section
                    highlightName(query, board);
                }
                outList.add(BoardElement.getBoardGroup(BoardElementType.board, BoardKind.main_board, boardsOrOrphans));
            }

            ArrayList<BoardElement> foldersAndTheirBoards = matches.get(BoardElementType.folder);
            if (foldersAndTheirBoards != null) {
                // bold the matching section of the folder and its boards
                for (BoardElement folder : foldersAndTheirBoards) {
                    highlightName(query, folder);
                    // Each folder's children list must be non-null here; matching folders carry
                    // their boards as children, and those get highlighted too.
                    for (BoardElement child : folder.children) {
                        highlightName(query, child);
                    }
                }
                outList.add(BoardElement.getBoardGroup(BoardElementType.folder, BoardKind.search_folders, foldersAndTheirBoards));
            }

            // The query travels with the result so that, when no group was added and outList is
            // empty, the presenter can show it in the no-results message.
            out = new BoardsVIP.BoardResult(outList, query, true);
        }
        return out;
    }

    @NonNull
    private ArrayList<BoardElement> combineOrphansAndBoards(Map<BoardElementType,
            ArrayList<BoardElement>> matches) {
        // Never returns null: a missing orphan or board list is skipped, so no matches give an
        // empty list and no group is added.
        ArrayList<BoardElement> boardsOrOrphans = new ArrayList<>();
        ArrayList<BoardElement> orphans = matches.get(BoardElementType.orphan);
        if (orphans != null) {
            boardsOrOrphans.addAll(orphans);
        }
        ArrayList<BoardElement> boards = matches.get(BoardElementType.board);
        if (boards != null) {
            boardsOrOrphans.addAll(boards);
        }
        return boardsOrOrphans;
    }

    /**
     * Marks every case-insensitive occurrence of the query in the element's name. Pattern.quote
     * makes regex characters in the query match literally. The lazy "(.*?)" matches nothing, so
     * each match covers only the query text. For example, query "Pro" on "My project Pro" is
     * matched in "my project pro" at offsets 3–6 and 11–14, and both ranges get a markup span.
     */
    private void highlightName(String query, BoardElement element) {
        if (query == null) {
            query = "";
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(element.name);
        try {
            Pattern pattern = Pattern.compile(String.format("%s(.*?)", Pattern.quote(query.toLowerCase(Locale.US))));
            // Offsets found in the lowercased copy are applied to the original name, so they line
            // up only when lowercasing keeps the length unchanged.
            Matcher matcher = pattern.matcher(element.name.toLowerCase(Locale.US));
            while (matcher.find()) {
                int startPos = matcher.start();
                int endPos = matcher.end();
                spannable.setSpan(Spannables.getMarkupSpan(), startPos, endPos,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            Timber.e(e, "error applying bold to searched item with name : %s", element.name);
        }
        // Always assigned, even when nothing matched or an exception stopped the loop; in that
        // case it holds the plain name with any spans set before the error.
        element.searchDisplayName = spannable;
    }

}
