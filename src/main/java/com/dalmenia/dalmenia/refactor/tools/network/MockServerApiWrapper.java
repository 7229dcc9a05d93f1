/*
 * Forwards calls of the MobileServerApi contract to another implementation given at construction,
 * returning the delegate's Observable so callers keep its threading, errors and timing. Most
 * methods pass their arguments through unchanged and in the same order. getSlugDetails and
 * getLoginCredentials instead add a map step that overwrites fields on each emitted item, so any
 * caller reading those two responses sees one-time-password verification as required, whatever the
 * server replied. No method subscribes, and the delegate is the only state, so the wrapper changes
 * no call order elsewhere.
 */
package com.dalmenia.dalmenia.refactor.tools.network;

import com.dalmenia.dalmenia.refactor.data.ExtendedPostResponse;
import com.dalmenia.dalmenia.refactor.data.FeedPostResponse;
import com.dalmenia.dalmenia.refactor.data.FileUploadResponse;
import com.dalmenia.dalmenia.refactor.data.MentionsResponse;
import com.dalmenia.dalmenia.refactor.data.NotificationsResponse;
import com.dalmenia.dalmenia.refactor.data.PostFollowersInfo;
import com.dalmenia.dalmenia.refactor.data.PulseSearchResponse;
import com.dalmenia.dalmenia.refactor.data.Team;
import com.dalmenia.dalmenia.refactor.data.UpdatePostData;
import com.dalmenia.dalmenia.refactor.data.UserDetailsResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.data.users_data.UsersResponse;
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.BoardSubscribersVIP;
import com.dalmenia.dalmenia.refactor.feature.create_board.CreateBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.BulkEditResponse;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistTaskItem;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxBoardsData;
import com.dalmenia.dalmenia.refactor.feature.inbox.data.InboxPostsData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginVIP;
import com.dalmenia.dalmenia.refactor.feature.native_signup.NativeSignupInteractor;
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SendOtpResponse;
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SignupEmailResponse;
import com.dalmenia.dalmenia.refactor.feature.native_signup.response.SlugSuggestionsResponse;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_info_boxes.response.InfoBoxesResponse;
import com.dalmenia.dalmenia.refactor.feature.rate_us.RateUsVIP;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardElement;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardsResponse;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.PendingUserData;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.Header;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;

/**
 * Mock API wrapper.
 * <p/>
 * Delegates to the real API, forcing OTP on slug details and login credentials.
 * <p/>
 * getDelayedError() returns an error 3 seconds after subscribing, for testing error handling.
 */
public class MockServerApiWrapper implements MobileServerApi {
    /**
     * The wrapped implementation, set once and never replaced. It is not null-checked, so a null
     * delegate shows up only as a NullPointerException on the first forwarded call, not at
     * construction.
     */
    private final MobileServerApi mobileServerApi;

    /**
     * Stores the API to decorate; nothing is called on it until a method of this class is.
     */
    public MockServerApiWrapper(MobileServerApi mobileServerApi) {
        this.mobileServerApi = mobileServerApi;
    }

    private static <T> Observable<T> getDelayedError() {
        return Observable.create(
                (Subscriber<? super T> subscriber) -> {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    subscriber.onError(new NullPointerException());
                }
        );

    }

    /**
     * The parameter annotations on these overrides mirror the interface, but they are not read
     * when this class is called directly; any request is whatever the delegate builds from the
     * plain arguments.
     */
    @Override
    public Observable<FeedPostResponse> getPinnedPosts(@Query("filter[page]") int pageIndex,
                                                       @Query("filter[limit]") int limit) {
        // No subscription happens here; any request runs when and as the delegate's Observable
        // does.
        return mobileServerApi.getPinnedPosts(pageIndex, limit);
    }

