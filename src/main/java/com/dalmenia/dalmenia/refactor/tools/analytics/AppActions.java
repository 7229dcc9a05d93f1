/*
 * Lists the event names: AnalyticsHelper uses each constant's name() as the event name sent to
 * DaldeRex, Answers and Firebase. Renaming or respelling a constant therefore changes the reported
 * event name, and the lowercase spelling is the exact string that reaches the sinks. Constant
 * order plays no part in reporting, because the value sent is the name and not the ordinal.
 */
package com.dalmenia.dalmenia.refactor.tools.analytics;

public enum AppActions {
    add_phone_to_user,
    next_tapped,
    prompt_push_request,
    tapped_exclude_contact_phone,
    tapped_exclude_invite_user,
    tapped_invite_user,

    undo_mark_as_read,
    tapped_read,
    marked_as_read,

    tapped_camera,
    contact_action,
    start_mention,

    tapped_open_gallery,
    tapped_open_image,
    tapped_post_reply,
    tapped_search,

    app_opened_after_account_created,
    open_email_app_tapped,
    change_email_tapped,
    resend_email_tapped,

    invite_contacts_tapped,
    sending_email,
    login_tapped,
    email_filled,
    create_account_tapped,

    /**
     * Shared by every screen-view event; the screen itself travels in kind.
     */
    mobile_page_view,
    /**
     * Sent by reportSessionStartIfNeeded, at most once per quiet gap of more than two minutes.
     */
    app_session_start,

    unlike,
    like,
    posted,

    tapped_write_update,
    opened_from_push_notification,
    failed_receive_push_token,
    received_push_token,

    tapped_board,
    tapped_pulse,
    tapped_reply,
    tapped_post,
    tapped_user,
    tapped_add_attachment,
    tapped_browse_files,
    attachment_added,
    upload_started,
    tapped_open_native_photos,
    upload_finished,
    board_layout_zoomed,
    board_group_tapped,
    board_more_tapped,
    column_value_changed,
    upload_canceled,
    go_to_old_board_tapped,
    pulse_tapped,
    create_new_pulse_tapped,
    refresh_board_tapped,
    login,
    column_value_tapped,
    column_layout_zoomed,
    download_error,
    reset_trial_tapped,
}
