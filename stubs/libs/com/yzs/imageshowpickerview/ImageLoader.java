// Stand-in for ImageShowPickerView's ImageLoader (com.yzs.imageshowpickerview, not served): how the
// picker view draws an image from a path or from a drawable resource, supplied by the app.
package com.yzs.imageshowpickerview;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, String path, ImageView imageView);

    public abstract void displayImage(Context context, Integer resId, ImageView imageView);
}