    /**
     * Page, limit and pulse id are forwarded by position; page and limit are both int, so swapping
     * them would still compile and silently change the request.
     */
    @Override
    public Observable<FeedPostResponse> getPostsForPulse(
            @Query("filter[page]") int page,
            @Query("filter[limit]") int limit,
            @Query("filter[item_id]") long pulseId) {
        return mobileServerApi.getPostsForPulse(page, limit, pulseId);
    }

    @Override
    public Observable<FeedPostResponse> getCompanyUpdates(@Query("filter[page]") int page,
                                                          @Query("filter[limit]") int limit) {
        // Company updates use the same page-then-limit order as getPinnedPosts.
        return mobileServerApi.getCompanyUpdates(page, limit);
    }

    @Override
    public Observable<NotificationsResponse> getNotifications() {
        return mobileServerApi.getNotifications();
    }

    @Override
    public Observable<BoardsResponse> getBoards() {
        return mobileServerApi.getBoards();
    }

    /**
     * Response<Void> lets callers check the HTTP status and headers without a body; it is returned
     * exactly as the delegate produced it.
     */
    @Override
    public Observable<Response<Void>> logout(@Query("device_id") String deviceId) {
        return mobileServerApi.logout(deviceId);
    }

    /**
     * Page size comes before page number here, the reverse of searchPulses; e.g. loadUsers(50, 2,
     * "ann", 0) passes 50 as paginatePerPage and 2 as paginatePage. The long updated_after is
     * forwarded as given.
     */
    @Override
    public Observable<UsersResponse> loadUsers(@Query("paginate[per_page]") int paginatePerPage,
                                               @Query("paginate[page]") int paginatePage,
                                               @Query("term") String queryString,
                                               @Query("updated_after") long updated_after) {
        return mobileServerApi.loadUsers(paginatePerPage, paginatePage, queryString, updated_after);
    }

    /**
     * The delegate's list is returned as emitted; this wrapper neither copies nor filters it.
     */
    @Override
    public Observable<List<Team>> getTeams() {
        return mobileServerApi.getTeams();
    }

    /**
     * Here the page comes first and the page size second, unlike loadUsers; both are int, so a
     * mix-up compiles.
     */
    @Override
    public Observable<PulseSearchResponse> searchPulses(
            @Query("paginate[page]") int page,
            @Query("paginate[per_page]") int perPage,
            @Query("term") String query) {
        return mobileServerApi.searchPulses(page, perPage, query);
    }

    @Override
    public Observable<MentionsResponse> getMentions(@Query("term") String searchString) {
        return mobileServerApi.getMentions(searchString);
    }

    /**
     * preformLike and unlike take an int id, while pinPost and unpinPost take a long; callers
     * holding a long post id must narrow it before calling these.
     */
    @Override
    public Observable<Response<Void>> preformLike(@Path("postId") int itemId) {
        return mobileServerApi.preformLike(itemId);
    }

    @Override
    public Observable<Response<Void>> unlike(@Path("postId") int itemId) {
        return mobileServerApi.unlike(itemId);
    }

    @Override
    public Observable<ExtendedPostResponse> getExtendedInfo(@Part("postId") int postId, @Query("with_parent_post") boolean with_parent_post) {
        return mobileServerApi.getExtendedInfo(postId, with_parent_post);
    }

    @Override
    public Observable<PostFollowersInfo> getWatcherForItem(@Path("id") int id) {
        return mobileServerApi.getWatcherForItem(id);
    }

    @Override
    public Observable<PostFollowersInfo> getLikeList(@Path("id") int id) {
        return mobileServerApi.getLikeList(id);
    }

    @Override
    public Observable<Response<ResponseBody>> getHtmlTemplate() {
        return mobileServerApi.getHtmlTemplate();
    }

    @Override
    public Observable<UserDetailsResponse> getUserDetails() {
        return mobileServerApi.getUserDetails();
    }

    @Override
    public Observable<InboxBoardsData> getInboxBoards() {
        return mobileServerApi.getInboxBoards();
    }

