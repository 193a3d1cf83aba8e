/*
 * Lists geozones for selection inside a host, the parent fragment or else the activity, that
 * implements SelectZonesParentListener. When showOnlyGroup is false, showData hands the groups to
 * the base expandable list, which builds a ZoneAdapter through getAdapter. Otherwise it installs a
 * ZoneGroupAdapter itself and filters it from its own search watcher. Both adapters keep the
 * selection in id and name sets that onUnitSelected and onGroupOfUnitSelected change in place
 * before redrawing the list. Only single toggles are reported to the host. Zones load and refresh
 * through the SelectUnitsPresenterImpl set in onCreateView.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.SelectedAdapter;
import ru.rallerel.gelios.ui.adapter.ZoneAdapter;
import ru.rallerel.gelios.ui.adapter.ZoneGroupAdapter;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;

import soft.gelios.expandableadapter.TestExpAdapter;

/**
 * Zone picker: geozones in their groups (ZoneAdapter), or only the zone groups (ZoneGroupAdapter).
 * Selection lives in the adapter's id and name sets; every toggle is reported to the parent.
 */
public class SelectZonesFragment extends BaseSelectExpandableFragment<SelectUnitsAndZonePresenter, GroupOfZone> implements SelectedAdapter.OnUnitClicked {

    /**
     * Set in onAttach and cleared in onDetach; showData and getAdapter read it, so they run only
     * while attached.
     */
    private SelectZonesParentListener parentListener;
    /**
     * The adapter built last; it stays null until data is shown, so getNames and getIds must not
     * be called before that.
     */
    private SelectedAdapter selectedAdapter;

    public interface SelectZonesParentListener {
        boolean isMultiSelected();

        boolean showOnlyGroup();

        long[] getSelected();

        void selectChanged(long id, boolean isChecked);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            // A host that does not implement the interface fails here with ClassCastException.
            parentListener = (SelectZonesParentListener) getParentFragment();
        } else {
            parentListener = (SelectZonesParentListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = super.onCreateView(inflater, container, savedInstanceState);
        itemView.findViewById(R.id.footer_container).setVisibility(View.GONE);
        // Zones have no connection state to filter by.
        connectionFilterButton.setVisibility(View.GONE);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The group list is not the base's expandable adapter, so it is filtered here,
                // after the base watcher.
                if (selectedAdapter == null || selectedAdapter == unitAdapter) return;
                selectedAdapter.setFilter(s.toString());
                changeEmptyTextVisibility(unitListView.getAdapter().getItemCount() == 0);
            }
        });
        // A new presenter is made on each view creation; BaseFragment stops the current one in
        // onDestroy.
        setPresenter(new SelectUnitsPresenterImpl(this));
        return itemView;
    }

    @Override
    public void showData(OrderedRealmCollection<GroupOfZone> items) {
        if (!parentListener.showOnlyGroup()) {
            super.showData(items);
            return;
        }
        // Group mode: this list does not go through the base adapter.
        ZoneGroupAdapter adapter = new ZoneGroupAdapter(getContext(), items, this, parentListener.isMultiSelected());
        selectedAdapter = adapter;
        unitListView.setAdapter(adapter);
        // The current search text is applied at once, so a rebuilt list keeps the filter.
        adapter.setFilter(searchText.getText().toString());
        changeEmptyTextVisibility(adapter.getItemCount() == 0);
    }

    /**
     * The group list does not follow Realm, so the list and its empty text are drawn again once a
     * refresh ends; the adapter, and with it the selection, stays.
     */
    @Override
    public void showRefreshData(Boolean refresh) {
        super.showRefreshData(refresh);
        if (!refresh) {
            unitListView.getAdapter().notifyDataSetChanged();
            changeEmptyTextVisibility(unitListView.getAdapter().getItemCount() == 0);
        }
    }

    @Override
    protected TestExpAdapter getAdapter(OrderedRealmCollection<GroupOfZone> items) {
        ZoneAdapter adapter = new ZoneAdapter(getContext(), items, this, parentListener.isMultiSelected(), defaultRealmFilterPath);
        selectedAdapter = adapter;
        // The empty text is decided from the unfiltered groups.
        changeEmptyTextVisibility(items.isEmpty());
        return adapter;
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
    public void onUnitSelected(long id, String name) {
        Set<Long> selectedIds = selectedAdapter.getSelectedIds();
        Set<String> selectedNames = selectedAdapter.getSelectedNames();
        // A tap flips membership. Id 7 not yet selected is added and reported as (7, true); a
        // second tap removes it and reports (7, false).
        boolean checked = !selectedIds.contains(id);
        if (checked) {
            selectedIds.add(id);
            selectedNames.add(name);
        } else {
            selectedIds.remove(id);
            selectedNames.remove(name);
        }
        parentListener.selectChanged(id, checked);
        unitListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onGroupSelected(long id, String name, boolean selection) {
    }

    @Override
    public void onGroupOfUnitSelected(long groupId) {
        // The group is fetched again by id through the presenter.
        GroupOfZone group = getPresenter().onGetGroupOfZone(groupId);
        Set<Long> selectedIds = selectedAdapter.getSelectedIds();
        Set<String> selectedNames = selectedAdapter.getSelectedNames();
        // Toggles only the zones matching the search text: all of them unless all are selected.
        OrderedRealmCollection<Geozone> items = group.getItems(searchText.getText().toString());
        int selectedCount = 0;
        for (Geozone zone : items) {
            if (selectedIds.contains(zone.getId())) selectedCount++;
        }
        // Example: 3 matching zones with 2 selected selects all 3, and 3 of 3 clears all. No
        // matching zones leaves everything unchanged.
        boolean select = selectedCount != items.size();
        for (Geozone zone : items) {
            if (select) {
                selectedIds.add(zone.getId());
                selectedNames.add(zone.getName());
            } else {
                selectedIds.remove(zone.getId());
                selectedNames.remove(zone.getName());
            }
        }
        // Unlike a single toggle, the host gets no selectChanged calls for these zones.
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's set itself, so callers see later changes.
     */
    public Set<String> getNames() {
        return selectedAdapter.getSelectedNames();
    }

    public Set<Long> getIds() {
        return selectedAdapter.getSelectedIds();
    }

    /**
     * The base select-all hooks do nothing here; selection goes only through the adapter sets.
     */
    @Override
    protected void onSelectedAll() {
    }

    @Override
    protected void onDeselectedAll() {
    }

    @Override
    protected void onClicked(long id) {
    }

    @Override
    protected void onSelected(long id) {
    }

    @Override
    protected Boolean getSelected() {
        // Always false, so the base never sees a selected state from this method.
        return false;
    }

    @Override
    public void enableButton(boolean enable) {
    }
}
