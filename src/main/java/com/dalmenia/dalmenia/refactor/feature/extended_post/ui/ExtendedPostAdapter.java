/*
 * Shows one post followed by its replies in a RecyclerView: position 0 is always treated as the
 * main post, whose HTML body goes into a WebView, and every later item is a reply row, with
 * locally created replies given their own view type. Click handlers are attached once when a
 * holder is created and look the item up through getDataFromHolder at click time, so a recycled
 * holder acts on whatever it currently shows. Unsent local replies are tracked by localId:
 * updateLocalItem, showRetryOption and setItemRetrying change the matching entry in the shared
 * data list and call notifyItemChanged, and bindReplay then redraws the row from those flags.
 * Retries and mentions are posted on the EventBus, and deletes go to the ActionListener.
 */
package com.dalmenia.dalmenia.refactor.feature.extended_post.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.ReplyObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui.InboxPostsAdapter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.events.HandleMentionEvent;
import com.dalmenia.dalmenia.refactor.tools.events.RetrySendReplyEvent;
import com.dalmenia.dalmenia.refactor.tools.network.UrlFactory;
import com.dalmenia.dalmenia.refactor.tools.utils.DalmeniaWebClient;
import com.dalmenia.dalmenia.refactor.ui.views.LinkMovementMethodOverride;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import timber.log.Timber;

public class ExtendedPostAdapter extends InboxPostsAdapter {
    /**
     * View type codes returned by getTypeForItem and switched on in onCreateViewHolder; local
     * replies have their own code, so RecyclerView never recycles a local-reply holder for a
     * server reply or the other way round.
     */
    static final int TYPE_POST = 0;
    static final int TYPE_REPLY = 1;
    static final int TYPE_LOCAL_REPLY = 2;
    /**
     * One client is shared by every main-post WebView; it is built in the constructor and later
     * given post callbacks by onMainPostParsed.
     */
    private final DalmeniaWebClient mWebClient;
    private DalmeniaWebClient.ChecklistLinksCallback checkListClickListener;


    public ExtendedPostAdapter(Context c, @Nullable ActionListener actionlListener, @Nullable DalmeniaWebClient.ChecklistLinksCallback checkListClickListener) {
        super(c, actionlListener);
        this.checkListClickListener = checkListClickListener;
        mWebClient = DalmeniaWebClient.htmlTemplateWebView(c, eventBus, downloadService, checkListClickListener, getItem(0));
    }