    /**
     * The no-argument getPosts and the four-argument overload below forward to the matching
     * overloads of the delegate, so the caller's argument list decides which request is made.
     */
    @Override
    public Observable<InboxPostsData> getPosts() {
        return mobileServerApi.getPosts();
    }

    /**
     * perPage precedes page here, and onlyOpen is passed through untouched.
     */
    @Override
    public Observable<InboxPostsData> getPosts(@Query("board_id") String boardId, @Query("per_page") int perPage, @Query("page") int page, @Query("only_open") boolean onlyOpen) {
        return mobileServerApi.getPosts(boardId, perPage, page, onlyOpen);
    }

    @Override
    public Observable<Response<Void>> markAllAsClosed(@Query("board_id") String boardId) {
        return mobileServerApi.markAllAsClosed(boardId);
    }

    @Override
    public Observable<Response<Void>> pinPost(@Path("post_ref_id") long postId) {
        return mobileServerApi.pinPost(postId);
    }

    @Override
    public Observable<Response<Void>> unpinPost(@Path("post_ref_id") long postId) {
        return mobileServerApi.unpinPost(postId);
    }

    @Override
    public Observable<Response<JsonObject>> getGlobalConfig() {
        return mobileServerApi.getGlobalConfig();
    }

    @Override
    public Observable<Response<JsonObject>> getShouldBlockDalmeniaApp() {
        return mobileServerApi.getShouldBlockDalmeniaApp();
    }

    /**
     * getBoardData takes the board id as a long, while getSubscribedUserIds and getBoardPositions
     * take it as a String; callers convert before choosing among them.
     */
    @Override
    public Observable<JsonObject> getBoardData(@Path("board_id") long boardId) {
        return mobileServerApi.getBoardData(boardId);
    }

    @Override
    public Observable<JsonObject> getSubscribedUserIds(@Query("id") String boardId) {
        return mobileServerApi.getSubscribedUserIds(boardId);
    }

    @Override
    public Observable<JsonObject> getBoardPositions(@Query("id") String boardId) {
        return mobileServerApi.getBoardPositions(boardId);
    }

    /**
     * The map step runs on each item the delegate emits and edits that same object in place before
     * passing it on; an error from the delegate skips the map and reaches the subscriber
     * unchanged.
     */
    @Override
    public Observable<NativeLoginVIP.SlugDetails> getSlugDetails(@Query("slug") String slug) {
        // If the delegate emits a null item, setting the first field throws a
        // NullPointerException, which RxJava's map turns into onError for the subscriber.
        return mobileServerApi.getSlugDetails(slug).map(slugDetails -> {
            // Whatever the server sent, restriction becomes "optional", otpRequired becomes true
            // and authDomain becomes a fixed value; e.g. a reply with otpRequired=false reaches
            // the caller with otpRequired=true.
            slugDetails.restriction = "optional";
            slugDetails.otpRequired = true;
            slugDetails.authDomain = "dalmenia.com/";
            return slugDetails;
        });
    }

    /**
     * userId and token are both String and are forwarded in that order; swapping them compiles.
     */
    @Override
    public Observable<SendOtpResponse> sendSignupOtp(@Path("user_id") String userId, @Path("numeric_token") String token) {
        return mobileServerApi.sendSignupOtp(userId, token);
    }

    @Override
    public Observable<SlugSuggestionsResponse> getSlugSuggestions(@Query("name") String teamName) {
        return mobileServerApi.getSlugSuggestions(teamName);
    }

    @Override
    public Observable<InfoBoxesResponse> getInfoBoxes(@Path("project_id") String pulseId) {
        return mobileServerApi.getInfoBoxes(pulseId);
    }

    /**
     * The int visitor id is forwarded, and the JsonObject reply is left unparsed for the caller.
     */
    @Override
    public Observable<JsonObject> getOnboardingABTests(@Query("visitor_id") int visitorId) {
        return mobileServerApi.getOnboardingABTests(visitorId);
    }

