package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.Project;
import com.dalmenia.dalmenia.refactor.data.Pulse;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.feature.show_pulses.ui.NewProjectList;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.write_post.draft.SaveDraftPresenter;
import com.dalmenia.dalmenia.refactor.feature.write_post.draft.UpdateDraftView;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostPresenter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostView;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.PostDataView;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ShowMentionPresenter;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ShowMentionView;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.ui.CustomEditText;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.UploadFileView;
import com.dalmenia.dalmenia.refactor.feature.write_post.upload_file.UploadPresenter;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.base.BasePresenter;
import com.dalmenia.dalmenia.refactor.tools.base.views.RestoreBaseView;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.utils.IntentLauncher;
import com.dalmenia.dalmenia.refactor.ui.ExtraConsts;
import com.dalmenia.dalmenia.refactor.ui.activities.base.TransitionActivity;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a new update (IntentLauncher.showWriteUpdate). The pulse comes from the extras or is
 * picked in NewProjectList, which takes the editor's place until a pulse is chosen; the text takes
 * @-mentions; files and images upload while the user writes; what is left unsent stays as a draft.
 * A sent update is returned to the caller as RESULT_OK with EXTRA_POST_OBJ.
 */
public class WriteUpdateActivity extends TransitionActivity implements TransitionActivity.FragmentSwitcher,
        NewProjectList.PulseSelectionListener,
        SendPostView.PostListener,
        UploadPreviewAdapter.UploadCallback,
        UploadPreviewAdapter.UploadFinishListener,
        ShowMentionView.MentionSearcher,
        ShowMentionView.MentionMeasure {

    private static final String ANALYTICS_PLACEMENT = "write_update";
    private static final String PULSE_PICKER_TAG = "pulse_picker";
    private static final String STATE_PHOTO_PATH = "WriteUpdateActivity.photo_path";
    /**
     * One draft per pulse the screen is opened for; 0 when it is opened without one.
     */
    private static final String DRAFT_ID_PREFIX = "write_update_draft_";

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CHOOSE_IMAGE = 2;
    private static final int REQUEST_CHOOSE_FILE = 3;

    private final List<BasePresenter> presenters = new ArrayList<>();

    private AnalyticsHelper analytics;
    private IntentLauncher intentLauncher;

    private View editorSheet;
    private View pulsePickerContainer;
    private CustomEditText editText;
    private TextView sendButton;
    private RecyclerView uploadPreviewRecyclerView;
    private UploadPreviewAdapter uploadPreviewAdapter;

    private PostDataView postDataView;
    private SendPostView sendPostView;
    private SendPostPresenter sendPostPresenter;
    private ShowMentionPresenter showMentionPresenter;
    private UploadPresenter uploadPresenter;
    private SaveDraftPresenter saveDraftPresenter;

    private String draftId;
    /**
     * Where the camera writes the photo being taken; "" when none is expected.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_update);
        setTitle(R.string.write_update_title);

        AppComponent appComponent = DalmeNiaApp.getAppComponent();
        analytics = appComponent.getAnalytics();
        intentLauncher = appComponent.getIntentLauncher();

        Intent intent = getIntent();
        int pulseId = intent.getIntExtra(ExtraConsts.EXTRA_PULSE_ID, 0);
        String pulseName = intent.getStringExtra(ExtraConsts.EXTRA_PULSE_NAME);
        int boardId = intent.getIntExtra(ExtraConsts.EXTRA_BOARD_ID, 0);
        String boardGroup = intent.getStringExtra(ExtraConsts.EXTRA_BOARD_GROUP);
        BoardKind boardKind = boardGroup != null ? BoardKind.fromName(boardGroup) : null;
        if (boardKind == null) {
            // Opened without a board (the inbox button): mentions are searched as on a main board,
            // among everyone in the account.
            boardKind = BoardKind.main_board;
        }
        Pulse pulse = pulseId > 0 ? new Pulse(pulseId, pulseName) : null;
        draftId = DRAFT_ID_PREFIX + pulseId;

        editorSheet = findViewById(R.id.write_update_sheet);
        pulsePickerContainer = findViewById(R.id.pulse_picker_container);
        editText = findViewById(R.id.edit_text);
        sendButton = findViewById(R.id.send_button);
        TextView boardNameTextView = findViewById(R.id.board_name_text_view);

        uploadPreviewRecyclerView = findViewById(R.id.upload_preview_recycler_view);
        uploadPreviewRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        uploadPreviewAdapter = new UploadPreviewAdapter(this, this);
        uploadPreviewRecyclerView.setAdapter(uploadPreviewAdapter);

        UploadFileView uploadFileView = new UploadFileView(this, uploadPreviewAdapter, uploadPreviewRecyclerView, this);
        uploadPresenter = new UploadPresenter(this, uploadFileView);

        ShowMentionView showMentionView = new ShowMentionView(this, this, this, boardKind);
        postDataView = new PostDataView(this, pulse, showMentionView, uploadFileView, boardNameTextView);
        // board_subscribers.json, which limits mentions on other boards, is asked by board id.
        showMentionPresenter = new ShowMentionPresenter(postDataView, boardId, boardKind);

        sendPostView = new SendPostView(this, uploadPreviewAdapter, this, this);
        sendPostPresenter = new SendPostPresenter(getApplicationContext(), sendPostView);

        saveDraftPresenter = new SaveDraftPresenter(this, new UpdateDraftView(this, postDataView, editText, null));

        presenters.add(uploadPresenter);
        presenters.add(showMentionPresenter);
        presenters.add(sendPostPresenter);
        presenters.add(saveDraftPresenter);

        boardNameTextView.setOnClickListener(v -> showPulsePicker());
        findViewById(R.id.attachment_button).setOnClickListener(this::showAttachmentOptions);
        sendButton.setOnClickListener(v -> sendUpdate());

        if (savedInstanceState == null) {
            saveDraftPresenter.restoreDraftIfExists(draftId, 0);
        } else {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH, "");
            showSheet(getSupportFragmentManager().findFragmentByTag(PULSE_PICKER_TAG) == null);
        }
    }

    /* lifecycle of the presenters and their views */

    @Override
    protected void onStart() {
        super.onStart();
        for (BasePresenter presenter : presenters) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whatever is left unsent is kept; an empty editor removes the draft instead. The toast
        // shows only when the user leaves the screen.
        if (!sendPostView.isSent) {
            saveDraftPresenter.saveDraft(isFinishing(), draftId);
        }
    }

    @Override
    protected void onStop() {
        for (BasePresenter presenter : presenters) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (BasePresenter presenter : presenters) {
            ArrayList<RestoreBaseView> views = presenter.getViews();
            if (views != null) {
                for (RestoreBaseView view : views) {
                    if (view.hasSavedData(savedInstanceState)) {
                        view.restoreState(savedInstanceState);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
        for (BasePresenter presenter : presenters) {
            ArrayList<RestoreBaseView> views = presenter.getViews();
            if (views != null) {
                for (RestoreBaseView view : views) {
                    view.saveState(outState);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            // Completed uploads are kept in a map shared by every upload view; once this screen is
            // gone they must not be sent with another post (a draft uploads its files again).
            postDataView.resetState();
        }
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
            ArrayList<RestoreBaseView> views = presenter.getViews();
            if (views != null) {
                for (RestoreBaseView view : views) {
                    view.onDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(PULSE_PICKER_TAG) != null) {
            hidePulsePicker();
        } else if (!showMentionPresenter.onBackPress()) {
            super.onBackPressed();
        }
    }

    /* sending */

    private void sendUpdate() {
        sendPostPresenter.sendUpdate(postDataView.getPostData());
    }

    @Override
    public void onPostSending() {
        sendButton.setAlpha(0.5f);
    }

    @Override
    public void onPostFailed() {
        sendButton.setAlpha(1f);
        Toast.makeText(this, R.string.write_update_send_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSentSuccess(BasePostObj basePostObj, boolean isLocal) {
        analytics.reportPost(basePostObj);
        saveDraftPresenter.removeDraft(draftId);

        Intent result = new Intent();
        result.putExtra(ExtraConsts.EXTRA_POST_OBJ, basePostObj);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onUploadError(String localId) {
        // Only replies are sent with a local id; an update that fails reaches onPostFailed.
    }

    @Override
    public void onWaitingForUploadsToFinish() {
        sendButton.setAlpha(0.5f);
        Toast.makeText(this, R.string.write_update_waiting_for_uploads, Toast.LENGTH_SHORT).show();
    }

    /**
     * Armed by SendPostView when a send waited only for uploads: send now that they are done.
     */
    @Override
    public void onUploadsFinished() {
        sendUpdate();
    }

    /* mentions */

    @Override
    public void getMentions(String term, BoardKind boardGroup) {
        showMentionPresenter.searchMentions(term, boardGroup);
    }

    /**
     * The mention list may use the whole height of the text field, in the coordinates of the
     * field's parent, which is also the list's parent.
     */
    @Override
    public CustomEditText.EditTextMeasurements onLayoutChange(View v, int left, int top, int right, int bottom,
                                                              int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CustomEditText.EditTextMeasurements measurements = new CustomEditText.EditTextMeasurements();
        measurements.type = CustomEditText.EditTextMeasurements.MeasurementType.WRITE_UPDATE;
        measurements.marginFromTopOfScreen = top;
        measurements.bottomWithToolBarFactors = bottom;
        measurements.viewHeight = bottom - top;
        measurements.markerLocation = editText.findLocation();
        measurements.pointAboveMarker = measurements.markerLocation - editText.getLineHeight();
        return measurements;
    }

    /* choosing the pulse */

    private void showPulsePicker() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(PULSE_PICKER_TAG) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.pulse_picker_container, new NewProjectList(), PULSE_PICKER_TAG)
                    .addToBackStack(PULSE_PICKER_TAG)
                    .commit();
        }
    }

    private void hidePulsePicker() {
        getSupportFragmentManager().popBackStack(PULSE_PICKER_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showSheet(true);
    }

    /**
     * The editor is the sheet under the pulse picker: NewProjectList hides it when it shows, and
     * it comes back when the picker goes.
     */
    @Override
    public void showSheet(boolean show) {
        editorSheet.setVisibility(show ? View.VISIBLE : View.GONE);
        pulsePickerContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show) {
            postDataView.hideMentions();
            UiUtils.hideKeyboard(this, editText);
        }
    }

    @Override
    public void onPulseSelected(Project projectSelected) {
        if (projectSelected != null) {
            postDataView.setPulse(new Pulse(projectSelected.getId(), projectSelected.getName()));
            hidePulsePicker();
        }
    }

    /* attachments */

    private void showAttachmentOptions(View anchor) {
        analytics.reportAddAttachmentEvent(ANALYTICS_PLACEMENT);

        PopupMenu popupMenu = new PopupMenu(this, anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, REQUEST_TAKE_PHOTO, 0, R.string.write_update_take_photo);
        menu.add(Menu.NONE, REQUEST_CHOOSE_IMAGE, 1, R.string.write_update_choose_image);
        menu.add(Menu.NONE, REQUEST_CHOOSE_FILE, 2, R.string.write_update_choose_file);
        popupMenu.setOnMenuItemClickListener(item -> {
            startAttachmentPicker(item.getItemId());
            return true;
        });
        popupMenu.show();
    }

    private void startAttachmentPicker(int requestCode) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                analytics.reportTakePhotoEvent(ANALYTICS_PLACEMENT);
                photoPath = intentLauncher.startCameraForResults(this, requestCode);
                break;
            case REQUEST_CHOOSE_IMAGE:
                analytics.reportNativeGalleryEvent(ANALYTICS_PLACEMENT);
                intentLauncher.startGalleryBrowserForResults(this, requestCode);
                break;
            case REQUEST_CHOOSE_FILE:
                analytics.reportBrowseFileEvent(ANALYTICS_PLACEMENT);
                intentLauncher.startFileBrowserFroResults(this, requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        Uri pickedUri = data != null ? data.getData() : null;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (!TextUtils.isEmpty(photoPath)) {
                    addUpload(new UploadPreviewAdapter.UploadData(Uri.fromFile(new File(photoPath)),
                            UploadPreviewAdapter.UploadData.TYPE_IMAGE), "image");
                    photoPath = "";
                }
                break;
            case REQUEST_CHOOSE_IMAGE:
                if (pickedUri != null) {
                    addUpload(new UploadPreviewAdapter.UploadData(pickedUri, UploadPreviewAdapter.UploadData.TYPE_IMAGE), "image");
                }
                break;
            case REQUEST_CHOOSE_FILE:
                if (pickedUri != null) {
                    // The MIME type of the path decides whether it is sent as an image or a file.
                    addUpload(new UploadPreviewAdapter.UploadData(pickedUri), "file");
                }
                break;
        }
    }

    private void addUpload(UploadPreviewAdapter.UploadData uploadData, String kind) {
        // The same file attached twice is uploaded once.
        if (uploadPreviewAdapter.hasData(uploadData)) {
            return;
        }
        uploadPreviewAdapter.addItem(uploadData);
        uploadPreviewRecyclerView.setVisibility(View.VISIBLE);
        analytics.reportAttachmentAdded(kind, ANALYTICS_PLACEMENT, 1);
        uploadPresenter.uploadItem(uploadData);
    }

    @Override
    public void cancelUpload(UploadPreviewAdapter.UploadData data) {
        uploadPresenter.cancelUpload(data.pathFile);
        if (uploadPreviewAdapter.getData().isEmpty()) {
            uploadPreviewRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void retryUploading(UploadPreviewAdapter.UploadData data) {
        uploadPresenter.uploadItem(data);
    }
}
