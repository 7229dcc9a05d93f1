/*
 * Checks the full-screen image viewer: which page opens first, each page's counter and name, the
 * info bar that fades, pinch zoom, and an image from a post on the server. Most tests log in and
 * launch the home screen. They write small PNG files into a temporary folder and describe them as
 * attachments whose thumb and original point at those files. The viewer is then opened through the
 * app's intent launcher. Pages are found by the position tag on their image view, because a
 * ViewPager's child order need not follow page order. The looper is idled in 100 ms slices while
 * waiting for pictures.
 */
package com.dalmenia.dalmenia.refactor.feature.full_screen_image_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.Attachment;
import com.dalmenia.dalmenia.refactor.feature.inbox.Screens;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The full-screen image viewer, opened on the image tapped in a post. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * Created before and deleted after each test, so image files never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An image attachment whose sizes are stored on the device, as ImageLoader loads them. */
    private Attachment image(String name) throws Exception {
        // Writes a real 40 by 30 PNG so that a decoder can load it from the path.
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same size object, holding the file's absolute path, serves as both thumb and
        // original. Names are inserted into the JSON unescaped, so they must be plain file names.
        String size = "{\"url\": \"" + file.getAbsolutePath() + "\", \"width\": 40, \"height\": 30}";
        return new Gson().fromJson("{\"id\": \"" + name + "\", \"file_name\": \"" + name + "\", \"is_image\": true,"
                + " \"content_type\": \"image/png\", \"thumb\": " + size + ", \"original\": " + size + "}", Attachment.class);
    }

    /** From the home screen, opens the viewer on the tapped one of a post's images, as the post does. */
    private ImageActivity open(int tapped, String... names) throws Exception {
        // Logs in, refreshes and launches, then takes the home activity that was started, so the
        // viewer opens from a real activity.
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        ArrayList<Attachment> images = new ArrayList<>();
        for (String name : names) images.add(image(name));
        // The tapped index travels in ImageParams and chooses the first page shown.
        DalmeNiaApp.getAppComponent().getIntentLauncher().showFullImageActivity(home, images, null,
                new ImageActivity.ImageParams(null, tapped), "Inbox");
        return TestApp.startNext();
    }

    /**
     * Returns the created page whose image view is tagged with the position. Pages the pager has
     * not created yet cannot be found.
     */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Integer.valueOf(position).equals(child.findViewById(R.id.posts_image_pager_item_image).getTag())) return child;
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void theTappedImageOpensAndThePagesSwipeWithTheirCounterAndName() throws Exception {
        // The second image of the post was tapped.
        ImageActivity viewer = open(1, "first.png", "second.png");
        ViewPager pager = viewer.findViewById(R.id.image_pager);

        // Tapping index 1 of two images opens page 1, named second.png, whose counter reads 2 of
        // 2: the position plus one over the image count.
        assertEquals(1, pager.getCurrentItem());
        View second = page(pager, 1);
        assertEquals("second.png", ((TextView) second.findViewById(R.id.image_name)).getText().toString());
        assertEquals("2 of 2", ((TextView) second.findViewById(R.id.page_counter)).getText().toString());
        ViewSwitcher switcher = second.findViewById(R.id.view_switcher);
        // Picasso hands its results over in batches, after a short delay.
        TestApp.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The picture counts as loaded once the switcher shows the image view instead of its
            // other child.
            return switcher.getCurrentView().getId() == R.id.posts_image_pager_item_image;
        });

        // Moving to page 0 makes that page's counter read 1 of 2.
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("1 of 2", ((TextView) page(pager, 0).findViewById(R.id.page_counter)).getText().toString());
    }

    @Test
    public void theInfoBarHidesAfterFiveSecondsAndATapBringsItBack() throws Exception {
        ImageActivity viewer = open(0, "only.png");
        View only = page(viewer.findViewById(R.id.image_pager), 0);
        View bar = only.findViewById(R.id.image_info_bar);

        // With a single image the counter is gone.
        assertEquals(View.GONE, only.findViewById(R.id.page_counter).getVisibility());
        assertEquals(1f, bar.getAlpha(), 0.01);
        // After six seconds of idling, past the five-second delay, the bar is fully faded. A tap
        // on the image brings its alpha back to 1 within a second and returns the toolbar to no
        // offset.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0f, bar.getAlpha(), 0.01);

        only.findViewById(R.id.posts_image_pager_item_image).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, bar.getAlpha(), 0.01);
        assertTrue(viewer.findViewById(R.id.toolbar).getTranslationY() == 0);
    }

    @Test
    public void pinchingZoomsTheImageUpToFourTimesAndLetsItPan() throws Exception {
        ImageActivity viewer = open(0, "wide.png");
        ZoomPostNetworkImageView picture = page(viewer.findViewById(R.id.image_pager), 0)
                .findViewById(R.id.posts_image_pager_item_image);
        TestApp.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return picture.isShown() && picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        });
        // The fitted scale is the image matrix's X scale before any zoom. At that scale the image
        // does not scroll horizontally.
        float fitted = scale(picture);
        assertTrue(!picture.canScrollHorizontally(1));

        // After the pinch the scale is four times the fitted scale, and the image can now scroll
        // sideways.
        TestApp.pinch(picture, 100, 2000);

        assertEquals(4f, scale(picture) / fitted, 0.01);
        assertTrue(picture.canScrollHorizontally(1));
    }

    @Test
    public void aPostsImageShowsThePictureTheServerSends() {
        // Opens the inbox and taps the first image in the gallery of the update that has that
        // text, as a user would.
        MainActivity home = Screens.inbox();
        RecyclerView gallery = Screens.rowWith(Screens.list(home, R.id.recycler_view), "Beta build 0.9 is out")
                .findViewById(R.id.horizontal_scroller);
        TestApp.await(() -> Screens.row(gallery, 0) != null);
        Screens.row(gallery, 0).performClick();
        ImageActivity viewer = TestApp.startNext();

        ZoomPostNetworkImageView picture = page(viewer.findViewById(R.id.image_pager), 0)
                .findViewById(R.id.posts_image_pager_item_image);
        TestApp.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return picture.isShown() && picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        });
        // The shown bitmap must be 64 pixels wide, the width of the picture the server sends.
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Reads the X scale from the view's 3 by 3 image matrix, where MSCALE_X is its index among the
     * nine values.
     */
    private static float scale(android.widget.ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MSCALE_X];
    }
}
