// Stand-in for cn.leo.magic.screen.MagicScreenAdapter (the MagicScreenAdapter library): a screen
// density adapter that makes the design width in dp fill the screen width on every activity.
package cn.leo.magic.screen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class MagicScreenAdapter {
    private static int designWidthInDp;
    private static boolean registered;

    /**
     * Remembers the design width and, from now on, rescales the density of the application and of
     * each activity created so that designWidthInDp dp span the screen width.
     */
    public static void initDesignWidthInDp(int designWidthInDp) {
        MagicScreenAdapter.designWidthInDp = designWidthInDp;
        Application app = currentApplication();
        if (app == null || designWidthInDp <= 0) {
            return;
        }
        adapt(app.getResources().getDisplayMetrics());
        if (registered) {
            return;
        }
        registered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs inside super.onCreate, before the activity inflates its views.
                adapt(activity.getApplication().getResources().getDisplayMetrics());
                adapt(activity.getResources().getDisplayMetrics());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void adapt(DisplayMetrics metrics) {
        float density = (float) metrics.widthPixels / designWidthInDp;
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    // The library hooks in without being handed a Context, so it finds the running application.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
