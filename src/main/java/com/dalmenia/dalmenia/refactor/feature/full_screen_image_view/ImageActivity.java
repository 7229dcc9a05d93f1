package com.dalmenia.dalmenia.refactor.feature.full_screen_image_view;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;

import java.util.ArrayList;

/**
 * Full-screen, swipeable and zoomable images of a post or an info box, opened on the image that
 * was tapped (IntentLauncher.showFullImageActivity).
 */
public class ImageActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGE_LIST = "intent_extra_key_image_list";
    private static final String EXTRA_INITIAL_PARAMS = "intent_extra_key_initial_params";

    private FullScreenImagesPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // The shared-element transition waits until the first page is laid out.
        supportPostponeEnterTransition();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        ArrayList<Attachment> images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
        ImageParams initialParams = getIntent().getParcelableExtra(EXTRA_INITIAL_PARAMS);

        adapter = new FullScreenImagesPagerAdapter(this, toolbar);
        adapter.setImageAssets(images);

        ViewPager pager = findViewById(R.id.image_pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(initialParams.position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter and name of the new page show for a while, then hide again.
                adapter.showControls(position);
            }
        });
        pager.post(this::supportStartPostponedEnterTransition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.cancelHideOperation();
    }

    /**
     * Where the viewer opens. The tapped view only serves the caller, which names it for the
     * shared-element transition; the position is what travels in the Intent.
     */
    public static class ImageParams implements Parcelable {

        public final int position;

        public ImageParams(@Nullable View view, int position) {
            this.position = position;
        }

        ImageParams(Parcel in) {
            this.position = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
        }

        public static final Parcelable.Creator<ImageParams> CREATOR = new Parcelable.Creator<ImageParams>() {
            @Override
            public ImageParams createFromParcel(Parcel source) {
                return new ImageParams(source);
            }

            @Override
            public ImageParams[] newArray(int size) {
                return new ImageParams[size];
            }
        };
    }
}
