/*
 * Loads a post's extended data and prepares post HTML for display by combining it with the shared
 * HTML template. getExtendedData requests the template and the extended info together, zips them,
 * wraps the parent post's body in the template and calls parse on the parent post and on each
 * reply before emitting. The two parseWithHtmlTemplate overloads reuse the same template source,
 * one for a single post object and one for a bare body string.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.load_extended_post;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.data.ExtendedPostResponse;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.feature.extended_post.html_template.HtmlTemplateInteractor;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import java.util.ArrayList;

import rx.Observable;

public class ExtendedPostInteractor extends BaseInteractor implements
                                                           ExtendedPostVIP.Interactor {

    private final Context                  context;
    private final HtmlTemplateInteractor   htmlTemplateInteractor;
    private final MobileServerApi          mobileApi;

    public ExtendedPostInteractor(Context context, AppComponent appComponent) {
        super(appComponent);
        this.context = context;
        mobileApi = appComponent.getMobileServerApi();
        htmlTemplateInteractor = new HtmlTemplateInteractor(appComponent);
    }

    @Override
    public Observable<ExtendedPostResponse> getExtendedData(int postId) {
        final Observable<String> templateResponse = htmlTemplateInteractor.getHtmlTemplate();
        final Observable<ExtendedPostResponse> extendedInfo = mobileApi.getExtendedInfo(postId, true);

        // zip emits once both sources have produced a value; if either errors, the combined stream
        // errors and no partial result is emitted.
        return Observable.zip(templateResponse, extendedInfo, (htmlTemplate, extendedPostResponse) -> {
            // If the template fetch returned an empty string, the parent post keeps its
            // original body.
            extendedPostResponse.postExtended.mParentPost
                    = parseHtmlBodyWithTemplate(htmlTemplate, extendedPostResponse.postExtended.mParentPost);
            extendedPostResponse.postExtended.mParentPost.parse(context);
            // Replies are parsed in place; a null reply list is skipped.
            ArrayList<ReplyObj> replies = extendedPostResponse.getReplies();
            if (replies != null) {
                for (ReplyObj mReply : replies) {
                    mReply.parse(context);
                }
            }

            return extendedPostResponse;
        });
    }

    private PostObj parseHtmlBodyWithTemplate(final String template, PostObj post) {
        // Example: template "<html>{{POST_BODY}}</html>" with htmlBody "<p>Hi</p>" gives
        // "<html><p>Hi</p></html>". An empty template keeps the original body, yet parse is still
        // called on the post.
        final String htmlBody = template.replace(HtmlTemplateInteractor.REPLACE_KEY, post.htmlBody);
        if (!template.isEmpty()) {
            post.htmlBody = htmlBody;
        }
        post.parse(context);

        return post;
    }

    @Override
    public Observable<PostObj> parseWithHtmlTemplate(@NonNull final PostObj mainPost) {
        // Mutates and re-emits the same PostObj that was passed in.
        return htmlTemplateInteractor.getHtmlTemplate()
                                     .map(s -> parseHtmlBodyWithTemplate(s, mainPost));
    }

    @Override
    public Observable<String> parseWithHtmlTemplate(String newHtmlBody) {
        // Wraps a raw body string in the template without touching any post object; an empty
        // template leaves the body as it is.
        return htmlTemplateInteractor.getHtmlTemplate()
                                     .map(s -> s.isEmpty() ? newHtmlBody : s.replace(HtmlTemplateInteractor.REPLACE_KEY, newHtmlBody));
    }
}
