/*
 * Implemented by screens to react to a row tap. RelatedPostsAdapter calls it with the row's
 * current adapter position.
 */
package app.posts.client.core.listeners;

import android.view.View;

/** Told of a tap on a list item: its position and the view that was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
