// Stand-in for ImageSelector (com.yuyh.library.imgsel, not served): how the picker draws a
// thumbnail, supplied by the app.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
