/*
 * Tests the footprint screen, which lists the signed-in user's own posts newest first through
 * FootAdapter. Posts are added to the backend's ContentStore and the activity is opened. Rows are
 * then checked for title, a year-month header on the first row only, picture visibility, and the
 * DetailsActivity intent a tap starts. An empty history must show the default layout, and a
 * pull-up must replace it with a newly added post. The last test binds FootAdapter directly to
 * check that a row keeps nothing from earlier binds.
 */
package com.norrolix.suishi.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.FootprintActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.ContentStore;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.model.FootprintBean;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.ui.me.FootAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class FootprintTest {

    // Every test opens the screen the same way. Whose posts it shows follows the account that
    // freshAccount just signed in.
    private FootprintActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootprintActivity.class);
        intent.putExtra("account", "");
        return Robolectric.buildActivity(FootprintActivity.class, intent).setup().get();
    }

    @Test
    public void listsOwnPostsNewestFirstWithMonthHeaders() {
        Store store = TestBackend.get().store();
        Store.Account a = MeTest.freshAccount(store);
        ContentStore content = store.content();
        ContentStore.Article first = content.addArticle(ContentStore.POST, a.account, null, "第一条", null, null, null);
        ContentStore.Article second = content.addArticle(ContentStore.POST, a.account, null, "第二条",
                Collections.singletonList(content.img("p.png")), null, null);
        // Setting first one second older than second fixes the expected order however fast the two
        // adds ran, so second must be row 0.
        first.createdAt = second.createdAt - 1000;
        FootprintActivity activity = open();
        assertEquals("我的足迹", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.foot_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);

        View top = Lists.row(list, 0);
        assertEquals("第二条", Lists.text(top, R.id.title));
        // Row 0's header is its creation time formatted as yyyy-MM in the default time zone. Row 1
        // is one second older and is expected to share that month, so it shows an empty date.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date(second.createdAt)), Lists.text(top, R.id.date));
        // Only second was given an image, so only its picture view is expected visible.
        assertEquals(View.VISIBLE, top.findViewById(R.id.picture).getVisibility());
        View next = Lists.row(list, 1);
        assertEquals("第一条", Lists.text(next, R.id.title));
        assertEquals("", Lists.text(next, R.id.date));

        // The tap goes to foot_layout inside the row. The started intent is read from the
        // application's shadow and must carry DetailsData with the first post's id.
        Lists.click(next.findViewById(R.id.foot_layout));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.id, ((DetailsData) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void emptyHistoryInvitesToPublish() {
        MeTest.freshAccount(TestBackend.get().store());
        FootprintActivity activity = open();
        View empty = activity.findViewById(R.id.default_layout);
        // A fresh account has no posts. await covers the asynchronous load that ends with the
        // empty layout shown.
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("去发布您的第一篇帖子吧", ((TextView) empty.findViewById(R.id.slogan)).getText().toString());
    }

    @Test
    public void pullingUpAnEmptyHistoryShowsANewPost() {
        Store store = TestBackend.get().store();
        Store.Account a = MeTest.freshAccount(store);
        FootprintActivity activity = open();
        TestBackend.await(() -> activity.findViewById(R.id.default_layout).getVisibility() == View.VISIBLE);
        // The post is added after the empty state appeared, so only the pull-up's reload can bring
        // it in. The list must also become visible again.
        store.content().addArticle(ContentStore.POST, a.account, null, "新帖", null, null, null);
        Lists.pullUp(activity.findViewById(R.id.pull_refresh));
        RecyclerView list = activity.findViewById(R.id.foot_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("新帖", Lists.text(Lists.row(list, 0), R.id.title));
    }

    /** A recycled row gets its connector line and picture back; a month header doesn't depend on bind order. */
    @Test
    public void rowsDontDependOnRecyclingOrBindOrder() {
        Gson gson = new Gson();
        // Gson's lenient parsing accepts these unquoted keys and single quotes. The two createdAt
        // values are 100000 ms (100 s) apart, so both items fall in one month and only the first
        // should carry a header.
        FootprintBean plain = gson.fromJson("{id:'1',content:'a',createdAt:1700000000000}", FootprintBean.class);
        FootprintBean withPicture = gson.fromJson("{id:'2',content:'b',imgs:['http://127.0.0.1/x.png'],createdAt:1700000100000}", FootprintBean.class);
        FootAdapter footAdapter = new FootAdapter(false);
        footAdapter.setFootprintItemList(Arrays.asList(plain, withPicture));
        // The raw Adapter type lets createViewHolder and bindViewHolder be called without naming
        // FootAdapter's holder type. The class-level suppression covers the unchecked calls this
        // causes.
        RecyclerView.Adapter adapter = footAdapter;
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);

        // Binding position 0 and then 1 into one holder mimics recycling. Position 1 must end with
        // its line and picture visible and an empty date, whatever position 0 left behind.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.line_up).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.picture).getVisibility());
        assertEquals("", Lists.text(row, R.id.date));

        // A holder that was never bound gets position 1 first and must still show no header. Both
        // the recycled and the fresh path give "" for the same item.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(fresh, 1);
        assertEquals("", Lists.text(fresh.itemView, R.id.date));
    }
}
