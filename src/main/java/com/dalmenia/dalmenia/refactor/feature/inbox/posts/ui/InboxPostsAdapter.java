/*
 * Feeds a recycler list of inbox posts and page-title header rows, building on an endless-loading
 * base adapter. Rows are created with click and touch handlers that look up their current item at
 * tap time, and bindPost then fills them from PostObj data. Like and pin taps change the model
 * first, then refresh rows with string payloads that handlePayloads turns into partial updates.
 * Closing a post removes it from data and pushes it on a stack, which undoButtonClick pops to
 * reinsert the post by creation date. Events go out on a bus for navigation and state changes, and
 * file link clicks come in while the adapter is registered between onStart and onStop.
 */
package com.dalmenia.dalmenia.refactor.feature.inbox.posts.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.widget.Space;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.data.feed_response.BasePostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostObj;
import com.dalmenia.dalmenia.refactor.data.feed_response.PulsePageListItem;
import com.dalmenia.dalmenia.refactor.data.feed_response.assets.AttachmentImageData;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.feed.ui.PulseItemGalleryAdapter;
import com.dalmenia.dalmenia.refactor.feature.full_screen_image_view.ImageActivity;
import com.dalmenia.dalmenia.refactor.feature.inbox.events.InboxItemStateChangeEvent;
import com.dalmenia.dalmenia.refactor.feature.inbox.events.InboxUndoButtonClicked;
import com.dalmenia.dalmenia.refactor.feature.inbox.events.InboxUndoStackEmpty;
import com.dalmenia.dalmenia.refactor.tools.analytics.AnalyticsHelper;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.events.FileLinkClickedEvent;
import com.dalmenia.dalmenia.refactor.tools.events.HandleMentionEvent;
import com.dalmenia.dalmenia.refactor.tools.events.ShowPostEvent;
import com.dalmenia.dalmenia.refactor.tools.events.WriteUpdateEvent;
import com.dalmenia.dalmenia.refactor.tools.repo.userRepo.UserRepo;
import com.dalmenia.dalmenia.refactor.tools.utils.file_download.DownloadService;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.EndlessRecyclerAdapter;
import com.dalmenia.dalmenia.refactor.ui.adapters.galleries.BaseGalleryAdapter;
import com.dalmenia.dalmenia.refactor.ui.adapters.item_decorations.SpacesItemDecoration;
import com.dalmenia.dalmenia.refactor.ui.utils.AnimationHelper;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;
import com.dalmenia.dalmenia.refactor.ui.utils.picasso_transformations.CircleTransform;
import com.dalmenia.dalmenia.refactor.ui.views.FileAssetsLayout;
import com.dalmenia.dalmenia.refactor.ui.views.LinkMovementMethodOverride;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Items are BasePostObj. Header rows must be PulsePageListItem and post rows PostObj, since
 * bindView and the holders cast to those types.
 */
public class InboxPostsAdapter extends EndlessRecyclerAdapter<BasePostObj> {
    private static final String BIG_BRAIN_EVENT_DES = "inbox";

    /**
     * Shared with subclasses; every outgoing event and the incoming FileLinkClickedEvent pass
     * through this bus.
     */
    protected final EventBus eventBus;
    protected final DownloadService downloadService;

    private final Picasso picasso;
    private final SharedPreferences prefs;
    private final UserRepo userRepo;
    private final AnalyticsHelper analytics;
    /**
     * Switches bound post rows between collapsed and expanded layouts according to their closed
     * state.
     */
    private final InboxAdapterCollapser inboxAdapterCollapser;
    /**
     * Adapter position of the first open PostObj found by setData. It is -1 until one is found,
     * which matches no row, so no intro bubble shows.
     */
    private int firstOpenPosPosition = -1;

    /**
     * Callbacks for user actions the adapter cannot finish itself. Every call site in this class
     * checks for a null listener first, so the adapter works without one.
     */
    public interface ActionListener {
        void onLikeClicked(BasePostObj postObj);

        void onPinClicked(BasePostObj postObj);

        void onImageClicked(View sharedImage, ImageActivity.ImageParams params, ArrayList<Attachment> imageUrl);
        void onShowLikeList(BasePostObj postObj);
        void onShowViewedList(BasePostObj postObj);
        void onDeleteClicked(BasePostObj postObj);
    }

    /**
     * Payload tags passed to notifyItemChanged. handlePayloads matches them to redraw just the
     * like or pin state instead of the whole row.
     */
    private static final String LIKE_CHANGED = "like_changed";
    private static final String PIN_CHANGED = "pin_change";
    private static final String REVERT_LIKE = "revert_like";
    private static final String REVERT_PIN = "revert_pin";
    /**
     * Parses createdAt strings to order undo insertions; it is shared by all instances and used
     * only through parseDate.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US);

    @Nullable
    protected InboxPostsAdapter.ActionListener mActionlListener;
    /**
     * Posts closed from this list, newest on top, so each undo restores the most recently closed
     * post first.
     */
    private Stack<BasePostObj> closedPostStack = new Stack<>();

    /**
     * View type for header rows; it only has to differ from the 0 that getTypeForItem returns for
     * posts.
     */
    protected static final int PULSE_PAGE_TITLE = 123;

