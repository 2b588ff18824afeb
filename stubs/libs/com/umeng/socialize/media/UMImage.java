// Stand-in for the UMeng share SDK (not served): an image attached to a share (its thumbnail).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /**
     * Neither the resource nor the bitmap is kept, whereas the SDK's UMImage holds the image to
     * send.
     */
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
