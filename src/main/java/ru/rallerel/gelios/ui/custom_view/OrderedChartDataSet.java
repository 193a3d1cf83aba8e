package ru.rallerel.gelios.ui.custom_view;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Line data set whose entry lookup assumes the entries are sorted by x.
 */
public class OrderedChartDataSet extends LineDataSet {

    public OrderedChartDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }


    @Override
    public int getEntryIndex(float xValue, float closestToY, DataSet.Rounding rounding) {
        if (mValues == null || mValues.isEmpty()) {
            return -1;
        }

        // Binary search over entries ordered by x
        int low = 0;
        int high = mValues.size() - 1;
        int m;
        float diff;

        // Finds the first entry with x >= xValue, or the last entry when none is. Example: x
        // values 0, 2, 4 and xValue 3 give index 2; rounding then picks between it and the entry
        // before.
        while (low < high) {
            m = (low + high) / 2;
            diff = mValues.get(m)
                    .getX() - xValue;
            if (diff < 0) {
                low = m + 1;
            } else if (diff > 0) {
                high = m;
            } else if (diff == 0) {
                high = m;
                break;
            }
        }

        // Between two entries, DOWN takes the one before, and CLOSEST the nearer of the two.
        if (high > 0 && mValues.get(high).getX() > xValue && (rounding == DataSet.Rounding.DOWN
                || (rounding == DataSet.Rounding.CLOSEST
                && xValue - mValues.get(high - 1).getX() < mValues.get(high).getX() - xValue))) {
            high--;
        }
        return high;
    }
}
