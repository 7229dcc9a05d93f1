/*
 * Uploads the content behind a file or content Uri to the file-upload URL as a single-part
 * multipart/form-data POST on a background thread, and reports percentage progress and the parsed
 * result through the event bus. doInBackground opens the source, opens the connection, writes the
 * part headers, streams the bytes, writes the closing boundary, then reads a 2xx body and parses
 * it with Gson; any failing step yields null. onProgressUpdate posts only rising percentages, and
 * onPostExecute posts COMPLETE or FAILED unless the task was cancelled. The boundary chosen at
 * construction must match across the Content-Type header, the part header and the closing
 * boundary.
 */
package com.dalmenia.dalmenia.refactor.tools.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.FileUploadResponse;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.NetworkModule;
import com.dalmenia.dalmenia.refactor.tools.events.UploadProgressEvent;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

class UploadUriTask extends AsyncTask<Void, Integer, FileUploadResponse> {
    public static final String DELEMITER = "--";
    /**
     * Read buffer of 4096 bytes; it is static, so one array is shared by every instance of the
     * task.
     */
    private static final byte[] buffer = new byte[4096];
    private final Context mContext;
    private final Uri mUri;
    private final String mBoundarString;
    private final EventBus eventBus;

    /**
     * Uri carried in every posted UploadProgressEvent, so listeners can match events to the item
     * they show even when the bytes come from a different upload Uri.
     */
    public final Uri displayUri;

    /**
     * Highest percentage already posted; it starts at 0, so the initial publishProgress(0) posts
     * nothing.
     */
    private int lastReportedValue;
    @Nullable private AnalyticsHelper analytics;

    public UploadUriTask(Context context, Uri uri, EventBus eventBus) {
        this.eventBus = eventBus;
        mContext = context.getApplicationContext();
        analytics = DalmeNiaApp.getAppComponent().getAnalytics();
        mUri = uri;
        // For example, a clock reading of 1000 gives the boundary "SwA1000SwA".
        mBoundarString = "SwA" + Long.toString(System.currentTimeMillis()) + "SwA";
        displayUri = uri;
    }

    /**
     * This constructor leaves analytics null, so onPostExecute sends no upload-finished report for
     * such tasks.
     */
    public UploadUriTask(Context context, Uri uploadUri, Uri displayUri, EventBus eventBus) {
        this.eventBus = eventBus;
        mContext = context.getApplicationContext();
        mUri = uploadUri;
        mBoundarString = "SwA" + Long.toString(System.currentTimeMillis()) + "SwA";
        this.displayUri = displayUri;
    }

