// Stand-in for MPAndroidChart's data set interface: the points of one series and how its values show.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The point at that x index, or null. */
    Entry getEntryForXIndex(int xIndex);

    /** The colour of the point at that place (colours repeat). */
    int getColor(int index);

    void setDrawValues(boolean enabled);

    void setValueFormatter(ValueFormatter formatter);

    void setValueTextSize(float size);

    void setValueTextColor(int color);
}
