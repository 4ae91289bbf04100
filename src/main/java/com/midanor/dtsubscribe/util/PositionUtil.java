/*
 * Maps a drag point to a cell index in a four-column grid whose cells are a quarter of the screen
 * width on each side, numbering cells row by row from 0 to 11.
 */
package com.midanor.dtsubscribe.util;

import com.midanor.dtbase.utils.Tools;

/**
 * 定位当前添加到已订阅Item的工具方法
 */

public class PositionUtil {

    public static int getPosition(float x, float y) {
        // Integer division sets the bounds: with a width of 1080 each column is 270 wide, so
        // x=300, y=600 falls in column 2 and below 540, giving position 9.
        int screenWidth = Tools.getScreenWidth();
        int position;
        if (x >= 0 && x <= screenWidth/4) {
            // 第1列
            if (screenWidth/4 >= y) {
                // 第1行
                position = 0;
            } else if (screenWidth/2 >= y) {
                // 第2行
                position = 4;
            } else {
                // 第3行
                position = 8;
            }
        } else if (x > screenWidth/4 && x <= screenWidth/2) {
            // 第2列
            if (screenWidth/4 >= y) {
                // 第1行
                position = 1;
            } else if (screenWidth/2 >= y) {
                // 第2行
                position = 5;
            } else {
                // 第3行
                position = 9;
            }
        } else if (x > screenWidth/2 && x <= 3*screenWidth/4) {
            // 第3列
            if (screenWidth/4 >= y) {
                // 第1行
                position = 2;
            } else if (screenWidth/2 >= y) {
                // 第2行
                position = 6;
            } else {
                // 第3行
                position = 10;
            }
        } else if (x > 3*screenWidth/4 && x <= screenWidth) {
            // 第4列
            if (screenWidth/4 >= y) {
                // 第1行
                position = 3;
            } else if (screenWidth/2 >= y) {
                // 第2行
                position = 7;
            } else {
                // 第3行
                position = 11;
            }
        } else {
            // x below 0 or past the screen width matches no column, so no cell is returned.
            position = -1;
        }
        return position;
    }

}
