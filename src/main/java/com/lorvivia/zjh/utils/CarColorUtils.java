package com.lorvivia.zjh.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * 车辆颜色. A car's color is stored as an index into these two arrays; the value -5 marks the
 * "other" entry, which CarColorsAdapter shows as a picture instead of a swatch.
 */
public class CarColorUtils {

    private static final String[] NAMES = {"白色", "黑色", "银色", "灰色", "红色", "蓝色", "黄色", "绿色", "棕色", "其他"};

    private static final int[] VALUES = {Color.WHITE, Color.BLACK, 0xFFC0C0C0, Color.GRAY, 0xFFE53935,
            0xFF1E88E5, 0xFFFDD835, 0xFF43A047, 0xFF795548, -5};

    public static String[] getCarColorNames(Context context) {
        return NAMES.clone();
    }

    public static int[] getCarColorValues(Context context) {
        return VALUES.clone();
    }
}
