package com.norrolix.suishi.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the community tests share: a fresh signed-in account, starting a screen, reading its lists. */
final class CommunityScreen {
    /** Signs in as a registered account that no other test uses. */
    static String signInNew() {
        Store.Account a = TestBackend.get().store().addPendingAccount();
        a.pending = false;
        TestBackend.signIn(a.account);
        return a.account;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown texts of the views with this id under root. */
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

    /** The row of a list under root whose view rowTextId shows text (null if none). */
    static View row(View root, int rowTextId, String text) {
        if (root instanceof RecyclerView) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = ((ViewGroup) root).getChildAt(i);
                if (texts(row, rowTextId).contains(text)) return row;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = row(((ViewGroup) root).getChildAt(i), rowTextId, text);
                if (row != null) return row;
            }
        }
        return null;
    }

    /** What a finger pulling the list up past the footer asks: the next page. */
    static void loadMore(PullToRefreshLayout layout) throws Exception {
        listener(layout).loadMore();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a finger pulling the list down past the header asks: the first page again. */
    static void refresh(PullToRefreshLayout layout) throws Exception {
        listener(layout).refresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseRefreshListener listener(PullToRefreshLayout layout) throws Exception {
        Field f = PullToRefreshLayout.class.getDeclaredField("refreshListener");
        f.setAccessible(true);
        return (BaseRefreshListener) f.get(layout);
    }
}
