/*
 * An immutable value for one row of the favourites table, holding the six columns in their table
 * order. Only the post id can be read back.
 */
package app.posts.client.core.models.favorites;

/** One row of the favourites table. */
public class FavoriteItem {

    private final int postId;
    private final String imageUrl;
    private final String title;
    private final String link;
    private final String category;
    private final String date;

    public FavoriteItem(int postId, String imageUrl, String title, String link, String category, String date) {
        this.postId = postId;
        this.imageUrl = imageUrl;
        this.title = title;
        this.link = link;
        this.category = category;
        this.date = date;
    }

    public int getPostId() {
        return postId;
    }
}
