/*
 * Lists screen identifiers whose name() becomes the kind of mobile_page_view events, so renaming a
 * constant changes the reported screen value.
 */
package com.dalmenia.dalmenia.refactor.tools.analytics;

public enum AppScreen {
    onboarding,
    signup_email,
    signup_confirm,
    board,
    choose_pulse,
    contact,
    contact_picker,
    contact_list,
    invite_contacts,
    feed,
    login,
    my_feed,
    notifications,
    photo_gallery,
    pulse,
    settings,
    inbox,
    single_post,
    switch_account,
    team,
    unread_feed,
    who_liked,
    who_watched,
    user_details,
    full_images,
    leftpane,
    leftpane_navigate,
    write_update,
    old_board,
    board_subscribers,
    create_board,
    reset_trial,
    block_digits,
}
