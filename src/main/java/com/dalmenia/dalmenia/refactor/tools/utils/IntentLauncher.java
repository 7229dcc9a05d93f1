/*
 * Starts the app's screens and outside apps (camera, document pickers, file viewers, mail clients,
 * system settings) by building Android intents with the extras each target screen reads. Most
 * in-app screen methods first report a screen event to the analytics helper fetched once in the
 * constructor, then route through launchIntent or launchIntentForResult. Those two helpers share
 * getAppBarTransformation, which builds scene-transition options that carry the caller's app bar
 * as a shared element named "toolbar" when one is passed. The request code decides the path: some
 * methods launch for a result only when it is positive, and showUserPage whenever it is not -1.
 * Outside-app launches either check that a handler resolves first or catch
 * ActivityNotFoundException, and report failure with a toast.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.BoardSubscribersActivity;
import com.dalmenia.dalmenia.refactor.feature.board_subscribers.add_subscribers.AddSubscribersActivity;
import com.dalmenia.dalmenia.refactor.feature.create_board.CreateBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.CheckListActivity;
import com.dalmenia.dalmenia.refactor.feature.extended_post.checklist.response.ChecklistData;
import com.dalmenia.dalmenia.refactor.feature.extended_post.ui.SinglePostActivity;
import com.dalmenia.dalmenia.refactor.feature.full_screen_image_view.ImageActivity;
import com.dalmenia.dalmenia.refactor.feature.intro_activity.NewFlowWelcomeActivity;
import com.dalmenia.dalmenia.refactor.feature.invite_contacts.ui.InviteContactsActivity;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.ColorColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.add_tags_to_pulse.AddsTagActivity;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.edit_labels_view.EditStatusLabelsActivity;
import com.dalmenia.dalmenia.refactor.feature.native_login.NativeLoginActivity;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.feature.native_signup.SignupDataProvider;
import com.dalmenia.dalmenia.refactor.feature.notifications.ui.ViewNotificationsActivity;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.NewPulsePageActivity;
import com.dalmenia.dalmenia.refactor.feature.settings.ui.SettingsActivity;
import com.dalmenia.dalmenia.refactor.feature.user_list.ui.UserListActivity;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.ui.BoardsActivity;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.BoardViewActivity;
import com.dalmenia.dalmenia.refactor.feature.web_wrappers.WebViewActivity;
import com.dalmenia.dalmenia.refactor.feature.write_post.ui.WriteUpdateActivity;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.analytics.AppScreen;
import com.dalmenia.dalmenia.refactor.ui.utils.TransitionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-launch state; the only field is the analytics helper, so one instance can serve any
 * number of launches from different activities.
 */
public class IntentLauncher {

    /**
     * Comes from the application's dependency component, so that component must already exist when
     * an IntentLauncher is constructed.
     */
    private final AnalyticsHelper analytics;

    public IntentLauncher() {
        analytics = DalmeNiaApp.getAppComponent().getAnalytics();
    }