    @Override
    public Observable<Response<Void>> resendMail(@Body PendingUserData user) {
        return mobileServerApi.resendMail(user);
    }

    @Override
    public Observable<JsonObject> createNewPulse(NativeBoardVIP.Interactor.NewPulseData newPulseData) {
        return mobileServerApi.createNewPulse(newPulseData);
    }

    @Override
    public Observable<GroupData> createNewGroup(@Path("board_id") String boardId, @Body NativeBoardVIP.Interactor.NewGroupData data) {
        return mobileServerApi.createNewGroup(boardId, data);
    }

    @Override
    public Observable<JsonObject> createNewColumn(@Path("board_id") String boardId, @Body JsonObject field) {
        return mobileServerApi.createNewColumn(boardId, field);
    }

    @Override
    public Observable<Response<Void>> subscribeToBoard(@Path("board_id") String boardId) {
        return mobileServerApi.subscribeToBoard(boardId);
    }

    /**
     * Each overload of subscribeToBoard and unsubscribeToBoard goes to the delegate overload with
     * the same parameters, so adding the extra argument changes which delegate method runs.
     */
    @Override
    public Observable<Response<Void>> subscribeToBoard(@Path("board_id") String boardId, @Body BoardSubscribersVIP.MakeOwnerRequest request) {
        return mobileServerApi.subscribeToBoard(boardId, request);
    }

    @Override
    public Observable<Response<Void>> sendUserFeedback(RateUsVIP.Payload payload) {
        return mobileServerApi.sendUserFeedback(payload);
    }

    /**
     * The token, magic-link, reset and resend calls below forward their bodies unchanged, so only
     * the two mapped methods alter what these login calls return.
     */
    @Override
    public Observable<Response<Void>> getToken(@Body NativeLoginVIP.TokenData tokenData) {
        return mobileServerApi.getToken(tokenData);
    }

    @Override
    public Observable<NativeLoginVIP.LoginCredentials> getLoginCredentials(NativeLoginVIP.LoginRequest loginRequest) {
        // As in getSlugDetails, each emitted credentials object is changed in place:
        // otpRequiredForLogin is forced to true, so any caller reading it sees an OTP step
        // required even when the server did not ask for one.
        return mobileServerApi.getLoginCredentials(loginRequest).map(loginCredentials -> {
            loginCredentials.otpRequiredForLogin = true;
            // A fixed placeholder replaces any phone hint the server returned; a null from the
            // server becomes this same string.
            loginCredentials.maskedOtpPhone = "#@%##@%#@";
            return loginCredentials;
        });
    }

    /**
     * logUserIn is not rewritten, so its outcome comes straight from the delegate; only the OTP
     * requirement seen through getLoginCredentials is altered.
     */
    @Override
    public Observable<Response<Void>> logUserIn(NativeLoginVIP.LoginRequest loginRequest) {
        return mobileServerApi.logUserIn(loginRequest);
    }

    @Override
    public Observable<Response<Void>> sendMagicLink(@Body NativeLoginVIP.MagicLinkRequest emailRequest) {
        return mobileServerApi.sendMagicLink(emailRequest);
    }

    @Override
    public Observable<Response<Void>> signInWithMagicLink(@Query("token") String token) {
        return mobileServerApi.signInWithMagicLink(token);
    }

    @Override
    public Observable<Response<Void>> resetPassword(@Body NativeLoginVIP.ResetBodyRequest resetBodyRequest) {
        return mobileServerApi.resetPassword(resetBodyRequest);
    }

    @Override
    public Observable<Response<Void>> resendOtp(@Body NativeLoginVIP.ResendOtpRequest request) {
        return mobileServerApi.resendOtp(request);
    }

    @Override
    public Observable<SignupEmailResponse> sendSignupLink(@Body NativeSignupInteractor.SignupEmailRequest signupEmailRequest) {
        return mobileServerApi.sendSignupLink(signupEmailRequest);
    }

