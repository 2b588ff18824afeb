/*
 * Wraps one picked image path, which is fixed when the object is constructed.
 */
package com.zalnolin.yinyuehui.model;

/**
 * 发布动态时选中的图片
 */
public class ImageBean {

    private String imgPath;

    public ImageBean(String imgPath) {
        this.imgPath = imgPath;
    }
}
