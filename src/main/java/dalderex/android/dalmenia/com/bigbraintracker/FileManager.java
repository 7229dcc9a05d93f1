/*
 * Resolves storage paths and creates missing directories on demand, and also creates empty events,
 * marketing and configuration files, while device_info and account paths are returned without
 * creating the file. Every per-user path goes through getUserDirInternal, which returns null for
 * an empty id; the public getters turn that into a FileNotFoundException. deleteAll removes
 * device_info plus one user's directory synchronously, while clearAll wipes the whole tree in the
 * background.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Lays out storage under filesDir/DaldeRex: one shared device_info and configuration file, plus
 * one directory per user or visitor id holding events, marketing_info and account.
 */
public class FileManager
{
    protected final static String BIG_BRAIN = "DaldeRex";

    protected final static String EVENTS = "events";
    protected final static String MARKETING_INFO = "marketing_info";
    protected final static String DEVICE_INFO = "device_info";
    private static final String CONFIGURATION = "configuration";
    protected final static String ACCOUNT = "account";

    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    /**
     * The file may not exist yet; callers must handle its absence.
     */
    public File getDeviceInfoFile() throws IOException
    {
        return new File(getDaldeRexDir(), DEVICE_INFO);
    }

    /**
     * Created empty if missing, so readers always get an existing file.
     */
    public File getConfigurationFile() throws IOException
    {
        final File confFile = new File(getDaldeRexDir(), CONFIGURATION);
        if (!confFile.exists()) {
            confFile.createNewFile();
        }
        return confFile;
    }

    /**
     * Created empty if missing; an empty or null userId throws FileNotFoundException.
     */
    public File getUserEventsFile(String userId) throws IOException
    {
        File userDir = getUserDirInternal(userId);
        if (userDir != null) {
            final File file = new File(userDir, EVENTS);
            if (!file.exists())
                file.createNewFile();
            return file;
        } else {
            throw new FileNotFoundException("couldn't generate file for userId" + userId);
        }
    }

    public File getMarketingFile(String visitorId) throws IOException
    {
        File userDir = getUserDirInternal(visitorId);
        if (userDir != null) {
            final File file = new File(userDir, MARKETING_INFO);
            if (!file.exists())
                file.createNewFile();
            return file;
        } else {
            throw new FileNotFoundException("couldn't generate file for visitorId " + visitorId);
        }
    }

    /**
     * Unlike the events and marketing files, the account file is not created here.
     */
    public File getUserAccountInfoFile(String userId) throws IOException
    {
        File userDir = getUserDirInternal(userId);
        if (userDir != null) {
            return new File(userDir, ACCOUNT);
        } else {
            throw new FileNotFoundException("couldn't generate file for userId" + userId);
        }
    }

    protected File getUserDir(String userId) throws IOException
    {
        File userDir = getUserDirInternal(userId);
        if (userDir != null) {
            return userDir;
        } else {
            throw new FileNotFoundException("couldn't generate dir for userId" + userId);
        }
    }

    @Nullable
    private File getUserDirInternal(String userId) throws IOException
    {
        File userDir;
        // A null or empty id yields no directory, rather than falling back to the DaldeRex
        // directory itself.
        if (TextUtils.isEmpty(userId)) {
            userDir = null;
        }
        else {
            File filesDir  = getDaldeRexDir();
            // The id is used directly as a directory name under the DaldeRex directory.
            userDir = new File(filesDir, userId );
            if ( !userDir.exists() )
            {
                userDir.mkdirs();
            }
        }
        return userDir;
    }

    @NonNull
    protected File getDaldeRexDir() throws IOException
    {
        // Created on first use; every path in this class hangs off this directory.
        File filesDir  = new File(context.getFilesDir(), BIG_BRAIN );
        if ( !filesDir.exists() ) {
            filesDir.mkdir();
        }
        return filesDir;
    }

    public void deleteAll(String userId)
    {
        try
        {
            // device_info is deleted first, so an empty userId still removes it before getUserDir
            // throws and the error is logged.
            File deviceInfoFile = getDeviceInfoFile();
            if (deviceInfoFile != null)
            {
                deviceInfoFile.delete();
            }

            File userDir = getUserDir(userId);
            if (userDir != null)
            {
                // Only direct children are removed, because the directory delete below fails while
                // anything remains inside.
                File[] files = userDir.listFiles();
                if (files != null)
                {
                    for (File file : files)
                    {
                        file.delete();
                    }
                }
                userDir.delete();
            }
        }
        catch (IOException e)
        {
            Timber.e(e, "error getting userDir for user with id %s", userId);
        }
    }

    /**
     * Lists every entry under DaldeRex whose events file is non-empty; plain files such as
     * device_info have no events child and are skipped.
     */
    public List<String> getNextUserWithEvents() throws IOException
    {
        ArrayList<String> nextUserList = new ArrayList<>();
        File daldeRexDir = getDaldeRexDir();
        File[] files = daldeRexDir.listFiles();
        if (files != null) {
            for (File userDir : files)
            {
                // Entries are named by id, so the returned names are user or visitor ids, in
                // listFiles order.
                File eventFile = new File(userDir, EVENTS);
                if (eventFile.exists() && eventFile.length() > 0)
                {
                    nextUserList.add(userDir.getName());
                }
            }
        }
        return nextUserList;
    }

    public void deleteEventFile(String userId) throws IOException
    {
        // Resolving the path creates the file if missing, so this may create and delete in one
        // call.
        File file = getUserEventsFile(userId);
        file.delete();
    }

    /**
     * Deletes the whole DaldeRex tree on a computation thread and returns immediately; errors are
     * only logged.
     */
    public void clearAll()
    {
        Observable.fromCallable(() -> {
            File file = getDaldeRexDir();
            deleteDir(file);
            // fromCallable needs a value to emit; the subscriber ignores it.
            return true;
        })
        .subscribeOn(Schedulers.computation())
        .subscribe(new ErrorSubscription<>(throwable -> Timber.e(throwable, "error clearing data!")));
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory: DaldeRex/u1/events
     * goes before u1, and u1 before DaldeRex.
     */
    private void deleteDir(File dir)
    {
        if (dir != null)
        {
            if (dir.isDirectory())
            {
                File[] files = dir.listFiles();
                for (File file : files)
                {
                    deleteDir(file);
                }
            }
            dir.delete();
        }
    }
}
