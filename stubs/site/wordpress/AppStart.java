/*
 * Unlike a device, which displays the launcher activity, this runs it in Robolectric against the
 * local site and only prints the action bar title, the empty-view text when the list has no items,
 * and the titles of cards currently laid out.
 */
package wordpress;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.malayalam.mohanlalsongs.R;
import com.syvarix.malayalam.mohanlalsongs.activity.SiteTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device, which is not rebuilt: starts the WordPress stand-in on port 8080, then
 * the manifest's launcher activity under Robolectric, and prints what the list screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        WordPressServer site = new WordPressServer(SiteTest.POSTS);
        site.start(8080);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(AppCompatActivity.class), launch).setup().get();
            RecyclerView posts = screen.findViewById(R.id.rvPosts);
            SiteTest.waitUntil(() -> posts.getAdapter().getItemCount() > 0
                    || screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            System.out.println("== " + screen.getSupportActionBar().getTitle());
            if (posts.getAdapter().getItemCount() == 0) {
                System.out.println(((TextView) screen.findViewById(R.id.empty_view)).getText());
            }
            for (int i = 0; i < posts.getChildCount(); i++) {
                System.out.println("[card] " + ((TextView) posts.getChildAt(i).findViewById(R.id.title_text)).getText());
            }
        } finally {
            site.stop();
        }
    }
}
