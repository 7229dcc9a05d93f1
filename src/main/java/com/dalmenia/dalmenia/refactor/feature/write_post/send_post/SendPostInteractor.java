/*
 * Sends new posts and replies through the app's MobileServerApi. It turns the editor's
 * SendPostData into an UpdatePostData request and parses server results with the held context.
 * Posting is a single mapped network call. Replying first emits a reply built locally so the UI
 * can show it at once. It then blocks on the server call and emits a second response holding
 * either the parsed server reply or null, both keyed by the same local id.
 */
package com.dalmenia.dalmenia.refactor.feature.write_post.send_post;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.data.UpdatePostData;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.AttachmentConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.ReplyConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;

import rx.Observable;
import rx.Subscriber;

public class SendPostInteractor extends BaseInteractor implements SendPostVIP.Interactor{
    private final MobileServerApi serverApi;
    private final Context context;
    private final PostLinksConverter converter;

    public SendPostInteractor(Context context, AppComponent appComponent) {
        super(appComponent);
        this.context = context;
        this.appComponent = appComponent;
        this.serverApi = appComponent.getMobileServerApi();
        // One link converter serves both send paths; it is also passed to the reply converter when
        // the local copy is built.
        this.converter = new PostLinksConverter(context);
    }

    @Override
    public Observable<PostObj> sendPost(SendPostVIP.SendPostData sendData) {
        UpdatePostData updatePostData = new UpdatePostData(sendData, converter);
        // Results are parsed with the context before any subscriber sees them.
        return serverApi.sendUpdate(updatePostData).map((postObj) -> {
            postObj.parse(context);
            return postObj;
        });
    }

    @Override
    public Observable<SendPostVIP.SendReplyResponse> sendReplay(SendPostVIP.SendPostData sendData) {
        // The body runs on subscription; the presenter subscribes on the io scheduler, so the
        // blocking call below does not run on the main thread.
        return Observable.create((Observable.OnSubscribe<SendPostVIP.SendReplyResponse>) subscriber -> {
            UpdatePostData updatePostData = new UpdatePostData(sendData, converter);
            // This local shadows the field named converter, which is why the link converter is
            // reached as this.converter on the next line.
            ReplyConverter converter = new ReplyConverter(context);
            ReplyObj localReplay = converter.convertFromSendData(sendData, this.converter, new AttachmentConverter());
            SendPostVIP.SendReplyResponse localResponse = new SendPostVIP.SendReplyResponse(localReplay.localId, localReplay);
            // First emission is the local reply, sent before any network work starts.
            subscriber.onNext(localResponse);
            ReplyObj replyRes;
            try {
                // toBlocking().first() waits for the server's first item; any exception, including
                // one thrown for an empty result, goes to the catch.
                replyRes = this.serverApi.sendReplay(updatePostData).toBlocking().first();
            } catch (Exception e) {
                // Failure is sent as an item with a null reply rather than through onError, so the
                // presenter can mark that local id as failed.
                SendPostVIP.SendReplyResponse response = new SendPostVIP.SendReplyResponse(localReplay.localId, null);
                subscriber.onNext(response);
                return;
            }
            if (replyRes != null) {
                replyRes.parse(context);
                // Copying the local id onto the server reply lets the UI match it to the
                // placeholder emitted first.
                replyRes.localId = localReplay.localId;
            }

            SendPostVIP.SendReplyResponse response = new SendPostVIP.SendReplyResponse(localReplay.localId, replyRes);
            subscriber.onNext(response);
            subscriber.onCompleted();
        });
    }
}
