/*
 * Shows one gift's details and lets the user exchange a chosen quantity of it. afterInit reads the
 * gift id and name from the intent, then calls loadGiftInfo. A successful load fills the views and
 * stores the gift and its unit price, which the minus and plus buttons use to keep the count
 * between 1 and the stock and to recompute the total cost. The exchange button sends the current
 * count, and the server-returned userGiftId is passed to GiftListInfoAddrActivity so that screen
 * can collect the delivery address.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.config.ApiUrls;
import com.zalnolin.yinyuehui.config.AppConfig;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.base.MusicApp;
import com.zalnolin.yinyuehui.model.BaseResBody;
import com.zalnolin.yinyuehui.model.GiftBean;
import com.zalnolin.yinyuehui.util.StringUtil;
import com.zalnolin.yinyuehui.util.ToastUtils;
import com.zalnolin.yinyuehui.util.netreq.NetCallBack;
import com.zalnolin.yinyuehui.util.netreq.NetClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Subject: 兑换详情
 */
public class GiftListInfoActivity extends BaseActivity {
    /**
     * Read from the "giftId" extra in afterInit; both the info and the exchange requests send it,
     * so it must be set before loadGiftInfo runs.
     */
    private String giftId;
    private String giftName;
    /**
     * Stays null until gift/info succeeds; the plus button returns early while it is null, because
     * the stock check needs getGiftLeft.
     */
    private GiftBean gift;
    private TextView giftCountView;
    /**
     * Unit price in 乐豆 used to rebuild the cost label; for example, a count of 3 with giftDou 50
     * shows 所需150乐豆.
     */
    private int giftDou;
    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_info;
    }

    @Override
    public void initViews() {
        giftCountView = findViewById(R.id.tv_gift_numcount);
        findViewById(R.id.img_num_desc).setOnClickListener(this);
        findViewById(R.id.img_num_add).setOnClickListener(this);
        findViewById(R.id.tv_duihuan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_num_desc:
                // Compares the displayed text with "1", so the minus button can never take the
                // count below 1.
                if ("1".equals(giftCountView.getText().toString())) {
                    ToastUtils.show("礼品数量不能小于1");
                    return;
                }
                // The count lives only in the TextView text, so it is parsed back to an int on
                // every click.
                int lowerCount = Integer.valueOf(giftCountView.getText().toString()) - 1;
                giftCountView.setText(lowerCount + "");
                ((TextView) findViewById(R.id.tv_hld)).setText("所需" + (lowerCount * giftDou) + "乐豆");
                break;
            case R.id.img_num_add:
                if (gift == null) {
                    return;
                }
                int sumCount = Integer.valueOf(giftCountView.getText().toString()) + 1;
                // Caps the count at the stock; for example, with giftLeft 2 and count 2, sumCount
                // becomes 3, which is greater than 2, so a toast shows and the text is left
                // unchanged.
                if (sumCount > gift.getGiftLeft()) {
                    ToastUtils.show("不能大于库存数量");
                    return;
                }
                giftCountView.setText(sumCount + "");
                ((TextView) findViewById(R.id.tv_hld)).setText("所需" + (sumCount * giftDou) + "乐豆");
                break;
            case R.id.tv_duihuan:
                exchangeGift(true);
                break;
        }
    }

    /**
     * Posts userId from preferences, giftId and the displayed count as a string to gift/exchange,
     * and parses the response data as a String holding the new exchange record's id.
     */
    private void exchangeGift(boolean isShow) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("giftId", giftId);
        params.put("giftCount", giftCountView.getText().toString());
        NetClient<String> mineNetClient = new NetClient<>(ApiUrls.otherApiUrl);
        mineNetClient.sendReq("gift/exchange",
                new TypeToken<String>() {
                }.getType(),
                params,
                new NetCallBack<String>() {

                    @Override
                    public void onSuccess(String userGiftId, String msg) {
                        // Returns the stateful layout to its content view before the next screen
                        // opens, so the view is not left in another state when the user comes
                        // back.
                        statefulLayout.showContent();
                        Intent intent = new Intent(GiftListInfoActivity.this, GiftListInfoAddrActivity.class);
                        // The address screen reads this "userGiftId" extra to say which exchange
                        // its address update belongs to.
                        intent.putExtra("userGiftId", userGiftId);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(BaseResBody baseResBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
                    }
                }, statefulLayout, isShow);
    }

    @Override
    public void initData() {

    }

    @Override
    public void afterInit() {
        super.afterInit();
        giftId = getIntent().getStringExtra("giftId");
        giftName = getIntent().getStringExtra("giftName");
        // getValue wraps the name extra before it is used as the title.
        setTitleText(StringUtil.getValue(giftName));
        // Called after giftId is assigned, because the request reads that field.
        loadGiftInfo(true);
    }

    /**
     * When isShow is true, the loading view is shown before the request goes out, and both
     * callbacks switch back to content.
     */
    private void loadGiftInfo(boolean isShow) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MusicApp.getPreferences().getString(AppConfig.userIdKey));
        params.put("giftId", giftId);
        if (isShow) {
            statefulLayout.showLoading();
        }
        NetClient<GiftBean> mineNetClient = new NetClient<>(ApiUrls.otherApiUrl);
        mineNetClient.sendReq("gift/info",
                new TypeToken<GiftBean>() {
                }.getType(),
                params,
                new NetCallBack<GiftBean>() {

                    @Override
                    public void onSuccess(GiftBean giftBean, String msg) {
                        Glide.with(MusicApp.getInstance())
                                .load(StringUtil.getPicRealUrl(giftBean.getGiftImg()))
                                .into((ImageView) findViewById(R.id.img_gift_info));
                        statefulLayout.showContent();
                        // Keeping the bean lets later plus clicks compare against its stock.
                        gift = giftBean;
                        giftDou = giftBean.getGiftDou();
                        ((TextView) findViewById(R.id.tv_hld)).setText("所需" + StringUtil.getValue(giftBean.getGiftDou()) + "乐豆");
                        ((TextView) findViewById(R.id.tv_gift_name)).setText(StringUtil.getValue(giftBean.getGiftName()));
                        ((TextView) findViewById(R.id.tv_gift_value)).setText("¥" + StringUtil.getValue(giftBean.getGiftValue()));
                        ((TextView) findViewById(R.id.tv_gift_kucun)).setText("库存" + StringUtil.getValue(giftBean.getGiftLeft()) + "件");
                        // Each successful load resets the chosen quantity to 1, matching the cost
                        // label just set from the unit price.
                        giftCountView.setText("1");
                        ((TextView) findViewById(R.id.tv_gift_desc)).setText(StringUtil.getValue(giftBean.getGiftDesc()));
                    }

                    @Override
                    public void onFailure(BaseResBody baseResBody) {
                        statefulLayout.showContent();
                        ToastUtils.show(StringUtil.getValue(baseResBody.getMsg()));
                    }
                }, statefulLayout, isShow);
    }
}
