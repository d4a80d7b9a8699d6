package c.e.d;

import android.content.Context;
import android.widget.FrameLayout;

import c.e.d.q1.a_2;

/** Stand-in for the ad SDK's banner: a plain, empty view. */
public class g0 extends FrameLayout {

    a_2 listener;

    public g0(Context context) {
        super(context);
    }

    public void setBannerListener(a_2 listener) {
        this.listener = listener;
    }
}
