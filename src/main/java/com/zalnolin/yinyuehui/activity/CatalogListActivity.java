/*
 * Opens a style's catalog page. initData reads the StyleModel passed under the "item" extra and
 * shows its name as the page title. It then places a CatalogFrament in fl_catalog and hands it the
 * style id as the "styleId" argument.
 */
package com.zalnolin.yinyuehui.activity;

import android.os.Bundle;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.BaseActivity;
import com.zalnolin.yinyuehui.fragment.CatalogFrament;
import com.zalnolin.yinyuehui.model.StyleModel;

/**
 * 风格曲库：显示传入风格（Parcelable "item"）的音乐
 */
public class CatalogListActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_catalog_list;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        StyleModel style = getIntent().getParcelableExtra("item");
        setTitleText(style.getStyleName());
        CatalogFrament fragment = new CatalogFrament();
        Bundle args = new Bundle();
        args.putString("styleId", style.getStyleId());
        fragment.setArguments(args);
        // The arguments are attached before the commit, so they are already in place when the
        // fragment is created.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_catalog, fragment).commit();
    }
}