    @Override
    protected int getTypeForItem(int position) {
        // the first item is always the main post, the rest are replies
        if (position == 0) {
            return TYPE_POST;
        } else {
            // A null item falls through to TYPE_REPLY rather than the local type.
            BasePostObj item = getItem(position);
            return item != null && item.isLocal
                    ? TYPE_LOCAL_REPLY
                    : TYPE_REPLY;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return data == null
                ? 0
                : data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
        BasePostViewHolder holder;
        switch (viewType) {
            case TYPE_POST:
                holder = createPostViewHolder(parent, inflater, R.layout.list_item_extended_feed_post);
                // Removes any item click listener, so tapping the main post row does nothing.
                holder.itemView.setOnClickListener(null);
                break;
            case TYPE_REPLY:
            case TYPE_LOCAL_REPLY:
            // Unknown view types also get a reply holder, with the local flag false.
            default:
                ReplayViewHolder replayViewHolder = createReplayViewHolder(parent, inflater, viewType == TYPE_LOCAL_REPLY);
                // Retry tap: copies the comment's localId into its sendData, posts a
                // RetrySendReplyEvent, clears isFailed and redraws the row so the failed overlay
                // hides; a comment without sendData is ignored.
                replayViewHolder.failedBg.setOnClickListener(v -> {
                    BasePostObj comment = getDataFromHolder(replayViewHolder);
                    if (comment != null && comment.sendData != null) {
                        SendPostVIP.SendPostData sendData = comment.sendData;
                        sendData.localId = comment.localId;
                        EventBus.getDefault().post(new RetrySendReplyEvent(sendData));
                        comment.isFailed = false;
                        // The -1 check skips the redraw when the comment's position is not found
                        // in the list.
                        int position = getPositionForData(comment);
                        if (position != -1) {
                            notifyItemChanged(position);
                        }
                    }
                });
                // Tapping the username posts a mention only when the row holds a ReplyObj.
                replayViewHolder.usernameTV.setOnClickListener(v -> {
                    BasePostObj basePostObj = getDataFromHolder(replayViewHolder);
                    if (basePostObj instanceof ReplyObj) {
                        ReplyObj replay = (ReplyObj) basePostObj;
                        EventBus.getDefault().post(new HandleMentionEvent(replay.creator));
                    }
                });
                holder = replayViewHolder;
                break;
        }
        return holder;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, BasePostObj item, int position) {
        // Dispatches on the holder class, not the position; a PostViewHolder item is cast to
        // PostObj, so a non-PostObj there would throw ClassCastException.
        boolean isPost = holder instanceof PostViewHolder;
        if (isPost) {
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            bindPost(postViewHolder, (PostObj) item, position);

            // The layout may lack a WebView; when present, JavaScript and the shared client are
            // set again on every bind.
            if (postViewHolder.webView != null) {
                postViewHolder.webView.getSettings().setJavaScriptEnabled(true);
                postViewHolder.webView.setWebViewClient(mWebClient);
            }
        } else if (holder instanceof ReplayViewHolder) {
            ReplayViewHolder replayViewHolder = (ReplayViewHolder) holder;
            bindReplay(replayViewHolder, (ReplyObj) item, position);
        }
    }

    @Override
    protected void addAttachments(BasePostViewHolder viewHolder, List<Attachment> fileAssets, List<AttachmentImageData> imageAssets) {
        // Replies keep all their images, while the main post keeps only those with toRender set:
        // for example, three post images with one marked toRender pass one on. Null imageAssets
        // becomes an empty list rather than null.
        List<AttachmentImageData> toRenderImages = new ArrayList<>();
        boolean isReply = viewHolder instanceof ReplayViewHolder;
        if (imageAssets != null) {
            // Observable.from over a list emits on the calling thread, and toList always emits
            // exactly one list, even an empty one, so toBlocking().first() returns at once.
            toRenderImages = Observable.from(imageAssets)
                    .filter(attachment -> isReply || attachment.toRender)
                    .toList()
                    .toBlocking()
                    .first();
        }
        super.addAttachments(viewHolder, fileAssets, toRenderImages);
    }

    @Override
    protected void setPostBody(PostViewHolder viewHolder, PostObj itemData) {
        // Three cases: no WebView only logs, an empty body hides the view, and otherwise the HTML
        // is loaded.
        if (viewHolder.webView == null) {
            Timber.e("webview is null!");
        } else if (TextUtils.isEmpty(itemData.htmlBody)) {
            viewHolder.webView.setVisibility(View.GONE);
        } else {
            CookieSyncManager.createInstance(viewHolder.webView.getContext());
            CookieSyncManager.getInstance().sync();
            viewHolder.webView.setVisibility(View.VISIBLE);
            // The mobile base URL lets relative links and resources inside htmlBody resolve
            // against that site.
            viewHolder.webView.loadDataWithBaseURL(UrlFactory.getBaseMobileUrl(), itemData.htmlBody, "text/html", "UTF-8", null);
        }
    }

    /**
     * Both reply kinds inflate the same layout; only the holder class differs, chosen by isLocal.
     */
    private ReplayViewHolder createReplayViewHolder(ViewGroup parent, LayoutInflater inflater, boolean isLocal) {
        View view = inflater.inflate(R.layout.list_item_reply_layout, parent, false);
        ReplayViewHolder holder;
        if (isLocal) {
            holder = new LocalReplyViewHolder(view);
        } else {
            holder = new ReplayViewHolder(view);
        }
        setActions(holder);

        if (holder.galleryRecyclerAdapter != null) {
            holder.galleryRecyclerAdapter.setImageLoadingBackgroundColor(android.R.color.background_light);
        }

        // A delete tap is forwarded only when the row still has data and an action listener was
        // supplied.
        holder.deleteBtn.setOnClickListener(v -> {
            BasePostObj data = getDataFromHolder(holder);
            if (data != null && mActionlListener != null)
                mActionlListener.onDeleteClicked(data);
        });
        holder.userWidget.setOnClickListener(v -> {
            // The cast assumes reply rows always hold ReplyObj items.
            ReplyObj data = (ReplyObj) getDataFromHolder(holder);
            if (data != null)
                eventBus.post(new HandleMentionEvent(data.creator));
        });
        return holder;
    }

    private void bindReplay(ReplayViewHolder replyHolder, ReplyObj reply, int position) {

        // The touch override together with LinkMovementMethod makes links in the reply text
        // tappable.
        replyHolder.replyBody.setOnTouchListener(new LinkMovementMethodOverride());
        replyHolder.replyBody.setMovementMethod(LinkMovementMethod.getInstance());
        replyHolder.replyBody.setText(reply.displayBody);
        // A local reply that has no displayBody yet falls back to its raw body, so a just-written
        // reply still shows text.
        if (reply.isLocal && reply.displayBody == null && !TextUtils.isEmpty(reply.body)) {
            replyHolder.replyBody.setText(reply.body);
        }

        replyHolder.userWidget.setUserDetails(reply.creator);
        replyHolder.usernameTV.setText(reply.creator.name + ":");
        if (replyHolder.likeBtn != null) {
            replyHolder.likeBtn.setSelected(reply.isLiked);
        }
        // Local replies show "posting"; the failed check below runs afterwards and overrides this
        // with "Not sent".
        replyHolder.timestampTV.setText(reply.isLocal
                ? "posting"
                : reply.getTimeAgo());
        replyHolder.userWidget.setUserDetails(reply.creator);

        if (reply.isFailed) {
            replyHolder.failedBg.setVisibility(View.VISIBLE);
            replyHolder.timestampTV.setText("Not sent");
        } else {
            replyHolder.failedBg.setVisibility(View.GONE);
        }
        // Like, viewed and comment controls are disabled on local replies, which have no server
        // state yet.
        replyHolder.likeBtn.setEnabled(!reply.isLocal);
        replyHolder.likedTV.setEnabled(!reply.isLocal);
        replyHolder.viewedTV.setEnabled(!reply.isLocal);
        if (replyHolder.viewedIcon != null)
            replyHolder.viewedIcon.setEnabled(!reply.isLocal);
        if (replyHolder.commentsTV != null)
            replyHolder.commentsTV.setEnabled(!reply.isLocal);
        // The delete button shows only for server replies with canDelete; INVISIBLE keeps its
        // space so the row layout does not shift.
        if (!reply.isLocal && reply.canDelete) {
            replyHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            replyHolder.deleteBtn.setVisibility(View.INVISIBLE);
        }


        replyHolder.retryIndication.setVisibility(reply.isRetrying
                ? View.VISIBLE
                : View.GONE);

        addAttachments(replyHolder, reply.getFileAssets(), reply.getImageAssetsUri());

        setLikesCounter(replyHolder, reply);
        setViewedCounter(replyHolder, reply);
    }

    /**
     * Linear search by server id that removes only the first match. The break is required:
     * removing from the list inside a for-each loop would throw ConcurrentModificationException on
     * the next iteration.
     */
    public void onReplayDeleted(int id) {
        int position = 0;
        for (BasePostObj basePostObj : data) {
            if (basePostObj.id == id) {
                data.remove(position);
                notifyItemRemoved(position);
                break;
            }
            ++position;
        }
    }

    /**
     * Replaces the first item whose localId matches, typically a local placeholder, with the given
     * object; items with a null localId are skipped, and no match leaves the list unchanged.
     */
    void updateLocalItem(BasePostObj basePostObj) {
        for (int i = 0; i < data.size(); ++i) {
            BasePostObj iterableObj = data.get(i);
            if (iterableObj.localId != null && iterableObj.localId.equals(basePostObj.localId)) {
                data.set(i, basePostObj);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Only local items are compared, so a server item with the same localId does not count.
     */
    boolean hasLocalItem(BasePostObj basePostObj) {
        for (BasePostObj postObj : data) {
            if (postObj.isLocal && postObj.localId.equals(basePostObj.localId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the matching local reply as failed and no longer retrying, so bindReplay shows the
     * retry overlay and "Not sent"; an unknown localId does nothing.
     */
    void showRetryOption(String localId) {
        for (int i = 0; i < data.size(); ++i) {
            BasePostObj iterableObj = data.get(i);
            if (iterableObj.localId != null && iterableObj.localId.equals(localId)) {
                iterableObj.isFailed = true;
                iterableObj.isRetrying = false;
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Only sets isRetrying; isFailed was already cleared by the retry tap, so the row shows the
     * spinner without the failed overlay.
     */
    void setItemRetrying(String localId) {
        for (int i = 0; i < data.size(); ++i) {
            BasePostObj iterableObj = data.get(i);
            if (iterableObj.localId != null && iterableObj.localId.equals(localId)) {
                iterableObj.isRetrying = true;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void updateMainItem(String newHtmlBody) {
        // The list must already hold the main post at position 0, or get(0) throws; a non-PostObj
        // at position 0 is left untouched.
        BasePostObj basePostObj = data.get(0);
        if (basePostObj instanceof PostObj) {
            ((PostObj) basePostObj).htmlBody = newHtmlBody;
            notifyItemChanged(0);
        }
    }

    public void onMainPostParsed(PostObj postObj) {
        // Passes the parsed main post to the shared web client so that its callbacks act on that
        // post.
        mWebClient.setCallbacksForPost(context, downloadService, eventBus, postObj);
    }

    /**
     * Reply row holder; ButterKnife.bind fills these fields from the row after the base holder's
     * constructor has run.
     */
    class ReplayViewHolder extends BasePostViewHolder {
        @BindView(R.id.native_comment_reply_body)
        TextView replyBody;
        @BindView(R.id.native_comment_deleteBtn)
        View deleteBtn;
        @BindView(R.id.failed_bg)
        View failedBg;
        @BindView(R.id.retry_indication)
        ProgressBar retryIndication;

        ReplayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds no members; the separate class only gives local replies a distinct holder type.
     */
    class LocalReplyViewHolder extends ReplayViewHolder {
        LocalReplyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
