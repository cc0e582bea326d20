package com.norrolix.suishi.study;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.MainActivity;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.BackendServer;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.ToolUtil;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the study tests share: a fresh signed-in user, the 学习 tab and a few gestures. */
final class StudyScreens {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Signs in a new user (the backend is shared by all tests) and returns the account. */
    static String freshUser() {
        String account = TestBackend.get().store().addPendingAccount().account;
        TestBackend.signIn(account);
        return account;
    }

    /** Adds a course for the signed-in user, as an earlier session of the app would have. */
    static void attend(String course) throws IOException {
        post("/api/study/v1/course/attend", "course", course);
    }

    /** What the backend answers the signed-in user for a GET. */
    static String get(String path) throws IOException {
        Request request = new Request.Builder()
                .url(CommonUtil.serverStudyUrl + path)
                .header("XToken", ToolUtil.GetLocalToken())
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** A request of the signed-in user made elsewhere (another device, an earlier session). */
    static String post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder()
                .url(CommonUtil.serverStudyUrl + path)
                .header("XToken", ToolUtil.GetLocalToken())
                .post(body.build())
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs body while the backend answers GETs of the paths with a proxy's error page, not JSON. */
    @SuppressWarnings("unchecked")
    static void errorPage(Runnable body, String... paths) throws ReflectiveOperationException {
        Field field = BackendServer.class.getDeclaredField("literal");
        field.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) field.get(TestBackend.get());
        Map<String, Object> kept = new HashMap<>();
        for (String path : paths) {
            kept.put("GET " + path, routes.get("GET " + path));
            TestBackend.get().get(path, r -> BackendServer.bytes("text/html", "<html>502 Bad Gateway</html>".getBytes()));
        }
        try {
            body.run();
        } finally {
            routes.putAll(kept);
        }
    }

    /** Opens the app's main screen; its 学习 item shows the study tab. */
    static MainActivity openStudyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(com.norrolix.suishi.R.id.nav_view))
                .setSelectedItemId(com.norrolix.suishi.R.id.navigation_study);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the screen's page (a fragment, at any depth) of the given type. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        View view = find(activity.getSupportFragmentManager().getFragments(), type);
        if (view == null) throw new AssertionError("no " + type.getSimpleName());
        return view;
    }

    private static View find(java.util.List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f.getView();
            View inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1920);
        return list;
    }

    /**
     * The finger scrolls the content of the pull-to-refresh view to its top (dy > 0) or end
     * (dy < 0), pulls further and lets go.
     */
    static void pull(View v, float dy) {
        View content = ((android.view.ViewGroup) v).getChildAt(((android.view.ViewGroup) v).getChildCount() - 1);
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) v).getChildAt(i);
            if (child instanceof androidx.core.widget.NestedScrollView || child instanceof RecyclerView) content = child;
        }
        if (content instanceof RecyclerView) {
            content.scrollBy(0, dy > 0 ? -1000000 : 1000000);
        } else {
            content.scrollTo(0, dy > 0 ? 0 : 1000000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
