package com.dalmenia.dalmenia.refactor.tools.events;

import android.view.View;

import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.feature.full_screen_image_view.ImageActivity;

import java.util.ArrayList;

/**
 * Event fired when an user clicks on a image in Board Posts/ Post details<br>
 * Uses {@link ImageActivity}
 */
public class ShowFullImageEvent {
    /**
     * Fields are stored as given: the list is not copied, so later changes to it show through the
     * event.
     */
    public final ArrayList<Attachment> imageAssets;
    /**
     * Holds a live View, so the event should not outlive the screen that owns it.
     */
    public final View imageView;
    public final String id;
    public final ImageActivity.ImageParams imageParams;

    public ShowFullImageEvent(String id, ArrayList<Attachment> imageAssets, View imageView, ImageActivity.ImageParams imageParams) {
        this.id = id;
        this.imageAssets = imageAssets;
        this.imageView = imageView;
        this.imageParams = imageParams;
    }

}
