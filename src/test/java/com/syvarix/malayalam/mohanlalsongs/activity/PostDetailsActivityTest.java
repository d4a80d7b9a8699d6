/*
 * Robolectric tests of the post details screen, using waitUntil from SiteTest. They cover title
 * and date, failed requests, the HTML body and its loading events, the video header, related
 * posts, favourites, sharing and ads. start builds and runs the activity for a post id, and open
 * also waits until the post has loaded. Favourites stay in the same database across starts within
 * a test, so the order of clicks in each test matters.
 */
package com.syvarix.malayalam.mohanlalsongs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.posts.client.core.api.ApiClient;
import app.posts.client.core.database.sqlite.FavoriteDatabase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.syvarix.malayalam.mohanlalsongs.R;
import com.syvarix.malayalam.mohanlalsongs.webengine.YouTubePlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PostDetailsActivityTest extends SiteTest {

    /**
     * This post's data carries a video key, and most tests reuse it.
     */
    private static final int VIDEO_POST = 114;

    private ActivityController<PostDetailsActivity> controller;
    private PostDetailsActivity activity;

    private PostDetailsActivity start(int postId) {
        // setup() drives create, start, resume and visible, so the request starts at once. The
        // controller is kept for later pause and resume calls.
        controller = Robolectric.buildActivity(PostDetailsActivity.class, new Intent().putExtra("post_id", postId)).setup();
        return controller.get();
    }

    private void open(int postId) throws InterruptedException {
        activity = start(postId);
        // lyt_secondary becomes visible once the post is shown. Waiting for it keeps the asserts
        // from running before the asynchronous request has answered.
        waitUntil(() -> activity.findViewById(R.id.lyt_secondary).getVisibility() == View.VISIBLE);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int favIcon(PostDetailsActivity screen) {
        // Reads which drawable resource the button's current image came from, so the favourite
        // state can be compared by resource id.
        return shadowOf(((FloatingActionButton) screen.findViewById(R.id.fav_post)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTitleAndDate() throws Exception {
        open(110);
        assertEquals("Coconut Grove", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The date appears as the raw string from the JSON, not reformatted.
        assertEquals("2026-11-10T18:00:00", ((TextView) activity.findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void failedRequestShowsEmptyView() throws Exception {
        // 999 is an id the test site answers with an error. Loading must end, and the empty view
        // must take its place.
        activity = start(999);
        waitUntil(() -> visibility(R.id.empty_view) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.loading_view));

        // Nothing listens on port 1 here, so this covers a request that can't reach the site at
        // all. ApiClient builds a new client for the changed URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:1/");
        activity = start(VIDEO_POST);
        waitUntil(() -> visibility(R.id.empty_view) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.loading_view));
    }

    @Test
    public void showsBodyAndFollowsItsLoading() throws Exception {
        open(VIDEO_POST);
        WebView web = activity.findViewById(R.id.web_view);
        // The body reaches the WebView as HTML data, not as a URL, and only its opening is
        // checked.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>Morning Tide, a post"));

        // Drives page events directly through the installed clients: a start shows the loading
        // view, and a finish hides it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        assertEquals(View.VISIBLE, visibility(R.id.loading_view));
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.GONE, visibility(R.id.loading_view));
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        // A progress report hides the loading view again even at 10 percent, before the page has
        // finished.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        assertEquals(View.GONE, visibility(R.id.loading_view));
        // Whatever the error code, a load error shows the empty view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "about:blank");
        assertEquals(View.VISIBLE, visibility(R.id.empty_view));
    }

    @Test
    public void videoHeaderOpensThePlayer() throws Exception {
        open(VIDEO_POST);
        // The play overlay shows for a post with a video key. Clicking it starts the player with
        // that key as the "key" extra.
        assertEquals(View.VISIBLE, visibility(R.id.image_play));
        activity.findViewById(R.id.image_play).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Bd7Fq1xLm3S", started.getStringExtra("key"));

        // Building the player from the very intent that was started checks the whole handoff: the
        // key becomes the end of the embed URL.
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, started).setup().get();
        WebView web = player.findViewById(R.id.web_view);
        assertEquals("https://www.youtube.com/embed/Bd7Fq1xLm3S", shadowOf(web).getLastLoadedUrl());

        // A watch link, in a post without a featured image, gives the key too.
        open(100);
        activity.findViewById(R.id.image_play).performClick();
        assertEquals("Xy3Kp8Lm2Qa", shadowOf(activity).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void relatedPostsShareTheCategory() throws Exception {
        open(VIDEO_POST);
        waitUntil(() -> visibility(R.id.tv_related) == View.VISIBLE);
        RecyclerView related = activity.findViewById(R.id.rvRelated);
        // Running the main looper lets the RecyclerView lay out its rows, so
        // findViewHolderForAdapterPosition returns holders and not null.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < related.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) related.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title_text)).getText().toString());
        }
        // These are the posts that share the category, in the order the screen lists them. The
        // opened post, Morning Tide, is not among them.
        assertEquals(List.of("City Of Dreams", "Harvest Song", "Hilltop Chorus"), titles);

        // Tapping the first related row opens the details screen for post 112 and finishes the
        // current one.
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(112, started.getIntExtra("post_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteButtonToggles() throws Exception {
        open(VIDEO_POST);
        // Opening the same database name with the activity's context reaches the same file, so the
        // test sees the screen's writes.
        FavoriteDatabase favorites = new FavoriteDatabase(activity);
        assertEquals(R.drawable.ic_un_book, favIcon(activity));

        activity.findViewById(R.id.fav_post).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_book, favIcon(activity));
        // The stored row carries the post's id, which shows the click wrote to the table and
        // didn't only change the icon.
        assertEquals(VIDEO_POST, favorites.getFavorites().get(0).getPostId());
        // A post that is a favourite shows so from the start.
        assertEquals(R.drawable.ic_book, favIcon(start(VIDEO_POST)));

        // activity still refers to the first screen. The one just started was used only for its
        // icon, so this click removes the favourite through the first screen.
        activity.findViewById(R.id.fav_post).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_un_book, favIcon(activity));
        // Removing a favourite deletes its row; it does not leave a flagged row behind.
        assertTrue(favorites.getFavorites().isEmpty());

        // A post without a featured image is kept too.
        open(100);
        activity.findViewById(R.id.fav_post).performClick();
        assertEquals(R.drawable.ic_book, favIcon(activity));
        assertEquals(100, favorites.getFavorites().get(0).getPostId());
    }

    @Test
    public void shareSendsTitleVideoAndStoreLinks() throws Exception {
        open(VIDEO_POST);
        // The share button wraps an ACTION_SEND text intent in a chooser. The text joins the post
        // title, the video's watch URL and the app's Play Store link.
        activity.findViewById(R.id.share_vid).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The message is compared in full, so any change to its wording or links must be made here
        // too.
        assertEquals("Watch Morning Tide http://youtube.com/watch?v=Bd7Fq1xLm3S on the Posts app. Get it here:\n"
                        + " https://play.google.com/store/apps/details?id=com.syvarix.malayalam.mohanlalsongs",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showsBannerAndInterstitialAndPassesOnPauseAndResume() throws Exception {
        open(VIDEO_POST);
        // The banner is the first child added to the adsView container.
        View banner = ((LinearLayout) activity.findViewById(R.id.adsView)).getChildAt(0);
        assertTrue(banner instanceof IronSourceBannerLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The interstitial request is checked through messages logged under the AdStandIn tag.
        assertTrue(adLog().contains("show interstitial DefaultInterstitial"));

        // Clearing the log isolates what pause and resume produce: one pause message, then one
        // resume message, in that order.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(List.of("pause", "resume"), adLog());
    }

    /**
     * Gathers the messages logged under that tag, in the order they were logged.
     */
    private static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
