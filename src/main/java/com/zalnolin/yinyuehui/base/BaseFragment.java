/*
 * Base class for fragments that use the same frame as BaseActivity. onCreateView builds the frame
 * with its title bar hidden and inflates the subclass layout into it. onViewCreated then runs the
 * hooks once the view exists. Unlike the activity, it wires no title bar clicks, and its onClick
 * does nothing unless a subclass overrides it.
 */
package com.zalnolin.yinyuehui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gturedi.views.StatefulLayout;
import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.widget.TitleBar;

/**
 * Fragment 基类：与 BaseActivity 相同的外层布局；视图建好后依次调用
 * initViews、initData、initListeners、onViewInited
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected TitleBar titleBar;
    protected StatefulLayout statefulLayout;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_base, container, false);
        titleBar = view.findViewById(R.id.titleBar);
        // A fragment sits inside its host's page, so its title bar shows only when asked for.
        titleBar.setVisibility(View.GONE);
        statefulLayout = view.findViewById(R.id.statefulLayout);
        // A layout id of 0 means there is no content, and the fragment then shows only the empty
        // frame.
        if (getLayoutId() != 0) {
            inflater.inflate(getLayoutId(), (ViewGroup) view.findViewById(R.id.content), true);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        initListeners();
        onViewInited();
    }

    public void onViewInited() {
    }

    @Override
    public void onClick(View v) {
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