    @Override protected FileUploadResponse doInBackground(Void... voids) {
        FileUploadResponse response = null;
        DataOutputStream dataOutputStream = null;
        HttpURLConnection urlConnection = null;
        // Opened before the try block, so the finally clause below only runs with a non-null
        // uploadData whose stream is also non-null.
        UploadData uploadData = openStream(mUri);

        if (uploadData == null || uploadData.stream == null) {
            return response;
        }

        try {
            urlConnection = openConnection();
            if (urlConnection == null) {
                Timber.e("UPLOAD, failed to open connection");
                return response;
            }

            // The returned stream wraps the connection's output, and every later write goes
            // through it in this order: part headers, file bytes, closing boundary.
            dataOutputStream = writeHeaders(urlConnection, uploadData.fileName);
            if (dataOutputStream == null) {
                Timber.e("UPLOAD, failed to write headers");
                return response;
            }
            boolean success = uploadAndNotifyProgress(uploadData, dataOutputStream);
            if (!success) {
                Timber.e("UPLOAD, failed to complete upload ");
                return response;
            }

            if (!writeClosingBoundary(dataOutputStream)) {
                Timber.e("UPLOAD, failed to write file size");
                return response;
            }

            // A null here also covers a non-2xx status or an I/O failure while reading, not only
            // bad content.
            String responseText = readResponse(urlConnection);
            if (responseText == null) {
                Timber.e("UPLOAD, failed to parse server response");
                return response;
            }

            Timber.d("upload, got response %s", uploadData.fileName);

            Gson gson = new Gson();
            try {
                response = gson.fromJson(responseText, FileUploadResponse.class);
            } catch (JsonParseException e) {
                Timber.e(e, "UPLOAD, failed to parse server response");
                return response;
            }

            Timber.d("upload, response parsed %s", uploadData.fileName);
        } finally {
            // Runs on every exit path, including the early returns, so both streams are closed and
            // the connection is released even after a failure.
            closeQuietly(dataOutputStream, uploadData.stream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    @Override protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (isCancelled()) {
            return;
        }

        // Posts only when the value goes up, so repeated or lower percentages, such as the
        // constant 0 sent when the size is unknown, produce no events.
        if (values != null && values.length > 0 && values[0] > lastReportedValue) {
            lastReportedValue = values[0];
            eventBus.post(new UploadProgressEvent(displayUri, lastReportedValue));
        }
    }

    @Override protected void onPostExecute(FileUploadResponse response) {
        super.onPostExecute(response);
        if (!isCancelled()) {
            if (analytics != null) {
                // Any null result counts as a failure, whether it came from I/O, a non-2xx status
                // or a JSON parse error.
                analytics.reportUploadFinished(response != null);
            }

            if (response != null) {
                eventBus.post(new UploadProgressEvent(displayUri, UploadProgressEvent.UploadState.COMPLETE, response));
            } else {
                eventBus.post(new UploadProgressEvent(displayUri, UploadProgressEvent.UploadState.FAILED, null));
            }
        }
    }

    @Nullable private String readResponse(HttpURLConnection conn) {
        String response = null;
        StringBuilder sb = new StringBuilder();
        try {
            // Only a 2xx status has its body read; any other status leaves the result null, which
            // the caller treats as failure.
            if (!isCancelled() && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                BufferedReader in;
                Timber.d("UPLOAD, getting response ");

                in = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                // Lines are joined without separators, and cancelling mid-read returns only the
                // text read so far.
                while (!isCancelled()) {
                    String inputLine = in.readLine();
                    if (inputLine == null) {
                        break;
                    }

                    sb.append(inputLine);
                }
                closeQuietly(in);
                response = sb.toString();
            }
        } catch (IOException e) {
            Timber.e(e, "UPLOAD, error while reading response");
        }

        return response;
    }

    /**
     * Writes the closing multipart boundary, for example
     * "--SwA<millis>SwA--\r\n", preceded by the CRLF that ends the file part; without it the
     * server sees an unterminated body.
     */
    private boolean writeClosingBoundary(DataOutputStream outputStream) {
        boolean result = false;
        try {
            // This CRLF ends the file content before the boundary line.
            outputStream.write(("\r\n").getBytes());
            outputStream.write((DELEMITER + mBoundarString + DELEMITER + "\r\n").getBytes());
            result = true;
        } catch (IOException e) {
            // Any write failure returns false, and doInBackground then fails the upload without
            // reading a response.
            Timber.e("UPLOAD, error writing file size");
        }
        return result;
    }

    private boolean uploadAndNotifyProgress(UploadData uploadData, DataOutputStream dos) {
        boolean success = true;
        int mUploadedBytesCount = 0;
        int readSize;
        // Progress is an integer percentage. For a size of 10000, reads of 4096 bytes publish 40,
        // then 81, then 100, since 4096 / 10000 * 100 = 40.96 is truncated to 40.
        publishProgress(0);
        try {
            Timber.d("upload, sending file with name %s", uploadData.fileName);
            while (!isCancelled()) {
                readSize = uploadData.stream.read(buffer);

                if (readSize == -1) {
                    break;
                }
                dos.write(buffer, 0, readSize);
                mUploadedBytesCount += readSize;
                // A size of 0 or less, as when the provider reports no size, makes every value 0,
                // so no progress events reach listeners until completion.
                publishProgress(uploadData.size > 0 ? (int) (mUploadedBytesCount / (float) uploadData.size * 100) : 0);
            }
        } catch (IOException e) {
            Timber.e(e, "upload, error while sending file! %s", uploadData.fileName);
            success = false;
        }
        return success;
    }

    /**
     * Null entries are skipped and close failures are only printed, so one failing stream does not
     * stop the rest from closing.
     */
    private void closeQuietly(Closeable... closeables) {
        for (Closeable stream : closeables) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable private UploadData openStream(Uri uri) {
        //check if file
        String scheme = uri.getScheme();
        // The file branch applies to a missing scheme or the file scheme; if the file does not
        // exist or cannot be opened, control falls through to the content resolver.
        if ((scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                try {
                    InputStream stream = new FileInputStream(file);
                    return new UploadData(stream, file.getName(), file.length());
                } catch (FileNotFoundException e) {
                    Timber.e(e, "upload, error while opening file stream");
                }
            }
        }

        ContentResolver resolver = mContext.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // On API 19 and above, a persistable read grant is requested; a SecurityException
                // is logged and the upload still goes on.
                resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                Timber.e(e, "upload, FAILED TO TAKE PERMISSION");
            }
        }

        try {
            String fileName = null;
            long fileSize = 0;

            String[] projection = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE
            };

            // Asks only for the display name and size, read back by position as columns 0 and 1.
            Cursor cursor = resolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves the name and size unset.
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                    fileSize = cursor.getLong(1);
                }
                cursor.close();
            }

