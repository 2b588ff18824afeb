/*
 * Lays out image URLs as a square grid of up to three columns; subclasses load, click and decorate
 * each image through three abstract hooks. setUrlList copies the URLs. Before the first onLayout
 * it leaves drawing to that pass; after it, reload posts layoutChildren to the view's message
 * queue. layoutChildren clears all children, picks rows and columns, sets the view's own height,
 * and places each child by calling layout() directly. Cell size comes from the width seen in
 * onLayout: three cells plus two spacing gaps. Unless showAll is set, at most nine cells are
 * drawn, and the ninth carries a "+N" overlay when more exist.
 */
package com.zalnolin.yinyuehui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.yinyuehui.R;
import com.zalnolin.yinyuehui.base.MusicApp;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 九宫格控件
 *
 */
public abstract class NineGridView extends ViewGroup {
    /**
     * Used to build each image and overlay view.
     */
    protected Context context;
    /**
     * 9张图片最大显示数目
     */
    private static final int MAX_DISPLAY_COUNT = 9;
    /**
     * Used as raw pixels when no attribute is given, since getDimension below returns pixels.
     */
    private static final float DEFAULT_SPACING = 3f;
    private float spacing = DEFAULT_SPACING;
    /**
     * rows and columns are set by computeGrid; gridWidth and cellSize are refreshed on every
     * onLayout.
     */
    private int columns;
    private int rows;
    private int gridWidth;
    private int cellSize;
    /**
     * 标记是否显示所有图片,不显示前八个加数字的图片
     */
    private boolean showAll = false;

    /**
     * Stays true until the first onLayout; before that cellSize is 0, so setUrlList does not
     * reload early.
     */
    private boolean pendingLayout = true;
    //图片链接集合
    private List<String> urls = new ArrayList<>();

    public NineGridView(Context context) {
        super(context);
        init(context);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads index 0 of the NineGridLayout styleable as a pixel dimension.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        spacing = a.getDimension(0, DEFAULT_SPACING);
        a.recycle();
        init(context);
    }

