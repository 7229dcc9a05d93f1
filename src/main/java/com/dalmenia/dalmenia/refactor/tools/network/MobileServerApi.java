/*
 * Declares the Retrofit service that a Retrofit instance turns into HTTP calls to the mobile
 * server, resolving each relative path against the base URL set when the service is built. Each
 * method's annotations fix the HTTP verb and path, and say whether each argument goes into the
 * query string, a path segment, a form field, a header or a serialized body. Every call returns an
 * RxJava 1 Observable, so no request is sent until something subscribes. Methods typed as
 * Response<...> hand the caller the status and headers even for non-2xx replies, while those typed
 * with a plain body type emit an error instead. PostMarkRequestData is the one request body
 * defined here.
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
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MobileServerApi {

    /**
     * The Accept header replaces the JSON default so the server returns markup, and ResponseBody
     * keeps the reply unconverted so the caller reads the HTML text itself.
     */
    @Headers("Accept: text/html")
    @GET("single_post_view_template")
    Observable<Response<ResponseBody>> getHtmlTemplate();

    /**
     * Bracketed names like paginate[per_page] are sent as written, so the server reads them as
     * nested parameters; updatedAfter is a long so the caller can pass a timestamp-sized value.
     */
    @GET("users.json")
    Observable<UsersResponse> loadUsers(@Query("paginate[per_page]") int perPage, @Query("paginate[page]") int page, @Query("term") String term, @Query("updated_after") long updatedAfter);

    @GET("posts.json?with_team_mentions=true&filter[kind]=all")
    Observable<FeedPostResponse> getCompanyUpdates(@Query("filter[page]") int page, @Query("filter[limit]") int limit);

    /**
     * Same request shape as getCompanyUpdates, except filter[kind] is pinned rather than all.
     */
    @GET("posts.json?with_team_mentions=true&filter[kind]=pinned")
    Observable<FeedPostResponse> getPinnedPosts(@Query("filter[page]") int page, @Query("filter[limit]") int limit);

    @GET("boards.json")
    Observable<BoardsResponse> getBoards();

    /**
     * Same URL as getCompanyUpdates plus filter[item_id], which narrows the feed to one item;
     * itemId is a long although the page arguments are ints.
     */
    @GET("posts.json?with_team_mentions=true&filter[kind]=all")
    Observable<FeedPostResponse> getPostsForPulse(@Query("filter[page]") int page, @Query("filter[limit]") int limit, @Query("filter[item_id]") long itemId);

    /**
     * Shares its endpoint and body type with sendReplay; only the type the reply is parsed into
     * differs, so the caller picks the method that matches what it posts.
     */
    @POST("post.json")
    Observable<PostObj> sendUpdate(@Body UpdatePostData data);

    @POST("post.json")
    Observable<ReplyObj> sendReplay(@Body UpdatePostData data);

    /**
     * with_parent_post is appended after the two fixed flags, and postId fills the path segment
     * before ".json".
     */
    @GET("post_extended/{postId}.json?new_mentions_format=true&with_team_mentions=true")
    Observable<ExtendedPostResponse> getExtendedInfo(@Path("postId") int postId, @Query("with_parent_post") boolean withParentPost);

    /**
     * FormUrlEncoded makes the body an application/x-www-form-urlencoded form, so notificationId
     * travels as the form field notification_id rather than in the URL.
     */
    @FormUrlEncoded
    @POST("mark_notification_as_read.json")
    Observable<Response<Void>> markNotificationAsRead(@Field("notification_id") int notificationId);

    @GET("get_slug_details")
    Observable<NativeLoginVIP.SlugDetails> getSlugDetails(@Query("slug") String slug);

    /**
     * pin and unpin are plain GETs keyed by a long reference id, unlike like and unlike, which
     * take an int post id.
     */
    @GET("pin/{post_ref_id}.json")
    Observable<Response<Void>> pinPost(@Path("post_ref_id") long postRefId);

    @GET("unpin/{post_ref_id}.json")
    Observable<Response<Void>> unpinPost(@Path("post_ref_id") long postRefId);

    @GET("like/{postId}.json")
    Observable<Response<Void>> preformLike(@Path("postId") int postId);

    @GET("unlike/{postId}.json")
    Observable<Response<Void>> unlike(@Path("postId") int postId);

    /**
     * The reply is left as a raw JsonObject, so the caller picks out the subscriber ids itself.
     */
    @GET("board_subscribers.json")
    Observable<JsonObject> getSubscribedUserIds(@Query("id") String id);

    /**
     * Wrapping the JsonObject in Response lets the caller see the status code and headers as well
     * as the parsed settings.
     */
    @GET("global_settings")
    Observable<Response<JsonObject>> getGlobalConfig();

    @GET("projects/{project_id}/collaboration_boxes.json")
    Observable<InfoBoxesResponse> getInfoBoxes(@Path("project_id") String projectId);

    /**
     * The request object is serialized into the JSON body, and the reply is parsed into
     * SignupEmailResponse.
     */
    @POST("signup")
    Observable<SignupEmailResponse> sendSignupLink(@Body NativeSignupInteractor.SignupEmailRequest baseSignupRequest);

    @POST("auth/invitation_update")
    Observable<Response<Void>> completeSignup(@Body NativeSignupInteractor.CompleteSignupRequest completeSignupRequest);

    @GET("auth/slug_suggestions")
    Observable<SlugSuggestionsResponse> getSlugSuggestions(@Query("name") String name);

    @POST("auth/accept_numeric_invitation_token")
    Observable<JsonObject> getInvitationToken(@Body NativeSignupInteractor.InvitationTokenRequest invitationTokenRequest);

    /**
     * Both values go into the query string of a GET, and the reply is parsed into SendOtpResponse.
     */
    @GET("auth/is_numeric_token_valid")
    Observable<SendOtpResponse> sendSignupOtp(@Query("user_id") String userId, @Query("numeric_token") String numericToken);

    @POST("app_rates")
    Observable<Response<Void>> sendUserFeedback(@Body RateUsVIP.Payload payload);

    @GET("should_block_dalmenia_app")
    Observable<Response<JsonObject>> getShouldBlockDalmeniaApp();

    /**
     * Response<Void> means the reply body is discarded, so callers can only check the status and
     * headers of this sign-in.
     */
    @POST("auth/google_token_signin")
    Observable<Response<Void>> getToken(@Body NativeLoginVIP.TokenData tokenData);

    @POST("auth/email_log_in")
    Observable<Response<Void>> logUserIn(@Body NativeLoginVIP.LoginRequest loginRequest);

    /**
     * Sends the same LoginRequest body as logUserIn but to a different path, and parses the reply
     * into LoginCredentials instead of dropping it.
     */
    @POST("auth/valid_credentials")
    Observable<NativeLoginVIP.LoginCredentials> getLoginCredentials(@Body NativeLoginVIP.LoginRequest loginRequest);

    @POST("auth/send_magic_link")
    Observable<Response<Void>> sendMagicLink(@Body NativeLoginVIP.MagicLinkRequest byEmailRequest);

    @POST("auth/send_otp")
    Observable<Response<Void>> resendOtp(@Body NativeLoginVIP.ResendOtpRequest byEmailRequest);

    @GET("auth/magic_link_login")
    Observable<Response<Void>> signInWithMagicLink(@Query("token") String token);

    @POST("auth/user_forgot_password")
    Observable<Response<Void>> resetPassword(@Body NativeLoginVIP.ResetBodyRequest resetBodyRequest);

    /**
     * Logout is a GET that carries the device id as a query parameter.
     */
    @GET("logout")
    Observable<Response<Void>> logout(@Query("device_id") String deviceId);

    @POST("reset_trial")
    Observable<Response<Void>> resetTrial();

    @GET("current_user_details.json")
    Observable<UserDetailsResponse> getUserDetails();

    /**
     * A POST with no body; token and enabled are both sent in the query string.
     */
    @POST("enable_device.json")
    Observable<Response<Void>> setPushEnabled(@Query("token") String token, @Query("enabled") boolean enabled);

    /**
     * The Cookie header is passed in per call rather than added by the client, and the device
     * details all go in the query string of a bodyless POST.
     */
    @POST("register_device.json")
    Observable<Response<Void>> registerUser(@Header("Cookie") String cookie, @Query("platform") String platform, @Query("environment") String environment, @Query("timezone_offset") long timezoneOffset, @Query("device_id") String deviceId, @Query("token") String token);

    @POST("resend_invitation_email")
    Observable<Response<Void>> resendMail(@Body PendingUserData pendingUserData);

    /**
     * The emails to check go in a hand-built JsonObject, and the filtered result comes back as raw
     * JSON inside a Response.
     */
    @POST("filter_existing_users.json")
    Observable<Response<JsonObject>> filterExistingEmails(@Body JsonObject jsonObject);

    @POST("invite_members.json")
    Observable<Response<Void>> inviteContacts(@Body JsonObject jsonObject);

    @GET("visitor_ab_tests")
    Observable<JsonObject> getOnboardingABTests(@Query("visitor_id") int visitorId);

    /**
     * The caller builds the RequestBody itself, so its content type and encoding are the caller's
     * choice.
     */
    @POST("asset.json")
    Observable<FileUploadResponse> uploadImage(@Body RequestBody requestBody);

    @GET("mentions.json")
    Observable<MentionsResponse> getMentions(@Query("term") String term);

    @GET("project_search.json")
    Observable<PulseSearchResponse> searchPulses(@Query("paginate[page]") int page, @Query("paginate[per_page]") int perPage, @Query("term") String term);

    @POST("boards")
    Observable<BoardElement> createBoard(@Body CreateBoardVIP.CreateBoardRequest request);

    /**
     * boardId fills the path segment, and the request object goes in the JSON body.
     */
    @POST("boards/{board_id}/change_board_kind")
    Observable<BoardElement> changeBoardType(@Path("board_id") String boardId, @Body CreateBoardVIP.ChangeBoardTypeRequest changeBoardTypeRequest);

    @GET("boards/{board_id}/board_data")
    Observable<JsonObject> getBoardData(@Path("board_id") long boardId);

    /**
     * destroy is sent as a query flag next to board_id on the DELETE.
     */
    @DELETE("projects/{pulse_id}")
    Observable<Response<Void>> deletePulse(@Path("pulse_id") String pulseId, @Query("board_id") String boardId, @Query("destroy") boolean destroy);

    /**
     * Overloaded with the next method on the same route: this one sends no body, the other sends a
     * MakeOwnerRequest.
     */
    @POST("projects/{board_id}/subscribe")
    Observable<Response<Void>> subscribeToBoard(@Path("board_id") String boardId);

    @POST("projects/{board_id}/subscribe")
    Observable<Response<Void>> subscribeToBoard(@Path("board_id") String boardId, @Body BoardSubscribersVIP.MakeOwnerRequest makeOwnerRequest);

    /**
     * This DELETE overload sends no query parameter; the next one adds id, so the same route can
     * act on another member.
     */
    @DELETE("projects/{board_id}/unsubscribe")
    Observable<Response<Void>> unsubscribeToBoard(@Path("board_id") String boardId);

    @DELETE("projects/{board_id}/unsubscribe")
    Observable<Response<Void>> unsubscribeToBoard(@Path("board_id") String boardId, @Query("id") String id);

    @GET("boards/{id}/positions_data")
    Observable<JsonObject> getBoardPositions(@Path("id") String id);

    /**
     * The pulse and its new name travel only in the JSON body; the path holds no ids.
     */
    @PUT("boards/update_project")
    Observable<Response<Void>> updatePulseName(@Body JsonObject jsonObject);

    @GET("teams")
    Observable<List<Team>> getTeams();

    @PUT("boards/{board_id}/groups/{group_id}")
    Observable<JsonObject> updateGroup(@Path("board_id") String boardId, @Path("group_id") String groupId, @Body JsonObject jsonObject);

    /**
     * Three path segments select the board, column and pulse, and the new cell value goes in the
     * JSON body.
     */
    @PUT("boards/{board_id}/columns/{column_id}/value/{pulse_id}")
    Observable<Response<Void>> updateBoardCell(@Path("board_id") String boardId, @Path("column_id") String column, @Path("pulse_id") String pulseId, @Body JsonObject innerJsonObject);

    @GET("show_likes/{id}")
    Observable<PostFollowersInfo> getLikeList(@Path("id") int id);

    @GET("show_watched/{id}")
    Observable<PostFollowersInfo> getWatcherForItem(@Path("id") int id);

    /**
     * The no-argument overload requests inbox_posts with no query, leaving paging and filters to
     * the server.
     */
    @GET("inbox_posts")
    Observable<InboxPostsData> getPosts();

    /**
     * board_id, per_page, page and only_open narrow and page the same inbox_posts list.
     */
    @GET("inbox_posts")
    Observable<InboxPostsData> getPosts(@Query("board_id") String boardId, @Query("per_page") int perPage, @Query("page") int page, @Query("only_open") boolean onlyOpen);

    @GET("inbox_boards")
    Observable<InboxBoardsData> getInboxBoards();

    @GET("notifications.json")
    Observable<NotificationsResponse> getNotifications();

    /**
     * The body is a PostMarkRequestData, serialized as shown below.
     */
    @POST("inbox_mark_post")
    Observable<Response<Void>> markAsRead(@Body PostMarkRequestData postMarkRequestData);

    /**
     * A GET that changes state for every post of one board, chosen by board_id in the query.
     */
    @GET("mark_posts_of_board")
    Observable<Response<Void>> markAllAsClosed(@Query("board_id") String boardId);

    @DELETE("destroy_reply.json")
    Observable<Response<Void>> deleteItem(@Query("id") int id);

    @POST("clear_all_notifications.json")
    Observable<Response<Void>> clearAllNotifications();

    /**
     * Both values and the column definition are supplied by the caller, and the created column
     * comes back as raw JSON.
     */
    @POST("boards/{board_id}/columns")
    Observable<JsonObject> createNewColumn(@Path("board_id") String boardId, @Body JsonObject jsonObject);

    @POST("boards/{board_id}/groups")
    Observable<GroupData> createNewGroup(@Path("board_id") String boardId, @Body NativeBoardVIP.Interactor.NewGroupData newGroupData);

    @POST("boards/create_project")
    Observable<JsonObject> createNewPulse(@Body NativeBoardVIP.Interactor.NewPulseData newPulseData);

    /**
     * updateNumberColumn, updateLabelsColumn and updateColumn share this PUT route and differ only
     * in the reply type; updateColumn drops the body and keeps only the status.
     */
    @PUT("boards/{board_id}/columns/{column_id}")
    Observable<JsonObject> updateNumberColumn(@Path("board_id") String boardId, @Path("column_id") String columnId, @Body JsonObject jsonObject);

    @PUT("boards/{board_id}/columns/{column_id}")
    Observable<JsonObject> updateLabelsColumn(@Path("board_id") String boardId, @Path("column_id") String columnId, @Body JsonObject jsonObject);

    @PUT("boards/{board_id}/columns/{column_id}")
    Observable<Response<Void>> updateColumn(@Path("board_id") String boardId, @Path("column_id") String columnId, @Body JsonObject jsonObject);

    /**
     * Group and column deletes select their target only by path ids and send no body.
     */
    @DELETE("boards/{board_id}/groups/{group_id}")
    Observable<Response<Void>> deleteGroup(@Path("board_id") String boardId, @Path("group_id") String groupId);

    @DELETE("boards/{board_id}/columns/{column_id}")
    Observable<Response<Void>> deleteColumn(@Path("board_id") String boardId, @Path("column_id") String columnId);

    /**
     * bulkEditChecklist and bulkEditCheckedItems send caller-built JSON to two bulk routes of one
     * checklist and parse both replies into BulkEditResponse.
     */
    @POST("checklists/{checklist_id}/bulk_edit_tasks")
    Observable<BulkEditResponse> bulkEditChecklist(@Path("checklist_id") String checklistId, @Body JsonObject body);

    /**
     * The same ChecklistTaskItem type is used as the request body and as the parsed reply.
     */
    @POST("checklists/{pulse_id}/checklist_tasks")
    Observable<ChecklistTaskItem> createNewChecklistTask(@Path("pulse_id") String pulseId, @Body ChecklistTaskItem body);

    @DELETE("checklist/{pulse_id}/checklist_tasks/{task_id}")
    Observable<Response<Void>> deleteChecklistTask(@Path("pulse_id") String pulseId, @Path("task_id") String taskId);

    /**
     * The task is selected by two path ids, and its new state is both sent and returned as a
     * ChecklistTaskItem.
     */
    @PUT("checklist/{pulse_id}/checklist_tasks/{task_id}")
    Observable<ChecklistTaskItem> updateChecklistTask(@Path("pulse_id") String pulseId, @Path("task_id") String taskId, @Body ChecklistTaskItem body);

    @POST("checklists/{checklist_id}/bulk_edit_check_state")
    Observable<BulkEditResponse> bulkEditCheckedItems(@Path("checklist_id") String checklistId, @Body JsonObject body);


    /**
     * Body for markAsRead; the SerializedName and Expose annotations map its two fields to the
     * JSON keys close and post_ref_id.
     */
    @ApiClass
    class PostMarkRequestData {
        /**
         * Held as a String, so the JSON carries "true" or "false" in quotes instead of a JSON
         * boolean.
         */
        @SerializedName("close")
        @Expose
        final String isClosed;
        @SerializedName("post_ref_id")
        @Expose
        public final long postId;

        /**
         * Converts the boolean once at construction, so the object is immutable: new
         * PostMarkRequestData(42, true) gives close "true" and post_ref_id 42.
         */
        public PostMarkRequestData(long postId, boolean isClosed) {
            this.postId = postId;
            this.isClosed = isClosed ? "true" : "false";
        }
    }
}
