package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;

import org.greenrobot.eventbus.EventBus;

import ru.rallerel.gelios.Config;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity;
import ru.rallerel.gelios.ui.adapter.ZoneExpAdapter;
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent;
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;

import soft.gelios.expandableadapter.TestExpAdapter;

/**
 * The map's zone list: geozones in their groups, shown on the map while selected. Tapping a zone
 * selects it, closes the list and focuses the map on it, its check toggles it, a group check and
 * "All" select or clear many; swiping down reloads the zones from the server, and the add button
 * creates a zone.
 */
public class ZoneListFragment extends BaseSelectExpandableFragment<SelectUnitsAndZonePresenter, GroupOfZone> {

    private static final int ADD_ZONE_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = super.onCreateView(inflater, container, savedInstanceState);
        // Zones have no connection state to filter by.
        connectionFilterButton.setVisibility(View.GONE);
        if (Config.FLAVOR_EDITABLE_ZONE) {
            View addZoneView = itemView.findViewById(R.id.add_zone_view);
            addZoneView.setVisibility(View.VISIBLE);
            addZoneView.setOnClickListener(v ->
                    startActivityForResult(new Intent(getContext(), AddGeozoneActivity.class), ADD_ZONE_REQUEST_CODE));
        }
        setPresenter(new SelectUnitsPresenterImpl(this));
        return itemView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_ZONE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                long id = Long.valueOf(data.getStringExtra("newId"));
                EventBus.getDefault().post(new FocusOnItemEvent(id, FocusOnItemEvent.ItemType.ZONE));
                EventBus.getDefault().post(new CloseDrawerPanelEvent(Gravity.NO_GRAVITY));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected TestExpAdapter getAdapter(OrderedRealmCollection<GroupOfZone> items) {
        return new ZoneExpAdapter(getContext(), items, this, defaultRealmFilterPath);
    }

    @Override
    protected void refreshItems() {
        getPresenter().onUpdateZones();
    }

    @Override
    protected void getItemsFromPresenter() {
        getPresenter().onGetZones();
    }

    @Override
    protected Boolean getSelected() {
        return getPresenter().isAllZoneSelected();
    }

    @Override
    protected void onSelectedAll() {
        getPresenter().setZoneSelectedAll(true);
    }

    @Override
    protected void onDeselectedAll() {
        getPresenter().setZoneSelectedAll(false);
    }

    @Override
    protected void onClicked(long id) {
        getPresenter().setZoneSelected(id);
        // as after adding a zone: the list closes so that the whole map shows the focused zone
        EventBus.getDefault().post(new CloseDrawerPanelEvent(Gravity.NO_GRAVITY));
    }

    @Override
    protected void onSelected(long id) {
        getPresenter().setZoneSelectedInvert(id);
    }

    @Override
    public void onGroupSelected(long groupId, String filter, boolean state) {
        getPresenter().setZoneGroupSelected(groupId, filter, state);
    }
}
