/*
 * Feed post as received from the API. It adds the post kind, the board and item (pulse) ids and
 * names, and the reply count to BasePostObj. parse extends the base parsing by building two
 * clickable display strings. One is the author name, which posts a HandleMentionEvent; the other
 * is a "board > item" line whose two parts post ShowBoardEvent and ShowPulseEvent on the default
 * EventBus. Each step has its own try block, so a failure is logged to Crashlytics and Timber
 * without stopping the other. Parceling writes and reads every persisted field in one fixed order,
 * ending with the three span strings.
 */
package com.dalmenia.dalmenia.refactor.data.feed_response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.BuildConfig;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.events.HandleMentionEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowBoardEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowPulseEvent;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.dalmenia.dalmenia.refactor.ui.utils.Spannables;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@ApiClass
public class PostObj extends BasePostObj {
    private static final String[] post_kinds = {"update, system, board_activity,note, like, announcement, question, action_item, robot"};

    @Expose
    @SerializedName("kind")
    public String kind;
    @Expose
    @SerializedName("board_name")
    public String boardName;
    @Expose
    @SerializedName("board_kind")
    public String boardKind;
    @Expose
    @SerializedName("item_name")
    public String pulseName;
    @Expose
    @SerializedName("read_status")
    private String readStatus;
    @Expose
    @SerializedName("board_id")
    public int boardId;

    @Expose
    @SerializedName("item_id")
    public int pulseId;


    @Expose
    @SerializedName("html_body")
    public String htmlBody;
    @Expose
    @SerializedName("replies_count")
    public int repliesCount;


    /**
     * Clickable author name, built by parseTitle unless it already holds text.
     */
    public SpannableStringBuilder userNameDisplayBody;
    /**
     * Clickable "board > item" line built by parseBoardAndPulse.
     */
    public SpannableStringBuilder pulseDisplayBody;
    private String mTitle;


    public PostObj() {
        // In mock builds, string fields start as empty strings rather than null, so code that
        // reads them before JSON arrives finds "".
        if (BuildConfig.USE_MOCKS) {
            mTitle = "";
            userNameDisplayBody = new SpannableStringBuilder();
            htmlBody = "";
            boardName = "";
            kind = "";
            readStatus = "";
        }
    }


    public boolean isSystemMessage() {
        // Putting the constant first means a null kind returns false instead of failing.
        return "system".equals(kind);
    }


