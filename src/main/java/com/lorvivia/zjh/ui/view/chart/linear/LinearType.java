/*
 * Chooses the data value formatter in setData: whole-number rounding or a percent suffix.
 */
package com.lorvivia.zjh.ui.view.chart.linear;

public enum LinearType {
    PERCENTAGE, INTEGER
}
