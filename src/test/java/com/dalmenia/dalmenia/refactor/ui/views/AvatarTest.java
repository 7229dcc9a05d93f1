/*
 * Robolectric test of UserWidget, added at 100 x 50 px to a started MainActivity. It first sets a
 * PostCreator without a photo, then a guest with a local PNG. It lets Picasso load the image
 * through the main looper and checks the drawable, the cropped size and the badges.
 */
package com.dalmenia.dalmenia.refactor.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.TestApp;
import com.dalmenia.dalmenia.refactor.data.feed_response.PostCreator;
import com.dalmenia.dalmenia.refactor.feature.main_display.MainActivity;
import com.dalmenia.server.StandInServer;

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
import java.util.concurrent.TimeUnit;

/** The round avatar of a post's author (UserWidget), with its guest and owner badges. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private UserWidget avatar;

    @Before
    public void setUp() {
        server = StandInServer.start();
        TestApp.logIn("acme", "dana@acme.test", "sunrise-42");
        TestApp.refresh();
        TestApp.launch();
        MainActivity home = TestApp.startNext();
        avatar = new UserWidget(home);
        home.addContentView(avatar, new ViewGroup.LayoutParams(100, 50));
        // Runs pending main-thread work so the widget is attached and laid out before any details
        // are set.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PostCreator author(String photoUrl, boolean guest) {
        PostCreator author = new PostCreator();
        author.id = 4;
        author.name = "Alex Moreau";
        author.photoUrl = photoUrl;
        author.isGuest = guest;
        return author;
    }

    private ImageView picture() {
        return avatar.findViewById(R.id.user_image);
    }

    /** Lets Picasso load and hand over the picture. */
    private void awaitPicture(java.util.concurrent.Callable<Boolean> shown) {
        TestApp.await(() -> {
            // Each poll advances the main looper by 100 ms, which lets Picasso's delivery to the
            // main thread run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shown.call();
        });
    }

    @Test
    public void anAuthorWithoutPhotoGetsTheDefaultAvatarAndAGuestsPhotoShowsRoundWithTheBadge() throws Exception {
        // An empty photo URL falls back to the R.drawable.user resource, which getCreatedFromResId
        // identifies.
        avatar.setUserDetails(author("", false));
        assertEquals(R.drawable.user, shadowOf(picture().getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, avatar.findViewById(R.id.guest_image).getVisibility());

        File photo = folder.newFile("alex.png");
        // A real 80 x 60 PNG, closed before loading, so Picasso has a file to decode.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        avatar.setUserDetails(author("file://" + photo.getAbsolutePath(), true));

        // The type is checked before casting, since the drawable in place before the load may be
        // of another kind.
        awaitPicture(() -> picture().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture().getDrawable()).getBitmap() != null);
        Bitmap shown = ((BitmapDrawable) picture().getDrawable()).getBitmap();
        // The 80 x 60 photo, fitted to the view and cut to the circle in its middle.
        assertEquals(shown.getWidth(), shown.getHeight());
        // At most 50 because the square cannot exceed the view's 50 px height, the smaller of its
        // two sides.
        assertTrue(shown.getWidth() <= 50);
        // The guest flag shows the guest badge, while the owner badge stays gone.
        assertEquals(View.VISIBLE, avatar.findViewById(R.id.guest_image).getVisibility());
        assertEquals(View.GONE, avatar.findViewById(R.id.owner_image).getVisibility());
    }
}
