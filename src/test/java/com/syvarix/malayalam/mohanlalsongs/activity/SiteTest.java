package com.syvarix.malayalam.mohanlalsongs.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.posts.client.core.api.ApiClient;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wordpress.WordPressServer;

/** Each test runs against its own WordPress stand-in, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {

    public static final Path POSTS = Paths.get("stubs/site/wordpress/posts.json");

    private WordPressServer site;

    @Before
    public void startSite() throws IOException {
        serve(POSTS);
    }

    protected void serve(Path data) throws IOException {
        // Stopping the previous server first means a second serve call in one test leaves only one
        // server running, and stopSite stops that one.
        if (site != null) {
            site.stop();
        }
        site = new WordPressServer(data);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + site.start(0) + "/");
    }

    @After
    public void stopSite() {
        site.stop();
        Glide.tearDown();
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Idling runs whatever was posted to the main looper meanwhile; without it, posted
            // callbacks never run and the condition could not change.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one that is met right at the
        // deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
