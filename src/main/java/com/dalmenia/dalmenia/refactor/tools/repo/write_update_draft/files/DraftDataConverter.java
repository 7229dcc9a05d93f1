/*
 * Converts between the in-memory post data and the serializable draft record used for file
 * storage. Most fields are assigned straight across, but the body goes through PostLinksConverter:
 * convertFrom flattens the spanned body to an unparsed string for storage, and convertTo rebuilds
 * the spanned body from that string using the draft's pulse id.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.files;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.BaseConverter;

public class DraftDataConverter implements BaseConverter<SendPostVIP.SendPostData, DraftFileRepo.DraftData> {
    private final PostLinksConverter mentionsStringConverter;

    public DraftDataConverter(Context context) {
        mentionsStringConverter = new PostLinksConverter(context);
    }

    @Override
    public SendPostVIP.SendPostData convertTo(DraftFileRepo.DraftData t) {
        // The stored plain body is re-parsed with the draft's pulse id passed alongside it; the
        // other arguments are copied from the record unchanged.
        return new SendPostVIP.SendPostData(t.pulseId, t.parentId, t.pulseName, t.attachmentIds,
                mentionsStringConverter.convertTo(t.pulseId, t.unparsedBody), t.mFilePaths);
    }

    @Override
    public DraftFileRepo.DraftData convertFrom(SendPostVIP.SendPostData t) {
        DraftFileRepo.DraftData draftData = new DraftFileRepo.DraftData();
        draftData.attachmentIds = t.attachmentIds;
        draftData.mFilePaths = t.mFilePaths;
        draftData.parentId = t.parentId;
        draftData.pulseId = t.pulseId;
        draftData.pulseName = t.pulseName;
        // Only the body is converted; the list and array fields are assigned by reference, so the
        // draft shares them with the source object.
        draftData.unparsedBody = mentionsStringConverter.convertFrom(t.spannedBody);
        return draftData;
    }
}
