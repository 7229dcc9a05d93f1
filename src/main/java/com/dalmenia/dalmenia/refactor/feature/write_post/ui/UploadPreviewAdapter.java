/*
 * Shows one row per file picked for upload and reflects each upload's state on its row. Rows are
 * keyed by file path: mAllFilePaths holds every path in the list, while mRunningUploads (path to
 * last percent), mFailedUploads and mCompletedUploads record the state that the public onUpload*
 * methods update. Each update finds the row by path and asks for a rebind, with a "progress" or
 * "done" payload for a partial one, and binding reads the sets to choose the icon and progress
 * bar. Retries and cancels go out through UploadCallback, and UploadFinishListener hears once when
 * the last running upload completes.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.tools.utils.FileUploadUtils;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.utils.AnimationHelper;
import com.dalmenia.dalmenia.refactor.ui.utils.UriUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Adapter to show previews of files/images as they are being uploaded.
 */
public class UploadPreviewAdapter extends BaseRecyclerAdapter<UploadPreviewAdapter.UploadData> {

    /**
     * Receives retryUploading from restoreUploads, from a click on a failed row and from
     * retryFailedItem, and receives cancelUpload whenever a row is removed.
     */
    private final UploadCallback mListener;
    private final EventBus eventBus;

    /**
     * The adapter starts and stops no transfer itself; it asks this callback, and it learns of
     * progress only through the public onUpload* methods.
     */
    public interface UploadCallback {
        void cancelUpload(UploadData data);

        void retryUploading(UploadData data);
    }

    /**
     * Called at most once per registration, because onUploadComplete drops the listener after
     * calling it.
     */
    public interface UploadFinishListener {
        void onUploadsFinished();
    }

    // paths of all items currently held by the adapter
    private ConcurrentSkipListSet<String> mAllFilePaths = new ConcurrentSkipListSet<>();

    /**
     * Maps each path to its last reported percent; a path's presence here is what makes its row
     * show the progress bar.
     */
    private ConcurrentHashMap<String, Integer> mRunningUploads;
    /**
     * Paths in this set show the failed icon and retry on click; completed is checked first, so a
     * path in both sets shows as completed.
     */
    private ConcurrentSkipListSet<String> mFailedUploads;
    private ConcurrentSkipListSet<String> mCompletedUploads;

    @Nullable
    private UploadFinishListener mUploadFinishedListener;

    public UploadPreviewAdapter(Context context, UploadCallback uploadRetry) {
        super(context);

        mRunningUploads = new ConcurrentHashMap<>();
        mFailedUploads = new ConcurrentSkipListSet<>();
        mCompletedUploads = new ConcurrentSkipListSet<>();

        mListener = uploadRetry;

        eventBus = DalmeNiaApp.getAppComponent().getEventBus();
    }

    /**
     * Rebuilds the path set from the new list but keeps the three state sets, so a path that
     * reappears keeps its running, failed or completed marking.
     */
    @Override
    public void setData(List<? extends UploadData> data) {
        super.setData(data);
        mAllFilePaths.clear();

        for (UploadData uploadData : data) {
            mAllFilePaths.add(uploadData.pathFile);
        }
    }

    /**
     * Empties the list and all four path sets, forgetting every upload state.
     */
    @Override
    public void clearData() {
        super.clearData();
        mAllFilePaths.clear();
        mRunningUploads.clear();
        mFailedUploads.clear();
        mCompletedUploads.clear();
    }

    public void setOnUploadFinishListener(UploadFinishListener uploadedNotifier) {
        mUploadFinishedListener = uploadedNotifier;
    }

    /* UI state */

    public Collection<String> getUploadingItems() {
        // Returns the key-set view of the running map, not a copy, so it changes as uploads start,
        // finish or fail.
        return mRunningUploads.keySet();
    }

    /**
     * Copies every held path whatever its state. The skip-list set sorts strings and drops
     * duplicates, so "/b" added before "/a" comes back as [/a, /b].
     */
    public ArrayList<String> getUploadedFilePaths() {
        return new ArrayList<>(mAllFilePaths);
    }