            // A missing or empty display name becomes a random UUID, so the part header always
            // carries a filename.
            if (TextUtils.isEmpty(fileName)) {
                fileName = UUID.randomUUID().toString();
            }

            // openInputStream may yield a null stream, which doInBackground checks before it opens
            // any connection.
            return new UploadData(resolver.openInputStream(uri), fileName, fileSize);
        } catch (FileNotFoundException e) {
            Timber.e(e, "upload, error while opening resolver stream");
        } catch (SecurityException e) {
            Timber.e(e, "upload, security exception raised");
        }

        return null;
    }

    /**
     * Returns null on an I/O error or when the task is cancelled before connecting, so no request
     * is opened for a cancelled upload.
     */
    @Nullable private HttpURLConnection openConnection() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(UrlFactory.getFileUploadURL()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The same boundary string is used here, in writeHeaders and in writeClosingBoundary;
            // if they differ, the server cannot split the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundarString);
            // Sends the logged-in user's auth cookie so the server can link the upload to that
            // session.
            conn.setRequestProperty("Cookie", NetworkModule.getLoggedUserAuthCookie());
            // Chunked streaming lets the body be sent as it is written, without a length known in
            // advance, which the progress loop relies on for large files.
            conn.setChunkedStreamingMode(4);

            if (isCancelled()) {
                Timber.d("upload, task canceled ");
                conn = null;
            } else {
                Timber.d("upload, connecting ");
                conn.connect();
            }
        } catch (IOException e) {
            Timber.e(e, "upload, error while opening connection");
            conn = null;
        }

        return conn;
    }

    /**
     * Writes the opening boundary and the part headers for the form field asset[resource]; the
     * file name is inserted between quotes exactly as given. Returns null on failure.
     */
    private DataOutputStream writeHeaders(URLConnection conn, String fileName) {
        DataOutputStream os = null;

        try {
            os = new DataOutputStream(conn.getOutputStream());
            os.write((DELEMITER + mBoundarString + "\r\n").getBytes());
            os.write(("Content-Disposition: form-data; name=\"asset[resource]\"; filename=\"" + fileName + "\"" + "\r\n").getBytes());
            os.write(("Content-Type: application/octet-stream\r\n").getBytes());
            os.write("Content-Transfer-Encoding: binary\r\n".getBytes());
            // The blank line ends the part headers, so the next bytes written are the raw file
            // content.
            os.write("\r\n".getBytes());
        } catch (IOException e) {
            Timber.e(e, "upload, error while writing headers");
            os = null;
        }

        return os;
    }

    /**
     * Holds the opened source stream with the name and size reported for it; size is 0 when the
     * content provider gives none.
     */
    private class UploadData {
        InputStream stream;
        String fileName;
        long size;

        public UploadData(InputStream stream, String fileName, long size) {
            this.stream = stream;
            this.fileName = fileName;
            this.size = size;
        }
    }
}
