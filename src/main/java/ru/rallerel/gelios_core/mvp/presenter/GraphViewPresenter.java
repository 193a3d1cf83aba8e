/*
 * Chart presenter contract: an observer of named series of chart points attaches and detaches, and
 * graphs are requested by id, time range and parameter ids.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Pair;

import java.util.List;

import ru.rallerel.gelios_core.mvp.views.GraphView;

import rx.Observer;

public interface GraphViewPresenter extends Presenter {
    void onViewAttached(Observer<List<Pair<String, List<GraphView.ChartPoint>>>> view);

    void onViewDetached();

    void onLoadGraph(long id, long start, long end, long[] params);
}