    /**
     * Clears the adapter and restarts the upload process for all given paths.
     */
    public void restoreUploads(ArrayList<String> filePaths) {
        // Clearing first drops old rows and states. Every path then gets a retry request before
        // the rows are added, and the private constructor picks each row's type from its mime
        // type.
        clearData();

        ArrayList<UploadData> uploadedObjects = new ArrayList<>();
        for (String mFilePath : filePaths) {
            UploadData data = new UploadData(mFilePath);
            uploadedObjects.add(data);
            mListener.retryUploading(data);
        }

        addMoreData(uploadedObjects);
    }

    @Override
    public void addItem(UploadPreviewAdapter.UploadData item) {
        if (item != null) {
            super.addItem(item);
            mAllFilePaths.add(item.pathFile);
        }
    }

    @Override
    public void addMoreData(List<? extends UploadPreviewAdapter.UploadData> response) {
        super.addMoreData(response);

        for (UploadData uploadData : response) {
            uploadData.pathFile = uploadData.pathFile.replace("file://", "");
            mAllFilePaths.add(uploadData.pathFile);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        BaseUploadViewHolder holder;
        switch (viewType) {
            case UploadData.TYPE_IMAGE:
                holder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_upload_image, parent, false));
                break;

            case UploadData.TYPE_FILE:
            default:
                holder = new FileViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(R.layout.list_item_upload_file, parent, false));
                break;
        }

        // The click looks up the holder's item at click time, so it removes whatever item the
        // recycled holder shows at that moment.
        holder.removeBtn.setOnClickListener(v -> removeImage(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseUploadViewHolder baseHolder = (BaseUploadViewHolder) holder;

        // A null item leaves the row unbound; otherwise the casts below rely on getItemViewType
        // having matched isImage for this position.
        UploadData itemData = getItem(position);
        if (itemData != null) {
            if (itemData.isImage()) {

                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                File file = new File(itemData.pathFile);
                Picasso.with(context).load(file).resize(200, 200).centerCrop().into(viewHolder.mUploadImage);

            } else {
                FileViewHolder viewHolder = (FileViewHolder) holder;
                viewHolder.mFileName.setText(itemData.getFileName(getContext()));
            }

            setStateIndication(itemData, baseHolder);
            setProgress(itemData, baseHolder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView may merge several payloads into one list. The partial path is used if any
        // payload is a known string; an empty or unknown list goes to super.
        boolean handled = false;

        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    String payloadString = (String) payload;
                    BaseUploadViewHolder baseHolder = (BaseUploadViewHolder) holder;
                    switch (payloadString) {
                        case "progress":
                            handled = true;
                            setProgress(getDataFromHolder(holder), baseHolder);
                            break;
                        case "done":
                            handled = true;
                            // Resets the bar before hiding it, then animates the completed icon
                            // instead of rebinding the whole row.
                            baseHolder.progressImage.setProgress(0);
                            baseHolder.progressImage.setVisibility(View.INVISIBLE);
                            showUploadCompleteAnimation(baseHolder);
                            break;
                    }
                }
            }
        }

        if (!handled) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null, non-image item yields TYPE_FILE; a null item falls to TYPE_IMAGE.
        UploadData item = getItem(position);
        return item != null && !item.isImage() ? UploadData.TYPE_FILE : UploadData.TYPE_IMAGE;
    }

    @Override
    public boolean hasData(UploadData item) {
        // Two items with equal paths count as the same even when they are different objects;
        // otherwise the base check decides.
        for (UploadData uploadData : data) {
            if (uploadData.pathFile.equals(item.pathFile)) {
                return true;
            }
        }
        return super.hasData(item);
    }

    /**
     * Uses a full rebind, not a payload, so setStateIndication can show the failed icon and attach
     * the retry click.
     */
    public void onUploadFailed(String filePath) {
        mFailedUploads.add(filePath);
        mRunningUploads.remove(filePath);
        refreshItemWithPath(filePath);
    }

    public void onUploadStarted(String filePath) {
        // Starting at 0 shows an empty bar at once, and clearing the failed mark stops a click on
        // the row from retrying.
        mRunningUploads.put(filePath, 0);
        mFailedUploads.remove(filePath);
        refreshItemWithPath(filePath);
    }

    public void onUploadProgress(String filePath, int percent) {
        // Adds the path to the running map even without an earlier start call; the "progress"
        // payload redraws only the bar.
        mRunningUploads.put(filePath, percent);
        refreshItemWithPath(filePath, "progress");
    }

    /**
     * For example, with A and B running, A completing leaves B, so nothing fires; B completing
     * empties the map and fires the listener, which is then dropped. A lone upload completing
     * before the next one starts also fires it.
     */
    public void onUploadComplete(String filePath) {
        mRunningUploads.remove(filePath);
        mCompletedUploads.add(filePath);
        refreshItemWithPath(filePath, "done");

        // notify once when the last running upload finishes
        if (mRunningUploads.isEmpty() && mUploadFinishedListener != null) {
            Timber.d("SEND POST - calling upload finished");
            mUploadFinishedListener.onUploadsFinished();
            mUploadFinishedListener = null;
        }
    }

    /**
     * Only the failed branch attaches a click listener, and it stays on the view afterwards.
     * Because of the removal guard, a click retries only while the holder's current item is still
     * failed, and only once until it fails again.
     */
    private void setStateIndication(@Nullable UploadData itemData, final BaseUploadViewHolder baseHolder) {
        if (itemData == null) {
            Timber.e("upload data is null.");
        } else if (mCompletedUploads.contains(itemData.pathFile)) {
            baseHolder.uploadCompleteView.setImageResource(R.drawable.ic_verified);
            baseHolder.uploadCompleteView.setVisibility(View.VISIBLE);
        } else if (mFailedUploads.contains(itemData.pathFile)) {
            baseHolder.uploadCompleteView.setImageResource(R.drawable.ic_upload_failed);
            baseHolder.uploadCompleteView.setVisibility(View.VISIBLE);
            baseHolder.itemView.setOnClickListener(v -> {
                UploadData clickedData = getDataFromHolder(baseHolder);
                if (clickedData != null && mFailedUploads.remove(clickedData.pathFile)) {
                    mListener.retryUploading(clickedData);
                }
            });
        } else {
            baseHolder.uploadCompleteView.setImageDrawable(null);
            baseHolder.uploadCompleteView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the row. For example, 40 in the map
     * shows a visible bar at 40, while no entry shows a hidden bar at 0.
     */
    private void setProgress(@Nullable UploadData itemData, BaseUploadViewHolder baseHolder) {
        if (itemData == null) {
            Timber.e("upload data is null, aborting.");
            return;
        }

        Integer itemProgress = mRunningUploads.get(itemData.pathFile);
        if (itemProgress != null) {
            if (baseHolder.progressImage.getVisibility() != View.VISIBLE) {
                baseHolder.progressImage.setVisibility(View.VISIBLE);
            }
            baseHolder.progressImage.setProgress(itemProgress);
        } else {
            if (baseHolder.progressImage.getVisibility() != View.INVISIBLE) {
                baseHolder.progressImage.setVisibility(View.INVISIBLE);
            }
            baseHolder.progressImage.setProgress(0);
        }
    }

    private void removeImage(RecyclerView.ViewHolder view) {
        // Clears the state and sends the cancel request first, then announces the removal at the
        // holder's layout position.
        UploadData filePath = getDataFromHolder(view);
        remove(filePath);
        notifyItemRemoved(view.getLayoutPosition());
    }

    /**
     * Null does nothing. Removing the last running entry here never fires the finish listener,
     * since only onUploadComplete checks for an empty running map.
     */
    private void remove(UploadData uploadData) {
        if (uploadData != null) {
            String filePath = uploadData.pathFile;
            mAllFilePaths.remove(filePath);
            data.remove(uploadData);
            mCompletedUploads.remove(filePath);
            mFailedUploads.remove(filePath);
            mRunningUploads.remove(filePath);
            mListener.cancelUpload(uploadData);
        }
    }

    private void refreshItemWithPath(String filePath) {
        refreshItemWithPath(filePath, null);
    }

    private void refreshItemWithPath(String filePath, Object payload) {
        // A path with no row, such as one removed earlier, is ignored; a null payload asks for a
        // full rebind.
        int index = getPositionForData(filePath);
        if (index != -1) {
            if (payload != null) {
                notifyItemChanged(index, payload);
            } else {
                notifyItemChanged(index);
            }
        }
    }

    private int getPositionForData(String filePath) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            UploadData d = data.get(i);
            if (d.pathFile.equals(filePath)) {
                return i;
            }
        }
        return -1;
    }

    private void showUploadCompleteAnimation(BaseUploadViewHolder viewHolder) {
        viewHolder.uploadCompleteView.setVisibility(View.VISIBLE);
        viewHolder.uploadCompleteView.setImageResource(R.drawable.ic_verified);
        ViewCompat.setScaleX(viewHolder.uploadCompleteView, 0.25f);
        ViewCompat.setScaleY(viewHolder.uploadCompleteView, 0.25f);
        AnimationHelper.expandAndShrink(context, viewHolder.uploadCompleteView, 1.5f, 1.0f).start();
    }

    /**
     * Retries the specified item if it failed.
     *
     * @return <code>True</code> if the item is in the failed uploads list and the retry process
     * was set in motion, <code>False</code> otherwise.
     */
    public boolean retryFailedItem(@NonNull UploadData uploadData) {
        // @NonNull is not enforced at run time, hence the check. Unlike the row click, this leaves
        // the path in the failed set until onUploadStarted clears it.
        if (uploadData == null) {
            return false;
        }

        boolean failed = mFailedUploads.contains(uploadData.pathFile);
        if (failed) {
            mListener.retryUploading(uploadData);
        }

        return failed;
    }

    public boolean hasRunningUplods() {
        return mRunningUploads.size() > 0;
    }

    /**
     * Only pathFile and mType go into a parcel; the cached fileName does not, so it is looked up
     * again after restore.
     */
    public static class UploadData implements Parcelable {
        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_FILE = 1;

        public String pathFile;
        public int mType;
        String fileName;

        public UploadData(Uri uri) {
            this.pathFile = UriUtils.toString(uri);
            // The type follows the mime type: "image/jpeg" contains "image" and gives TYPE_IMAGE,
            // while "application/pdf" gives TYPE_FILE.
            mType = FileUploadUtils.getMimeType(pathFile).contains("image") ? TYPE_IMAGE : TYPE_FILE;
        }

        private UploadData(String pathFile) {
            this.pathFile = pathFile;
            mType = FileUploadUtils.getMimeType(pathFile).contains("image") ? TYPE_IMAGE : TYPE_FILE;
        }

        /**
         * Creates a new instance of this object.
         *
         * @param type Either {@link #TYPE_IMAGE} or {@link #TYPE_FILE}.
         */
        public UploadData(Uri uri, int type) {
            if (type == TYPE_FILE)
                this.pathFile = FileUploadUtils.getCorrectedPath(this.pathFile);
            this.pathFile = UriUtils.toString(uri);
            mType = type;
        }

        UploadData(Parcel in) {
            // Reads in the order writeToParcel writes, string then int; changing one side alone
            // breaks restore.
            pathFile = in.readString();
            mType = in.readInt();
        }

        boolean isImage() {
            return mType == TYPE_IMAGE;
        }

        String getFileName(Context context) {
            // A null result is not cached, so a failed lookup runs again on every call.
            if (fileName != null) {
                return fileName;
            }

            File file = new File(pathFile);
            // An existing file gives its own name. Any other path is queried as a content Uri for
            // its display-name column, and the name stays null when the cursor is null or empty.
            if (file.exists()) {
                fileName = file.getName();

            } else {
                String[] selectionArgs = {MediaStore.MediaColumns.DISPLAY_NAME};
                Cursor cursor = context.getContentResolver().query(Uri.parse(pathFile), selectionArgs, null, null, null);

                String displayName = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    }
                    cursor.close();
                }

                fileName = displayName;
            }

            return fileName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pathFile);
            dest.writeInt(mType);
        }

        public static final Parcelable.Creator<UploadData> CREATOR = new Parcelable.Creator<UploadData>() {
            @Override
            public UploadData createFromParcel(Parcel source) {
                return new UploadData(source);
            }

            @Override
            public UploadData[] newArray(int size) {
                return new UploadData[size];
            }
        };
    }

    static class BaseUploadViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shared by both row types, so both layouts must contain these ids; a required lookup
         * fails when one is missing.
         */
        @BindView(R.id.verified_icon)
        ImageView uploadCompleteView;
        @BindView(R.id.upload_progress)
        ProgressBar progressImage;
        @BindView(R.id.remove_btn)
        View removeBtn;

        BaseUploadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ImageViewHolder extends BaseUploadViewHolder {
        @BindView(R.id.image_view)
        ImageView mUploadImage;

        ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class FileViewHolder extends BaseUploadViewHolder {
        /**
         * The file layout must also contain image_view, because this field is bound as required.
         */
        @BindView(R.id.image_view)
        ImageView mUploadImage;
        @BindView(R.id.file_name)
        TextView mFileName;

        FileViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
