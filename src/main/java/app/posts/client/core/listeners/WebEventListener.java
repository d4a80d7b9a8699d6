/*
 * Receives the page events that WebEngine relays: start, finish, load error, progress percent and
 * title.
 */
package app.posts.client.core.listeners;

/** What a WebEngine tells of its page. */
public interface WebEventListener {
    void onStart();

    void onPageFinished();

    void onLoadError();

    void onProgressChanged(int completion);

    void onTitleReceived(String title);
}
