/*
 * Maps a notification type string to the drawable shown beside it. Several types share one icon:
 * likes, replies, follow or membership events, ownership, and a catch-all group of mention and
 * state-change events. Any type not listed gives 0.
 */
package com.dalmenia.dalmenia.refactor.feature.notifications;

import android.support.annotation.DrawableRes;

import com.dalmenia.dalmenia.R;

public class NotificationIconFactory {

    @DrawableRes
    public static int get(String type) {
        // Stays 0 when no case matches, so an unknown type such as "some_new_type" returns 0
        // rather than throwing. A null type still throws, because switching on a null String
        // raises NullPointerException.
        int iconId = 0;
        switch (type) {
            case NotificationType.MY_POST_LIKED:
            case NotificationType.MY_REPLY_LIKED:
                iconId = R.drawable.not_thumb;
                break;
            case NotificationType.MY_POST_REPLIED:
            case NotificationType.NEW_REPLY_TO_CONV:
                iconId = R.drawable.not_reply;
                break;
            case NotificationType.NEW_INVITATION:
            case NotificationType.MY_PROJECT_WAS_FOLLOWED:
            case NotificationType.ITEM_USER_ADDED_AS_FOLLOWER:
            case NotificationType.ITEM_I_WAS_ADDED_AS_MEMBER:
                iconId = R.drawable.not_adduser;
                break;
            case NotificationType.PROJECT_I_BECAME_OWNER:
                iconId = R.drawable.not_owner;
                break;
            case NotificationType.NEW_POST_IM_MENTIONED:
            case NotificationType.NEW_REPLY_IM_MENTIONED:
            case NotificationType.PROJECT_IM_A_MEMBER_MEMBER_STATE_CHANGE:
            case NotificationType.PROJECT_IM_A_MEMBER_STATE_CHANGE:
            case NotificationType.PROJECT_I_FOLLOW_STATE_CHANGE:
            case NotificationType.USER_CHANGED_PROJECT_PHOTO:
            case NotificationType.NEWS_PAPER_IS_OUT:
            case NotificationType.BOARD_ASSIGNED_IN_COLUMN:
                iconId = R.drawable.not_mention;
                break;
        }
        return iconId;
    }

    /**
     * The keys that get compares against. They are compile-time String constants, which is what
     * lets them be used as switch case labels.
     */
    private static class NotificationType {
        static final String MY_POST_LIKED = "my_post_was_liked";
        static final String MY_REPLY_LIKED = "my_reply_was_liked";
        static final String MY_POST_REPLIED = "my_post_was_replied";
        static final String NEW_REPLY_TO_CONV = "new_reply_to_conversation";
        static final String NEW_INVITATION = "new_invitation";
        static final String PROJECT_I_BECAME_OWNER = "project_i_became_owner";
        static final String NEW_POST_IM_MENTIONED = "new_post_im_mentioned";
        static final String NEW_REPLY_IM_MENTIONED = "new_reply_im_mentioned";
        static final String MY_PROJECT_WAS_FOLLOWED = "my_project_was_followed";
        static final String PROJECT_IM_A_MEMBER_MEMBER_STATE_CHANGE = "project_im_a_member_member_change";
        static final String PROJECT_IM_A_MEMBER_STATE_CHANGE = "project_im_a_member_state_change";
        static final String PROJECT_I_FOLLOW_STATE_CHANGE = "project_i_follow_state_change";
        static final String USER_CHANGED_PROJECT_PHOTO = "user_changed_project_photo";
        static final String NEWS_PAPER_IS_OUT = "newspaper_is_out";
        static final String BOARD_ASSIGNED_IN_COLUMN = "board_assigned_in_column";
        static final String ITEM_USER_ADDED_AS_FOLLOWER = "item_user_added_as_follower";
        static final String ITEM_I_WAS_ADDED_AS_MEMBER = "item_i_was_added_as_member";
    }
}
