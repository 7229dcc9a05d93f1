/*
 * Stores each draft as one Java-serialized file in the app cache directory, with the draft id as
 * the file name. A write converts the post data to a DraftData record and serializes it with an
 * ObjectOutputStream. A read deserializes the record and converts it back, and returns null on any
 * failure. update deletes the old file before writing, and insertOrUpdate simply delegates to
 * update. getAll tries every file in the directory and keeps only those that load successfully.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.views.DraftRepo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DraftFileRepo implements DraftRepo<SendPostVIP.SendPostData> {

    /**
     * Drafts live in the app's cache directory, which Android may clear when storage runs low.
     */
    private final File fileDir;

    private final DraftDataConverter draftDataConverter;

    public DraftFileRepo(Context context) {
        fileDir = context.getCacheDir();
        draftDataConverter = new DraftDataConverter(context);
    }

    @Override
    public boolean addItem(SendPostVIP.SendPostData item, String draftId){
        return writeToFile(item, draftId);
    }

    @Override
    public boolean hasItem(String draftId) {
        // Checks only that the file exists, not that its content can be deserialized.
        File file = new File(fileDir, draftId);
        return file.exists();
    }

    @Override
    public boolean update(SendPostVIP.SendPostData item, String id) {
        File file = new File(fileDir, id);
        // The delete result is ignored; when no file exists, writeToFile simply creates one.
        file.delete();
        return writeToFile(item, id);
    }

    @Override
    public boolean insertOrUpdate(SendPostVIP.SendPostData item, String id) {
        // update works whether or not a file already exists, so it serves both cases.
        return update(item, id);
    }

    @Override
    public boolean removeItem(String draftId) {
        File file = new File(fileDir, draftId);
        // Returns false both when no draft has this id and when the deletion itself fails.
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    @Override
    @NonNull
    public List<SendPostVIP.SendPostData> getAll() {
        // listFiles returns null if the directory is missing or cannot be read; that case yields
        // an empty list.
        File[] files = fileDir.listFiles();
        ArrayList<SendPostVIP.SendPostData> postDataItems;
        if (files == null) {
            postDataItems = new ArrayList<>(0);
        } else {
            postDataItems = new ArrayList<>(files.length);
            // Every file in the cache directory is attempted, and files that do not hold a
            // DraftData fail in FileToObject and are skipped by the null check.
            for (File file : files) {
                SendPostVIP.SendPostData result = FileToObject(file);
                if (result != null) {
                    postDataItems.add(result);
                }
            }
        }
        return postDataItems;
    }

    @Override
    public SendPostVIP.SendPostData getItem(String draftId) {
        File file = new File(fileDir, draftId);
        // Returns null when no file has this id or when the file cannot be read back.
        return FileToObject(file);
    }

    private boolean writeToFile(SendPostVIP.SendPostData item, String draftId) {
        // The conversion runs before the file is opened, so a conversion failure leaves any
        // existing file untouched.
        DraftData postDraftData = draftDataConverter.convertFrom(item);
        File file = new File(fileDir, draftId);
        try {
            // Opening the FileOutputStream creates or truncates the file, so a write that fails
            // partway leaves a file that later reads return as null.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(postDraftData);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (IOException e) {
            Timber.e(e, "error while writing sendPostData to file");
            return false;
        }
        // Returns true only when the write completed without throwing.
        return true;
    }

    @Nullable
    private SendPostVIP.SendPostData FileToObject(File file) {
        SendPostVIP.SendPostData sendPostData = null;
        if (file.exists()) {
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(new FileInputStream(file));
                // Because the catch is on Exception, a wrong type (ClassCastException), a bad
                // stream or a missing class is logged, and the method returns null.
                DraftData draftData = (DraftData) objectInputStream.readObject();
                sendPostData = draftDataConverter.convertTo(draftData);
            } catch (Exception e) {
                Timber.e(e, "error getting stored board data from file");
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        Timber.e(e, "error closing output stream");
                    }
                }
            }
        }
        return sendPostData;
    }

    /**
     * The class has no declared serialVersionUID, so changing these fields changes the default
     * one, and files written earlier then fail to deserialize and are read as null.
     */
    public static class DraftData implements Serializable {
        public int pulseId;
        public int parentId;
        public String pulseName;
        public ArrayList<MentionItem> mMentionedUsers;
        public int[] attachmentIds;
        public ArrayList<String> mFilePaths;
        public String unparsedBody;
    }
}
