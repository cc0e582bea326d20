/*
 * Walks the label picker through paging, picking, a failed save and a successful one against the
 * test backend, whose store serves 30 labels 20 to a page. The picks must survive the failed save
 * and be stored in pick order once the save succeeds, after which the screen moves on to the quiz
 * screen.
 */
package com.norrolix.suishi.account;

import static com.norrolix.suishi.account.PasswordLoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.MyLableActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.TestBackend;
import com.norrolix.suishi.backend.Store;
import com.norrolix.suishi.util.ToolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LabelPickerTest {

    private static Button label(ViewGroup flow, int i) {
        return flow.getChildAt(i).findViewById(R.id.label);
    }

    @Test
    public void pagesWrapAndPickedLabelsAreSaved() {
        Store store = TestBackend.get().store();
        // A fresh account from the store, taken out of the pending state before signing in.
        Store.Account me = store.addPendingAccount();
        me.pending = false;
        TestBackend.signIn(me.account);
        MyLableActivity act = Robolectric.buildActivity(MyLableActivity.class).setup().get();
        ViewGroup select = act.findViewById(R.id.flow_select);
        ViewGroup selected = act.findViewById(R.id.flow_selected);
        // The first page holds 20 of the 30 labels.
        TestBackend.await(() -> select.getChildCount() == 20);
        assertEquals("摄影", label(select, 0).getText().toString());

        click(act, R.id.save);
        assertEquals("至少选择一个标签", ShadowToast.getTextOfLatestToast());

        click(act, R.id.change); // the last 10 of the 30 labels
        TestBackend.await(() -> select.getChildCount() == 10);
        label(select, 1).performClick();
        // A second click on the same label leaves it picked once, neither unpicked nor listed
        // twice.
        label(select, 1).performClick();
        assertTrue(label(select, 1).isSelected());
        assertEquals(1, selected.getChildCount());
        assertEquals("化学", label(selected, 0).getText().toString());

        click(act, R.id.change); // an empty page: back to the first
        TestBackend.await(() -> select.getChildCount() == 20);
        assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
        label(select, 0).performClick();
        store.dropToken(ToolUtil.GetLocalToken()); // the save fails: the screen stays with the picks
        click(act, R.id.save);
        TestBackend.await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        // Both picks, one from each page, are still listed after the failure.
        assertEquals(2, selected.getChildCount());
        // A new token replaces the dropped one, so the next save goes through.
        TestBackend.signIn(me.account);
        click(act, R.id.save);
        assertEquals(ExclusiveTestActivity.class.getName(), TestBackend.nextScreen(act).getComponent().getClassName());
        // Tags are stored in the order they were picked, across pages.
        assertEquals(Arrays.asList("摄影", "化学"), store.userInfo(me, me.account).get("tags"));
    }
}
