/*
 * NineGridView subclass whose cells hold server image paths. Each cell loads its absolute URL with
 * Glide, center-cropped. A tap opens ImagePagerActivity with all of the grid's URLs and the tapped
 * index.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.zalnolin.yinyuehui.activity.ImagePagerActivity;
import com.zalnolin.yinyuehui.model.Dynamicinfo;
import com.zalnolin.yinyuehui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的九宫格图片：URL 为服务器路径，点击进入大图浏览
 */
public class MusicNineGridLayout extends NineGridView {
    public MusicNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表行把所在的动态交给九宫格；图片只用 setUrlList 的地址
     */
    public void setItem(Dynamicinfo item) {
    }

    @Override
    protected void onImageClick(int index, String url, List<String> urlList) {
        // Every path in the list is converted, not just the tapped one, so the pager can swipe
        // through the whole set.
        ArrayList<String> urls = new ArrayList<>();
        for (String path : urlList) {
            urls.add(StringUtil.getPicRealUrl(path));
        }
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
        // The index is the tapped cell's position in urlList, so the pager opens on that image.
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onImageLoad(RatioImageView imageView, String url) {
        // Cells are RatioImageViews, which measure square, so centerCrop fills a square.
        Glide.with(context).load(StringUtil.getPicRealUrl(url)).centerCrop().into(imageView);
    }

    /**
     * 单张图也按一个单元格显示，交给 addImage 布局并由 onImageLoad 加载
     */
    @Override
    protected boolean loadImage(RatioImageView imageView, String url, int size) {
        return true;
    }
}
