/*
 * Read-only Gson model for the server's reply to a file upload. It carries record and account ids,
 * the holder the file is attached to, the file's name, size and content type, several sized URL
 * variants and an image flag. Gson fills every annotated field from its key, and the class exposes
 * only getters.
 */
package com.dalmenia.dalmenia.refactor.data;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ApiClass
public class FileUploadResponse {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("account_id")
    private int accountID;

    @Expose
    @SerializedName("uploaded_by_id")
    private int uploadedByID;

    /**
     * Held as a String, unlike the other ids, which are ints.
     */
    @Expose
    @SerializedName("holder_id")
    private String holderID;

    @Expose
    @SerializedName("holder_type")
    private String holderType;

    @Expose
    @SerializedName("resource_file_name")
    private String resourceFileName;

    /**
     * An int, so sizes above Integer.MAX_VALUE bytes cannot be represented.
     */
    @Expose
    @SerializedName("resource_file_size")
    private int resourceFileSize;

    @Expose
    @SerializedName("resource_content_type")
    private String resourceContentType;


    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Each url_* key is a separate rendition of the same file; any of them may be null when the
     * server omits it, for example for non-images.
     */
    @Expose
    @SerializedName("url_thumb_big_scaled")
    private String urlThumbBigScaled;

    @Expose
    @SerializedName("url_thumb_big")
    private String urlThumbBig;

    @Expose
    @SerializedName("url_large")
    private String urlLarge;

    @Expose
    @SerializedName("url_thumb")
    private String urlThumb;

    @Expose
    @SerializedName("url_big")
    private String urlBig;

    @Expose
    @SerializedName("is_image")
    private boolean isImage;

    private String filelink;
    private String fileName;

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getAccountID() {
        return accountID;
    }

    public int getUploadedByID() {
        return uploadedByID;
    }

    public String getHolderID() {
        return holderID;
    }

    public String getHolderType() {
        return holderType;
    }

    public String getResourceContentType() {
        return resourceContentType;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public int getResourceFileSize() {
        return resourceFileSize;
    }

    public String getUrl() {
        return url;
    }


    public String getUrlLarge() {
        return urlLarge;
    }

    public String getUrlBig() {
        return urlBig;
    }

    public String getUrlThumbBig() {
        return urlThumbBig;
    }

    public String getUrlThumbBigScaled() {
        return urlThumbBigScaled;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public boolean isImage() {
        return isImage;
    }

    public String getFilelink() {
        return filelink;
    }

    public String getFileName() {
        return fileName;
    }
}