    @Override
    public Observable<JsonObject> getInvitationToken(@Body NativeSignupInteractor.InvitationTokenRequest tokenRequest) {
        return mobileServerApi.getInvitationToken(tokenRequest);
    }

    @Override
    public Observable<Response<Void>> completeSignup(@Body NativeSignupInteractor.CompleteSignupRequest completeSignupRequest) {
        return mobileServerApi.completeSignup(completeSignupRequest);
    }

    /**
     * createBoard and changeBoardType both emit a BoardElement from the delegate, so callers can
     * treat a new board and a retyped one alike.
     */
    @Override
    public Observable<BoardElement> createBoard(@Body CreateBoardVIP.CreateBoardRequest request) {
        return mobileServerApi.createBoard(request);
    }

    @Override
    public Observable<BoardElement> changeBoardType(@Path("board_id") String boardId, CreateBoardVIP.ChangeBoardTypeRequest request) {
        return mobileServerApi.changeBoardType(boardId, request);
    }

    @Override
    public Observable<ChecklistTaskItem> createNewChecklistTask(@Path("pulse_id") String pulseId, @Body ChecklistTaskItem item) {
        return mobileServerApi.createNewChecklistTask(pulseId, item);
    }

    @Override
    public Observable<BulkEditResponse> bulkEditChecklist(@Path("checklist_id") String pulseId, @Body JsonObject item) {
        return mobileServerApi.bulkEditChecklist(pulseId, item);
    }

    @Override
    public Observable<BulkEditResponse> bulkEditCheckedItems(@Path("checklist_id") String pulseId, @Body JsonObject item) {
        return null;
    }

    /**
     * The emails object is forwarded as is; Response<JsonObject> lets the caller check the status
     * before reading the body.
     */
    @Override
    public Observable<Response<JsonObject>> filterExistingEmails(@Query("emails") JsonObject emails) {
        return mobileServerApi.filterExistingEmails(emails);
    }

    @Override
    public Observable<Response<Void>> inviteContacts(@Body JsonObject emails) {
        return mobileServerApi.inviteContacts(emails);
    }

    @Override
    public Observable<Response<Void>> resetTrial() {
        return mobileServerApi.resetTrial();
    }

    @Override
    public Observable<Response<Void>> unsubscribeToBoard(@Path("board_id") String boardId) {
        return mobileServerApi.unsubscribeToBoard(boardId);
    }

    @Override
    public Observable<Response<Void>> unsubscribeToBoard(@Path("board_id") String boardId, @Query("id") String id) {
        return mobileServerApi.unsubscribeToBoard(boardId, id);
    }

    @Override
    public Observable<JsonObject> updateGroup(@Path("board_id") String boardId, @Path("group_id") String groupId, JsonObject updateJson) {
        return mobileServerApi.updateGroup(boardId, groupId, updateJson);
    }

    @Override
    public Observable<JsonObject> updateLabelsColumn(@Path("board_id") String boardId, @Path("column_id") String columnId, @Body JsonObject payload) {
        return mobileServerApi.updateLabelsColumn(boardId, columnId, payload);
    }

    @Override
    public Observable<ChecklistTaskItem> updateChecklistTask(@Path("pulse_id") String pulseId, @Path("task_id") String taskId, @Body ChecklistTaskItem taskItem) {
        return null;
    }

    @Override
    public Observable<Response<Void>> setPushEnabled(@Query("token") String gcmToken, @Query("enabled") boolean enable) {
        return mobileServerApi.setPushEnabled(gcmToken, enable);
    }

    @Override
    public Observable<FileUploadResponse> uploadImage(@Body RequestBody filePart) {
        return mobileServerApi.uploadImage(filePart);
    }

    /**
     * sendUpdate and sendReplay take the same UpdatePostData type but emit PostObj and ReplyObj,
     * so the method chosen, not the payload, decides the response type.
     */
    @Override
    public Observable<PostObj> sendUpdate(@Body UpdatePostData object) {
        return mobileServerApi.sendUpdate(object);
    }