    protected PostObj(Parcel in) {
        // Every read here must match writeToParcel in position. Adding, removing or reordering a
        // field on one side shifts all later reads.
        this.readStatus = in.readString();
        this.id = in.readInt();
        this.kind = in.readString();
        this.createdAt = in.readString();
        this.url = in.readString();
        this.pulseId = in.readInt();
        this.pulseName = in.readString();
        this.boardId = in.readInt();
        this.boardName = in.readString();
        this.boardKind = in.readString();
        this.body = in.readString();
        this.htmlBody = in.readString();
        this.creator = in.readParcelable(PostCreator.class.getClassLoader());
        // createTypedArrayList rebuilds each Attachment through its CREATOR, and returns null if a
        // null list was written.
        this.assets = in.createTypedArrayList(Attachment.CREATOR);
        this.repliesCount = in.readInt();
        this.likesCount = in.readInt();
        this.watchedCount = in.readInt();
        // Each boolean travels as one byte; any nonzero byte reads as true.
        this.isLiked = in.readByte() != 0;
        this.isPinned = in.readByte() != 0;
        this.mTitle = in.readString();
        this.mTimestamp = in.readString();
        this.inboxData = in.readParcelable(PostInboxData.class.getClassLoader());
        // The CharSequence read here comes back with its spans, including the clickable spans if
        // they survive parceling, and, when not null, is wrapped as a new builder.
        this.displayBody = toBuilder(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
        this.userNameDisplayBody = toBuilder(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
        this.pulseDisplayBody = toBuilder(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
    }

    /**
     * Null stays null. Other text is copied into a new builder so setSpan can be called on it
     * later.
     */
    private static SpannableStringBuilder toBuilder(CharSequence text) {
        return text == null ? null : new SpannableStringBuilder(text);
    }

    public static final Parcelable.Creator<PostObj> CREATOR = new Parcelable.Creator<PostObj>() {
        @Override
        public PostObj createFromParcel(Parcel source) {
            return new PostObj(source);
        }

        @Override
        public PostObj[] newArray(int size) {
            return new PostObj[size];
        }
    };


    @Override
    public boolean isClosed() {
        // Closed only when inbox data exists and closedAt is non-empty. Null inboxData, or a null
        // or "" closedAt, counts as open.
        return inboxData != null && !TextUtils.isEmpty(inboxData.closedAt);
    }

    @Override
    public void parse(Context context) {
        // Base parsing (attachments, body, timestamp) runs first. The title and board line are
        // each built in their own try block, so a failure in the title still lets the board line
        // be built.
        super.parse(context);

        try {
            parseTitle(context);
        } catch (Exception e) {
            Crashlytics.log("error parsing post title for post id:" + id);
            Timber.e(e, "parse title error");
        }
        try {
            parseBoardAndPulse(context);
        } catch (Exception e) {
            Crashlytics.log("error parsing board and pulse for post id:" + id);
            Timber.e(e, "parse board an pulse error");
        }
    }

    private void parseTitle(Context context) {
        // update title
        if (userNameDisplayBody == null || TextUtils.isEmpty(userNameDisplayBody)) {
            // A builder that already holds text, such as one restored from a parcel, is kept
            // rather than rebuilt from creator.name.
            userNameDisplayBody = new SpannableStringBuilder(creator.name);
        }

        // apply title color and link to user
        final int color = ContextCompat.getColor(context, R.color.mon_basic_blue);
        // The span covers from 0 to the length of creator.name; a five-letter name, for example,
        // covers characters 0 to 5 of the builder.
        userNameDisplayBody.setSpan(new Spannables.NonUnderlinedClickableSpan(color) {
            @Override
            public void onClick(View widget) {
                // A tap posts a HandleMentionEvent carrying the post's creator on the default bus.
                EventBus.getDefault().post(new HandleMentionEvent((creator)));
            }
        }, 0, creator.name.length(), 0);
    }

    private void parseBoardAndPulse(Context context) {
        // A null board name is replaced by "" so the concatenation and boardName.length() below
        // work. A Crashlytics breadcrumb records the post id.
        if (boardName == null) {
            Crashlytics.log("board name is null for post with id: " + id);
            boardName = "";
        }

        // For example, board "Sales" and item "Lead A" give "Sales > Lead A".
        String boardAndPulse = boardName + " > " + pulseName;

        // Rebuilt only when empty, the same rule parseTitle applies to the title.
        if (pulseDisplayBody == null || TextUtils.isEmpty(pulseDisplayBody)) {
            pulseDisplayBody = new SpannableStringBuilder(boardAndPulse);
        }

        // apply pulse color and link to pulse
        int pulseNameStartPosition = boardAndPulse.indexOf(pulseName);
        // pulseNameStartPosition is the first index of the item name in the line: 8 in "Sales >
        // Lead A".
        final int color = ContextCompat.getColor(context, R.color.mon_blackish);
        // One bus reference is captured and shared by both click handlers.
        final EventBus eventBus = EventBus.getDefault();
        // The board span runs from 0 to the board name's length: 0 to 5 for "Sales".
        pulseDisplayBody.setSpan(
                new Spannables.NonUnderlinedClickableSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        // The board kind string is converted only at tap time; a null string gives
                        // a null BoardKind.
                        BoardKind kind = boardKind == null ? null : BoardKind.fromName(boardKind);
                        eventBus
                                .post(new ShowBoardEvent(boardId, boardName, kind));
                    }
                },
                0,
                boardName.length(),
                0
        );
        // The item span runs from its start index to start plus the name length: 8 to 14 for "Lead
        // A".
        pulseDisplayBody.setSpan(
                new Spannables.NonUnderlinedClickableSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        // Unlike the board handler, this passes boardKind on as the raw string.
                        eventBus.post(new ShowPulseEvent(pulseId, boardName, pulseName, boardKind));
                    }
                },
                pulseNameStartPosition,
                pulseNameStartPosition + pulseName.length(),
                0
        );
    }

    @Override
    public int getType() {
        // Reports ITEM, so the adapter renders it as a regular post row.
        return ITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor's read order field for field.
        dest.writeString(this.readStatus);
        dest.writeInt(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.createdAt);
        dest.writeString(this.url);
        dest.writeInt(this.pulseId);
        dest.writeString(this.pulseName);
        dest.writeInt(this.boardId);
        dest.writeString(this.boardName);
        dest.writeString(this.boardKind);
        dest.writeString(this.body);
        dest.writeString(this.htmlBody);
        dest.writeParcelable(this.creator, flags);
        dest.writeTypedList(this.assets);
        dest.writeInt(this.repliesCount);
        dest.writeInt(this.likesCount);
        dest.writeInt(this.watchedCount);
        // Booleans are written as single bytes, 1 or 0, matching the readByte() != 0 checks.
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPinned ? (byte) 1 : (byte) 0);
        dest.writeString(this.mTitle);
        dest.writeString(this.mTimestamp);
        dest.writeParcelable(this.inboxData, flags);
        // The three span strings go last, in the same order the constructor reads them;
        // TextUtils.writeToParcel keeps any parcelable spans with the text.
        TextUtils.writeToParcel(this.displayBody, dest, flags);
        TextUtils.writeToParcel(this.userNameDisplayBody, dest, flags);
        TextUtils.writeToParcel(this.pulseDisplayBody, dest, flags);
    }
}
