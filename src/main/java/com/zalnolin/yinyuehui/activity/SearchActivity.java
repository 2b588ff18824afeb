/*
 * Search screen: it shows up to eight saved search terms as tags and saves each new query before
 * it opens the results screen. History is reloaded from SearchItemDao in onResume and handed to a
 * SearchHistoryAdapter that is set on the tag layout. Pressing Enter in the search box, or tapping
 * a tag, opens SearchResultActivity with the query under the "searchContent" extra. Only a query
 * typed into the box is saved; a tapped tag goes straight to the results. The clear button deletes
 * every stored item and binds an empty adapter.
 */
package com.zalnolin.yinyuehui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.dao.SearchItemDao;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.model.db.SearchItemModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 描述：搜索界面
 */
public class SearchActivity extends BaseActivity {

    /**
     * The list the current adapter shows, capped at eight items. Tag click positions index into
     * this same list, so the two must stay in step.
     */
    private List<SearchItemModel> historyItems = new ArrayList<SearchItemModel>();
    private TagFlowLayout tagCloudView;
    private LayoutInflater inflater;
    /**
     * Tag background drawables. A random one is picked for each tag view each time the layout asks
     * the adapter for it.
     */
    private List<Integer> tagBackgrounds = new ArrayList<Integer>();
    private SearchHistoryAdapter historyAdapter;
    private EditText searchEditText;
    private SearchItemDao historyStore;
    /**
     * Full number of stored items before the cap of eight. It is set only in onResume.
     */
    private int historySize = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        setTitleText("搜索");
        setTitleBarVisible(false);

        tagBackgrounds.add(R.drawable.tag_bg);
        tagBackgrounds.add(R.drawable.tag_bg_blue);
        tagBackgrounds.add(R.drawable.tag_bg_green);
        tagBackgrounds.add(R.drawable.tag_bg_red);
        tagBackgrounds.add(R.drawable.tag_bg_yellow);

        historyStore = new SearchItemDao(this);
        tagCloudView = this.findViewById(R.id.tag_cloud_view);
        inflater = LayoutInflater.from(this);
        searchEditText = this.findViewById(R.id.et_search);


        findViewById(R.id.iv_cancle).setOnClickListener(this);
        findViewById(R.id.iv_search_clean_hist).setOnClickListener(this);
        /*点击搜索键后的监听事件*/
        searchEditText.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            // Only the key-down half of Enter is handled, so one press starts one search rather
            // than two.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the window of the focused view to hide the keyboard before leaving the
                // screen.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //去搜索执行动作
                if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    // The trimmed text decides whether to search at all, so blank or
                    // whitespace-only input does nothing. The untrimmed text is what gets saved
                    // and sent.
                    startSearch(searchEditText.getText().toString());
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its own
            // handling of Enter.
            return false;
        });
    }

    private int randomTagBackgroundIndex() {
        Random random = new Random();
        // nextInt(5) gives 0 to 4, and "% 5 + 0" leaves that unchanged, so for example 3 stays 3.
        // The range matches the five backgrounds added in initViews.
        return (random.nextInt(5) % (4 - 0 + 1) + 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is re-read on every resume, so a term saved by startSearch appears when the user
        // comes back from the results screen.
        historyItems = historyStore.findAll();
        if (historyItems == null || historyItems.size() == 0) {
            historySize = 0;
        } else {
            historySize = historyItems.size();
            // Only the first eight stored items, in the order findAll returns them, become tags.
            // historySize still holds the full count, for example 12.
            if (historyItems.size() > 8) {
                historyItems = historyItems.subList(0, 8);
            }
            historyAdapter = new SearchHistoryAdapter(historyItems);
            tagCloudView.setAdapter(historyAdapter);
            historyAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_cancle:
                //返回
                this.finish();
                break;
            // Deletes everything the store currently holds, not just the eight tags on screen. It
            // then rebinds an empty adapter so the tag layout redraws with no tags.
            case R.id.iv_search_clean_hist:
                //清空搜索历史标签
                historyStore.removeAll(historyStore.findAll());
                historyItems.clear();
                historyAdapter = new SearchHistoryAdapter(historyItems);
                tagCloudView.setAdapter(historyAdapter);
                historyAdapter.notifyDataChanged();
                break;
            default:
                break;
        }
    }

    //去搜索界面
    private void startSearch(String name) {
        SearchItemModel model = new SearchItemModel();
        model.setContent(name);
        // Stamps the entry with the local time, for example "2020-01-05 14:03:09". The record is
        // saved before navigation, so it is stored even if the results screen fails.
        model.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        //添加到数据库
        historyStore.save(model);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("searchContent", name);
        this.startActivity(intent);
    }

    @Override
    public void initData() {
        /*标签的点击事件*/
        tagCloudView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent i = new Intent(SearchActivity.this, SearchResultActivity.class);
                // The position is the tag's index in the adapter, which was built from
                // historyItems, so it points to the matching stored term. The text is also copied
                // into the box with the cursor at the end.
                i.putExtra("searchContent", historyItems.get(position).getContent());
                searchEditText.setText(historyItems.get(position).getContent());
                searchEditText.setSelection(searchEditText.getText().toString().length());
                startActivity(i);
                return false;
            }
        });
    }

    class SearchHistoryAdapter extends TagAdapter<SearchItemModel> {

        public SearchHistoryAdapter(List<SearchItemModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, SearchItemModel item) {
            // Inflating against tagCloudView without attaching it gives the tag correct layout
            // params, and leaves the FlowLayout to add the view itself.
            View view = inflater.inflate(R.layout.item_tag, tagCloudView, false);
            TextView tv = view.findViewById(R.id.tv_info);
            tv.setText(item.getContent());
            tv.setBackground(getResources().getDrawable(tagBackgrounds.get(randomTagBackgroundIndex())));
            return view;
        }
    }
}
