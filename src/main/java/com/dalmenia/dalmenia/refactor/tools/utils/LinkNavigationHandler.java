/*
 * Finds the first email address, phone number or web URL in clicked text, trying them in that
 * order, and hands the match to an app that can handle it. handleLink stops at the first kind that
 * matches, so later kinds are not tried. Email goes through the injected IntentLauncher and shows
 * a toast if it reports no mail client. Phone and web matches become ACTION_DIAL and ACTION_VIEW
 * intents, and both go through the shared startActivity, which shows a toast when no app accepts
 * the intent.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.dalmenia.dalmenia.DalmeNiaApp;

import java.util.regex.Matcher;

public class LinkNavigationHandler {
    private final IntentLauncher intentLauncher;
    private static final String[] webSchemes = {"http://", "https://", "rtsp://"};

    public LinkNavigationHandler() {
        this.intentLauncher = DalmeNiaApp.getAppComponent().getIntentLauncher();
    }

    /**
     * Handle URL, email and phone links clicks
     */
    public void handleLink(final Context context, final CharSequence text) {
        // Each check returns true as soon as its pattern finds a match, even if nothing could be
        // launched, so a match of an earlier kind always blocks the later kinds.
        boolean wasMatchFound = checkEmailLinks(context, text);
        if (!wasMatchFound) {
            wasMatchFound = checkPhoneLinks(context, text);
        }
        if (!wasMatchFound) {
            checkWebLinks(context, text);
        }
    }

    private boolean checkWebLinks(final Context context, final CharSequence text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        boolean wasMatchFound = false;
        if (matcher.find()) {
            wasMatchFound = true;
            //Create intent for finding relevant app
            Intent baseWebIntent = new Intent(Intent.ACTION_VIEW);
            String url = matcher.group();
            url = normalizeWebLink(url);
            baseWebIntent.setData(Uri.parse(url));
            startActivity(context, baseWebIntent);
        }
        return wasMatchFound;
    }

    private boolean checkPhoneLinks(final Context context, final CharSequence text) {
        Matcher matcher = Patterns.PHONE.matcher(text);
        boolean wasMatchFound = false;
        if (matcher.find()) {
            wasMatchFound = true;
            // normalizeNumber drops formatting characters, e.g. "(555) 123-4567" gives
            // "5551234567", before it is put into the tel: URI for the dialer.
            String telNumber = PhoneNumberUtils.normalizeNumber(matcher.group());
            Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
            startActivity(context, telIntent);
        }
        return wasMatchFound;
    }

    private boolean checkEmailLinks(final Context context, final CharSequence text) {
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(text);
        boolean wasMatchFound = false;
        if (matcher.find()) {
            wasMatchFound = true;
            // The boolean from sendEmail is read as whether a mail client exists; false only
            // triggers a toast, and the match still counts as found.
            boolean hasMailClient = intentLauncher.sendEmail(context, matcher.group(),
                    (String) null);
            if (!hasMailClient) {
                Toast.makeText(context.getApplicationContext(), "No mail client found",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return wasMatchFound;
    }

    private String normalizeWebLink(String link) {
        boolean hasWebSchemeName = false;

        for (int i = 0; i < webSchemes.length; i++) {
            if (link.regionMatches(true, 0, webSchemes[i], 0, webSchemes[i].length())) {
                hasWebSchemeName = true;
                if (!(link.regionMatches(false, 0, webSchemes[i], 0, webSchemes[i].length()))) {
                    link = webSchemes[i] + link.substring(webSchemes[i].length());
                }
                break;
            }
        }

        if (!hasWebSchemeName && webSchemes.length > 0) {
            link = webSchemes[0] + link;
        }

        return link;
    }

    private void startActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), "No app found to open this link",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