    /**
     * Dependencies come from the application component rather than from the caller. The listener
     * may be null and can be replaced later through setActionlListener.
     */
    public InboxPostsAdapter(Context context, @Nullable ActionListener actionlListener) {
        super(context);

        this.mActionlListener = actionlListener;
        AppComponent daggerComponent = DalmeNiaApp.getAppComponent();
        eventBus = daggerComponent.getEventBus();
        downloadService = daggerComponent.getDownloadService();
        picasso = daggerComponent.getPicasso();
        prefs = daggerComponent.getPrefs();
        userRepo = daggerComponent.getUserRepo();
        inboxAdapterCollapser = new InboxAdapterCollapser(context);
        analytics = daggerComponent.getAnalytics();
    }

    public void setActionlListener(@Nullable ActionListener actionlListener) {
        mActionlListener = actionlListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    /**
     * Finds the post whose id matches the event and opens the matching attachment URL through the
     * download service. The search stops at the first post with that id even if it has no such
     * attachment. Nothing happens when no post matches.
     */
    @Subscribe
    public void onFileLinkClicked(FileLinkClickedEvent event) {
        for (BasePostObj pulse : this.data) {
            if (pulse.id == event.pulseId) {
                for (Attachment asset : pulse.getFileAssets()) {
                    if (asset.id.equals(event.attachmentId)) {
                        downloadService.onFileLinkClicked(getContext(), Uri.parse(asset.url));
                        return;
                    }
                }
                return;
            }
        }
    }

    @Override
    public void addMoreData(List<? extends BasePostObj> collection) {
        super.addMoreData(collection);
    }

    @Override
    protected int getTypeForItem(int position) {
        BasePostObj item = getItem(position);
        // A HEADER item is a title row. Everything else, including a null item, is bound as a
        // post.
        return item != null && item.getType() == BaseRecyclerItem.HEADER ? PULSE_PAGE_TITLE : 0;
    }

    /**
     * Undoes a like toggle by flipping isLiked back and redrawing only the like icon through the
     * REVERT_LIKE payload. likesCount is not touched here, so it keeps the value updateLikeCount
     * gave it. Does nothing if the post is no longer in the list.
     */
    public void revertLikeIndication(BasePostObj postObj) {
        int pos = getPositionForData(postObj);
        if (pos != -1) {
            BasePostObj post = getItem(pos);

            if (post != null) {
                post.isLiked = !post.isLiked;
                notifyItemChanged(pos, REVERT_LIKE);
            }
        }
    }

    /**
     * Header rows get a title layout with two handlers. Every other type gets the inbox post
     * layout through createPostViewHolder, which subclasses can override.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater, int type) {
        RecyclerView.ViewHolder holder;
        if (type == PULSE_PAGE_TITLE) {
            View itemView = inflater.inflate(R.layout.list_item_pulse_page_title, parent, false);
            final PulseHeaderViewHolder pulseHeaderViewHolder = new PulseHeaderViewHolder(itemView);
            holder = pulseHeaderViewHolder;
            // The handler reads the holder's current item at click time, so a recycled holder
            // posts the header it shows now.
            pulseHeaderViewHolder.writeUpdateView.setOnClickListener(v -> {
                PulsePageListItem pulseData = (PulsePageListItem) getDataFromHolder(pulseHeaderViewHolder);
                if (pulseData != null) {
                    eventBus.post(new WriteUpdateEvent(pulseData));
                }
            });

            pulseHeaderViewHolder.userImage.setOnClickListener((v -> {
                // Blocks the click until the user repository emits its first value; only a
                // non-null user produces a mention event.
                UserData user = userRepo.getUserDetails().toBlocking().first();
                if (user != null) {
                    eventBus.post(new HandleMentionEvent(user));
                }
            }));

        } else {
            holder = createPostViewHolder(parent, inflater, R.layout.list_item_inbox_old);
        }
        return holder;
    }

    /**
     * Dispatches by holder class rather than by view type. A post holder assumes the item is a
     * PostObj, and a header holder assumes it is a PulsePageListItem.
     */
    @Override
    protected void bindView(RecyclerView.ViewHolder holder, BasePostObj item, int position) {
        if (holder instanceof PostViewHolder) {
            PostViewHolder postHolder = (PostViewHolder) holder;
            bindPost(postHolder, (PostObj) item, position);

        } else if (holder instanceof PulseHeaderViewHolder) {
            PulseHeaderViewHolder pulseHeaderViewHolder = (PulseHeaderViewHolder) holder;

            PulsePageListItem pulseData = (PulsePageListItem) item;
            pulseHeaderViewHolder.pulseNameTextView.setText(pulseData.pulseName);

            // The current user is fetched synchronously on each header bind. The photo is cropped
            // to a circle and sized to fit the image view.
            UserData userData = userRepo.getUserDetails().toBlocking().first();

            if (userData != null) {
                String photoUrl = userData.getPhotoUrl();
                picasso.load(photoUrl).transform(new CircleTransform()).fit().into(pulseHeaderViewHolder.userImage);
            }
        }
    }

    /**
     * The end-of-list message replaces the spinner only when both base-class flags are set;
     * otherwise the loader row keeps showing progress.
     */
    @Override
    protected void bindLoaderItem(LoadingViewHolder holder) {
        if (showNoMoreResultIndication && showNoMoreData) {
            holder.showNoMoreDataView();
        } else {
            holder.showLoadingView();
        }
    }


    /**
     * Applies string payloads as partial updates and returns true when it handled them. Each
     * String sets the flag, and an unknown String clears it again, so the result follows the last
     * String in the list; non-String payloads are ignored. For example, with [LIKE_CHANGED] and a
     * like button present, the counter and thumb are redrawn and true is returned. With an empty
     * list or a missing item the result is false.
     */
    @Override
    protected boolean handlePayloads(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        BasePostObj itemData = getItem(position);
        boolean isPayloadHandled = false;
        if (payloads.size() > 0 && itemData != null) {
            for (Object obj : payloads) {
                if (obj instanceof String) {
                    isPayloadHandled = true;
                    BasePostViewHolder basePostHolder = (BasePostViewHolder) holder;
                    switch ((String) obj) {
                        case REVERT_LIKE:
                            if (basePostHolder.likeBtn != null) {
                                setThumbStatus(itemData.isLiked, basePostHolder.likeBtn);
                            }
                            break;
                        case LIKE_CHANGED:
                            if (basePostHolder.likeBtn != null) {
                                setLikesCounter(basePostHolder, itemData);
                                setThumbStatus(itemData.isLiked, basePostHolder.likeBtn);
                            }
                            break;
                        case REVERT_PIN:
                            if (basePostHolder.pinView != null) {
                                setPinStatus(itemData.isPinned, basePostHolder.pinView);
                            }
                            break;
                        case PIN_CHANGED:
                            if (basePostHolder.pinView != null) {
                                setLikesCounter(basePostHolder, itemData);
                                setPinStatus(itemData.isPinned, basePostHolder.pinView);
                            }
                            break;
                        default:
                            isPayloadHandled = false;
                            break;
                    }
                }
            }
        }
        return isPayloadHandled;
    }


    /**
     * Both indicators mirror the model flag through the view's selected state.
     */
    protected void setPinStatus(boolean isPinned, View pinView) {
        pinView.setSelected(isPinned);
    }

    protected void setThumbStatus(boolean isLiked, View likeBtn) {
        likeBtn.setSelected(isLiked);
    }


    /**
     * Inflates the given layout and wires its handlers. The layout must contain the required card
     * view, social bar and its container, plus the base holder's required views, or binding fails.
     */
    @NonNull
    protected PostViewHolder createPostViewHolder(ViewGroup parent, LayoutInflater inflater, @LayoutRes int layout) {
        View view = inflater.inflate(layout, parent, false);
        PostViewHolder postViewHolder = new PostViewHolder(view);
        return getPostViewHolder(postViewHolder);
    }

    /**
     * Wires handlers once per holder, at creation. Each handler resolves the item through
     * getDataFromHolder when it fires, so holders can be recycled without rewiring. Card and body
     * taps open the post; reply and comment taps open it with the keyboard.
     */
    @NonNull
    protected PostViewHolder getPostViewHolder(final PostViewHolder postViewHolder) {
        postViewHolder.cardView.setOnClickListener(v -> goToExtendedPost(postViewHolder, false));

        if (postViewHolder.textBody != null) {
            postViewHolder.textBody.setOnClickListener(v -> goToExtendedPost(postViewHolder, false));
        }


        if (postViewHolder.replyBtn != null) {
            postViewHolder.replyBtn.setOnClickListener(v -> goToExtendedPost(postViewHolder, true));
        }

        if (postViewHolder.commentsTV != null) {
            postViewHolder.commentsTV.setOnClickListener(v -> goToExtendedPost(postViewHolder, true));

        }

        if (postViewHolder.inboxOpenIndicationIcon != null) {
            int checkAnimSize = context.getResources().getDimensionPixelSize(R.dimen.inbox_check_animation_frame_size);

            placeCloseButton(postViewHolder, checkAnimSize);

            // The detector reports a single tap only after ruling out a double tap. onDown returns
            // true so the touch listener consumes the down event and the view keeps delivering the
            // rest of the gesture.
            final GestureDetectorCompat detector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    Log.i(InboxPostsAdapter.class.getSimpleName(), "onAnimationStart ostViewHolder.cardView.getHeight() " + postViewHolder.inboxOpenIndicationIcon.getDuration());
                    closePost(postViewHolder);
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }
            });

