/*
 * Generic view contract for picking items: shows an ordered Realm collection, a refresh state and
 * whether a button is enabled.
 */
package ru.rallerel.gelios_core.mvp.views;

import io.realm.OrderedRealmCollection;

public interface SelectUnitsView<M> extends View {
    void showRefreshData(Boolean show);

    void enableButton(boolean enable);

    void showData(OrderedRealmCollection<M> data);
}
