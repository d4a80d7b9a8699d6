/*
 * Binds the recent posts' grid cards by reusing the related-post binding with the recent-post card
 * layout and then setting a favourite icon on each card.
 */
package app.posts.client.core.adapters;

import android.app.Activity;

import app.posts.client.core.models.posts.PostSummary;

import com.syvarix.malayalam.mohanlalsongs.R;

import java.util.ArrayList;

/** Cards of the recent posts' grid: a related-post row that also shows whether it is a favourite. */
public class RecentPostsAdapter extends RelatedPostsAdapter {

    public RecentPostsAdapter(Activity activity, ArrayList<PostSummary> posts) {
        super(activity, posts, R.layout.item_recent_post);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The icon is set on every bind, so a recycled card never keeps another post's icon. The
        // super call runs first, so title, image and tap are already in place.
        holder.favorite.setImageResource(posts.get(position).isFavorite() ? R.drawable.ic_book : R.drawable.ic_un_book);
    }
}