            // only touches in the middle of the animation frame close the post
            postViewHolder.inboxOpenIndicationIcon.setOnTouchListener((v, event) -> {
                // Example with a 70 px wide icon: x must fall strictly between 25 and 45, and the
                // same rule applies to y and the height. Touches outside the area return false
                // without reaching the detector, so it never sees them and they are not consumed.
                float aX = event.getX();
                float aY = event.getY();
                long width = v.getWidth();
                long height = v.getHeight();
                boolean areaMidWidth = aX > 2.5 * width / 7 && aX < 4.5 * width / 7;
                boolean areaMidHeight = aY > 2.5 * height / 7 && aY < 4.5 * height / 7;
                return areaMidWidth && areaMidHeight && detector.onTouchEvent(event);
            });

        }

        // The avatar widget posts a mention event for the post's creator.
        postViewHolder.userWidget.setOnClickListener(v -> {
            PostObj postObj = (PostObj) getDataFromHolder(postViewHolder);
            if (postObj != null) {
                eventBus.post(new HandleMentionEvent(postObj.creator));
            }
        });
        // Like, pin and counter handlers come from setActions. The body line limit is set once
        // here, not on each bind.
        setActions(postViewHolder);
        setMaxBodyLines(postViewHolder, postViewHolder.textBodyMaxLine);
        return postViewHolder;
    }

    /**
     * Offsets the close icon with negative margins derived from its animation frame size: half the
     * size upward and two sevenths to the right.
     */
    protected void placeCloseButton(final PostViewHolder postViewHolder, int checkAnimSize) {
        // Worked example with a 70 px frame: a top margin of -35 and a right margin of -20 shift
        // the icon up and to the right.
        int defaultMagnitude = checkAnimSize / 2;
        int defaultXPos = 2 * checkAnimSize / 7;

        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) postViewHolder.inboxOpenIndicationIcon.getLayoutParams();
        marginLp.setMargins(0, -defaultMagnitude,
                -defaultXPos, 0);
    }

    /**
     * Closes the post shown by the holder. It hides and retires the intro bubble, reports the item
     * as closed together with the animation view, removes it from the list and keeps it for undo.
     * The inboxData dereference relies on the close icon being visible only when inboxData is set,
     * as bindPost arranges.
     */
    private void closePost(PostViewHolder holder) {
        BasePostObj dataFromHolder = getDataFromHolder(holder);
        hideIntroBubble(holder);
        if (dataFromHolder != null) {
            eventBus.post(new InboxItemStateChangeEvent(dataFromHolder.inboxData.boardId, dataFromHolder.inboxData.id, false, holder.inboxOpenIndicationIcon));
            PostObj postObj = (PostObj) dataFromHolder;
            removeItem(postObj);
            closedPostStack.push(postObj);
        }
    }

    /**
     * Opens the full post unless it is a system message. The position check skips items that have
     * already left the list, such as a post just closed, and logs instead.
     */
    private void goToExtendedPost(PostViewHolder postViewHolder, boolean isOpenKeyboard) {
        PostObj postObj = (PostObj) getDataFromHolder(postViewHolder);
        if (postObj != null && !postObj.isSystemMessage()) {
            Integer adapterPosition = getPositionForData(postObj);

            if (adapterPosition == -1) {
                Timber.e("error getting position for data");
                return;
            }

            eventBus.post(new ShowPostEvent(postObj, isOpenKeyboard));
        }
    }

    /**
     * Sets the handlers shared by all post rows. Like and pin taps flip the model flag first, then
     * update the view and finally tell the listener, so the listener sees the new value. The
     * viewed label and icon share one handler that opens the viewed list; the liked label opens
     * the like list.
     */
    protected void setActions(BasePostViewHolder postViewHolder) {

        if (postViewHolder.likeBtn != null) {
            postViewHolder.likeBtn.setOnClickListener(v -> {
                BasePostObj dataFromHolder = getDataFromHolder(postViewHolder);
                if (dataFromHolder != null) {
                    // After the flip, updateLikeCount adjusts likesCount and triggers a
                    // LIKE_CHANGED redraw that sets the thumb from the model again.
                    dataFromHolder.isLiked = !dataFromHolder.isLiked;
                    likeClicked(postViewHolder.likeBtn, v, dataFromHolder.isLiked);
                    updateLikeCount(dataFromHolder);
                    if (mActionlListener != null) {
                        mActionlListener.onLikeClicked(dataFromHolder);
                    }
                }
            });
        }

        if (postViewHolder.pinView != null) {
            postViewHolder.pinView.setOnClickListener(v -> {
                BasePostObj dataFromHolder = getDataFromHolder(postViewHolder);
                if (dataFromHolder != null) {
                    dataFromHolder.isPinned = !dataFromHolder.isPinned;
                    pinClicked(postViewHolder, v, dataFromHolder.isPinned);
                    if (mActionlListener != null) {
                        mActionlListener.onPinClicked(dataFromHolder);
                    }
                }
            });
        }

        View.OnClickListener showViewListener = v -> {
            BasePostObj dataFromHolder = getDataFromHolder(postViewHolder);
            if (dataFromHolder != null) {
                if (mActionlListener != null) {
                    mActionlListener.onShowViewedList(dataFromHolder);
                }
            }
        };

        postViewHolder.viewedTV.setOnClickListener(showViewListener);

        View viewedIcon = postViewHolder.viewedIcon;
        if (viewedIcon != null) {
            viewedIcon.setOnClickListener(showViewListener);
        }

        postViewHolder.likedTV.setOnClickListener(v -> {
            BasePostObj dataFromHolder = getDataFromHolder(postViewHolder);
            if (dataFromHolder != null) {
                if (mActionlListener != null) {
                    mActionlListener.onShowLikeList(dataFromHolder);
                }
            }
        });
    }

    /**
     * The view's selected state is toggled rather than set from the flag, so it must match the
     * model before the tap. The pin then pulses to 110% scale and back.
     */
    protected void pinClicked(BasePostViewHolder holder, View v, boolean isPinned) {
        v.setSelected(!v.isSelected());
        AnimationHelper.expandAndShrink(context, holder.pinView, 1.1F, 1F).start();
    }

    /**
     * Toggles the tapped view and pulses the icon view to 110% scale and back.
     */
    protected void likeClicked(View likeIconView, View likeView, boolean isLiked) {
        likeView.setSelected(!likeView.isSelected());
        AnimationHelper.expandAndShrink(context, likeIconView, 1.1F, 1F).start();
    }

    private void setMaxBodyLines(PostViewHolder holder, int maxLines) {
        if (holder.textBody != null) {
            holder.textBody.setMaxLines(maxLines);
        }
    }

    /**
     * Binds every part of a post row from the model in a fixed order: intro bubble, close icon,
     * header fields, like and pin state, links, body, attachments, counters, system-message
     * layout, then the collapsed or expanded state. Most fields set in one branch are reset in the
     * other, which keeps recycled holders from showing stale content.
     */
    protected void bindPost(final PostViewHolder holder, PostObj itemData, int position) {
        if (holder.introBubble != null && itemData.inboxData != null) {
            // Example: at position 2 with firstOpenPosPosition 2, the preference unset and
            // closedAt empty, the bubble shows. If any of the three conditions fails, it is
            // hidden.
            boolean introPassed = prefs.getBoolean("inbox_intro_passed", false);
            boolean isFirstItem = position == firstOpenPosPosition;
            boolean isOpenPost = TextUtils.isEmpty(itemData.inboxData.closedAt);

            boolean isIntroVisible = isFirstItem && !introPassed && isOpenPost;
            holder.introBubble.setVisibility(isIntroVisible ? View.VISIBLE : View.GONE);

            if (isIntroVisible) {
                holder.introBubble.setOnClickListener(v -> {
                    hideIntroBubble(holder);
                });
            }
        }

        if (holder.inboxOpenIndicationIcon != null) {
            holder.inboxOpenIndicationIcon.setVisibility(itemData.inboxData == null ? View.GONE : View.VISIBLE);
        }

        if (holder.timestampTV != null) {
            holder.timestampTV.setText(itemData.getTimeAgo());
        }

        holder.userWidget.setUserDetails(itemData.creator);

        if (holder.likeBtn != null) {
            setThumbStatus(itemData.isLiked, holder.likeBtn);
        }

        if (holder.pinView != null) {
            setPinStatus(itemData.isPinned, holder.pinView);
        }

        setBoardAndPulseLinks(holder, itemData);
        setUserNameLink(holder, itemData);
        setPostBody(holder, itemData);
        addAttachments(holder, itemData.getFileAssets(), itemData.getImageAssetsUri());
        // Runs after setPostBody so the posted line check measures the new text.
        checkLinesCount(holder);
        setLikesCounter(holder, itemData);
        setCommentsCounter(holder, itemData);

        setViewedCounter(holder, itemData);

        // System messages drop the social bar and show a gap view in its place.
        holder.socialBarContainer.setVisibility(itemData.isSystemMessage() ? View.GONE : View.VISIBLE);

        if (holder.messageGap != null) {
            holder.messageGap.setVisibility(itemData.isSystemMessage() ? View.VISIBLE : View.GONE);
        }

        // Any non-empty closedAt counts as closed, including the marker written by
        // closeAllPostOfBoard.
        if (itemData.inboxData != null && !TextUtils.isEmpty(itemData.inboxData.closedAt)) {
            inboxAdapterCollapser.setCollapsedLayout(holder);
        } else {
            inboxAdapterCollapser.setExpandedLayout(holder);
        }
    }

    /**
     * The preference is written before the fade starts, so the bubble stays retired even if the
     * animation never ends. The view becomes GONE only when the alpha fade finishes. Nothing
     * happens when the bubble is absent or already hidden.
     */
    private void hideIntroBubble(PostViewHolder holder) {
        if (holder.introBubble != null && holder.introBubble.getVisibility() == View.VISIBLE) {
            prefs.edit().putBoolean("inbox_intro_passed", true).apply();

            ViewPropertyAnimatorCompat introAnimationHide = ViewCompat.animate(holder.introBubble)
                    .alpha(0.0f);
            introAnimationHide.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    holder.introBubble.setVisibility(View.GONE);
                }
            })
                    .start();
        }
    }

    /**
     * Clears the gallery first so a recycled holder never keeps the previous post's images. File
     * attachments show in the assets layout when present. Image attachments fill the horizontal
     * gallery, whose height is set to the tallest image the gallery adapter reports. With images
     * but no gallery adapter, the scroller's visibility is left as it was.
     */
    protected void addAttachments(BasePostViewHolder holder, List<Attachment> fileAssets, List<AttachmentImageData> imageAssets) {
        PulseItemGalleryAdapter pulseItemGalleryAdapter = holder.galleryRecyclerAdapter;
        if (pulseItemGalleryAdapter != null) {
            pulseItemGalleryAdapter.clearData();
        }

        if (holder.assetsLayout != null) {
            if (fileAssets != null && !fileAssets.isEmpty()) {
                holder.assetsLayout.setVisibility(View.VISIBLE);
                holder.assetsLayout.addAttachments(fileAssets, false);
            } else {
                holder.assetsLayout.setVisibility(View.GONE);
            }
        }

        if (holder.horizontalScroller != null) {
            if (imageAssets != null && !imageAssets.isEmpty()) {
                if (pulseItemGalleryAdapter != null) {

                    pulseItemGalleryAdapter.setData(imageAssets);

                    holder.horizontalScroller.getLayoutParams().height = pulseItemGalleryAdapter.getImagesMaxHeight(imageAssets);
                    holder.horizontalScroller.requestLayout();

                    holder.horizontalScroller.setVisibility(View.VISIBLE);
                }
            } else {
                holder.horizontalScroller.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A zero view count is replaced in the model with watchedCount 1 before the check. The label
     * is shown only for positive counts and is never hidden here.
     */
    protected void setViewedCounter(final BasePostViewHolder holder, BasePostObj itemData) {
        if (itemData.getViewCount() == 0) {
            itemData.watchedCount = 1;
        }

        if (itemData.getViewCount() > 0) {
            holder.viewedTV.setVisibility(View.VISIBLE);
            setViewedText(holder, itemData.getViewCount());
        }
    }

    protected void setViewedText(BasePostViewHolder holder, int viewCount) {
        holder.viewedTV.setText(String.valueOf(viewCount));
    }

    /**
     * Counts of zero or below hide the liked label.
     */
    protected void setLikesCounter(final BasePostViewHolder holder, BasePostObj itemData) {
        if (itemData.getLikeCount() > 0) {
            holder.likedTV.setVisibility(View.VISIBLE);
            setLikedText(holder, itemData.getLikeCount());
        } else {
            holder.likedTV.setVisibility(View.GONE);
        }
    }

    protected void setLikedText(BasePostViewHolder holder, int likeCount) {
        holder.likedTV.setText(String.valueOf(likeCount));
    }

    /**
     * Rows without a comments label are skipped; a zero count hides the label.
     */
    protected void setCommentsCounter(final PostViewHolder holder, PostObj itemData) {
        if (holder.commentsTV != null) {
            if (itemData.repliesCount > 0) {
                holder.commentsTV.setVisibility(View.VISIBLE);
                setCommentsText(holder, itemData.repliesCount);
            } else {
                holder.commentsTV.setVisibility(View.GONE);
            }
        }
    }

    protected void setCommentsText(PostViewHolder holder, int commentsCount) {
        if (holder.commentsTV != null) {
            holder.commentsTV.setText(String.valueOf(commentsCount));
        }
    }

    /**
     * The check is posted to the text view's queue so it runs after layout; before layout,
     * getLineCount reports 0. Example: with a limit of 5 and text that wraps to 7 lines, the read
     * more frame shows. At 5 lines, or with empty text, it is hidden.
     */
    private void checkLinesCount(final PostViewHolder holder) {
        if (holder.textBody != null && holder.readMoreFrame != null) {
            holder.textBody.post(() -> {
                int lineCount = holder.textBody.getLineCount();
                if (lineCount > holder.textBodyMaxLine && !TextUtils.isEmpty(holder.textBody.getText())) {
                    holder.readMoreFrame.setVisibility(View.VISIBLE);
                } else {
                    holder.readMoreFrame.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Bodies get a touch override plus LinkMovementMethod so links in the text respond to taps. An
     * empty body has its text set to an empty string before hiding, which also makes
     * checkLinesCount hide the read more frame.
     */
    protected void setPostBody(final PostViewHolder holder, PostObj itemData) {
        if (holder.textBody != null) {
            holder.textBody.setOnTouchListener(new LinkMovementMethodOverride());

            if (!TextUtils.isEmpty(itemData.displayBody)) {
                holder.textBody.setVisibility(View.VISIBLE);
                holder.textBody.setOnTouchListener(new LinkMovementMethodOverride());
                holder.textBody.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textBody.setText(itemData.displayBody);
            } else {
                holder.textBody.setText("");
                holder.textBody.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Usernames, like board names below, use the same link setup as the body so their links
     * respond to taps.
     */
    private void setUserNameLink(final PostViewHolder holder, PostObj itemData) {
        holder.usernameTV.setMovementMethod(LinkMovementMethod.getInstance());
        holder.usernameTV.setOnTouchListener(new LinkMovementMethodOverride());
        holder.usernameTV.setText(itemData.userNameDisplayBody);
    }

    private void setBoardAndPulseLinks(final PostViewHolder holder, PostObj itemData) {
        if (holder.boardNameTV != null) {
            holder.boardNameTV.setMovementMethod(LinkMovementMethod.getInstance());
            holder.boardNameTV.setOnTouchListener(new LinkMovementMethodOverride());
            holder.boardNameTV.setText(itemData.pulseDisplayBody);
        }
    }

    /**
     * Adjusts likesCount by one in the direction of the new isLiked value. If the post is still
     * listed, it redraws with LIKE_CHANGED so only the counter and thumb change. Example: 3 likes
     * plus a new like make 4.
     */
    private void updateLikeCount(BasePostObj pData) {
        if (pData.isLiked) {
            pData.likesCount++;
        } else {
            pData.likesCount--;
        }
        int pos = getPositionForData(pData);

        if (pos != -1) {
            notifyItemChanged(pos, LIKE_CHANGED);
        }
    }

    /**
     * The position is taken before removal because notifyItemRemoved needs the old index. Only the
     * list change is guarded by mLock, and items not in the list are ignored.
     */
    public void removeItem(PostObj postObj) {
        int pos = getPositionForData(postObj);
        if (pos != -1) {
            synchronized (mLock) {
                data.remove(postObj);
            }
            notifyItemRemoved(pos);
        }
    }

    /**
     * Returns a snapshot copy taken under mLock, so callers can iterate it without holding the
     * lock. The loader row is assumed to be the last entry and is dropped when present.
     */
    @Override
    public ArrayList<BasePostObj> getData() {
        ArrayList<BasePostObj> pulseItems;

        synchronized (mLock) {
            pulseItems = new ArrayList<>(data);
        }

        if (hasLoader()) {
            pulseItems.remove(pulseItems.size() - 1);
        }

        return pulseItems;
    }

    /**
     * After the base class stores the data, the scan uses getItemSafely and picks only PostObj
     * items that are not closed, so header rows never get the intro bubble.
     */
    @Override
    public void setData(List<? extends BasePostObj> collection) {
        super.setData(collection);
        // remember the first open post, which shows the intro bubble
        for (int i = 0; i < data.size(); i++) {
            BasePostObj basePostObj = getItemSafely(i);
            if (basePostObj instanceof PostObj && !basePostObj.isClosed()) {
                firstOpenPosPosition = i;
                break;
            }
        }
    }

    /**
     * Marks every post of the board as closed locally by writing a non-empty closedAt, then
     * rebinds the whole list so bindPost collapses those rows. A null board id changes nothing.
     */
    public void closeAllPostOfBoard(String boardId) {
        if (boardId != null) {
            for (BasePostObj post : data) {
                if (post.inboxData != null && boardId.equals(post.inboxData.boardId)) {
                    post.inboxData.closedAt = "Locally";
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Pin counterpart of revertLikeIndication: flips isPinned back and redraws only the pin
     * through the REVERT_PIN payload.
     */
    public void revertPinIndication(BasePostObj postObj) {
        int pos = getPositionForData(postObj);
        if (pos != -1) {
            BasePostObj post = getItem(pos);

            if (post != null) {
                post.isPinned = !post.isPinned;
                notifyItemChanged(pos, REVERT_PIN);
            }
        }
    }

    /**
     * Replaces the first item with the same id by the given object and redraws that row in full;
     * nothing happens if no id matches. The index is counted by hand because the loop walks the
     * list directly.
     */
    public void updateItem(BasePostObj post) {
        int pos = 0;
        for (BasePostObj currPost : data) {
            if (currPost.id == post.id) {
                data.set(pos, post);
                notifyItemChanged(pos);
                break;
            }
            pos++;
        }
    }

    /**
     * The tap is reported to analytics even when the stack is empty. A popped post is announced as
     * reopened, then inserted before the first PostObj created earlier than it, which keeps a
     * newest-first list in order. If no item is older, or dates do not parse, the post is
     * appended. Example: with rows dated 10:00 and 09:00, a restored post from 09:30 goes to index
     * 1.
     */
    public void undoButtonClick() {
        analytics.reportEvent(analytics.getEventBuilder("inbox_undo_tapped")
                .get());
        if (!closedPostStack.empty()) {
            BasePostObj postObj = closedPostStack.pop();
            Log.i(InboxPostsAdapter.class.getSimpleName(), "undoButtonClick postObj " + postObj);
            eventBus.post(new InboxItemStateChangeEvent(postObj.inboxData.boardId, postObj.inboxData.id, true, null));

            int pos = 0;
            for (BasePostObj basePostObj : data) {
                Date datePostInList = parseDate(basePostObj.createdAt);
                Date datePostToUndo = parseDate(postObj.createdAt);
                if (basePostObj instanceof PostObj && datePostInList != null && datePostToUndo != null && datePostInList.before(datePostToUndo)) {
                    insertPostToPosition(postObj, pos);
                    return;
                }
                pos++;
            }
            addItem(postObj);
        }
        // Reached only when nothing was inserted at a position, since insertPostToPosition runs
        // the same check itself before the early return.
        checkUndoStackState();

    }

    /**
     * Inserts the post and announces its position on the bus, then reports if the undo stack is
     * now empty.
     */
    public void insertPostToPosition(BasePostObj postObj, int pos) {
        data.add(pos, postObj);
        notifyItemInserted(pos);
        eventBus.post(new InboxUndoButtonClicked(pos));
        checkUndoStackState();
    }

    /**
     * Posts InboxUndoStackEmpty every time it runs while the stack is empty, not only when the
     * stack first becomes empty.
     */
    private void checkUndoStackState() {
        if (closedPostStack.empty()) {
            eventBus.post(new InboxUndoStackEmpty());
        }
    }

    /**
     * Returns null for a null string or one that does not match the pattern; the exception is only
     * printed. A null date means that row never counts as older during undo.
     */
    @Nullable
    private static Date parseDate(String dateString) {
        Date date = null;
        if (dateString != null) {
            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return date;
    }

    /**
     * Drops every pending undo without posting InboxUndoStackEmpty.
     */
    public void clearUndoStack() {
        closedPostStack.clear();
    }

    /**
     * Holder for post rows. textBodyMaxLine is read from an integer resource when the holder is
     * built, and it bounds both the body and the read more check.
     */
    public class PostViewHolder extends BasePostViewHolder {
        @BindView(R.id.cardView)
        public CardView cardView;
        @BindView(R.id.social_bar_container)
        ViewGroup socialBarContainer;
        @Nullable
        @BindView(R.id.open_close_indication)
        LottieAnimationView inboxOpenIndicationIcon;
        @Nullable
        @BindView(R.id.vertical_list_item_read_more_frame)
        View readMoreFrame;
        @Nullable
        @BindView(R.id.postContentTV)
        TextView textBody;
        @Nullable
        @BindView(R.id.post_body_container)
        View bodyFrame;
        @Nullable
        @BindView(R.id.inbox_system_message_gap)
        View messageGap;
        @Nullable
        @BindView(R.id.collapse_space)
        Space collapsingSpace;
        @Nullable
        @BindView(R.id.inbox_collapsing_layout)
        ViewGroup collapsingLayout;
        @BindView(R.id.social_bar)
        ViewGroup socialBar;
        @Nullable
        @BindView(R.id.inbox_bubble_container)
        View introBubble;

        int textBodyMaxLine;

        @Nullable
        @BindView(R.id.webview)
        public WebView webView;

        /**
         * Builds on the base holder, which has already set up the gallery. The WebView, when
         * present, goes through UiUtils for its acceleration setting.
         */
        PostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Context context = itemView.getContext();
            textBodyMaxLine = context.getResources().getInteger(R.integer.pulse_body_max_lines);
            if (webView != null) {
                UiUtils.setHardwareAcceleration(webView);
            }
        }
    }


    public class BasePostViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.feed_like_button)
        public View likeBtn;
        @BindView(R.id.posts_list_item_user_widget)
        public UserWidget userWidget;
        @BindView(R.id.usernameTextView)
        public TextView usernameTV;
        @BindView(R.id.feed_likedTV)
        public TextView likedTV;
        @Nullable
        @BindView(R.id.feed_viewed_icon)
        public View viewedIcon;
        @BindView(R.id.feed_viewedTV)
        public TextView viewedTV;
        @Nullable
        @BindView(R.id.feed_commentTV)
        public TextView commentsTV;
        @BindView(R.id.timestampTV)
        public TextView timestampTV;
        @Nullable
        @BindView(R.id.boardNameTV)
        TextView boardNameTV;
        @Nullable
        @BindView(R.id.pin)
        View pinView;

        @Nullable
        @BindView(R.id.feed_reply_button)
        View replyBtn;

        @Nullable
        @BindView(R.id.horizontal_scroller)
        RecyclerView horizontalScroller;

        /**
         * Set only when the layout has a horizontal scroller; addAttachments clears and refills it
         * on every bind.
         */
        @Nullable
        public PulseItemGalleryAdapter galleryRecyclerAdapter;
        @Nullable
        @BindView(R.id.fileAssetsLayout)
        FileAssetsLayout assetsLayout;

        /**
         * Item width once measured; 0 means the adapter is still waiting for a pre-draw pass.
         */
        private int recyclerSize;

        /**
         * When a horizontal scroller exists, it gets spacing, a horizontal linear layout and a
         * gallery adapter. Image taps forward the tapped view, its index and all image attachments
         * of the current post to the listener. The camera and add-file callbacks do nothing here.
         */
        @SuppressWarnings("ConstantConditions")
        public BasePostViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (horizontalScroller != null) {
                horizontalScroller.addItemDecoration(new SpacesItemDecoration(context));
                horizontalScroller.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                BaseGalleryAdapter.ClickListener clickListener = new BaseGalleryAdapter.ClickListener() {
                    @Override
                    public void onImageClicked(final View view, int imageIdx, Uri uri, String galleryId) {
                        BasePostObj pData = getDataFromHolder(BasePostViewHolder.this);

                        if (pData != null && mActionlListener != null) {
                            mActionlListener.onImageClicked(view, new ImageActivity.ImageParams(view, imageIdx), pData.getImageAssets());
                        }
                    }

                    @Override
                    public void onTakePictureClicked() {

                    }

                    @Override
                    public void onAddFileClicked() {

                    }
                };
                PulseItemGalleryAdapter galleryRecyclerAdapter = getPulseItemGalleryAdapter(clickListener);
                setGalleryRecyclerAdapter(galleryRecyclerAdapter);
            }
        }

        /**
         * Attaches the gallery at once. When no width has been recorded yet, it waits for a
         * pre-draw pass in which the item has a positive width, records that width, removes the
         * listener and attaches the adapter again. The listener returns true so drawing is never
         * cancelled, and it stays registered until a positive width appears.
         */
        private void setGalleryRecyclerAdapter(@NonNull PulseItemGalleryAdapter galleryRecyclerAdapter) {
            if (horizontalScroller != null) {
                this.galleryRecyclerAdapter = galleryRecyclerAdapter;
                horizontalScroller.setAdapter(galleryRecyclerAdapter);
                if (recyclerSize > 0) {
                    horizontalScroller.setAdapter(galleryRecyclerAdapter);
                } else {
                    itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver vto = itemView.getViewTreeObserver();
                            if (vto.isAlive()) {
                                int width = itemView.getWidth(); // width is now available
                                if (width > 0) {
                                    vto.removeOnPreDrawListener(this);
                                    recyclerSize = width;
                                    horizontalScroller.setAdapter(galleryRecyclerAdapter);
                                }
                            }

                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Holder for page title rows; the layout must contain all three views.
     */
    class PulseHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pulse_name)
        TextView pulseNameTextView;
        @BindView(R.id.write_update_image)
        View writeUpdateView;
        @BindView(R.id.user_image)
        ImageView userImage;

        PulseHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called from every BasePostViewHolder constructor that has a scroller, so an override runs
     * before the holder is fully built.
     */
    @NonNull
    public PulseItemGalleryAdapter getPulseItemGalleryAdapter(BaseGalleryAdapter.ClickListener clickListener) {
        return new PulseItemGalleryAdapter(context, clickListener);
    }

}
