// Stand-in for MPAndroidChart's LineData: the line data sets of a LineChart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    @Override
    protected List<? extends Entry> entriesOf(LineDataSet set) {
        return set.getValues();
    }
}
