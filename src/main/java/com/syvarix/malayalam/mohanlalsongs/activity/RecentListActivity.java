/*
 * Lists recent posts in a two-column staggered grid, loads further pages as the user scrolls and
 * marks each post that is stored as a favorite. loadPosts fetches the current page; on success
 * appendPosts adds the posts, refreshes favorite flags from the local database and re-enables
 * paging through hideLoading. The scroll listener and loadNextPage share canLoadMore and page.
 * Reaching the end clears canLoadMore and shows the bottom indicator, then after a five-second
 * delay page advances and the next fetch starts. onResume re-reads favorites so changes made
 * elsewhere show on return, and banner ads come from IronSource.
 */
package com.syvarix.malayalam.mohanlalsongs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.posts.client.core.adapters.RecentPostsAdapter;
import app.posts.client.core.api.ApiClient;
import app.posts.client.core.database.sqlite.FavoriteDatabase;
import app.posts.client.core.listeners.OnItemClickListener;
import app.posts.client.core.models.favorites.FavoriteItem;
import app.posts.client.core.models.posts.PostSummary;
import app.posts.client.core.utilities.Navigator;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import com.syvarix.malayalam.mohanlalsongs.R;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class RecentListActivity extends BaseActivity {
    
    private Activity activity;
    
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Created as an ArrayList in initState, which must run before initViews so the cast passed to
     * the adapter holds.
     */
    private List<PostSummary> posts;
    
    private RecentPostsAdapter adapter = null;
    
    /**
     * Prevents a second page request while one is pending; cleared in onScrolled and set again by
     * hideLoading or by a new drag.
     */
    private boolean canLoadMore = true;
    
    /**
     * Page being fetched; loadNextPage raises it before each further request and onFailure lowers
     * it again.
     */
    private int page = 1;
    /**
     * visibleCount, firstVisible and totalItems are recomputed from the layout manager on each
     * scroll event.
     */
    private int visibleCount;
    private int firstVisible;
    private int totalItems;
    
    /**
     * Bottom indicator shown while a next page is delayed or loading, apart from the full-screen
     * loading view used on the first load.
     */
    private RelativeLayout loadingLayout;
    private List<FavoriteItem> favItems;
    private FavoriteDatabase favDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
        initViews();
        loadData();
        setupClicks();
        addScrollListener();

        loadAds();
    }


    private void initState(){
        activity = this;
        posts = new ArrayList<>();
        favItems = new ArrayList<>();
    }

    private void initViews(){
        setContentView(R.layout.activity_recent_post_list);
        recyclerView = findViewById(R.id.rvPosts);
        // Two columns, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentPostsAdapter(activity, (ArrayList<PostSummary>) posts);
        recyclerView.setAdapter(adapter);
        loadingLayout = findViewById(R.id.rv_itemload);

        enableUpButton(true);
        setToolbarTitle(getString(R.string.recent));
        initToolbar();
        initLoadingView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        if (id== android.R.id.home){
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Skipped before the first page arrives, because refreshFavorites would otherwise replace
        // the initial loading view with the empty view.
        if(posts.size() != 0){
            refreshFavorites();
        }

        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    public void setupClicks(){
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                PostSummary item = posts.get(position);
                if(view.getId() == R.id.card_view_top ){
                    // Opens the detail screen for the tapped card's post id.
                    Navigator.getInstance().openActivity(activity, PostDetailsActivity.class, item.getId().intValue(),false);
                }
            }
        });
    }

    private void loadAds(){
        // The SDK is initialised before the banner is created and loaded.
        IronSource.init(this, getString(R.string.ironsrc));

        final IronSourceBannerLayout banner =  IronSource.createBanner(this, ISBannerSize.BANNER);

        final LinearLayout adsContainer = findViewById(R.id.adsView);
        adsContainer.addView(banner, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void h() {

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError adError) {
                // The container is emptied on the UI thread, where Android requires view changes
                // to be made.
                RecentListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adsContainer.removeAllViews();
                    }
                });
            }

            @Override
            public void k() {

            }
        });
        IronSource.loadBanner(banner);
    }

    private void addScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new drag re-enables paging even after a failed request left canLoadMore false,
                // but not while a next page is pending and its indicator shows.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING && loadingLayout.getVisibility() != View.VISIBLE){
                    canLoadMore = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleCount = layoutManager.getChildCount();
                totalItems = layoutManager.getItemCount();
                // In a staggered grid each span has its own first visible position; index 0 is the
                // first column's.
                firstVisible = layoutManager.findFirstVisibleItemPositions(null)[0];

                // Load the next page once the end of the list is reached
                if(canLoadMore){
                    // The end is reached when the first visible position plus the visible count
                    // reaches the total, for example 18 + 2 == 20. In a staggered grid the first
                    // column's position can be past another column's, so the sum can exceed it.
                    if(firstVisible + visibleCount >= totalItems){
                        canLoadMore = false;
                        loadNextPage();
                    }
                }
            }
        });
    }

    private void loadData(){
        showLoadingView();
        loadPosts();
    }

    private void loadNextPage(){
        loadingLayout.setVisibility(View.VISIBLE);
        // The no-argument Handler posts to the main thread this activity runs on; the next request
        // starts 5000 ms after the end is reached, with the indicator showing meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances only when the delayed request starts, so page names the page
                // being fetched.
                page += 1;
                loadPosts();
            }
        },5000);
    }

    public void loadPosts(){
        ApiClient.getApi().getRecentPosts(page).enqueue(new retrofit2.Callback<List<PostSummary>>() {
            @Override
            public void onResponse(retrofit2.Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                if(response.isSuccessful()){
                    appendPosts(response);
                }else{
                    // An unsuccessful response, such as one past the last page, hides the
                    // indicator and re-enables paging. On failure canLoadMore stays false, and the
                    // failed page is requested again on the next load. Either shows the empty
                    // view when no posts have been loaded.
                    hideLoading();
                    if(posts.size() == 0){
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<PostSummary>> call, Throwable t) {
                t.printStackTrace();
                page -= 1;
                loadingLayout.setVisibility(View.GONE);
                if(posts.size() == 0){
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Adds the page's posts, refreshes the favorite flags and the grid, then lets hideLoading
     * clear the indicator and re-enable paging.
     */
    public void appendPosts(Response<List<PostSummary>> response){
        posts.addAll(response.body());
        refreshFavorites();
        hideLoading();
    }

    private void refreshFavorites(){
        if(favDatabase == null){
            favDatabase = new FavoriteDatabase(activity);
        }

        favItems.clear();
        favItems.addAll(favDatabase.getFavorites());

        // Each post is checked against every stored favorite, so the cost grows with posts times
        // favorites; posts without a match are reset to not favorite, which clears flags for
        // favorites removed since the last refresh.
        for(int i=0; i< posts.size(); i++){
            boolean inFav = false;
            for( int j=0; j< favItems.size(); j++ ){
                FavoriteItem item = favItems.get(j);
                if(posts.get(i).getId() == item.getPostId()){
                    posts.get(i).setFavorite(true);
                    inFav = true;
                    break;
                }
            }
            if(!inFav){
                posts.get(i).setFavorite(false);
            }
        }
        // With no posts the empty view shows; otherwise the grid is redrawn and the full-screen
        // loading view is hidden.
        if(posts.size() == 0){
            showEmptyView();
        }else{
        adapter.notifyDataSetChanged();
        hideLoadingView();
        }
    }

    /**
     * Hides the bottom indicator and lets the scroll listener request the next page again.
     */
    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
        canLoadMore = true;
    }
}
