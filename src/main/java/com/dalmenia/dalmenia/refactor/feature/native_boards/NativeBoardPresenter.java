/*
 * Presenter that connects the board screen's three views (pulses, groups and subscribe status) to
 * NativeBoardInteractor. Board data is fetched from the network or parsed from stored JSON, then
 * delivered to the views on the main thread. User edits (cells, names, columns, groups, pulses,
 * subscription) become interactor requests on the io scheduler, and each outcome reaches the views
 * through either a status on the change event or a failure callback. State is shared through the
 * boardId field and through the parsed NativeBoardResponse held by boardView, which several
 * success handlers change in place. Every Rx subscription made here is handed to addSubscription,
 * and onStart/onStop are forwarded to the CellEventHandler.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import dalderex.android.dalmenia.com.bigbraintracker.data.DaldeRexEventData;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.global_config.GlobalConf;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.NumericColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.EditEventsFactory;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.ColumnNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.DeleteColumnEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name.GroupNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.PulseNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.SelectedTagUpdateUIEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.tag_cell.TagsChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.DeleteGroupEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.LabelChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.NumberFooterUpdatedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.CellEventHandler;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.CreateGroupEvent;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppActions;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.ui.utils.AuthSubscriber;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class NativeBoardPresenter extends BasePresenter implements NativeBoardVIP.Presenter {

  /**
   * Prefix for the names given to each AuthSubscriber below, and the presenter's log tag.
   */
  public static final String TAG = "NativeBoardPresenter";

  private final NativeBoardInteractor interactor;
  /**
   * Id of the board currently shown, used in every request below. restoreData always sets it, but
   * loadBoard sets it only after the permission check passes; before either runs it holds the int
   * default of zero.
   */
  public int boardId;
  private NativeBoardVIP.PulsesView boardView;
  private final NativeBoardVIP.SubcribedView subcribedView;
  private final NativeBoardVIP.GroupsView groupsView;
  private final CellEventHandler cellEventHandler;
  /**
   * Set from the response kind each time board data arrives in the board subscriber's onNext.
   */
  public BoardKind boardGroup;

  private final Context context;
  private final AnalyticsHelper analytics;
  private final EventBus eventBus;
  private final GlobalConf globalConfig;

  /**
   * The views must already exist here, because the cell event handler is built from boardView's
   * adapter at construction time.
   */
  public NativeBoardPresenter(Context context,
      NativeBoardVIP.PulsesView boardView,
      NativeBoardVIP.GroupsView groupsView,
      NativeBoardVIP.SubcribedView subcribedView,
      EditEventsFactory editEventsFactory) {
    this.context = context;
    this.boardView = boardView;
    this.interactor = new NativeBoardInteractor(context, DalmeNiaApp.getAppComponent());
    this.groupsView = groupsView;
    this.subcribedView = subcribedView;
    this.cellEventHandler = new CellEventHandler(editEventsFactory, boardView.getAdapter(), this);
    AppComponent appComponent = DalmeNiaApp.getAppComponent();
    this.analytics = appComponent.getAnalytics();
    this.eventBus = appComponent.getEventBus();
    this.globalConfig = appComponent.getGlobalConfig();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The cell event handler's lifecycle follows the presenter's, so its start and stop match the
    // screen's.
    cellEventHandler.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    cellEventHandler.onStop();
  }

  @Override
  public NativeBoardVIP.PulsesView getBoardView() {
    return boardView;
  }

  @Override
  public NativeBoardVIP.GroupsView getGroupsView() {
    return groupsView;
  }

  /**
   * The parsed board is owned by the board view; the presenter reads it on each use instead of
   * keeping its own copy.
   */
  @Nullable @Override public BoardParser.NativeBoardResponse getResponse() {
    return boardView.getResponse();
  }

  /**
   * Rebuilds the screen from a JSON board response that is already held, so parsing runs on the
   * computation scheduler and no request is made. Because loadFirstGroup is false, no group's
   * pulses are shown unless currentGroupId names a group in the parsed data.
   */
  public void restoreData(JsonObject response, int boardId, String currentGroupId) {
    this.boardId = boardId;
    Subscription subscribe =
        interactor.parseResponse(Observable.just(response))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getBoardSubscriber(boardId, currentGroupId, false));
    addSubscription(subscribe);
  }

  /**
   * Checks the response already held by the view. When loadBoard calls it, that is the previously
   * loaded board, since this.boardId and the response are updated only afterwards.
   */
  private boolean checkPermission() {
    return checkPermission(getResponse());
  }

  /**
   * A null response counts as granted, so the very first load always passes. Kind "share" depends
   * on the SHAREABLE feature and "private" on the PRIVATE feature; every other kind maps to
   * main_board and is granted. On denial the view gets this.boardId, the owner flag and the mapped
   * kind. For example, kind "private" with PRIVATE not granted returns false, which shows the
   * not-granted view with private_board.
   */
  private boolean checkPermission(BoardParser.NativeBoardResponse response) {
    boolean granted = true;
    BoardKind group = null;
    if (response != null) {
      switch (response.kind) {
        case "share":
          granted = globalConfig.featureGranted(GlobalConf.Features.SHAREABLE);
          group = BoardKind.shared_board;
          break;
        case "private":
          granted = globalConfig.featureGranted(GlobalConf.Features.PRIVATE);
          group = BoardKind.private_board;
          break;
        default:
          group = BoardKind.main_board;
          granted = true;
      }
    }
    if (!granted) {
      boardView.showPermissionNotGranted(String.valueOf(this.boardId), response.isOwner, group);
    }
    return granted;
  }

  @Override
  public @Nullable ArrayList<RestoreBaseView> getViews() {
    return asRestoreView(boardView, groupsView);
  }

  /**
   * Shared result handler for network loads and restores. The loadFirstGroup flag decides what is
   * shown when currentGroupId does not resolve to a cached group.
   */
  @NonNull
  private Subscriber<NativeBoardVIP.Interactor.BoardUIData> getBoardSubscriber(int boardId,
      String currentGroupId, boolean loadFirstGroup) {
    return new AuthSubscriber<NativeBoardVIP.Interactor.BoardUIData>(TAG + ":get_board_subscriber") {
      @Override public void onCompleted() {

      }

      // The error is always reported. The error and loading-stopped UI run only when
      // handleAuthError returns false, that is, when the auth subscriber did not take the error as
      // an auth failure.
      @Override public void onError(Throwable e) {
        reportError(e);
        if (!handleAuthError(e)) {
          boardView.onError();
          boardView.onLoadingStopped();
        }
      }

      @Override public void onNext(NativeBoardVIP.Interactor.BoardUIData boardUIData) {
        // Loading stops before the empty check, so the empty state never sits under a spinner.
        boardView.onLoadingStopped();
        if (boardUIData == null || boardUIData.isEmpty()) {
          boardView.onEmptyData();
          return;
        }
        BoardParser.NativeBoardResponse boardDataResponse = boardUIData.boardDataResponse;
        // Subscribers are fetched for every kind except "public". The comparison is on the raw
        // kind string, so a null kind would throw here.
        if (!boardDataResponse.kind.equals("public")) {
          getBoardSubscribers(String.valueOf(boardId));
        }
        boardGroup = BoardKind.fromName(boardDataResponse.kind);
        subcribedView.displaySubscribeStatues(boardDataResponse.isSubscribed);
        boardView.onBoardLoaded(boardDataResponse);
        ArrayList<GroupData> groupDatas = boardUIData.groupDatas;
        // The groups list is loaded before any group is selected, so markGroupSelected below finds
        // the group already in the list.
        groupsView.onGroupsLoaded(groupDatas, boardUIData.boardDataResponse.userPermission);

        // The requested group wins when the freshly parsed groupsList has it. For example,
        // changeGroup("g2") on an unknown id reloads the board with "g2" here; if the server now
        // returns g2, its pulses are shown and it is marked selected.
        if (!TextUtils.isEmpty(currentGroupId)) {
          GroupData groupData = boardDataResponse.groupsList.get(currentGroupId);
          if (groupData != null) {
            boardView.onGroupPulsesLoaded(groupData);
            groupsView.markGroupSelected(groupData);
            return;
          }
        }
        // Fallback when the requested group was not found. Network loads show the pulses of the
        // first loaded group; restores show none.
        if (loadFirstGroup) {
          GroupData firstGroup = groupDatas.get(0);
          boardView.onGroupPulsesLoaded(firstGroup);
        }
      }
    };
  }

  /**
   * The connectivity check comes first, so when offline neither the permission check nor the
   * boardId update runs.
   */
  @Override public void loadBoard(int boardId, String currentGroupId) {
    if (!isConnected()) {
      boardView.onNoConnection();
      return;
    }
    if (checkPermission()) {
      this.boardId = boardId;
      Subscription subscribe = interactor.loadBoard(boardId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(getBoardSubscriber(boardId, currentGroupId, true));
      addSubscription(subscribe);
    }
  }

  /**
   * The current group id is stored before anything else, so later callbacks see the target group
   * even when this ends in a full reload. A negative adapterPosition skips the scroll and the
   * loading indicator. Cases are tried in order: a cached group shows its pulses, a local group
   * still being created shows a placeholder, and a group whose creation failed shows the failure.
   * Anything else, or no response at all, reloads the whole board with groupId as the group to
   * select.
   */
  @Override public void changeGroup(String groupId, int adapterPosition) {
    boardView.setCurrentGroupId(groupId);
    if (adapterPosition >= 0) {
      groupsView.scrollToGroup(adapterPosition);
      boardView.showLoading();
    }
    boolean handled = false;
    BoardParser.NativeBoardResponse response = boardView.getResponse();
    if (response != null) {
      GroupData groupData = response.groupsList.get(groupId);
      if (groupData != null) {
        boardView.onGroupPulsesLoaded(groupData);
        handled = true;
      } else if (groupsView.isLocalGroup(groupId)) {
        boardView.showCreatingGroupPlaceHolder();
        handled = true;
      } else if (groupsView.isErrorGroup(groupId)) {
        boardView.showGroupCreationFailed();
        handled = true;
      }
    }
    if (!handled) {
      loadBoard(boardId, groupId);
    }
  }

  /**
   * Loads the subscribed user ids for the given board. Failures are only reported and passed to
   * auth handling; the view is not told.
   */
  private void getBoardSubscribers(String boardId) {
    Subscription subscribe = interactor.getSubscribers(boardId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<int[]>(TAG + ":get_boards") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            handleAuthError(e);
          }

          @Override public void onNext(int[] ints) {

            boardView.onSubscribedUsersFetched(ints);
          }
        });
    addSubscription(subscribe);
  }

  /**
   * Creates the pulse optimistically: a local PulseData is shown at once, and the server request
   * follows. The position value is what identifies the new row to the view. Offline, the row at
   * that position is removed. On success updatePulseId attaches the server id to that row; on an
   * error or a null parse result the row is removed again. When the response is null, only a toast
   * is shown and the row is not removed.
   */
  @Override
  public void createNewPulse(String groupId, String pulseText, BigDecimal position) {
    if (!isConnected()) {
      boardView.removeItemWithPosition(position);
      notifyNoConnection(context);
      return;
    }
    BoardParser.NativeBoardResponse response = getResponse();
    if (response == null) {
      Toast.makeText(context, "error creating new pulse", Toast.LENGTH_SHORT).show();
      return;
    }
    String boardId = String.valueOf(this.boardId);
    NativeBoardVIP.Interactor.NewPulseData newPulseData =
        new NativeBoardVIP.Interactor.NewPulseData(pulseText, boardId, groupId, position);

    HashMap<String, AbstractColumn> columnHashMap = response.columnHashMap;

    // The id goes from int to string and back to Long so the local pulse carries the same board id
    // that the request uses.
    PulseData pulseData = PulseData.createNew(context, pulseText, Long.valueOf(boardId), groupId, position, columnHashMap);
    // Called with updateUI true, so the view shows the pulse before the server answers.
    addNewPulseToUI(pulseData, true);
    Subscription subscribe =
        interactor.createNewPulse(newPulseData, response.columnHashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new AuthSubscriber<PulseData>(TAG + "_create_new_pulse") {
              @Override public void onCompleted() {
              }

              @Override public void onError(Throwable e) {
                reportError(new NativeBoardVIP.NewPulseException(e));
                if (!handleAuthError(e)) {
                  boardView.removeItemWithPosition(position);
                  Toast.makeText(context, "error creating new pulse", Toast.LENGTH_SHORT).show();
                }
              }

              @Override public void onNext(PulseData pulseData) {
                if (pulseData == null) {
                  reportError(new NativeBoardVIP.NewPulseException("cannot create new pulse: error parsing server response"));
                  boardView.removeItemWithPosition(position);
                  Toast.makeText(context, "error creating new pulse", Toast.LENGTH_SHORT).show();
                  Timber.e("error creating pulse, server returned invalid result");
                } else {
                  boardView.updatePulseId(position, pulseData.pulseId);
                }
              }
            });
    addSubscription(subscribe);
  }

  @Override public String getBoardId() {
    return String.valueOf(boardId);
  }

  /**
   * Reloads the same board and keeps the group currently shown. It goes through loadBoard, so it
   * is skipped when offline or when the held response fails the permission check.
   */
  @Override
  public void refreshCurrentBoard() {
    loadBoard(boardId, boardView.getCurrentGroupId());
  }

  /**
   * Puts a pulse into the cached board. With no response nothing happens. When the pulse's group
   * is not cached, the whole board is refreshed instead of inserting locally. This chain has no
   * subscribeOn, so its work up to observeOn runs on the calling thread.
   */
  @Override
  public void addNewPulseToUI( PulseData pulseData, boolean updateUI) {
    BoardParser.NativeBoardResponse response = getResponse();
    if (response == null) {
      return;
    }
    GroupData groupData = response.groupsList.get(pulseData.groupId);
    if (groupData == null) {
      refreshCurrentBoard();
    } else {
      Subscription subscription = interactor.addNewPulse(response, groupData, pulseData)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(groupChangeData -> onNewPulseGroupChanged(updateUI, pulseData, groupChangeData));
      addSubscription(subscription);
    }
  }

  /**
   * With updateUI false only the cached data changes. When adding the pulse also created the
   * group's header row, the whole group is redrawn; otherwise the single pulse is appended.
   */
  void onNewPulseGroupChanged(boolean updateUI, PulseData pulseData, NativeBoardInteractor.GroupChangeData groupChangeData) {
    if (updateUI) {
      if (groupChangeData.addedHeader) {
        boardView.onGroupPulsesLoaded(groupChangeData.groupData);
      } else {
        boardView.addNewPulse(pulseData);
      }
    }
  }

  /**
   * Offline, the groups view is told at once that creation failed at the given position. The group
   * is not added to the cache until the server returns it.
   */
  @Override public void createNewGroup(BigDecimal position, CreateGroupEvent event) {

    if (!isConnected()) {
      groupsView.onGroupCreationFailed(position);
      notifyNoConnection(context);
      return;
    }
    NativeBoardVIP.Interactor.NewGroupData newGroupData =
        new NativeBoardVIP.Interactor.NewGroupData(event.groupName, position, event.color);

    Subscription subscribe = interactor.createNewGroup(String.valueOf(boardId), newGroupData)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<GroupData>(TAG + "_create_group") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              groupsView.onGroupCreationFailed(position);
            }
          }

          @Override public void onNext(GroupData groupData) {
            // A null result counts as a failure. The pulse area also shows the failure only when
            // the group currently shown has an id equal to the requested group name.
            if (groupData == null) {
              groupsView.onGroupCreationFailed(position);

              if (boardView.getCurrentGroupId().equals(event.groupName)) {
                boardView.showGroupCreationFailed();
              }
              return;
            }
            BoardParser.NativeBoardResponse response = boardView.getResponse();
            if (response != null) {
              // Caching the group under its server id lets a later changeGroup to that id find it
              // without a reload.
              response.groupsList.put(groupData.id, groupData);
            }

            groupsView.onNewGroupCreated(groupData);
            // Shows the new group, empty, under its server id, so new pulses go into it.
            boardView.onGroupPulsesLoaded(groupData);
          }
        });
    addSubscription(subscribe);
  }

  /**
   * Adds the column to the view only; no request is sent from here.
   */
  @Override public void createColumn(AbstractColumn newColumn) {
    boardView.addColumn(newColumn);
  }

  /**
   * The event status reports the outcome to the view, ERROR or SUCCESS. The same status convention is used by the rename and delete handlers below. An analytics event is
   * sent before the request, so it counts attempts rather than successes.
   */
  @Override
  public void updateCellValue(String columnType,String pulseId, String columnId, JsonObject valuePayload,
      BaseCellChangedEvent event) {

    if (!isConnected()) {
      notifyNoConnection(context);
      event.status = BaseCellChangedEvent.ERROR;
      boardView.handleChangeEvent(event);
      return;
    }

    // The column type is sent as the event kind, with placement "board".
    DaldeRexEventData changeValEvent = new DaldeRexEventData.Builder(AppActions.column_value_changed.name(), "")
            .placement("board")
            .kind(columnType)
            .get();
    analytics.reportEvent(changeValEvent);

    Subscription subscribe = interactor.changeCellValue(String.valueOf(boardId), pulseId, columnId, valuePayload)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<Boolean>(TAG + "_update_cell") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              Toast.makeText(context, "cell failed to update", Toast.LENGTH_SHORT).show();
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
            }
          }

          @Override public void onNext(Boolean aBoolean) {
            // A false result is handled like a failure, but in this path the toast is always
            // shown, even though onError shows it only for errors that are not auth errors.
            if (!aBoolean) {
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
              Toast.makeText(context, "cell failed to update", Toast.LENGTH_SHORT).show();
            } else {
              event.status = BaseCellChangedEvent.SUCCESS;
              boardView.handleChangeEvent(event);
            }
          }
        });
    addSubscription(subscribe);
  }

  /**
   * Same status flow as updateCellValue, but the payload is passed on as given and no board id is
   * added to the request.
   */
  @Override
  public void updatePulseName(JsonObject changePayload, PulseNameChangedEvent event) {
    if (!isConnected()) {
      notifyNoConnection(context);
      event.status = BaseCellChangedEvent.ERROR;
      boardView.handleChangeEvent(event);
      return;
    }

    Subscription subscribe = interactor.changePulseName(changePayload)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<Boolean>(TAG + "update_pulse_name") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              Toast.makeText(context, "cell failed to update", Toast.LENGTH_SHORT).show();
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
            }
          }

          @Override public void onNext(Boolean aBoolean) {
            if (!aBoolean) {
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
              Toast.makeText(context, "cell failed to update", Toast.LENGTH_SHORT).show();
            } else {
              event.status = BaseCellChangedEvent.SUCCESS;
              boardView.handleChangeEvent(event);
            }
          }
        });
    addSubscription(subscribe);

  }

  /**
   * The new name is applied to the cached column only after the server confirms it, so a failed
   * rename leaves the cache unchanged.
   */
  @Override public void updateColumnName(String newName, JsonObject changePayload, ColumnNameChangedEvent event) {

    if (!isConnected()) {
      notifyNoConnection(context);
      event.status = BaseCellChangedEvent.ERROR;
      boardView.handleChangeEvent(event);
      return;
    }

    Subscription subscribe = interactor.updateColumn(String.valueOf(boardId), event.columnId, changePayload)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<Boolean>(TAG + "update_column_name") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              Toast.makeText(context, "cell failed to update", Toast.LENGTH_SHORT).show();
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
            }
          }

          @Override public void onNext(Boolean aBoolean) {
            if (!aBoolean) {
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
              Toast.makeText(context, "cell failed to update", Toast.LENGTH_SHORT).show();
            } else {
              BoardParser.NativeBoardResponse response = boardView.getResponse();
              if (response != null) {
                // The title changes on the cached column, and then every cached group rebuilds its
                // header from columnHashMap, so each group shows the new name. The view gets
                // SUCCESS only after the cache is updated.
                AbstractColumn changedColumn = response.columnHashMap.get(event.columnId);
                if (changedColumn != null) {
                  changedColumn.title = newName;
                }
                for (GroupData groupData : response.groupsList.values()) {
                  groupData.updateHeader(context, response.columnHashMap);
                }
              }
              event.status = BaseCellChangedEvent.SUCCESS;
              boardView.handleChangeEvent(event);
            }

          }
        });
    addSubscription(subscribe);
  }

  /**
   * The column is removed from the view only after the server confirms; columnHashMap in the
   * cached response is not changed here.
   */
  @Override public void deleteColumn(DeleteColumnEvent event) {

    if (!isConnected()) {
      notifyNoConnection(context);
      event.status = BaseCellChangedEvent.ERROR;
      boardView.handleChangeEvent(event);
      return;
    }

    String boardId = String.valueOf(this.boardId);
    Subscription subscribe = interactor.deleteColumn(boardId, event.column.id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<Boolean>(TAG + "_delete_column") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              Toast.makeText(context, "Failed to delete column", Toast.LENGTH_SHORT).show();
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
            }
          }

          @Override public void onNext(Boolean aBoolean) {

            if (!aBoolean) {
              event.status = BaseCellChangedEvent.ERROR;
              boardView.handleChangeEvent(event);
              Toast.makeText(context, "Failed to delete column", Toast.LENGTH_SHORT).show();
            } else {
              event.status = BaseCellChangedEvent.SUCCESS;
              // onColumnDeleted runs before the SUCCESS status is passed to the view.
              boardView.onColumnDeleted(event.column);
              boardView.handleChangeEvent(event);
            }

          }
        });
    addSubscription(subscribe);


  }

  /**
   * Failure callbacks get the group item and its adapter position. The last flag is false when the
   * request was never sent (offline) and true after a server failure. A successful delete leads to
   * no further call here.
   */
  @Override public void deleteGroup(DeleteGroupEvent event) {

    if (!isConnected()) {
      notifyNoConnection(context.getApplicationContext());
      groupsView.onRemoveGroupFailed(event.groupItem, event.adapterPosition, false);
      return;
    }
    GroupData groupItem = event.groupItem;
    Subscription subscribe = interactor.deleteGroup(String.valueOf(boardId), groupItem.id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<Boolean>(TAG + "_delete_group") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              groupsView.onRemoveGroupFailed(groupItem, event.adapterPosition, true);
            }
          }

          @Override public void onNext(Boolean aBoolean) {
            if (!aBoolean) {
              groupsView.onRemoveGroupFailed(groupItem, event.adapterPosition, true);
            }
          }
        });
    addSubscription(subscribe);
  }

  /**
   * The rename is optimistic: when online, the groups view shows the new name before the request.
   * Offline, only the notice is shown and the view is left as it was. A server failure, or a false
   * result, passes the event to onGroupRenameFailed.
   */
  @Override public void renameGroup(GroupNameChangedEvent event) {

    if (!isConnected()) {
      notifyNoConnection(context.getApplicationContext());
      return;
    }
    groupsView.changeGroupName(event.cellPosition, event.groupId, event.newName);

    Subscription subscribe = interactor.changeGroupName(String.valueOf(boardId), event.groupId, event.payload)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<Boolean>(TAG + "_rename_group") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              groupsView.onGroupRenameFailed(event);
            }
          }

          @Override public void onNext(Boolean aBoolean) {
            if (!aBoolean) {
              groupsView.onGroupRenameFailed(event);
            }
          }
        });
    addSubscription(subscribe);
  }

  /**
   * The group's pos takes serverPosition only when the server returns a non-null JSON object; an
   * offline state, an error or a null result calls onReorderFailed instead.
   */
  @Override public void reorderGroup(GroupData groupData, BigDecimal serverPosition) {

    if (!isConnected()) {
      groupsView.onReorderFailed(groupData);
      notifyNoConnection(context);
      return;
    }

    Subscription subscription =
        interactor.changeGroupPosition(String.valueOf(boardId), groupData, serverPosition)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new AuthSubscriber<JsonObject>(TAG + "_reorder_group") {
              @Override public void onCompleted() {

              }

              @Override public void onError(Throwable e) {
                reportError(e);
                if (!handleAuthError(e)) {
                  groupsView.onReorderFailed(groupData);
                }
              }

              @Override public void onNext(JsonObject jsonObject) {
                if (jsonObject == null) {
                  groupsView.onReorderFailed(groupData);
                } else {
                  groupData.pos = serverPosition;
                }
              }
            });
    addSubscription(subscription);
  }

  /**
   * isSubscribed is the state before the toggle. A success shows the opposite state. Errors are
   * wrapped and reported only, with no auth handling and no change to the view.
   */
  @Override
  public void toggleSubscription(String boardId, boolean isSubscribed) {
    if (!isConnected()) {
      notifyNoConnection(context);
      return;
    }
    Subscription subscribe =
        interactor.toggleSubscription(boardId, isSubscribed)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new AuthSubscriber<Boolean>(TAG + "_toggle_subscription") {
              @Override public void onCompleted() {

              }

              @Override public void onError(Throwable e) {
                reportError(new ToggleBoardSubscriptionError(e));
              }

              @Override public void onNext(Boolean success) {
                if (success) {
                  subcribedView.displaySubscribeStatues(!isSubscribed);
                  BoardParser.NativeBoardResponse response = boardView.getResponse();
                  if (response != null) {
                    // Flips the cached flag from its own current value, not from the isSubscribed
                    // argument.
                    response.isSubscribed = response.isSubscribed ? false : true;
                  }
                }
              }
            });
    addSubscription(subscribe);
  }

  /**
   * No connectivity check runs here, and a plain Subscriber is used, so errors get no auth
   * handling. A footer update event is posted on error too, and on success only when the returned
   * JSON merged into a cached NumericColumn.
   */
  @Override public void updateNumberColumn(String columnId, JsonObject payload) {

    Subscription subscription = interactor.updateNumberColumn(String.valueOf(boardId), columnId, payload)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<JsonObject>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            eventBus.post(new NumberFooterUpdatedEvent());
            Timber.e(new UpdateColumnException(e), "error updating footer item with payload: %s",
                payload.toString());
          }

          @Override public void onNext(JsonObject jsonObject) {
            // The server's JSON goes through onColumnChanged as text. When that returns null, it
            // has already started a board refresh.
            NumericColumn numericColumn = onColumnChanged(NumericColumn.class, columnId, jsonObject.toString());
            if (numericColumn != null) {
              eventBus.post(new NumberFooterUpdatedEvent());
            }
          }
        });
    addSubscription(subscription);
  }

  /**
   * As in deleteGroup, the failure flag is false offline and true after a server attempt. On
   * success only the cached pulse list loses the pulse; this method does not remove the row from
   * the view.
   */
  @Override
  public void deletePulse(PulseData pulseData, String pulseName, int adapterPosition, boolean destroy) {
    if (!isConnected()) {
      notifyNoConnection(context.getApplicationContext());
      boardView.onRemovePulseFailed(pulseData, pulseName, adapterPosition, false);
      return;
    }
    Subscription subscribe = interactor.deletePulse(String.valueOf(boardId),
        String.valueOf(pulseData.pulseId), destroy)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AuthSubscriber<Boolean>(TAG + "_delete_pulse") {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            reportError(e);
            if (!handleAuthError(e)) {
              boardView.onRemovePulseFailed(pulseData, pulseName, adapterPosition, true);
            }
          }

          @Override public void onNext(Boolean aBoolean) {
            if (!aBoolean) {
              boardView.onRemovePulseFailed(pulseData, pulseName, adapterPosition, true);
            } else {
              BoardParser.NativeBoardResponse response = boardView.getResponse();
              if (response == null){
                return;
              }
              // The pulse's group is looked up by its groupId, and the lookup result is used
              // without a null check.
              GroupData groupData = response.groupsList.get(pulseData.groupId);
              ArrayList<PulseData> pulses = groupData.getPulses();
              if (pulses != null){
                pulses.remove(pulseData);
              }
            }
          }
        });
    addSubscription(subscribe);
  }

  /**
   * Merges label changes into the cached color column. The labels JSON is parsed into a new column
   * and cast to ColorColumn, so parseColumn must yield a ColorColumn for this data. Labels are
   * copied only when the cached column with columnId is a ColorColumn; the cached instance is kept
   * and put back under its own id. The view update and the LabelChangedEvent follow either way.
   * With no response the board is refreshed.
   */
  public void onColumnLabelsChanged(String columnId, String labelDatas) {

    BoardParser.NativeBoardResponse response = getResponse();
    if (response != null) {

      HashMap<String, AbstractColumn> columnHashMap = response.columnHashMap;
      ColorColumn newColumn = (ColorColumn) interactor.parseColumn(columnHashMap, labelDatas);
      AbstractColumn updatedColumn = columnHashMap.get(columnId);
      if (updatedColumn instanceof ColorColumn){
        ColorColumn colorColumn = (ColorColumn) updatedColumn;
        colorColumn.labelsData = newColumn.labelsData;
        columnHashMap.put(colorColumn.id, colorColumn);
      }

      boardView.updateColumn(updatedColumn);
      eventBus.post(new LabelChangedEvent(newColumn.labelsData));
    } else {
      refreshCurrentBoard();
    }
  }

  /**
   * Parses data into a fresh column and merges it into the cached column with the same id through
   * update, so the cached instance is kept and returned. A null response, or any exception in the
   * try block such as a missing cached column, leads to a board refresh and a null result. The
   * casts to T are unchecked, so a column of another class is not caught here but where the caller
   * assigns the result.
   */
  @Nullable @Override
  public <T extends AbstractColumn> T onColumnChanged(Class<T> clazz, String columnId, String data) {
    BoardParser.NativeBoardResponse response = getResponse();
    if (response != null) {
      try {
        HashMap<String, AbstractColumn> columnHashMap = response.columnHashMap;
        T newColumn = (T) interactor.parseColumn(columnHashMap, data);
        AbstractColumn column = columnHashMap.get(columnId);
        column.update(newColumn);
        columnHashMap.put(column.id, column);
        boardView.updateColumn(column);
        return (T) column;
      } catch (Exception e) {
        Timber.e(new UpdateColumnException(e), "error updating data for payload: %s ", data);
      }
    }
    refreshCurrentBoard();
    return null;
  }

  /**
   * The tag update event goes out on the bus before the cell event handler gets the change.
   */
  public void onTagAdded(TagsChangedEvent event) {
    eventBus.post(new SelectedTagUpdateUIEvent(event.getTagids()));
    cellEventHandler.onRemoveTagChanged(event);
  }

  /**
   * Wraps a column update failure so Timber logs it with the original cause attached.
   */
  private class UpdateColumnException extends Throwable {
    UpdateColumnException(Throwable e) {
      super(e);
    }
  }

  /**
   * Wraps subscription toggle errors before they are passed to reportError.
   */
  private static class ToggleBoardSubscriptionError extends Throwable {
    ToggleBoardSubscriptionError(Throwable e) {
      super(e);
    }
  }
}