    /**
     * When clearTask is true, MainActivity becomes the root of a fresh task and every activity
     * below it is finished. Otherwise it is pushed onto the current stack.
     */
    public void startMainActivity(Activity activity, boolean clearTask, @Nullable Intent srcIntent) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (clearTask) {
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK | // If set in an Intent passed to Context.startActivity(), this flag will cause any existing task that would be associated with the activity to be cleared before the activity is started. That is, the activity becomes the new root of an otherwise empty task, and any old activities are finished. This can only be used in conjunction with FLAG_ACTIVITY_NEW_TASK.
                    Intent.FLAG_ACTIVITY_NEW_TASK); // If set, this activity will become the start of a new task on this history stack.
        }
        // Forwards the push-event string from the launching intent so MainActivity can act on it.
        // If srcIntent has no such extra, the key is still put, with a null value.
        if (srcIntent != null) {
            intent.putExtra("PUSH_RECEIVE_EVENT",
                srcIntent.getStringExtra("PUSH_RECEIVE_EVENT"));
        }

        // Overriding with 0, 0 right after starting suppresses the enter and exit animations for
        // this switch.
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The toolbar layout is not used; the screen opens for a result and slides in from the top
     * while the caller stays in place.
     */
    public void showChecklistView(Activity activity, AppBarLayout toolbarLayout, ChecklistData checklistData, String pulseName, CheckListActivity.Permission permission) {
        final Intent intent = new Intent(activity, CheckListActivity.class);

        intent.putExtra("CHECKLIST", checklistData);
        // The permission travels as its enum ordinal, so the receiving screen must map the integer
        // back through the same enum; reordering the Permission constants changes what an existing
        // number means.
        intent.putExtra("PERMISSION_LEVEL", permission.ordinal());
        intent.putExtra("PULSE_NAME", pulseName);
        // This literal request code is also used by showSinglePostActivity, so a caller's
        // onActivityResult sees the same code from both screens.
        activity.startActivityForResult(intent, 23425);
        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.stay);
    }

    /**
     * Extra keys and the request code come from BoardSubscribersActivity's companion, so the
     * picker and the subscribers screen agree on names without repeating literals. The board kind
     * is sent as its display name, not the enum.
     */
    public void addSubscribersForResult(Activity activity, ArrayList<Integer> selectedSubscribers, BoardKind boardKind) {
        final Intent intent = new Intent(activity, AddSubscribersActivity.class);
        intent.putExtra(BoardSubscribersActivity.Companion.getEXTRA_BOARD_GROUP(), boardKind.displayName);
        intent.putIntegerArrayListExtra(BoardSubscribersActivity.Companion.getEXTRA_BOARD_SUBSCRIBER_IDS(), selectedSubscribers);
        activity.startActivityForResult(intent, BoardSubscribersActivity.Companion.getADD_SUBSCRIBER_REQUEST_CODE());
        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.stay);
    }

    public void showNotifications(Activity activity, AppBarLayout toolbarLayout) {
        analytics.reportScreenEvent(AppScreen.notifications);
        Intent intent = new Intent(activity, ViewNotificationsActivity.class);
        launchIntent(activity, toolbarLayout, intent);
    }

    /**
     * boardGroup may be null; the group extra is then left out and the receiver must cope with its
     * absence.
     */
    public void showBoardSubscribers(Activity activity, AppBarLayout toolbarLayout, int boardId, String boardName, BoardKind boardGroup) {
        analytics.reportScreenEvent(AppScreen.board_subscribers);
        Intent intent = new Intent(activity, BoardSubscribersActivity.class);
        intent.putExtra(BoardSubscribersActivity.Companion.getEXTRA_BOARD_ID(), boardId);
        intent.putExtra(BoardSubscribersActivity.Companion.getEXTRA_BOARD_NAME(), boardName);
        if (boardGroup != null) {
            intent.putExtra(BoardSubscribersActivity.Companion.getEXTRA_BOARD_GROUP(), boardGroup.displayName);
        }
        launchIntent(activity, toolbarLayout, intent);
    }

    /**
     * The extra keys here are plain literals ("boardID", "boardName", "boardGroup") and must match
     * exactly what NativeBoardActivity reads.
     */
    public void showBoard(Activity activity, AppBarLayout toolbar, int boardID, String boardName, BoardKind boardGroup) {
        analytics.reportScreenEvent(AppScreen.board);
        final Intent intent = new Intent(activity, NativeBoardActivity.class);
        intent.putExtra("boardID", boardID);
        intent.putExtra("boardName", boardName);
        if (boardGroup != null) {
            intent.putExtra("boardGroup", boardGroup.displayName);
        }
        launchIntent(activity, toolbar, intent);
    }

    /**
     * Takes a NativeBoardActivity as caller and opens the web-based board view with the same
     * "boardID"/"boardName" keys as showBoard, but no group.
     */
    public void showOldBoardActivity(NativeBoardActivity activity, AppBarLayout toolbar, int boardID, String boardName) {
        analytics.reportScreenEvent(AppScreen.old_board);
        final Intent intent = new Intent(activity, BoardViewActivity.class);
        intent.putExtra("boardID", boardID);
        intent.putExtra("boardName", boardName);
        launchIntent(activity, toolbar, intent);
    }

    /**
     * Opens the label editor for one column and returns through onActivityResult with the caller's
     * request code; the label list must be serializable or parcelable to fit in the intent.
     */
    public void showEditLabelsActivity(Activity activity, String boardid, String columnId, ArrayList<ColorColumn.LabelData> labelDataList, int requestCode) {
        final Intent intent = new Intent(activity, EditStatusLabelsActivity.class);
        intent.putExtra("column_id", columnId);
        intent.putExtra("board_id", boardid);
        intent.putExtra("status_list", labelDataList);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.stay);
    }

    /**
     * Both tag lists are copied into new ArrayLists because putParcelableArrayListExtra accepts
     * only ArrayList, so any List implementation from the caller works.
     */
    public void showAddTagsActivity(Activity activity, List<TagData> boardTags, List<TagData> columnTags, int columnPosition, String columnId, int requestCode) {
        final Intent intent = new Intent(activity, AddsTagActivity.class);
        intent.putParcelableArrayListExtra(AddsTagActivity.Companion.getBoardTags(), new ArrayList<>(boardTags));
        intent.putParcelableArrayListExtra(AddsTagActivity.Companion.getColumnTags(), new ArrayList<>(columnTags));
        intent.putExtra(AddsTagActivity.Companion.getColumnPosition(), columnPosition);
        intent.putExtra(AddsTagActivity.Companion.getColumnId(), columnId);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.stay);
    }

    /**
     * Opens MainActivity as a normal stacked launch with the app-bar transition, unlike
     * startMainActivity, which can clear the task and disables animation.
     */
    public void showInbox(Activity activity, AppBarLayout toolbar) {
        analytics.reportScreenEvent(AppScreen.inbox);
        final Intent intent = new Intent(activity, MainActivity.class);
        launchIntent(activity, toolbar, intent);
    }

    public void showSettings(Activity activity, AppBarLayout toolbar) {
        analytics.reportScreenEvent(AppScreen.settings);
        final Intent intent = new Intent(activity, SettingsActivity.class);
        launchIntent(activity, toolbar, intent);
    }

    public void showAAllBoardsView(Activity activity, AppBarLayout toolbar) {
        analytics.reportScreenEvent(AppScreen.leftpane);
        Intent intent = new Intent(activity, BoardsActivity.class);
        launchIntent(activity, toolbar, intent);
    }

    /**
     * The web screen builds its own intent for the version page; this method only adds the app-bar
     * transition.
     */
    public void showAboutVersion(Activity activity, AppBarLayout toolbar) {
        Intent intent = WebViewActivity.getVersionInfoIntent(activity);
        launchIntent(activity, toolbar, intent);
    }

    public void showPrivacyPolicy(Activity activity, AppBarLayout toolbar) {
        Intent intent = WebViewActivity.getPrivacyIntent(activity);
        launchIntent(activity, toolbar, intent);
    }

    /**
     * startActivities pushes both screens at once: the welcome screen becomes the root of a
     * cleared new task and the login screen sits on top, so Back from login lands on welcome
     * instead of the old app screens.
     */
    public void goToLogin(Activity activity) {
        final Intent welcomeIntent = new Intent(activity, NewFlowWelcomeActivity.class);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
            | Intent.FLAG_ACTIVITY_NEW_TASK);
        final Intent loginIntent = new Intent(activity, NativeLoginActivity.class);
        final Intent[] intentsToStart = new Intent[]{welcomeIntent, loginIntent};
        activity.startActivities(intentsToStart);
    }

    /**
     * A requestCode of -1 means no result is wanted. Any other value, 0 included, launches for a
     * result, while showPulseFeed and showWriteUpdate need a code above 0.
     */
    public void showUserPage(Activity activity, AppBarLayout toolbar, String mentionId, String pageTitle, int contentType,
        int requestCode) {
        analytics.reportScreenEvent(AppScreen.user_details);
        // The fallback title is only used when the caller passes null or an empty title.
        if (TextUtils.isEmpty(pageTitle)) {
            // content type 1 denotes a team
            pageTitle = activity.getString(contentType == 1 ? R.string.team_page_title : R.string.user_page_title);
        }

        Intent intent = WebViewActivity.getMentionInfoIntent(activity, mentionId, pageTitle, contentType);
        if (requestCode != -1) {
            launchIntentForResult(activity, toolbar, intent, requestCode);
        } else {
            launchIntent(activity, toolbar, intent);
        }
    }

    /**
     * Convenience overload that passes -1, so the page always opens without expecting a result.
     */
    public void showUserPage(Activity activity, AppBarLayout toolbar, String mentionId, String pageTitle, int contentType) {
        showUserPage(activity, toolbar, mentionId, pageTitle, contentType, -1);
    }

    public void showContactList(Activity activity, AppBarLayout toolbar) {
        analytics.reportScreenEvent(AppScreen.contact_list);
        final Intent intent = new Intent(activity, UserListActivity.class);
        launchIntent(activity, toolbar, intent);
    }

    public void inviteContacts(Activity activity, AppBarLayout toolbar) {
        analytics.reportScreenEvent(AppScreen.invite_contacts);
        final Intent intent = new Intent(activity, InviteContactsActivity.class);
        launchIntent(activity, toolbar, intent);
    }

    /**
     * Converts the group name to a BoardKind and passes -1 for both board id and request code, so
     * the pulse page opens as a plain launch with an unknown board id.
     */
    public void showPulseFeed(Activity activity, AppBarLayout toolbar, String boardName, String pulseName, int pulseId,
        String boardGroupName) {
        final BoardKind boardKind = BoardKind.fromName(boardGroupName);
        showPulseFeed(activity, toolbar, boardName, boardKind, -1, pulseName, pulseId, -1);
    }

    /**
     * Always launches for a result, so the caller gets the created board back through
     * onActivityResult with its own code.
     */
    public void showCreateBoard(Activity activity, AppBarLayout toolbarLayout, int requestCode) {
        analytics.reportScreenEvent(AppScreen.create_board);

        final Intent intent = new Intent(activity, CreateBoardActivity.class);
        launchIntentForResult(activity, toolbarLayout, intent, requestCode);
    }

    /**
     * Example: requestCode 0 or -1 starts a plain launch, while 5 starts for a result that comes
     * back with code 5. The board id is always put, even when it is -1.
     */
    public void showPulseFeed(Activity activity, AppBarLayout toolbar, String boardName, BoardKind boardKind, int boardId,
        String pulseName, int pulseId, int requestCode) {
        analytics.reportScreenEvent(AppScreen.pulse);

        Intent intent = new Intent(activity, NewPulsePageActivity.class);
        intent.putExtra("EXTRA_PULSE_ID", pulseId);
        intent.putExtra("EXTRA_BOARD_NAME", boardName);
        intent.putExtra("EXTRA_PULSE_NAME", pulseName);
        // A null kind leaves out the group extra rather than putting a null string.
        if (boardKind != null) {
            intent.putExtra("EXTRA_BOARD_GROUP", boardKind.displayName);
        }

        intent.putExtra("EXTRA_BOARD_ID", boardId);
        if (requestCode > 0) {
            launchIntentForResult(activity, toolbar, intent, requestCode);
        } else {
            launchIntent(activity, toolbar, intent);
        }

    }

    /**
     * Opens the composer with no pulse or board extras; the same above-zero rule picks a launch
     * for a result.
     */
    public void showWriteUpdate(Activity activity, AppBarLayout toolbar, int requestCode) {
        analytics.reportScreenEvent(AppScreen.write_update);
        final Intent intent = new Intent(activity, WriteUpdateActivity.class);
        if (requestCode > 0) {
            launchIntentForResult(activity, toolbar, intent, requestCode);
        } else {
            launchIntent(activity, toolbar, intent);
        }
    }

    /**
     * Uses the same "EXTRA_…" keys as the pulse page, so both screens read pulse id, name, group
     * and board id the same way.
     */
    public void showWriteUpdate(Activity activity, AppBarLayout toolbar, BoardKind boardKind, int boardId, int pulseId,
        String pulseName, int requestCode) {

        analytics.reportScreenEvent(AppScreen.write_update);
        final Intent intent = new Intent(activity, WriteUpdateActivity.class);
        intent.putExtra("EXTRA_PULSE_ID", pulseId);
        intent.putExtra("EXTRA_PULSE_NAME", pulseName);
        if (boardKind != null) {
            intent.putExtra("EXTRA_BOARD_GROUP", boardKind.displayName);
        }
        intent.putExtra("EXTRA_BOARD_ID", boardId);

        if (requestCode > 0) {
            launchIntentForResult(activity, toolbar, intent, requestCode);
        } else {
            launchIntent(activity, toolbar, intent);
        }

    }

    /**
     * The image-open event is reported before the screen event, with the caller's description as
     * its detail.
     */
    public void showFullImageActivity(Activity activity, ArrayList<Attachment> images, @Nullable View view,
        ImageActivity.ImageParams initParams, String analyticsDesc) {
        analytics.reportOpenImageEvent(analyticsDesc);
        analytics.reportScreenEvent(AppScreen.full_images);

        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("intent_extra_key_image_list", images);
        intent.putExtra("intent_extra_key_initial_params", initParams);

        // With a source view, the image grows from that view. Its transition name is "image" plus
        // the starting position, so position 2 gives "image2", and the target screen's view must
        // carry the same name.
        if(view != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view,
                "image"+initParams.position);
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the post object and whether the comment box should get focus, and opens for a result
     * with the same fixed code as the checklist screen, without a transition.
     */
    public void showSinglePostActivity(Activity activity, AppBarLayout appBarLayout, PostObj postObj, boolean isFocused) {
        analytics.reportScreenEvent(AppScreen.single_post);
        final Intent intent = new Intent(activity, SinglePostActivity.class);
        intent.putExtra("EXTRA_POST_DATA", postObj);
        intent.putExtra("EXTRA_FOCUS_EDIT_TEXT", isFocused);
        activity.startActivityForResult(intent, 23425);
    }

    /**
     * Returns the absolute path the camera app will write to, so the caller can read the photo
     * when the result arrives. It returns an empty string when there is no camera feature, no app
     * handles capture, or the file cannot be created; only the no-camera case shows a toast.
     */
    @NonNull
    public String startCameraForResults(Activity activity, int requestCode) {
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = FileUploadUtils.createImageFile();
                } catch (IOException e) {
                    DalmeNiaApp.toast(activity, "error saving image");
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // EXTRA_OUTPUT tells the camera app to save the full image to this file URI
                    // instead of returning a thumbnail in the result data.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                    activity.startActivityForResult(takePictureIntent, requestCode);
                    return photoFile.getAbsolutePath();
                }
            }
        } else {
            DalmeNiaApp.toast(activity, "No camera detected");
        }
        return "";
    }

    /**
     * On KitKat and later, ACTION_OPEN_DOCUMENT opens the system document picker. Older versions
     * fall back to ACTION_GET_CONTENT, which any content-providing app can answer.
     */
    public void startGalleryBrowserForResults(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        intent.setType("image/*");

        // CATEGORY_OPENABLE limits results to items whose URI can be opened as a stream, so the
        // caller can read the bytes it gets back.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            DalmeNiaApp.toast(activity, "Please install a File Manager");
        }
    }

    public void startFileBrowserFroResults(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            DalmeNiaApp.toast(activity, "Please install a File Manager");
        }
    }

    /**
     * The MIME type comes from the path, so a viewer app can be chosen by file type;
     * FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
     */
    public void openFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = FileUploadUtils.getMimeType(filePath);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException noAppException) {
            Toast.makeText(context, "Cannot open file", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared path for plain in-app launches: builds transition options from the optional app bar,
     * then starts the activity with them.
     */
    private void launchIntent(Activity activity, @Nullable AppBarLayout toolbar, Intent intent) {
        ActivityOptionsCompat options = getAppBarTransformation(activity, toolbar);
        launchWithTransitions(activity, intent, options);
    }

    /**
     * With an app bar, the transition helper builds the participant pairs, the app bar tagged
     * "toolbar", and they become shared elements. Without one, a scene transition with no shared
     * elements is still requested, so the target screen's own window transitions run.
     */
    @Nullable
    private ActivityOptionsCompat getAppBarTransformation(Activity activity, @Nullable AppBarLayout toolbar) {
        ActivityOptionsCompat options;
        if (toolbar != null) {
            Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(activity, true, new Pair<>(toolbar, "toolbar"));
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
        } else {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
        }

        return options;
    }

    /**
     * A null options object starts the activity directly; otherwise ActivityCompat applies the
     * bundle on versions that support scene transitions.
     */
    private void launchWithTransitions(Activity activity, Intent intent, @Nullable ActivityOptionsCompat options) {
        if (options == null) {
            activity.startActivity(intent);
        } else {
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        }
    }

    /**
     * Same as launchIntent, but the started screen's result comes back to the activity's
     * onActivityResult with the given request code.
     */
    private void launchIntentForResult(Activity activity, AppBarLayout toolbar, Intent intent, int requestCode) {
        ActivityOptionsCompat options = getAppBarTransformation(activity, toolbar);
        launchWithTransitionsForResults(activity, intent, options, requestCode);
    }

    private void launchWithTransitionsForResults(Activity activity, Intent intent, @Nullable ActivityOptionsCompat options, int requestCode) {
        if (options == null) {
            activity.startActivity(intent);
        } else {
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
        }
    }

    public boolean sendSignupErrorMailToCs(Context context, SignupDataProvider signupDataProvider) {
        String bodyTextFormat = "Info:"
            + "\nEmail: %s"
            + "\nTeam Name: %s"
            + "\nWeb Address: %s"
            + "\nOS: Android"
            + "\nApp version: 136";
        final String bodyText = String.format(bodyTextFormat, signupDataProvider.getUserEmail(),
            signupDataProvider.getTeamName(), signupDataProvider.getSlug());

        return sendMailToMobileCS(context, bodyText);
    }

    /**
     * Same as the signup report, but with only email and slug, in that order, filling the two %s
     * slots.
     */
    public boolean sendLoginErrorMailToCs(Context context, LoginDataProvider loginDataProvider) {
        String bodyTextFormat = "Info:"
            + "\nEmail: %s"
            + "\nSlug: %s"
            + "\nOS: Android"
            + "\nApp version: 136";
        final String bodyText = String.format(bodyTextFormat, loginDataProvider.getCurrentEmail(), loginDataProvider.getCurrentSlug());
        return sendMailToMobileCS(context, bodyText);
    }

    /**
     * Every support report goes to one fixed recipient with the same subject. The result is true
     * only when a mail app was found and started.
     */
    private boolean sendMailToMobileCS(Context context, String bodyText) {
        boolean success;
        Intent intent = new Intent(Intent.ACTION_SENDTO);//All android's default mail Apps (aka clients) support this Action.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"mobile.help@helpdesk.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Android login issue");
        intent.putExtra(Intent.EXTRA_TEXT, bodyText);

        // resolveActivity returns null when no installed app accepts a mailto SENDTO intent;
        // calling startActivity then would throw, so the toast path is taken instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {//make sure there is a mail app that can open it
            context.startActivity(intent);
            success = true;
        } else {
            Toast.makeText(context, "No mail client found on device", Toast.LENGTH_SHORT).show();
            success = false;
        }

        return success;
    }

    /**
     * A null subject is put into the intent as is. The method returns false only when no mail app
     * can handle the intent.
     */
    public boolean sendEmail(Context context, String email, @Nullable String subject) {
        boolean success = true;
        Intent intent = new Intent(Intent.ACTION_SENDTO);//All android's default mail Apps (aka clients) support this Action.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (intent.resolveActivity(context.getPackageManager()) != null) {//make sure there is a mail app that can open it
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No mail client found on device", Toast.LENGTH_SHORT).show();
            success = false;
        }
        return success;
    }

    /**
     * Does nothing when appInfo is null or the package has no launcher entry, so callers get no
     * signal that nothing opened.
     */
    public void launchWithApplicationInfo(Context context, ApplicationInfo appInfo) {
        if (appInfo != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Lists apps that can handle a mailto SENDTO intent and also have a launcher entry, so each
     * returned ApplicationInfo can be passed to launchWithApplicationInfo. The list is empty,
     * never null, when none match.
     */
    public ArrayList<ApplicationInfo> getMailClients(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);//All android's default mail Apps (aka clients) support this Action.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        List<ResolveInfo> packages = activity.getPackageManager().queryIntentActivities(intent, 0);

        final ArrayList<ApplicationInfo> apps;
        // queryIntentActivities is checked for null as well as empty; both yield a new empty list.
        if (packages == null || packages.isEmpty()) {
            apps = new ArrayList<>(0);
        } else {
            apps = new ArrayList<>(packages.size());
            for(ResolveInfo info : packages) {
                String packageName = info.activityInfo.packageName;
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                // Handlers with no launcher entry cannot be opened directly, so they are dropped
                // from the result.
                if(launchIntent != null) {
                    apps.add(info.activityInfo.applicationInfo);
                }
            }
        }
        return apps;
    }

    /**
     * Opens the system app-details page for the downloads provider package so the user can
     * re-enable it. If that settings screen cannot be found, it falls back to the general
     * application list; that second start is not guarded.
     */
    public void showEnableDownloadManager(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Checks for a handler before starting, so an unhandled intent gives a short toast instead of
     * an ActivityNotFoundException. The toast uses the application context, so it does not depend
     * on the calling screen staying alive.
     */
    public void launchSafely(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        } else {
            Context appContext = context.getApplicationContext();
            Toast.makeText(appContext, "No app available to handle this action", Toast.LENGTH_SHORT).show();
        }
    }
}
