package ru.rallerel.gelios_core.mvp.views;

public interface GraphView extends View {
    void showProgress(boolean show);

    /**
     * One chart point: x is the time, y the value.
     */
    class ChartPoint {
        private final long x;
        private final Float y;

        public ChartPoint(long x, Float y) {
            this.x = x;
            this.y = y;
        }

        public long getX() {
            return x;
        }

        public Float getY() {
            return y;
        }
    }
}
