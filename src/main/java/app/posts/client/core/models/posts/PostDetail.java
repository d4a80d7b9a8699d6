/*
 * Gson fills content from the single post's JSON, alongside the inherited summary fields.
 */
package app.posts.client.core.models.posts;

/** A single post with its rendered HTML body. */
public class PostDetail extends PostSummary {

    private Rendered content;

    public Rendered getContent() {
        return content;
    }
}
