/*
 * View contract for a unit's chronology list, with the immutable row type that fills it. Each row
 * has a kind, a time and a duration as primitive longs. Distance, average speed, fuel and address
 * are object references, so any of them can be null for a row.
 */
package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

public interface ChronologyView extends View {
    void showData(List<ListItem> items);

    void showProgress(boolean show);

    /**
     * One row of the chronology: a movement, a parking, a stop or a fuel event.
     */
    class ListItem {
        /**
         * The order of the constants matters. The chronology test maps adapter view types back
         * through values(), so reordering or inserting constants changes what each type means.
         */
        public enum ItemType {
            Movement, Parking, Stop, Refueling, FuelDischarge
        }

        private final ItemType type;
        private final long time;
        private final long duration;
        private final Float distance;
        private final Float averageSpeed;
        private final Float fuel;
        private final String address;

        public ListItem(ItemType type, long time, long duration, Float distance, Float averageSpeed,
                        Float fuel, String address) {
            this.type = type;
            this.time = time;
            this.duration = duration;
            this.distance = distance;
            this.averageSpeed = averageSpeed;
            this.fuel = fuel;
            this.address = address;
        }

        public ItemType getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public long getDuration() {
            return duration;
        }

        public Float getDistance() {
            return distance;
        }

        public Float getAverageSpeed() {
            return averageSpeed;
        }

        public Float getFuel() {
            return fuel;
        }

        public String getAddress() {
            return address;
        }
    }
}
