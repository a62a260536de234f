/*
 * An ActivityGroup that hosts MyAccount_Home inside a FrameLayout and swaps the hosted activity
 * with a two-stage 3D flip. applyRotation turns the whole container from the given start angle to
 * the given end angle about its centre. When that animation ends, SwapViews is posted. It starts
 * the named activity through the local activity manager, puts that activity's decor view in the
 * container and turns it back from -90 to 0 degrees. Each hosted activity receives this group in
 * its extras under its own class name.
 */
package sydania.android.client;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import sydania.android.control.IRotate3dHandler;
import sydania.android.control.Rotate3dAnimation;

/**
 * 3D翻转切换的容器。
 */
public class MyAccount_Home_3D extends ActivityGroup implements IRotate3dHandler {

    private static final long serialVersionUID = 1L;

    private FrameLayout container = null;

    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.myaccount_home_3d);

        container = (FrameLayout) findViewById(R.id.container);

        // Clearing first ensures the container holds only the hosted activity's view.
        container.removeAllViews();
        
        Intent Module1Intent = new Intent(this, MyAccount_Home.class);
        Module1Intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        Bundle Bundle1 = new Bundle();
        // MyAccount_Home is given a reference to this group, stored under its own class name.
        Bundle1.putSerializable(MyAccount_Home.class.getName(), this);
        Module1Intent.putExtras(Bundle1);
        view = getLocalActivityManager().startActivity(MyAccount_Home.class.getName(), Module1Intent)
                                          .getDecorView();
        container.addView(view);

        // Keeps the children's drawing caches after the animation has been drawn.
        container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
    }

    @Override
    public void applyRotation(String className, float start, float end) {

        // The pivot is the container's centre at the moment of the call; for a 480 by 800
        // container that is (240, 400).
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        Rotate3dAnimation rotation =
            new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        // fillAfter holds the end angle until SwapViews replaces the content.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(className));
        container.startAnimation(rotation);
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        private final String mClassName;

        private DisplayNextView(String className) {

            this.mClassName = className;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Posting moves the swap out of the animation callback and into the container's
            // message queue.
            container.post(new SwapViews(mClassName));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    private final class SwapViews implements Runnable {
        private final String mClassName;

        public SwapViews(String className) {

            this.mClassName = className;
        }

        @Override
        public void run() {

            final float centerX = container.getWidth() / 2.0f;
            final float centerY = container.getHeight() / 2.0f;

            container.removeAllViews();
            
            Intent intent = new Intent();
            intent.setClassName(MyAccount_Home_3D.this, mClassName);
            // CLEAR_TOP plus reusing the class name as the activity ID tells the local activity
            // manager to replace an earlier instance of the same screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle Bundle1 = new Bundle();
            Bundle1.putSerializable(mClassName, MyAccount_Home_3D.this);
            intent.putExtras(Bundle1);

            view = getLocalActivityManager().startActivity(mClassName, intent)
                      .getDecorView();

            container.addView(view);

            Rotate3dAnimation rotation =
                new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            container.startAnimation(rotation);

        }
    }
}
