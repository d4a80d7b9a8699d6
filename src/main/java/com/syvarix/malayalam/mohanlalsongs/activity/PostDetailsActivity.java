/*
 * Shows one post fetched by the id in the launching intent: its HTML body in a WebEngine-backed
 * WebView, a YouTube thumbnail and play link when the body embeds a video, a favorite toggle, a
 * share action and up to three related posts from the post's first category. onCreate runs
 * initFields, initViews, loadData and setupListeners in that order, because the fields, views and
 * adapter must exist before data arrives or listeners attach. loadPost is asynchronous. Its
 * success callback fills the views, starts loadRelated, which needs postDetail, and calls
 * setupVideo, which stores the video id used by the play and share actions. IronSource banner and
 * interstitial ads are set up after that.
 */
package com.syvarix.malayalam.mohanlalsongs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.posts.client.core.adapters.RelatedPostsAdapter;
import app.posts.client.core.api.ApiClient;
import app.posts.client.core.database.sqlite.FavoriteDatabase;
import app.posts.client.core.listeners.OnItemClickListener;
import app.posts.client.core.listeners.WebEventListener;
import app.posts.client.core.models.favorites.FavoriteItem;
import app.posts.client.core.models.posts.PostDetail;
import app.posts.client.core.models.posts.PostSummary;
import app.posts.client.core.utilities.Navigator;
import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import com.syvarix.malayalam.mohanlalsongs.R;
import com.syvarix.malayalam.mohanlalsongs.webengine.WebEngine;
import com.syvarix.malayalam.mohanlalsongs.webengine.YouTubePlayerActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostDetailsActivity extends BaseActivity {


    private Activity activity;
    private Context context;

    private RelativeLayout containerLayout;
    private LinearLayout secondaryLayout;
    /**
     * Null until loadPost succeeds; the favorite click handler checks it, so taps before the
     * response do nothing.
     */
    private PostDetail postDetail = null;
    /**
     * Rendered content prefixed with a style block that fits images and iframes to the screen
     * width; built only when the post has featured media with a full-size source URL, and scanned
     * for a video id.
     */
    public String htmlContent = null;

    /**
     * Read from the "post_id" intent extra, or 0 when the extra is missing; used for the post
     * request, for matching favorites and to drop this post from the related list.
     */
    private int postId;
    private ImageView postImage;
    private ImageView playImage;
    private TextView titleText;
    private String postTitle = null;
    private TextView dateText;
    private TextView relatedLabel;
    private FloatingActionButton shareButton;
    private FloatingActionButton favButton;
    private RecyclerView relatedRecycler;
    private RelatedPostsAdapter relatedAdapter = null;
    /**
     * Filled by loadRelated with at most three entries.
     */
    private List<PostSummary> relatedItems;

    /**
     * Page of category posts used for the related list; nothing here changes it from 1.
     */
    private int page = 1;

    private WebView webView;

    private WebEngine webEngine;

    private List<FavoriteItem> favItems;
    private FavoriteDatabase favDatabase;
    /**
     * Starts false and is set true by loadFavState when a stored favorite has this postId; the
     * favorite button flips it after each add or remove.
     */
    private boolean isFavorite;

    private String contentHtml = null;

    /**
     * Assigned by loadThumbnail when Glide finishes decoding the video thumbnail.
     */
    private Bitmap thumbnail;

    /**
     * videoKey and videoId both receive the id found by setupVideo; the player intent sends
     * videoKey under "key" and the share text uses videoId.
     */
    public String videoKey;
    private String videoId;

    /**
     * Placement name passed to IronSource.showInterstitial.
     */
    private String interstitialPlacement = "DefaultInterstitial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        initViews();
        loadData();
        setupListeners();

        // The SDK is initialised with the app key from resources, and consent and the
        // "do_not_sell" metadata are set, before the banner and interstitial loads below.
        IronSource.init(this, getString(R.string.ironsrc));
        IronSource.setConsent(true);

        IronSource.setMetaData("do_not_sell","true");
        loadBanner();
        IronSource.loadInterstitial();
        IronSource.setInterstitialListener(new InterstitialListener());

    }

    /**
     * Must run before initViews and loadData, which use postId and both lists.
     */
    private void initFields() {
        activity = this;
        context = getApplicationContext();
        Intent intent = getIntent();
        if(intent!=null){
            postId = intent.getIntExtra("post_id",0);
        }
        // favItems is refilled on each loadFavState call; relatedItems must exist before initViews
        // hands it to the adapter.
        favItems = new ArrayList<>();
        relatedItems = new ArrayList<>();

    }

    private void initViews(){
        setContentView(R.layout.activity_post_details);
        playImage = findViewById(R.id.image_play);
        shareButton = findViewById(R.id.share_vid);
        postImage = findViewById(R.id.post_img);
        titleText = findViewById(R.id.title_text);
        dateText = findViewById(R.id.date_text);
        containerLayout = findViewById(R.id.lyt_container);
        secondaryLayout = findViewById(R.id.lyt_secondary);
        relatedLabel = findViewById(R.id.tv_related);
        favButton = findViewById(R.id.fav_post);
        relatedRecycler = findViewById(R.id.rvRelated);

        relatedRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // The cast holds because initFields creates relatedItems as an ArrayList.
        relatedAdapter = new RelatedPostsAdapter(context, (ArrayList<PostSummary>) relatedItems);
        relatedRecycler.setAdapter(relatedAdapter);

        // The web view is prepared before any data loads, so its listener can drive the loading
        // view once loadPost hands it HTML.
        setupWebView();
        initLoadingView();
        initToolbar();
    }

    private void setupListeners(){
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postDetail is set only by a successful loadPost, and by then loadFavState has
                // already created favDatabase.
                if(postDetail != null){
                    if(isFavorite){
                        // remove from fav
                        favDatabase.deleteFavorite(postDetail.getId());
                        Toast.makeText(activity,getString(R.string.removed_from_lik_v), Toast.LENGTH_SHORT).show();

                    }else{
                        // add to fav
                        // A post without a featured image is kept without one.
                        favDatabase.addFavorite(postDetail.getId(), postDetail.getImageUrl(), postDetail.getTitle().getRendered(), postDetail.getLink(), postDetail.getEmbedded().getTerms().get(0).get(0).getName(), postDetail.getDate());


                        Toast.makeText(activity,getString(R.string.added_to_lik_v), Toast.LENGTH_SHORT).show();
                    }

                    // Flipped after the database call so the next tap does the opposite action and
                    // updateFavIcon shows the new state.
                    isFavorite = !isFavorite;
                    updateFavIcon();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_package_Name =  getPackageName();
                String app_name = getResources().getString(R.string.app_name);

                Intent share = new Intent();
                share.setAction(android.content.Intent.ACTION_SEND);
                String setTextStart = getResources().getString(R.string.video_share_begin);
                String setTextMiddle = getResources().getString(R.string.video_share_middle);
                String setTextEnd = getResources().getString(R.string.video_share_end);
                String setTextAppEnd = getResources().getString(R.string.video_share_app_end);
                String space = getResources().getString(R.string.space);
                // The text joins resource strings with postTitle, a watch URL built from videoId
                // and a store URL built from the package name; postTitle is set once the post has
                // loaded, and videoId once setupVideo finds an id.
                share.putExtra(android.content.Intent.EXTRA_TEXT, setTextStart  + postTitle  +space+"http://youtube.com/watch?v="+videoId+ setTextMiddle + app_name +  setTextEnd + setTextAppEnd + "\n" + " https://play.google.com/store/apps/details?id="+app_package_Name );
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_header)));
            }
        });

        relatedAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                PostSummary item = relatedItems.get(position);
                if(view.getId() == R.id.lyt_container ){
                    // Opens another instance of this screen for the tapped related post's id.
                    Navigator.getInstance().openActivity(activity, PostDetailsActivity.class, item.getId().intValue(),true);
                }
            }
        });
    }

    /**
     * Bookmarked icon when the post is a favorite, unbookmarked icon otherwise.
     */
    private void updateFavIcon() {
        if(isFavorite){
            favButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity,R.drawable.ic_book));
        }else{
            favButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity,R.drawable.ic_un_book));
        }
    }

    private void loadBanner() {
        // The banner is inserted at index 0 of the adsView container and fills its width.
        final IronSourceBannerLayout banner = IronSource.createBanner(this, ISBannerSize.BANNER);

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
                PostDetailsActivity.this.runOnUiThread(new Runnable() {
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


    /**
     * Shows the loading view, starts the asynchronous post request, then reads the favorite state
     * from the local database on the spot.
     */
    private void loadData(){
        showLoadingView();
        loadPost();
        loadFavState();
    }

    public void loadThumbnail(String url){
        // The decoded Bitmap is only kept in thumbnail, not shown in a view.
        Glide.with(context).asBitmap().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                thumbnail = resource;
            }
        });
    }

    private void loadPost(){
        ApiClient.getApi().getPostDetails(postId).enqueue(new retrofit2.Callback<PostDetail>() {
            @Override
            public void onResponse(retrofit2.Call<PostDetail> call, Response<PostDetail> response) {
                if(response.isSuccessful()){
                    // The secondary layout appears only once a post has arrived.
                    secondaryLayout.setVisibility(View.VISIBLE);
                    postDetail = response.body();

                    // Started before the views are filled, since it only needs the first category
                    // of postDetail.
                    loadRelated();

                    titleText.setText(Html.fromHtml( postDetail.getTitle().getRendered()));
                    // The raw rendered title, HTML entities included, is kept for the share text,
                    // while the view shows it decoded through Html.fromHtml.
                    postTitle= postDetail.getTitle().getRendered();
                    String imgUrl = null;
                    // A thumbnail URL is derived only when the first featured media item has media
                    // details with a full-size source URL; otherwise imgUrl stays null and
                    // postImage is left unchanged.
                    if((postDetail.getEmbedded().getFeaturedMedia().size()>0) && ((postDetail.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null)) && (postDetail.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() != null)){
                        contentHtml = postDetail.getContent().getRendered();

                        htmlContent = "<style>" +
                                "body{width:100%;margin:0;}img {max-width:100%;height:auto;} iframe{width:100%;}" +
                                "</style>" + contentHtml;

                        // matches() must cover the whole text and the leading .* is greedy, so
                        // group 7 comes after the last marker and runs to the first #, & or ?.
                        // Without DOTALL, . does not cross line breaks, so content spanning
                        // several lines never matches and the split fallback below is used.
                        Pattern p = Pattern.compile("^.*((youtube\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*");
                        Matcher m = p.matcher(htmlContent);
                        String videoId = "";
                        if (m.matches()){
                            videoId = m.group(7);
                        }
                        // Fallback example: for "...youtube.com/embed/abc123?rel=0..." the second
                        // split piece is "abc123?rel=0...", and splitting that on "?" leaves
                        // "abc123".
                        if(TextUtils.isEmpty(videoId) && htmlContent.contains("youtube.com/")){
                            String[] everything = htmlContent.split("youtube.com/embed/");
                            if (everything.length > 1) {
                                String id = everything[1];
                                String[] idItems = id.split("\\?");
                                videoId = idItems[0];
                            }
                        }
                        if(!TextUtils.isEmpty(videoId)){
                            // Builds the medium-quality YouTube thumbnail URL for that id.
                            imgUrl = "https://img.youtube.com/vi/"+videoId+"/mqdefault.jpg";
                        }
                    }

                    if(imgUrl !=  null){
                        Glide.with(getApplicationContext()).load(imgUrl).into(postImage);
                        // The same URL is decoded again into a Bitmap for the thumbnail field.
                        loadThumbnail(imgUrl);
                    }

                    dateText.setText(postDetail.getDate());
                    String postContent = "" + postDetail.getContent().getRendered();
                    // The WebView gets the rendered body without the style block; setupVideo scans
                    // the same body.
                    webEngine.loadHtml(postContent);
                    setupVideo(postContent);
                }else{
                    // An unknown post (404) or a server error shows the empty view, as a failure does.
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PostDetail> call, Throwable t) {
                t.printStackTrace();
                // A network failure shows the empty view, the same as an unsuccessful response.
                showEmptyView();
            }
        });
    }

    public void setupWebView(){
        webView = findViewById(R.id.web_view);
        webEngine = new WebEngine(webView,activity);

        webEngine.initWebView();
        webEngine.setListener(new WebEventListener() {
            @Override
            public void onPageFinished() {
                // The loading view hides when the page finishes or as soon as any progress is
                // reported; a load error swaps in the empty view.
                hideLoadingView();
            }

            @Override
            public void onLoadError() {
                showEmptyView();
            }

            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onProgressChanged(int completion) {
                hideLoadingView();
            }

            @Override
            public void onTitleReceived(String title) {

            }
        });
    }

    public void loadRelated(){
        // Requests the page of posts in the post's first category; it reads postDetail, so it is
        // called only from the success path of loadPost.
        ApiClient.getApi().getCategoryPosts(page, postDetail.getCategories().get(0)).enqueue(new retrofit2.Callback<List<PostSummary>>() {
            @Override
            public void onResponse(retrofit2.Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                if(response.isSuccessful()){
                    List<PostSummary> lst = new ArrayList<>();
                    lst.addAll(response.body());

                    // Keep at most three related posts, skipping the current one
                    for(int i = 0 ; i< lst.size(); i++){
                        // Example: a response of this post, A, B, C, D keeps A, B, C, and the loop
                        // stops once three are kept.
                        if(relatedItems.size() != 3){
                            if(lst.get(i).getId().intValue() != postId){
                                relatedItems.add(lst.get(i));
                            }
                        }else {
                            break;
                        }
                    }


                    // The related label stays hidden when the list came back empty or held only
                    // this post.
                    if(relatedItems.size() > 0) {
                        relatedLabel.setVisibility(View.VISIBLE);
                    }

                    relatedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<PostSummary>> call, Throwable t) {

                // A failed request leaves the related section hidden and empty.
                t.printStackTrace();
            }
        });
    }

    public void loadFavState(){
        // Created here; since loadData calls this during onCreate, the favorite button finds the
        // database ready.
        if(favDatabase == null){
            favDatabase = new FavoriteDatabase(context);
        }
        favItems.clear();
        favItems.addAll(favDatabase.getFavorites());

        for( int i=0; i< favItems.size(); i++ ){
            FavoriteItem item = favItems.get(i);
            // Only ever sets isFavorite to true; it keeps its false default when no stored
            // favorite matches.
            if(postId == item.getPostId()){
                isFavorite = true;
                break;
            }
        }
        updateFavIcon();
    }

    private void setVideoId(String key){
        videoId = key;
    }

    /**
     * Makes the play icon visible for every loaded post, then looks for a YouTube id in html using
     * the same pattern and fallback as loadPost; click listeners are attached only when an id is
     * found.
     */
    public void setupVideo(String html){

         ImageView imgVideo = findViewById(R.id.image_play);
         imgVideo.setVisibility(View.VISIBLE);
         ImageView postImage = findViewById(R.id.post_img);
                 ViewGroup.LayoutParams params = postImage.getLayoutParams();
                 // The height is in pixels, like all LayoutParams heights.
                 params.height = 600;

        String videoId = "";
        Pattern p = Pattern.compile("^.*((youtube\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*");
        Matcher m = p.matcher(html);

        if (m.matches()){
            videoId = m.group(7);
        }
        if(TextUtils.isEmpty(videoId) && html.contains("youtube.com/")){
            String[] everything = html.split("youtube.com/embed/");
            if (everything.length < 2) {
                // Returns when the text mentions "youtube.com/" but has no "youtube.com/embed/",
                // leaving no id and no click listeners.
                return;
            }
            String id = everything[1];
            String[] idItems = id.split("\\?");
            videoId = idItems[0];
        }
        // The click handlers are attached only with a video id: the pattern's, or else the text
        // between "youtube.com/embed/" and the first "?" after it.
        if(!TextUtils.isEmpty(videoId)){
            // Stored in videoKey and, through setVideoId, in videoId, so the player tap and the
            // share text use the same id.
            videoKey = videoId;

            setVideoId(videoKey);

            // Tapping either the play icon or the post image starts YouTubePlayerActivity with the
            // id under "key".
            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PostDetailsActivity.this, YouTubePlayerActivity.class);
                    i.putExtra("key", videoKey);
                    startActivity(i);
                }
            });

            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PostDetailsActivity.this, YouTubePlayerActivity.class);
                    i.putExtra("key", videoKey);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With postDetail cleared, the favorite click handler does nothing.
        postDetail = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is told of each pause and resume so it can follow this activity's lifecycle.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    class InterstitialListener implements com.ironsource.mediationsdk.sdk.InterstitialListener {

        @Override
        public void b() {

        }

        @Override
        public void b(IronSourceError adError) {

        }

        /**
         * Shows the interstitial at interstitialPlacement as soon as the loaded ad reports ready.
         */
        @Override
        public void onInterstitialAdReady() {
            IronSource.showInterstitial(interstitialPlacement);
        }

        @Override
        public void a() {

        }

        @Override
        public void a(IronSourceError adError) {

        }

        @Override
        public void i() {

        }

        @Override
        public void f() {

        }
    }

}
