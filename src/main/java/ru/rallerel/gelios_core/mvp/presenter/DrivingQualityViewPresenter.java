/*
 * Presenter contract for a driving-quality chart. The view hands over an Rx Observer on attach and
 * gives it up on detach. Results for a unit, a time range and a speed limit reach that Observer as
 * a pair: the chart bars and one overall mark.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Pair;

import java.util.List;

import rx.Observer;

public interface DrivingQualityViewPresenter extends Presenter {
    void onViewAttached(Observer<Pair<List<Quality>, QualityMark>> viewObserver);

    void onViewDetached();

    void onLoadGraph(long unitId, long from, long to, int maxSpeed);

    /**
     * Each Quality bar names one of these types.
     */
    enum QualityType {
        OverSpeed, DangerousDriving, HarshDriving, NightDriving, CityDriving
    }

    /**
     * Overall mark; the server's qualityDrivers number is its ordinal.
     */
    enum QualityMark {
        /**
         * The order is part of the contract: server value 2 maps to Normal, and moving Unknown off
         * ordinal 0 shifts every mark.
         */
        Unknown, Good, Normal, Bad
    }

    /**
     * One bar of the chart: a count, or a percentage when isPercentValue() is true.
     */
    class Quality {
        private final QualityType type;
        private final float value;
        private final boolean isPercent;

        public Quality(QualityType type, float value, boolean isPercent) {
            this.type = type;
            this.value = value;
            this.isPercent = isPercent;
        }

        public QualityType getType() {
            return type;
        }

        public float getValue() {
            return value;
        }

        public boolean isPercentValue() {
            return isPercent;
        }
    }
}
