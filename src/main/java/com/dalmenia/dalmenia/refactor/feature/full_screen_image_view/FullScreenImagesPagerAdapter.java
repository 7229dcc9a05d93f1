/*
 * A ViewPager adapter that builds one full-screen page for each Attachment, with the file name, a
 * zoomable image that replaces a loading view once it loads, and a page counter when there are
 * several images. A tap on a page toggles the controls: it fades that page's info bar and slides
 * the shared toolbar. A single Handler hides the controls again 5 seconds after a page is created
 * or the controls are shown. Each live page's info bar is kept in a SparseArray keyed by position,
 * added in instantiateItem and removed in destroyItem.
 */
package com.dalmenia.dalmenia.refactor.feature.full_screen_image_view;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;

import java.util.ArrayList;

public class FullScreenImagesPagerAdapter extends PagerAdapter {

    private final Toolbar toolbar;
    /**
     * One handler serves all pages, so cancelHideOperation clears pending hides for every position
     * at once.
     */
    private final Handler handler = new Handler();
    /**
     * Stays 0 until setImageAssets sets it to 1.0, which makes each page fill the pager's width.
     */
    private float mItemWidthFactor;
    private ArrayList<Attachment> mImageAssets = new ArrayList<>();
    private SparseArray<ViewHolder> mViews = new SparseArray<>();
    /**
     * A single flag shared by all pages, so a tap on any page acts on the last show or hide,
     * whichever page it came from.
     */
    private boolean isShowingControls;
    private AppCompatActivity context;

    public FullScreenImagesPagerAdapter(AppCompatActivity context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Attachment imageAsset = mImageAssets.get(position);

        // Inflate the pager item view
        View imageView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.posts_full_screen_image_pager_item, container, false);
        final PostNetworkImageView networkImageView =
                imageView.findViewById(R.id.posts_image_pager_item_image);
        TextView pageCounter = imageView.findViewById(R.id.page_counter);
        TextView imageNameTV = imageView.findViewById(R.id.image_name);
        View infoContainer = imageView.findViewById(R.id.image_info_bar);
        ViewSwitcher viewSwitcher = imageView.findViewById(R.id.view_switcher);

        imageNameTV.setText(imageAsset.fileName);

        // For example, position 2 of 5 assets passes 3 and 5 to the image_index string; a single
        // image hides the counter.
        if (mImageAssets.size() > 1) {
            pageCounter.setVisibility(View.VISIBLE);
            pageCounter.setText(context.getString(R.string.image_index, position + 1, mImageAssets.size()));
        } else {
            pageCounter.setVisibility(View.GONE);
        }

        // Gives each page's image its own transition name, e.g. "image0" for the first page.
        ViewCompat.setTransitionName(networkImageView, "image" + position);
        // The layout's image view must be a ZoomPostNetworkImageView, or this cast throws
        // ClassCastException.
        ZoomPostNetworkImageView zoomPostNetworkImageView = (ZoomPostNetworkImageView) networkImageView;
        zoomPostNetworkImageView.setMaxZoom(4F);

        // The switch happens only while the loading view is current, because showNext on a
        // two-child ViewSwitcher would otherwise flip back to loading.
        networkImageView.setImageUrl(imageAsset, () -> {
            // show the full size image
            if (viewSwitcher.getCurrentView().getId() == R.id.loading_view)
                viewSwitcher.showNext();
        });
        networkImageView.setTag(position);
        // Add our view to the ViewPager
        container.addView(imageView);
        imageView.setOnClickListener(v -> {
            if (isShowingControls) {
                hideControls(position);
            } else {
                showControls(position);
            }
        });

        // The image gets the same toggle as the page, so a tap on either one flips the controls.
        networkImageView.setOnClickListener(v -> {
            if (isShowingControls) {
                hideControls(position);
            } else {
                showControls(position);
            }
        });
        // Keep the info bar of this page for showing and hiding the controls
        mViews.put(position, new ViewHolder(infoContainer));
        // Every newly created page, including neighbours built off-screen, queues another hide
        // without cancelling earlier ones.
        scheduleHideControls(position);
        return imageView;
    }

    public void cancelHideOperation() {
        // A null token removes all pending callbacks and messages on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void showControls(int position) {
        // A null holder means the page is not currently instantiated, so nothing is animated and
        // the flag is left unchanged.
        final ViewHolder holder = mViews.get(position);

        if (holder != null) {
            if (holder.container != null && holder.container.getAlpha() != 1) {
                ViewCompat.animate(holder.container).alpha(1).start();
            }
            if(toolbar.getTranslationY() != 0) {
                ViewCompat.animate(toolbar).translationY(0).start();
            }
            isShowingControls = true;
            // Clearing before rescheduling leaves only one 5-second hide, counted from this show.
            cancelHideOperation();
            scheduleHideControls(position);
        }
    }

    private void scheduleHideControls(final int position) {
        handler.postDelayed(() -> hideControls(position), 5000);
    }

    private void hideControls(int position) {
        final ViewHolder holder = mViews.get(position);

        if (holder != null) {
            isShowingControls = false;
            ViewCompat.animate(holder.container).alpha(0).start();
            // Slides the toolbar up by its own height, out of view; unlike showControls, it
            // animates without checking current values.
            ViewCompat.animate(toolbar)
                    .translationY(-toolbar.getHeight())
                    .start();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the holder makes show and hide ignore this position until the page is
        // instantiated again.
        mViews.remove(position);
    }

    @Override
    public float getPageWidth(final int position) {
        return mItemWidthFactor;
    }

    @Override
    public int getCount() {
        return mImageAssets != null ? mImageAssets.size() : 0;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(final Object object) {
        // An indexOf result of -1 becomes POSITION_NONE, which tells the pager to remove that page
        // on notifyDataSetChanged.
        int index = mImageAssets.indexOf(object);
        if (index == -1) {
            index = POSITION_NONE;
        }
        return index;
    }

    public void setImageAssets(final ArrayList<Attachment> imageAssets) {
        // Keeps the caller's list reference, and notifyDataSetChanged makes the pager query the
        // count and positions again.
        mImageAssets = imageAssets;
        mItemWidthFactor = 1.0f;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        View container;

        public ViewHolder(View container) {
            this.container = container;
        }
    }
}
