package com.norrolix.suishi.feeds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norrolix.suishi.R;
import com.norrolix.suishi.backend.Store;

import java.util.ArrayList;
import java.util.List;

/** What the feed tests share: fresh accounts, the pages of the main screen and what they show. */
final class FeedScreen {
    /** A registered account that no other test uses. */
    static String newAccount(Store st) {
        Store.Account a = st.addPendingAccount();
        a.pending = false;
        return a.account;
    }

    /** The fragment of the type among the pages shown in the main screen's container (and their children). */
    static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return type.cast(all.get(i));
            if (all.get(i).isAdded()) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The shown texts of the views with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The view with this id in the first row (a child of a list) under root that shows text. */
    static View inRow(View root, int rowTextId, String text, int id) {
        View row = row(root, rowTextId, text);
        return row == null ? null : row.findViewById(id);
    }

    static View row(View root, int rowTextId, String text) {
        List<View> rows = new ArrayList<>();
        rowsOf(root, rows);
        for (View row : rows) {
            if (texts(row, rowTextId).contains(text)) return row;
        }
        return null;
    }

    private static void rowsOf(View v, List<View> rows) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows.add(((ViewGroup) v).getChildAt(i));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rowsOf(((ViewGroup) v).getChildAt(i), rows);
        }
    }

    /** A finger pulling the pull-to-refresh layout down (refresh) or up (load more). */
    static void pull(View layout, boolean down) {
        float from = down ? 100 : 700;
        float to = down ? 700 : 100;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, from + (down ? 40 : -40), 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the condition while the main looper runs, its clock moving on (the rows post with delays). */
    static void await(java.util.function.BooleanSupplier condition) {
        com.norrolix.suishi.TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(View button) {
        return Integer.parseInt(((TextView) button).getText().toString());
    }

    static final int DESC = R.id.desc;

    private FeedScreen() {
    }
}
