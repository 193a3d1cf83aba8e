/*
 * Unit picker built on BaseSelectExpandableFragment, which supplies the list, search field and
 * adapter hooks. This subclass hides the footer and the connection-filter button and backs the
 * list with a SelectUnitExpAdapter. The selection is kept in id and name sets obtained from that
 * adapter. A SelectUnitsParentListener, taken from the parent fragment or else the activity, sets
 * single or multi mode and is told of each unit click. Tapping a group header toggles every unit
 * of that group that matches the current search text.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.SelectUnitExpAdapter;
import ru.rallerel.gelios.ui.adapter.SelectedAdapter;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;

import soft.gelios.expandableadapter.TestExpAdapter;

public class SelectSingleUnitsFragment extends BaseSelectExpandableFragment<SelectUnitsAndZonePresenter,Group> implements SelectedAdapter.OnUnitClicked {

    /**
     * Available only between onAttach and onDetach; getAdapter and the click handlers dereference
     * it.
     */
    private SelectUnitsParentListener parentListener;

    public SelectSingleUnitsFragment() {
    }

    public interface SelectUnitsParentListener {
        boolean isMultiSelected();
        void selectChanged(long unitId);

        long[] getSelected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is used when this fragment is nested, otherwise the activity; a
        // container without the interface fails attach with a ClassCastException.
        try {
            if (getParentFragment() != null) {
                parentListener = (SelectUnitsParentListener) getParentFragment();
            } else {
                parentListener = (SelectUnitsParentListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("SelectUnitsParentListener container must implement SelectUnitsParentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View itemView = super.onCreateView(inflater, container, savedInstanceState);

        // The base layout's footer is hidden in this picker.
        itemView.findViewById(R.id.footer_container).setVisibility(View.GONE);
        // Its list (SelectUnitExpAdapter) has no connection filter, which the base's button needs.
        connectionFilterButton.setVisibility(View.GONE);

        // The presenter is set after the base view is built; refreshItems and
        // getItemsFromPresenter rely on it.
        setPresenter(new SelectUnitsPresenterImpl(this));

        return itemView;
    }

    /**
     * The base's select-all and deselect-all hooks do nothing here.
     */
    @Override
    protected void onSelectedAll() {
    }

    @Override
    protected void onDeselectedAll() {
    }

    @Override
    protected TestExpAdapter getAdapter(OrderedRealmCollection<Group> items) {
        // The mode is read from the container each time an adapter is built and is passed to the
        // adapter.
        boolean multi = parentListener.isMultiSelected();
        unitAdapter = new SelectUnitExpAdapter(getContext(), items,
                this, multi, defaultIconRes, defaultRealmFilterPath);
        // The empty-list text is switched on or off whenever a new adapter is built.
        changeEmptyTextVisibility(items.isEmpty());
        return unitAdapter;
    }

    @Override
    protected void refreshItems() {
        getPresenter().onUpdateUnits();
    }

    @Override
    protected void getItemsFromPresenter() {
        getPresenter().onGetUnits();
    }

    @Override
    public void onUnitSelected(long id, String selected_item) {
        // Assumes the adapter implements SelectedAdapter. The returned sets are changed in place,
        // then notifyDataSetChanged redraws the list.
        Set<Long> selectedIds = ((SelectedAdapter) unitAdapter).getSelectedIds();
        Set<String> selectedNames = ((SelectedAdapter) unitAdapter).getSelectedNames();
        // Toggles the clicked unit: a present id is removed together with its name, otherwise both
        // are added.
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
            selectedNames.remove(selected_item);
        } else {
            selectedIds.add(id);
            selectedNames.add(selected_item);
        }
        // The container is told of the clicked id whether the unit was added or removed.
        parentListener.selectChanged(id);
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupSelected(long id, String selected_item, boolean selection) {
    }

    @Override
    public void onGroupOfUnitSelected(long groupId) {
        // Assumes the presenter finds a group for this id.
        Group group = getPresenter().onGetGroup(groupId);

        Set<Long> selectedIds = ((SelectedAdapter) unitAdapter).getSelectedIds();
        Set<String> selectedNames = ((SelectedAdapter) unitAdapter).getSelectedNames();
        // Only units that match the search text are counted. For a group of 5 units where the
        // search matches 3 and 2 of those are selected, 2 differs from 3, so all 3 are selected.
        // If all 3 were already selected, all 3 are removed.
        int selectedCount = 0;
        OrderedRealmCollection<Unit> items = group.getItems(searchText.getText().toString());
        for (Unit unit: items) {
            if (selectedIds.contains(unit.getId())) {
                selectedCount++;
            }
        }
        // Select the whole group unless every unit is already selected, otherwise deselect it
        if (selectedCount != items.size()) {
            for (Unit unit: items) {
                selectedIds.add(unit.getId());
                selectedNames.add(unit.getName());
            }
        } else {
            for (Unit unit: items) {
                selectedIds.remove(unit.getId());
                selectedNames.remove(unit.getName());
            }
        }
        // Group toggles only redraw the list; unlike single clicks, they do not call
        // selectChanged.
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the container the name set held by the adapter.
     */
    public Set<String> getNames() {
        return ((SelectedAdapter) unitAdapter).getSelectedNames();
    }

    /**
     * Gives the container the id set held by the adapter.
     */
    public Set<Long> getIds() {
        return ((SelectedAdapter) unitAdapter).getSelectedIds();
    }

    /**
     * Clicks reported by the base are forwarded as a selection change to the container.
     */
    @Override
    protected void onClicked(long id) {
        parentListener.selectChanged(id);
    }

    @Override
    protected void onSelected(long id) {
    }

    /**
     * Reports false to the base.
     */
    @Override
    protected Boolean getSelected() {
        return false;
    }

    /**
     * The base's enable request is ignored here.
     */
    @Override
    public void enableButton(boolean enable) {
    }

}
