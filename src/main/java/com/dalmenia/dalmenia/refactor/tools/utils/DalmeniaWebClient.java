/*
 * Routes link clicks inside a WebView by URI scheme: email addresses and app paths become EventBus
 * events, phone numbers open the dialer, and file, image, checklist and unmatched web links go to
 * callbacks held in fields. shouldOverrideUrlLoading hands every URL to checkScheme, which
 * switches on the scheme. For http and https it goes on to routeInternally, which matches path
 * fragments in a fixed order. The constructor takes the intent launcher and event bus from the
 * app's Dagger component, so that component must exist first. htmlTemplateWebView wires all
 * callbacks for one post, and a callback left null makes its scheme report the link as unhandled.
 */
package com.dalmenia.dalmenia.refactor.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.data.Schemes;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.feature.full_screen_image_view.ImageActivity;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.events.HandleMentionEvent;
import com.dalmenia.dalmenia.refactor.tools.events.SendEmailEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowBoardEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowFullImageEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowPostByIdEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowPulseEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowWebPageEvent;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DalmeniaWebClient extends WebViewClient {


    private final Context context;
    private final IntentLauncher intentLauncher;
    private final EventBus eventBus;

    public DalmeniaWebClient(Context context) {
        this.context = context;
        final AppComponent appComponent = DalmeNiaApp.getAppComponent();
        intentLauncher = appComponent.getIntentLauncher();
        eventBus = appComponent.getEventBus();
        // The default external callback returns false, so an unmatched http or https link is left
        // for the WebView to load itself until a setter replaces the callback.
        externalLinksCallback = (view, urlString, uri, lastPathSegment) -> false;
    }

    /**
     * Builds a client for a post's HTML. Web links that match no app route are posted as
     * ShowWebPageEvent and consumed, and file and image links are bound to the given post. These
     * events go to the eventBus argument, while app-path routing uses the component's bus held in
     * the field.
     */
    public static DalmeniaWebClient htmlTemplateWebView(final Context context,
                                                       final EventBus eventBus,
                                                       DownloadService downloadService,
                                                       ChecklistLinksCallback checkListClickListener,
                                                       @Nullable BasePostObj basePostObj) {
        DalmeniaWebClient mWebClient = new DalmeniaWebClient(context);
        mWebClient.setCheckListListener(checkListClickListener);
        mWebClient.setExternalLinksCallback((view, urlString, uri, lastPathSegment) -> {

            eventBus.post(new ShowWebPageEvent(uri));
            return true;
        });

        mWebClient.setCallbacksForPost(context, downloadService, eventBus, basePostObj);

        return mWebClient;
    }


    /**
     * Binds the file and image callbacks to one post. basePostObj may be null; both callbacks then
     * still consume the click, but they only log for images and do nothing for files.
     */
    public void setCallbacksForPost(Context context, DownloadService downloadService, EventBus eventBus, @Nullable BasePostObj basePostObj) {
        setDowloadServiceForPost(context, downloadService, basePostObj);
        setImageCallbackForPost(eventBus, basePostObj);

    }

    private void setImageCallbackForPost(EventBus eventBus, @Nullable BasePostObj basePostObj) {
        // Always returns true, so the WebView never loads an img link, even when the post is
        // missing or the lookup throws.
        setImageAttachmentLinksCallback((view, urlString, uri, lastPathSegment) -> {
            if (basePostObj == null) {
                Timber.e("error extracting post from adapter, aborting");
            } else {
                try {
                    // the image id follows the scheme separator
                    int colonIndex = urlString.indexOf(":");
                    if (colonIndex != -1) {
                        // For img:abc the id is abc; everything after the first colon is kept.
                        String imageId = urlString.substring(colonIndex + 1, urlString.length());
                        //get attachment view position
                        int attachmentPosition = 0;
                        for (Attachment attachment : basePostObj.getImageAssets()) {
                            if (attachment.id != null && imageId.equals(attachment.id)) {
                                break;
                            }
                            attachmentPosition++;
                        }
                        ImageActivity.ImageParams imageParams = new ImageActivity.ImageParams(view, attachmentPosition);
                        eventBus.post(new ShowFullImageEvent(imageId, basePostObj.getImageAssets(), null, imageParams));
                    }
                } catch (Exception e) {
                    Timber.d(new OpenImageException(e), "error while opening image in external post adaper");
                }
            }
            return true;
        });
    }

    private void setDowloadServiceForPost(Context context, DownloadService downloadService, @Nullable BasePostObj basePostObj) {
        // Consumes every file link. Without a post nothing is downloaded; otherwise the download
        // service gets the post's file assets and the last path segment as the file name.
        setFileAttachmentLinksCallback((view, urlString, uri, lastPathSegment) -> {
            if (basePostObj != null) {
                downloadService.onFileLinkClicked(context, basePostObj.getFileAssets(), lastPathSegment);
            }
            return true;
        });
    }


    /**
     * Its return value becomes the result of shouldOverrideUrlLoading for web links that no route
     * matched: true keeps the WebView from loading the URL.
     */
    interface ExternalLinksCallback {
        /**
         * @param view           - the opening view
         * @param urlString      - the raw url string
         * @param uri            - the uri
         * @param lastPathSegment - the last path segment of the uri
         * @return boolean indicating if we were able to open
         */
        public boolean onExternalLink(WebView view, String urlString, Uri uri, String lastPathSegment);
    }

    interface FileAttachmentLinksCallback {
        /**
         * @param view           - the opening view
         * @param urlString      - the raw url string
         * @param uri            - the uri
         * @param lastPathSegment - the filename
         * @return boolean indicating if we were able to open
         */
        public boolean openFile(WebView view, String urlString, Uri uri, String lastPathSegment);
    }

    /**
     * Receives the integer parsed from after the colon of a checklist link.
     */
    public interface ChecklistLinksCallback {
        /**
         * @param checklistId - the checklist id
         * @return boolean indicating if we were able to open
         */
        public boolean openCheckList(int checklistId);
    }

    interface ImageAttachmentLinksCallback {
        /**
         * @param view           - the opening view
         * @param urlString      - the raw url string
         * @param uri            - the uri
         * @param lastPathSegment - the last path segment of the uri
         * @return boolean indicating if we were able to open
         */
        public boolean openImage(WebView view, String urlString, Uri uri, String lastPathSegment);
    }

    /**
     * checkScheme consults these three callbacks and the checklist listener; each may be null,
     * which makes its scheme report the link as unhandled.
     */
    @Nullable
    private FileAttachmentLinksCallback fileAttachmentLinksCallback;
    @Nullable
    private ImageAttachmentLinksCallback imageAttachmentLinksCallback;
    @Nullable
    private ExternalLinksCallback externalLinksCallback;
    private ChecklistLinksCallback checkListListener;


    private void setFileAttachmentLinksCallback(@Nullable FileAttachmentLinksCallback fileAttachmentLinksCallback) {
        this.fileAttachmentLinksCallback = fileAttachmentLinksCallback;
    }


    private void setImageAttachmentLinksCallback(@Nullable ImageAttachmentLinksCallback imageAttachmentLinksCallback) {
        this.imageAttachmentLinksCallback = imageAttachmentLinksCallback;
    }


    private void setExternalLinksCallback(@Nullable ExternalLinksCallback externalLinksCallback) {
        this.externalLinksCallback = externalLinksCallback;
    }

    private static class WebViewRouteException extends Exception {
        WebViewRouteException(String detailMessage) {
            super(detailMessage);
        }
    }

    // routing errors are logged and swallowed, the url is then not overridden
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        boolean handled = false;
        try {
            handled = checkScheme(urlString, view);
        } catch (Exception e) {
            // Only the URL is put into the logged exception; the caught exception itself is not
            // attached.
            Timber.e(new WebViewRouteException("error routing " + urlString), "error while routing webview externalLinksCallback");
        }
        return handled;
    }

    private boolean checkScheme(String urlString, WebView view) {
        // Starts true, so the tel branch, which does not assign it, always reports the link as
        // handled.
        boolean returnVar = true;

        final Uri uri = Uri.parse(urlString);
        final String scheme = uri.getScheme();
        final String lastPathSegment = uri.getLastPathSegment();

        // Uri.parse yields a null scheme for text without one; switching on a null String throws,
        // and shouldOverrideUrlLoading catches that and returns false.
        switch (scheme) {
            case "mailto":
                // A mailto link counts as handled only if an email address is found in it, in
                // which case a SendEmailEvent is posted.
                returnVar = findEmail(urlString);
                break;
            case "tel":
                launchDialer(urlString);
                break;
            case "file":
                returnVar = fileAttachmentLinksCallback != null
                        && fileAttachmentLinksCallback.openFile(view, urlString, uri, lastPathSegment);
                break;
            case "img":
                returnVar = imageAttachmentLinksCallback != null
                        && imageAttachmentLinksCallback.openImage(view, urlString, uri, lastPathSegment);
                break;
            case "http":
            case "https":
                returnVar = routeInternally(view, urlString, uri, lastPathSegment);
                break;
            case "checklist":
                try {
                    // For checklist:17 the part after the first colon is 17, which is parsed to
                    // 17. A non-numeric part is logged and reported as unhandled.
                    String checkListId = uri.toString().split(":")[1];
                    int id = Integer.parseInt(checkListId);
                    returnVar = checkListListener != null && checkListListener.openCheckList(id);
                } catch (NumberFormatException e) {
                    Timber.e(e, "error extracting checklist id!");
                    returnVar = false;
                }
                break;
            default:
                // all other schemes are ignored
                returnVar = false;
                break;
        }
        return returnVar;
    }


    /**
     * @return if the route was successful or not
     */
    private boolean routeInternally(WebView view, String urlString, Uri uri, String lastPathSegment) {

        // Stays true for every route below except the fallback, so the WebView does not load
        // matched app links.
        boolean navigableUrl = true;
        // An email address anywhere in a web URL takes precedence over path routing: findEmail
        // posts the event and the URL counts as handled.
        if (!findEmail(urlString)) {
            // The checks run in this order, so a URL containing both /boards/ and /pulses/ opens a
            // pulse, and a /users/ path containing /posts/ falls through to the post branch.
            if (urlString.contains("/projects/") || urlString.contains("/pulses/")) {
                eventBus.post(new ShowPulseEvent(lastPathSegment, "", "", null));
            } else if (urlString.contains("/boards/")) {
                eventBus.post(new ShowBoardEvent(uri.getLastPathSegment(), ""));
            } else if (urlString.contains("/users/")
                    && !urlString.contains("/edit")
                    && !urlString.contains("/posts/")) {
                // Schemes.TEAMS is tested as a substring of the whole URL to choose the mention
                // type.
                boolean isTeam = urlString.contains(Schemes.TEAMS);
                showUserPage(uri, isTeam);
            } else if (urlString.contains("/posts/")) {
                eventBus.post(new ShowPostByIdEvent(lastPathSegment));
            } else {
                // nothing matched so try the callback handler if it exists
                navigableUrl = this.externalLinksCallback != null
                        && this.externalLinksCallback.onExternalLink(view, urlString, uri, lastPathSegment);
            }

        }
        return navigableUrl;
    }

    /**
     * Splits the last path segment at its first hyphen: 42-jane-doe gives user id 42 and name jane
     * doe. With no hyphen the whole segment is the id and the name stays empty.
     */
    private void showUserPage(Uri uri, boolean isTeam) {

        final String lastPathSegment = uri.getLastPathSegment();
        final int hyphenIndex = lastPathSegment.indexOf("-");
        String userId;
        String userName = "";

        if (hyphenIndex != -1) {
            userId = lastPathSegment.substring(0, hyphenIndex);
            userName = lastPathSegment.substring(hyphenIndex + 1, lastPathSegment.length())
                    .replaceAll("-", " ");
        } else {
            userId = lastPathSegment;
        }

        // mention type: 1 for a team, 2 for a user
        eventBus.post(new HandleMentionEvent(userId, userName, isTeam ? 1 : 2));
    }

    /**
     * Scans the whole string with the platform's email pattern and posts only the first match;
     * returns whether a match was found.
     */
    private boolean findEmail(String urlString) {
        final Pattern emailRegex = Patterns.EMAIL_ADDRESS;
        Matcher matcher = emailRegex.matcher(urlString);

        if (matcher.find()) {
            eventBus.post(new SendEmailEvent(matcher.group()));
            return true;
        }
        return false;
    }

    /**
     * Failures while building or launching the dial intent are logged, not thrown, and the method
     * always returns true.
     */
    private boolean launchDialer(String urlString) {

        try {
            final Uri phone = Uri.parse(urlString);
            final Intent intent = new Intent(Intent.ACTION_DIAL, phone);

            intentLauncher.launchSafely(context, intent);
        } catch (Exception e1) {
            final ParsePhoneException exception = new ParsePhoneException("error parsing phone:" + urlString, e1);
            Timber.e(exception, "error parsing user phone!");
        }
        return true; // routing was attempted
    }

    private static class ParsePhoneException extends Exception {
        ParsePhoneException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }


    private static class OpenImageException extends Exception {
        public OpenImageException(Exception e) {
            super(e);
        }

        public OpenImageException(String s, Throwable throwable) {
            super(s, throwable);
        }
    }

    /**
     * Public so that a checklist listener can be set or replaced after construction; null makes
     * checklist links unhandled.
     */
    public void setCheckListListener(ChecklistLinksCallback checkListListener) {
        this.checkListListener = checkListListener;
    }


}
