/*
 * Arranges image views in a grid of up to three rows and three columns, whose width is the screen
 * width less 90dp. setImagesData picks the row and column counts from the list size, adds or
 * removes children to match, stores the URLs and then calls layoutImages. layoutImages resizes the
 * container and places every child by hand. onLayout does nothing, so child positions come only
 * from layoutImages.
 */
package com.zj.mobile.moments.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.util.DensityUtil;

import java.util.List;

public class NineGridlayout extends ViewGroup {
    private int gap = 5;// 图片间的间隙大小

    private int containerWidth;// 容器宽度



    private int rowCount; // 行数

    private int columnCount;// 列数

    private List<String> imageUrls;


    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets containerWidth. On a 1080px-wide screen at density 3, 90dp is
        // 270px, so the width is 810.
        containerWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(90);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }


    private void layoutImages() {
        int childrenCount = imageUrls.size();
        // Three square cells share the width with two gaps: with width 810 and gap 5, each cell is
        // (810 - 10) / 3 = 266px.
        int cellWidth = (containerWidth - 2 * gap) / 3;
        int cellHeight = cellWidth;

        //重新设置容器的高度
        ViewGroup.LayoutParams containerParams = getLayoutParams();
        // For five images rowCount is 2, so the height becomes 2 * 266 + 5 = 537.
        // getLayoutParams() must already be non-null when data is set.
        containerParams.height = rowCount * cellHeight + (rowCount - 1) * gap;
        setLayoutParams(containerParams);

        for (int i = 0; i < childrenCount; i++) {
            // Child i shows URL i. The cast holds for children made by createImageView, and there
            // must be at least as many children as URLs.
            CustomImageView childrenView = (CustomImageView) getChildAt(i);
            childrenView.setImageUrl(imageUrls.get(i));
            int[] postion = getRowColumn(i);
            // Index 4 in a 3-column grid maps to row 1, column 1, giving left and top 271 and
            // right and bottom 537.
            int childLeft = (cellWidth + gap) * postion[1];
            int childTop = (cellHeight + gap) * postion[0];
            int childRight = childLeft + cellWidth;
            int childBottom = childTop + cellHeight;
            childrenView.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * 通过图片的位置，计算图片所在的行列数
     *
     * @param position 图片位置
     * @return 行列数
     */
    private int[] getRowColumn(int position) {
        // Scans the grid row by row for the cell whose row-major index equals position; a position
        // beyond rowCount * columnCount falls through and returns {0, 0}.
        int[] positionInt = new int[2];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                int index = i * columnCount + j;
                if (index == position) {
                    positionInt[0] = i;
                    positionInt[1] = j;
                    return positionInt;
                }
            }
        }
        return positionInt;
    }


    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        // A new gap takes effect only on the next layoutImages call.
        this.gap = gap;
    }

    /**
     * 通过集合的长度，设置图片的摆放形式，是几行几列
     *
     * @param size 集合的长度
     */
    private void setGridSize(int size) {
            // 1-3张
        if (size <= 3) {
            rowCount = 1;
            // One to three images fill a single row with one column per image.
            columnCount = size;


        }else if (size <= 6){
            rowCount = 2;
            columnCount = 3;
           // Four images use a 2 by 2 grid, while five and six use 2 by 3; seven or more take the
           // full 3 by 3 below.
           if (size == 4){
               columnCount = 2;
           }
        }else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    /**
     * A null or empty list returns at once and leaves the current children and URLs as they were.
     */
    public void setImagesData(List<String> urls) {

        //没有数据则直接返回
        if (urls == null || urls.isEmpty())
            return;

        int totalNum = urls.size();


        // The grid size must be set before layoutImages, which reads rowCount and columnCount.
        setGridSize(totalNum);
        //判断是否是第一次添加数据
        if (this.imageUrls == null) {
            //第一次添加数据，创建ImageView
            for (int i = 0; i < urls.size(); i++) {
                CustomImageView iv = createImageView();
                addView(iv, generateDefaultLayoutParams());
            }

        } else {
            //不是第一次添加数据
            //之前已经创建好了imageView,则判断之前ImageView的数量是否够
            int oldViewNum = this.imageUrls.size();
            int newViewNum = urls.size();
            int diffViewNum = oldViewNum - newViewNum;
            if (oldViewNum > newViewNum) {
                //移除多余的View
                removeViews(newViewNum - 1, diffViewNum);
            } else if (oldViewNum < totalNum) {
                //新增ImageView
                for (int i = 0; i < newViewNum - oldViewNum; i++) {
                    addView(createImageView(), generateDefaultLayoutParams());
                }
            }

        }
        // The list is kept by reference, and the next call compares its size to decide how many
        // views to add or remove.
        this.imageUrls = urls;
        layoutImages();
    }

    /**
     * 创建ImageView对象
     */
    private CustomImageView createImageView() {
        CustomImageView iv = new CustomImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener only reports click enter and exit to the tracing engine and takes no other
        // action.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }

}
