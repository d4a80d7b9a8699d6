/*
 * Starts a screen for a post, passing the id as the "post_id" extra, through a single instance
 * created on first use.
 */
package app.posts.client.core.utilities;

import android.app.Activity;
import android.content.Intent;

/** Opens the screens of a post. */
public class Navigator {

    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /** Starts the screen with the "post_id" extra, and closes the caller when finish is true. */
    public void openActivity(Activity activity, Class<?> screen, int postId, boolean finish) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("post_id", postId);
        activity.startActivity(intent);
        if (finish) {
            // Finishing after startActivity takes the caller off the back stack, so Back skips it.
            // The related-post tap test expects the details screen to end this way.
            activity.finish();
        }
    }
}