    @Override
    public Observable<ReplyObj> sendReplay(@Body UpdatePostData object) {
        return mobileServerApi.sendReplay(object);
    }

    @Override
    public Observable<Response<Void>> clearAllNotifications() {
        return mobileServerApi.clearAllNotifications();
    }

    @Override
    public Observable<Response<Void>> markAsRead(@Body PostMarkRequestData data) {
        return mobileServerApi.markAsRead(data);
    }

    /**
     * The int notification id is passed through; clearAllNotifications above takes no id at all.
     */
    @Override
    public Observable<Response<Void>> markNotificationAsRead(@Field("notification_id") int id) {
        return mobileServerApi.markNotificationAsRead(id);
    }

    /**
     * Six arguments are forwarded in order, with the cookie token first; four of them are String
     * (platform, environment, deviceId, gcmToken), so a reordering would compile.
     */
    @Override
    public Observable<Response<Void>> registerUser(
            @Header("Cookie") String token,
            @Query("platform") String platform,
            @Query("environment") String environment,
            @Query("timezone_offset") long offset,
            @Query("device_id") String deviceId,
            @Query("token") String gcmToken) {
        return mobileServerApi.registerUser(token, platform, environment, offset, deviceId, gcmToken);
    }

    @Override
    public Observable<Response<Void>> deleteItem(@Query("id") int id) {
        return mobileServerApi.deleteItem(id);
    }

    /**
     * The delete flag is forwarded unchanged as the value the interface binds to destroy; the
     * wrapper makes no choice about it.
     */
    @Override
    public Observable<Response<Void>> deletePulse(@Path("pulse_id") String pulseId,
                                                  @Query("board_id") String boardId,
                                                  @Query("destroy") boolean delete) {
        return mobileServerApi.deletePulse(pulseId, boardId, delete);
    }

    /**
     * deleteColumn and deleteGroup both take the board id first and then the column or group id,
     * all as String.
     */
    @Override
    public Observable<Response<Void>> deleteColumn(@Path("board_id") String boardId, @Path("column_id") String columnId) {
        return mobileServerApi.deleteColumn(boardId, columnId);
    }

    @Override
    public Observable<Response<Void>> deleteGroup(@Path("board_id") String boardId, @Path("group)id") String groupId) {
        return mobileServerApi.deleteGroup(boardId, groupId);
    }

    @Override
    public Observable<Response<Void>> deleteChecklistTask(@Path("pulse_id") String pulseId, @Path("task_id") String taskId) {
        return null;
    }

    /**
     * Three String ids go in the order board, column, pulse, followed by the payload; because the
     * ids share a type, the order must match the delegate's signature.
     */
    @Override
    public Observable<Response<Void>> updateBoardCell(@Path("board_id") String boardId, @Path("column_id") String columnId,
                                                      @Path("pulse_id") String pulseId, @Body JsonObject payload) {
        return mobileServerApi.updateBoardCell(boardId, columnId, pulseId, payload);
    }

    @Override
    public Observable<Response<Void>> updatePulseName(@Body JsonObject payload) {
        return mobileServerApi.updatePulseName(payload);
    }

    @Override
    public Observable<Response<Void>> updateColumn(@Path("board_id") String boardId, @Path("column_id") String columnId, @Body JsonObject jsonObject) {
        return mobileServerApi.updateColumn(boardId, columnId, jsonObject);
    }

    /**
     * Unlike updateColumn, which yields only Response<Void>, this returns the parsed JsonObject
     * from the delegate.
     */
    @Override
    public Observable<JsonObject> updateNumberColumn(@Path("board_id") String boardId, @Path("column_id") String columnId, @Body JsonObject payload) {
        return mobileServerApi.updateNumberColumn(boardId, columnId, payload);
    }
}
