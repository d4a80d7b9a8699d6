/*
 * Robolectric tests of the recent posts grid. They cover the first page and its layout, empty and
 * failed first loads, the up button, paging on scroll, retrying after a failed page, card taps and
 * favourite marks. open builds the activity and waits for either cards or the empty view, so it
 * serves success and failure cases alike. Several tests change the base URL property or what serve
 * returns, and ApiClient picks up the change on the next request.
 */
package com.syvarix.malayalam.mohanlalsongs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.posts.client.core.api.ApiClient;
import app.posts.client.core.database.sqlite.FavoriteDatabase;

import com.syvarix.malayalam.mohanlalsongs.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RecentListActivityTest extends SiteTest {

    private ActivityController<RecentListActivity> controller;
    private RecentListActivity activity;
    private RecyclerView grid;

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(RecentListActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.rvPosts);
        // Either condition ends the wait, because an empty or failed first page never adds cards.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    private View card(int position) {
        // Only rows that have been laid out have holders; asking for another position gives null.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private int favIcon(int position) {
        return shadowOf(((ImageView) card(position).findViewById(R.id.fav_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsFirstPageInTwoColumns() throws Exception {
        open();
        // A first page holds 10 posts, shown in a staggered grid of two columns.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Morning Tide", ((TextView) card(0).findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        // The title set through the toolbar setup is read back from the support action bar.
        assertEquals("Recent", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void showsEmptyViewWithoutPosts() throws Exception {
        // Serving an empty JSON array as the posts gives a list with nothing to show.
        Path none = Files.createTempFile("posts", ".json");
        Files.writeString(none, "[]");
        serve(none);
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());

        // So does a first page that the site answers with an error, or that can't be fetched.
        for (String site : List.of(System.getProperty(ApiClient.BASE_URL_PROPERTY) + "missing/", "http://localhost:1/")) {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, site);
            open();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        }
    }

    @Test
    public void upButtonClosesList() throws Exception {
        open();
        // android.R.id.home is the up button's item, and handling it closes the list.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        open();
        View indicator = activity.findViewById(R.id.rv_itemload);
        assertEquals(View.GONE, indicator.getVisibility());

        // Scrolling far past the end reaches the last row, which starts the next page request and
        // shows rv_itemload at once.
        grid.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Advancing the main looper's clock lets posted and delayed work run before the wait for
        // results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The second page adds 5 posts, so the count becomes 10 + 5 = 15.
        waitUntil(() -> grid.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, indicator.getVisibility());

        // Past the last page the site answers 400: the indicator hides and nothing is added.
        grid.scrollBy(0, 100000);
        // The indicator shows for this request too; the count staying at 15 afterwards proves
        // nothing was added.
        assertEquals(View.VISIBLE, indicator.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> indicator.getVisibility() == View.GONE);
        assertEquals(15, grid.getAdapter().getItemCount());
    }

    @Test
    public void failedPageIsRequestedAgainAfterTheNextDrag() throws Exception {
        open();
        View indicator = activity.findViewById(R.id.rv_itemload);
        // With the site unreachable, the next-page request fails and the indicator hides again.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:1/");
        grid.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> indicator.getVisibility() == View.GONE);

        // The site works again, but the failed page is requested again only after a new drag, made
        // here from down, move and up touch events.
        serve(POSTS);
        long time = SystemClock.uptimeMillis();
        // A hand-built gesture: press, drag 200 pixels down, then release, all at the same x.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        // Back up a little and down to the end again.
        grid.scrollBy(0, -300);
        // Returning to the end after the drag starts the retry, which brings the count to 15.
        grid.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> grid.getAdapter().getItemCount() == 15);
    }

    @Test
    public void tappingACardOpensThePost() throws Exception {
        open();
        // Card 1 is the second post of the first page, id 113, and tapping it opens that post's
        // details screen.
        card(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(113, started.getIntExtra("post_id", 0));
    }

    @Test
    public void marksFavouritesAndClearsThemOnReturn() throws Exception {
        // Stores post 114 before the grid loads. The first card is that post and shows the filled
        // icon, while the second shows the empty one.
        new FavoriteDatabase(RuntimeEnvironment.getApplication())
                .addFavorite(114, "image", "Morning Tide", "link", "Film Songs", "date");
        open();
        assertEquals(R.drawable.ic_book, favIcon(0));
        assertEquals(R.drawable.ic_un_book, favIcon(1));

        // Removed on the post's page, the flag is gone once the list resumes.
        controller.pause();
        // With the list paused, a details screen using the same database removes the favourite.
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class,
                new Intent().putExtra("post_id", 114)).setup().get();
        waitUntil(() -> details.findViewById(R.id.lyt_secondary).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.fav_post).performClick();
        // Once the list resumes the flag is gone; idling the looper lets the grid rebind before
        // the icon is checked.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_un_book, favIcon(0));
    }
}
