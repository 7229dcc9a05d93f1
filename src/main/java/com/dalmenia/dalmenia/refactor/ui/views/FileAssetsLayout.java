/*
 * Shows one AttachmentView per attachment inside a LinearLayout, reusing existing children by
 * position and inflating new ones only for the extra attachments.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;

import java.util.List;

public class FileAssetsLayout extends LinearLayout {
    public FileAssetsLayout(Context context) {
        super(context);
    }

    public FileAssetsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileAssetsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * isLocalItem is not read here.
     */
    public void addAttachments(List<Attachment> attachments, boolean isLocalItem) {
        AttachmentView attachmentView;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int index = 0; index < attachments.size(); index++) {
            // Every child is cast to AttachmentView, so the layout should hold no other views.
            attachmentView = (AttachmentView) getChildAt(index);
            if (attachmentView == null) {
                attachmentView = (AttachmentView) inflater.inflate(R.layout.file_attachment_layout, this, false);
                addView(attachmentView);
            }
            attachmentView.setData(attachments.get(index));
        }

        // Leftover children are hidden through setData(null), not removed, so a later, longer list
        // can reuse them. Example: with three children and one attachment, children 1 and 2 are
        // hidden.
        for (int i = attachments.size(); i < getChildCount(); i++) {
            attachmentView = (AttachmentView) getChildAt(i);
            attachmentView.setData(null);
        }
    }
}