    /**
     * 根据图片链接集合进行初始化
     *
     */
    private void init(Context context) {
        this.context = context;
        // Field initializers have already run, so urls is empty here and the view always starts
        // GONE.
        if (countOf(urls) == 0) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default measuring; the height actually used comes from the layout params that
        // updateHeight or layoutImage set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //因为这里是正方形，所以取宽的值进行.
        gridWidth = right - left;
        // For example, width 300 with spacing 3 gives (300 - 6) / 3 = 98 px per cell.
        cellSize = (int) ((gridWidth - spacing * 2) / 3);
        // Only the first layout triggers a rebuild; later passes just refresh gridWidth and
        // cellSize.
        if (pendingLayout) {
            reload();
            pendingLayout = false;
        }
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setIsShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * 设置值
     *
     */
    public void setUrlList(List<String> urlList) {
        // A null or empty list hides the view and returns early, leaving the previous URLs in
        // place.
        if (countOf(urlList) == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Copies the URLs, so later changes to the caller's list do not reach the grid.
        urls.clear();
        urls.addAll(urlList);
        if (!pendingLayout) {
            reload();
        }
    }

    /**
     * 重新刷新
     */
    public void reload() {
        // post defers the rebuild to the UI thread's queue, after the current layout pass; the
        // TimerTask is used only as a Runnable.
        post(new TimerTask() {
            @Override
            public void run() {
                layoutChildren();
            }
        });
    }

    /**
     * 布局
     */
    private void layoutChildren() {
        // Every rebuild starts from no children, so views from earlier URL lists never remain.
        removeAllViews();
        //获取图片链接数
        int count = countOf(urls);
        if (count > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // 只有一张图时，将图默认为不填充
        if (count == 1) {
            String url = urls.get(0);
            RatioImageView imageView = createImage(0, url);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = cellSize;
            setLayoutParams(layoutParams);
            imageView.layout(0, 0, cellSize, cellSize);
            if (loadImage(imageView, url, gridWidth)) {
                addImage(imageView, 0, url, false);
            } else {
                addView(imageView);
            }
            return;
        }

        // 大于一张有多张时,根据图片个数确定每行显示的个数或者总的行数
        computeGrid(count);

        updateHeight();

        for (int i = 0; i < count; i++) {
            String url = urls.get(i);
            // Without showAll, the first eight are plain. The ninth gets a cover when count
            // exceeds nine, and the loop stops there. With 12 URLs, cells 0–7 are plain, cell 8
            // shows "+3", and the rest are never added.
            if (!showAll) {
                if (i < MAX_DISPLAY_COUNT - 1) {
                    addImage(createImage(i, url), i, url, false);
                } else {
                    if (count > MAX_DISPLAY_COUNT) {
                        addImage(createImage(i, url), i, url, true);
                        return;
                    } else {
                        addImage(createImage(i, url), i, url, false);
                    }
                }
            } else {
                addImage(createImage(i, url), i, url, false);
            }
        }
    }

    /**
     * 根据rows 重新设置gridview的height
     */
    private void updateHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Rows times cellSize plus the gaps between rows: 3 rows of 98 with spacing 3 gives 294 +
        // 6 = 300.
        layoutParams.height = (int) (cellSize * rows + spacing * (rows - 1));
        setLayoutParams(layoutParams);
    }

    private RatioImageView createImage(final int index, final String url) {
        RatioImageView imageView = new RatioImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(MusicApp.getInstance().getResources().getColor(R.color.gray_e7));
        //第i个
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(index, url, urls);
            }
        });
        return imageView;
    }

    private void addImage(RatioImageView imageView, int index, final String url, boolean isNeedAddCover) {
        // Recomputed the same way as cellSize.
        int itemWidth = (int) ((gridWidth - spacing * 2) / 3);
        int[] position = positionOf(index);
        // Offsets step by one cell plus one gap: index 4 in three columns is row 1, column 1, so l
        // = t = 101 for 98 px cells.
        int l = (int) ((itemWidth + spacing) * position[1]);
        int t = (int) ((itemWidth + spacing) * position[0]);
        int r = l + itemWidth;
        int b = t + itemWidth;
        imageView.layout(l, t, r, b);
        addView(imageView);

        if (isNeedAddCover) {
            // The number of URLs beyond the nine cells.
            int moreNum = countOf(urls) - MAX_DISPLAY_COUNT;
            if (moreNum > 0) {
                TextView textView = new TextView(context);
                textView.setText("+" + String.valueOf(moreNum));
                textView.setTextColor(Color.WHITE);
                // Top padding of half the cell minus one text line pushes the count toward the
                // cell's middle.
                textView.setPadding(0, (itemWidth / 2) - textHeight(30), 0, 0);
                textView.setTextSize(30);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(Color.BLACK);
                // An alpha of 120 out of 255 leaves the image partly visible under the black
                // overlay.
                textView.getBackground().setAlpha(120);
                textView.layout(l, t, r, b);
                addView(textView);
            }
        }
        // Called after the image is added, including for the covered ninth cell.
        onImageLoad(imageView, url);
    }

    /**
     * Scans the grid in row order for the matching index; an index outside rows × columns returns
     * {0,0}.
     */
    private int[] positionOf(int index) {
        int row = 0;
        int column = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (i * columns + j == index) {
                    row = i;
                    column = j;
                    break;
                }
            }
        }
        return new int[]{row, column};
    }

    /**
     * 根据count 数 计算在行列的个数
     */
    private void computeGrid(int count) {
        // 1–3 images use one row; 4 gives 2×2; 5–6 give 2×3; 7 or more use three columns, with
        // three rows unless showAll is set. With showAll, 10 images give 10/3 = 3, plus 1 for the
        // remainder, so 4 rows.
        if (count <= 3) {
            rows = 1;
            columns = count;
        } else if (count <= 6) {
            rows = 2;
            columns = 3;
            if (count == 4) {
                columns = 2;
            }
        } else {
            columns = 3;
            if (showAll) {
                rows = count / 3;
                if (count % 3 > 0) {
                    rows += 1;
                }
            } else {
                rows = 3;
            }
        }
    }

    /**
     * 设置单张图片的尺寸，并把控件高度设为该高度
     */
    protected void layoutImage(RatioImageView iv, int width, int height) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        iv.setLayoutParams(params);
        iv.layout(0, 0, width, height);

        ViewGroup.LayoutParams p = getLayoutParams();
        p.height = height;
        setLayoutParams(p);
    }

    protected abstract void onImageClick(int index, String url, List<String> urlList);

    protected abstract void onImageLoad(RatioImageView imageView, String url);

    /**
     * A true return places the single image as grid cell 0; false adds it with the bounds already
     * set.
     */
    protected abstract boolean loadImage(RatioImageView imageView, String url, int size);

    /**
     * 图片的个数
     */
    private int countOf(List list) {
        // Null and empty lists both count as zero.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    private int textHeight(float textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        Paint.FontMetrics fm = p.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
