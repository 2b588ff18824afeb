/*
 * Robolectric tests for the gift screens. GiftListActivity shows gifts in a grid and opens
 * GiftListInfoActivity. There the count stays between 1 and the stock, the bean cost follows the
 * count, and an exchange reserves stock and opens GiftListInfoAddrActivity. That form checks name,
 * phone, address and city in order before it submits. A user without enough beans sees the
 * server's refusal and no screen is started.
 */
package com.zalnolin.yinyuehui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GiftListActivityTest extends TestSupport {

    /**
     * More than four texts in the content view is taken as the sign that the gift details have
     * arrived.
     */
    private static GiftListInfoActivity info(String giftId) throws Exception {
        GiftListInfoActivity a = start(GiftListInfoActivity.class, new Intent().putExtra("giftId", giftId).putExtra("giftName", "礼品"));
        waitFor(() -> texts(a.findViewById(R.id.content)).size() > 4);
        return a;
    }

    private static String tap(View v) throws Exception {
        // Clearing earlier toasts means the returned text can only come from this click. Idling
        // the main looper runs whatever the click posted.
        ShadowToast.reset();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(GiftListInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsGiftsAndOpensOne() throws Exception {
        loginAs("u1");
        GiftListActivity a = start(GiftListActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.lv_video);
        waitFor(() -> texts(grid).containsAll(Arrays.asList("音乐汇T恤", "乐豆数：100", "签名专辑", "乐豆数：300")));
        grid.getChildAt(0).performClick();
        Intent opened = nextStarted();
        assertEquals(GiftListInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g1", opened.getStringExtra("giftId"));
        assertEquals("音乐汇T恤", opened.getStringExtra("giftName"));
    }

    @Test
    public void countStaysWithinOneAndStockThenExchangeTakesTheAddress() throws Exception {
        loginAs("u1");
        GiftListInfoActivity a = info("g1");
        assertTrue(texts(a.findViewById(R.id.content)).containsAll(Arrays.asList("音乐汇T恤", "¥59元", "库存5件", "所需100乐豆", "1")));
        // The count starts at 1, so decreasing it is refused.
        assertEquals("礼品数量不能小于1", tap(a.findViewById(R.id.img_num_desc)));
        // Four increments take the count from 1 to 5, which equals the stock of 5. A fifth
        // increment is refused.
        for (int i = 0; i < 4; i++) {
            tap(a.findViewById(R.id.img_num_add));
        }
        assertEquals("不能大于库存数量", tap(a.findViewById(R.id.img_num_add)));
        assertEquals("5", text(a, R.id.tv_gift_numcount));
        tap(a.findViewById(R.id.img_num_desc));
        // After one decrement the count is 4, and 4 × 100 beans gives "所需400乐豆".
        assertEquals("所需400乐豆", text(a, R.id.tv_hld));

        a.findViewById(R.id.tv_duihuan).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] addr = new Intent[1];
        waitFor(() -> (addr[0] = nextStarted()) != null);
        assertEquals(GiftListInfoAddrActivity.class.getName(), addr[0].getComponent().getClassName());
        assertTrue(addr[0].getStringExtra("userGiftId").startsWith("ug"));
        // The exchange reserved 4 of the 5 items, so a freshly opened detail screen shows a stock
        // of 1.
        assertEquals("库存1件", text(info("g1"), R.id.tv_gift_kucun));

        GiftListInfoAddrActivity form = start(GiftListInfoAddrActivity.class, addr[0]);
        View submit = form.findViewById(R.id.tvSubmit);
        assertEquals("姓名不能为空", tap(submit));
        type(form, R.id.et_customer_name, "小明");
        assertEquals("手机号码不能为空", tap(submit));
        // A 10-digit number is rejected as malformed, and the 11-digit number below passes.
        type(form, R.id.et_customer_phone, "1380000000");
        assertEquals("请输入正确的手机号码", tap(submit));
        type(form, R.id.et_customer_phone, "13800000001");
        assertEquals("详细地址不能为空", tap(submit));
        type(form, R.id.etUserSign, "天河路1号");
        assertEquals("所属城市不能为空", tap(submit));

        form.findViewById(R.id.rlUserCity).performClick();
        // The city picker dialog holds a NumberPicker. Value 2 is what makes "广州" appear once the
        // choice is confirmed.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null).setValue(2);
        sheetItem("确定");
        assertEquals("广州", ((TextView) form.findViewById(R.id.tvUserCity)).getText().toString());
        form.findViewById(R.id.tv_title_right).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeWithTooFewBeansShowsTheServerMessage() throws Exception {
        // User u2 lacks the 300 beans that g2 needs. The toast is the server's message, and no
        // address screen opens.
        loginAs("u2");
        GiftListInfoActivity a = info("g2");
        a.findViewById(R.id.tv_duihuan).performClick();
        assertEquals("乐豆不足", waitForToast());
        assertEquals(null, nextStarted());
    }
}
