/*
 * Lays out up to nine member avatars in a square canvas for a group avatar. columns() picks 1, 2
 * or 3 columns from the count. getScale() turns that into each avatar's side as a fraction of the
 * canvas. getOffset() places one index with the same column count, so it expects the scale from
 * getScale() for the same count.
 */
package com.zj.mobile.bingo.view;

/**
 * 群组合头像的九宫格排布：最多 9 个成员头像，1 个占满，2~4 个两列，5~9 个三列；
 * 不满一行的首行居中，整体在画布上垂直居中。
 */
public class GridLayoutUtil {

    private static final int MAX_COUNT = 9;

    public static int getMaxCount() {
        return MAX_COUNT;
    }

    private static int columns(int count) {
        if (count <= 1) {
            return 1;
        } else if (count <= 4) {
            return 2;
        }
        return 3;
    }

    /**
     * 每个头像相对画布边长的缩放比例
     */
    public static float getScale(int count) {
        return 1f / columns(count);
    }

    /**
     * 第 index 个头像左上角在边长为 size 的画布上的位置 {x, y}
     */
    public static float[] getOffset(int count, int index, int size, float scale) {
        int cols = columns(count);
        float cell = size * scale;
        // Ceiling division, so 5 avatars in 3 columns give 2 rows.
        int rows = (count + cols - 1) / cols;
        // 不满一行的余数放在第一行
        int firstRow = count % cols == 0 ? cols : count % cols;
        int row;
        int col;
        int inRow;
        // With count 5 and 3 columns the first row holds indexes 0 and 1, and indexes 2 to 4 fill
        // row 1 as columns 0 to 2.
        if (index < firstRow) {
            row = 0;
            col = index;
            inRow = firstRow;
        } else {
            row = 1 + (index - firstRow) / cols;
            col = (index - firstRow) % cols;
            inRow = cols;
        }
        // Each row is centred on its own width. With size 90 and count 5, the cell is 30. The
        // first row starts at x 15 and the full row at x 0, and both rows start at y 15.
        float x = (size - inRow * cell) / 2f + col * cell;
        float y = (size - rows * cell) / 2f + row * cell;
        return new float[]{x, y};
    }
}
