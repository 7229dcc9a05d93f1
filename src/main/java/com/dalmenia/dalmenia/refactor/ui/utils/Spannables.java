/*
 * Custom span types for feed text: an underline drawn in the link color, and clickable spans
 * without underline that can carry a listener. There are also colored spans that carry a mention
 * item and can be written to and read from a parcel, plus clickable mention and file-link spans
 * that announce clicks on the default event bus. The shared MentionSpan interface lets code read
 * the mentioned item from any mention span, whether it is colored or clickable.
 */
package com.dalmenia.dalmenia.refactor.ui.utils;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.tools.events.FileLinkClickedEvent;
import com.dalmenia.dalmenia.refactor.tools.events.HandleMentionEvent;

import org.greenrobot.eventbus.EventBus;

public class Spannables {

    /**
     * Returns a new bold span on each call, because one span object can be attached to only one
     * range.
     */
    public static StyleSpan getMarkupSpan() {
        return new StyleSpan(Typeface.BOLD);
    }

    public static class ColorUnderlineSpan extends UnderlineSpan {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public ColorUnderlineSpan() {

        }

        ColorUnderlineSpan(Parcel in) {
            super(in);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colors the text with the paint's link color instead of keeping its own, then turns
            // underlining on.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }

        /**
         * Lets the framework rebuild this span from a parcel through the Parcel constructor.
         */
        public static final Creator<ColorUnderlineSpan> CREATOR = new Creator<ColorUnderlineSpan>() {
            public ColorUnderlineSpan createFromParcel(Parcel source) {
                return new ColorUnderlineSpan(source);
            }

            public ColorUnderlineSpan[] newArray(int size) {
                return new ColorUnderlineSpan[size];
            }
        };
    }

    public static class NonUnderlinedClickableSpan extends ClickableSpan {

        /**
         * The value -1 marks the default. Because -1 as ARGB is opaque white, passing white to the
         * int constructor also gives the fixed default color.
         */
        private final int color;

        NonUnderlinedClickableSpan() {
            color = -1;
        }

        protected NonUnderlinedClickableSpan(int color) {
            this.color = color;
        }

        private View.OnClickListener mClickListener;

        public void setClickListener(final View.OnClickListener clickListener) {
            mClickListener = clickListener;
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            // A chosen color only sets linkColor on the paint, while the default path sets the
            // paint's own color to a fixed opaque value.
            if (color != -1) {
                ds.linkColor = color;
            } else {
                ds.setARGB(255, 59, 175, 218);
            }
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(final View widget) {
            // With no listener set, a click does nothing here, and subclasses run their own code
            // after calling super.
            if (mClickListener != null) {
                mClickListener.onClick(widget);
            }
        }
    }


    /**
     * Foreground color span tagged with the mention item it stands for.
     */
    public static class MentionedUserSpannable extends ForegroundColorSpan implements MentionSpan {

        private MentionItem mentionItem;


        public MentionedUserSpannable(final int color, final MentionItem user) {
            super(color);
            this.mentionItem = user;
        }

        @Override
        public MentionItem getUser() {
            return mentionItem;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Writes the color through super and then the mention item, in the order the Parcel
            // constructor reads them.
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.mentionItem, flags);
        }

        MentionedUserSpannable(final Parcel in) {
            super(in);
            this.mentionItem = in.readParcelable(MentionItem.class.getClassLoader());
        }

        public static final Parcelable.Creator<MentionedUserSpannable> CREATOR = new Parcelable.Creator<MentionedUserSpannable>() {
            @Override
            public MentionedUserSpannable createFromParcel(final Parcel source) {
                return new MentionedUserSpannable(source);
            }

            @Override
            public MentionedUserSpannable[] newArray(final int size) {
                return new MentionedUserSpannable[size];
            }
        };
    }

    /**
     * Same layout as MentionedUserSpannable, including the parcel order of color then item, and it
     * differs from it only in its class.
     */
    public static class MentionedTeamSpannable extends ForegroundColorSpan implements MentionSpan {

        private MentionItem mentionItem;


        public MentionedTeamSpannable(final int color, final MentionItem user) {
            super(color);
            this.mentionItem = user;
        }

        @Override
        public MentionItem getUser() {
            return mentionItem;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.mentionItem, flags);
        }

        MentionedTeamSpannable(final Parcel in) {
            super(in);
            this.mentionItem = in.readParcelable(MentionItem.class.getClassLoader());
        }

        public static final Parcelable.Creator<MentionedTeamSpannable> CREATOR = new Parcelable.Creator<MentionedTeamSpannable>() {
            @Override
            public MentionedTeamSpannable createFromParcel(final Parcel source) {
                return new MentionedTeamSpannable(source);
            }

            @Override
            public MentionedTeamSpannable[] newArray(final int size) {
                return new MentionedTeamSpannable[size];
            }
        };
    }


    public interface MentionSpan {
        MentionItem getUser();
    }

    /**
     * Uses the default color, since its constructor goes through the no-argument parent
     * constructor.
     */
    public static class UserMentionNoUnderlineSpan extends NonUnderlinedClickableSpan implements MentionSpan {

        private MentionItem mentionItem;

        public UserMentionNoUnderlineSpan(final MentionItem user) {
            this.mentionItem = user;
        }

        @Override
        public MentionItem getUser() {
            return mentionItem;
        }

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            // The event is posted after any listener set through setClickListener has run.
            EventBus.getDefault().post(new HandleMentionEvent(mentionItem));
        }
        
    }

    /**
     * Clickable file link that names its target by a pulse id and an attachment id, both fixed at
     * construction.
     */
    public static class FileLinkSpan extends NonUnderlinedClickableSpan {

        private final int pulseId;
        private final String attachmentId;

        public FileLinkSpan(int pulseId, String attachmentId) {
            this.pulseId = pulseId;
            this.attachmentId = attachmentId;
        }

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            // Posts both ids on the default bus once any listener has run.
            EventBus.getDefault().post(new FileLinkClickedEvent(pulseId,attachmentId));
        }

    }

}
