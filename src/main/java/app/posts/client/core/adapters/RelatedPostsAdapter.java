/*
 * Turns a list of post summaries into RecyclerView rows. onCreateViewHolder inflates the layout
 * chosen at construction, the ViewHolder looks up its views once, and onBindViewHolder fills them
 * from the post at that position. Taps go to an optional listener together with the row's current
 * adapter position. The list is kept by reference, not copied, so a caller's later changes appear
 * once the adapter is notified.
 */
package app.posts.client.core.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.posts.client.core.listeners.OnItemClickListener;
import app.posts.client.core.models.posts.PostSummary;

import com.bumptech.glide.Glide;
import com.syvarix.malayalam.mohanlalsongs.R;

import java.util.ArrayList;

/** Rows of related posts, each with its title and featured image; the row's root takes the tap. */
public class RelatedPostsAdapter extends RecyclerView.Adapter<RelatedPostsAdapter.ViewHolder> {

    private final Context context;
    /**
     * Shared with subclasses, which read extra per-item state, such as the favourite flag, from
     * the same list.
     */
    protected final ArrayList<PostSummary> posts;
    private final int layout;
    private OnItemClickListener itemClickListener;

    public RelatedPostsAdapter(Context context, ArrayList<PostSummary> posts) {
        this(context, posts, R.layout.item_related_post);
    }

    /**
     * Lets a subclass keep this binding with its own card layout. That layout must contain
     * title_text and post_img, because binding uses both without checking.
     */
    protected RelatedPostsAdapter(Context context, ArrayList<PostSummary> posts, int layout) {
        this.context = context;
        this.posts = posts;
        this.layout = layout;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PostSummary post = posts.get(position);
        // The title arrives as rendered HTML, so it is turned into styled text; entities and tags
        // are not shown raw.
        holder.title.setText(Html.fromHtml(post.getTitle().getRendered()));
        // getImageUrl returns null for a post without a full-size featured image, and that null is
        // what Glide is given.
        Glide.with(context).load(post.getImageUrl()).into(holder.image);
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives taps.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // getAdapterPosition gives the row's place now, which can differ from the bound
                // position if items moved. It is NO_POSITION while the row is being removed.
                itemClickListener.onItemClick(holder.getAdapterPosition(), view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;
        /**
         * Holds null when the inflated layout has no fav_icon view; only layouts that include it
         * can use this field.
         */
        final ImageView favorite;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_text);
            image = itemView.findViewById(R.id.post_img);
            favorite = itemView.findViewById(R.id.fav_icon);
        }
    }
}
