/*
 * Shows a searchable expandable list of Realm items, with a connection-state filter and a
 * three-state "select all" button. Loading data, tracking selection and building the real adapter
 * are left to subclasses through abstract hooks. onCreateView inflates the layout, finds the views
 * and wires all listeners, using an empty UnitExpAdapter as a placeholder. onResume asks the
 * subclass to fetch items, and showData then swaps in the subclass's adapter. After every data or
 * selection change, the select-all button is resynced from getSelected.
 */
package ru.rallerel.gelios.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.OrderedRealmCollection;
import io.realm.RealmList;
import io.realm.RealmModel;

import ru.rallerel.gelios.MainApp;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.UnitExpAdapter;
import ru.rallerel.gelios.ui.adapter.ZoneExpAdapter;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState;
import ru.rallerel.gelios_core.mvp.presenter.Presenter;
import ru.rallerel.gelios_core.mvp.views.SelectUnitsView;

import soft.gelios.expandableadapter.TestExpAdapter;

public abstract class BaseSelectExpandableFragment<T extends Presenter, M extends RealmModel> extends BaseFragment<T> implements SelectUnitsView<M>, ZoneExpAdapter.OnUnitClicked, UnitExpAdapter.OnUnitClicked {


    protected RecyclerView unitListView; //список юнитов
    private SwipeRefreshLayout refreshLayoutUnit;
    /**
     * Replaced on each showData call. The listeners read this field when they fire, so they always
     * act on the current adapter.
     */
    protected TestExpAdapter unitAdapter;

    private MultiStateButton selectAllCheck;
    protected EditText searchText;
    private TextView emptyTextView;
    protected ImageView connectionFilterButton;

    /**
     * Package-private and not final. init reads them to build the placeholder adapter, and the
     * filter dialog uses the three filter icons.
     */
    int filterOffIconRes = R.drawable.ic_filter_off;
    int filterByConnectedIconRes = R.drawable.ic_filter_by_connected;
    int filterByDisconnectedIconRes = R.drawable.ic_filter_by_disconnected;
    int defaultIconRes = R.drawable.ic_default_car;
    String defaultRealmFilterPath = "units.name";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_unit_list, container, false);
        findViews(fragmentView);
        init();
        return fragmentView;
    }

    private void findViews(View view) {
        unitListView = view.findViewById(R.id.expanded_list_unit);
        selectAllCheck = view.findViewById(R.id.select_all_button);
        refreshLayoutUnit = view.findViewById(R.id.swipe_refresh_unit);
        searchText = view.findViewById(R.id.input_units);
        connectionFilterButton = view.findViewById(R.id.iv_filter);
        emptyTextView = view.findViewById(R.id.tvEmptyContent);
    }

    /**
     * Also resets the text, so the message is correct even if something else changed it.
     */
    public void changeEmptyTextVisibility(boolean isEmpty) {
        int visibility = isEmpty ? View.VISIBLE : View.GONE;
        emptyTextView.setText(R.string.not_found_text);
        emptyTextView.setVisibility(visibility);
    }

    private void init() {
        connectionFilterButton.setOnClickListener(v-> {
            String[] filters = {
                    getString(R.string.connection_filter_off),
                    getString(R.string.connection_filter_only_connected),
                    getString(R.string.connection_filter_only_disconnected)
            };
            // The cast requires the current adapter to be a UnitExpAdapter when the button is
            // tapped. An adapter of another TestExpAdapter type from getAdapter throws
            // ClassCastException here.
            UnitExpAdapter adapter = (UnitExpAdapter) unitAdapter;

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // устанавливаем заголовок
            builder.setTitle(R.string.connection_filter_title)
                    .setItems(filters, (dialog, which) -> {
                String selectedFilter = filters[which];

                // The index follows the order of the filters array: 0 turns filtering off, 1 shows
                // only connected items and 2 shows only disconnected ones.
                switch (which) {
                    case 0: {
                        adapter.setConnectionStateFilter(UnitConnectionState.DISABLED);
                        connectionFilterButton.setImageResource(filterOffIconRes);
                        break;
                    }
                    case 1: {
                        adapter.setConnectionStateFilter(UnitConnectionState.CONNECTED);
                        connectionFilterButton.setImageResource(filterByConnectedIconRes);
                        break;
                    }
                    case 2: {
                        adapter.setConnectionStateFilter(UnitConnectionState.DISCONNECTED);
                        connectionFilterButton.setImageResource(filterByDisconnectedIconRes);
                        break;
                    }
                }
            }).show();
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Вызов для фильтрации списка
                unitAdapter.setFilter(s.toString());
                // Shows the "not found" text when the filter leaves no groups.
                changeEmptyTextVisibility(unitAdapter.expandableList.groups.isEmpty());
            }
        });
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MainApp.hideKeyboard(getContext(), v);
                }
            }
        });
        refreshLayoutUnit.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only starts the reload. The spinner is turned off later through showRefreshData.
                refreshItems();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        unitListView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerList = new DividerItemDecoration(unitListView.getContext(),
                layoutManager.getOrientation());
        unitListView.addItemDecoration(dividerList);

        // Placeholder adapter over an empty list, so the RecyclerView has an adapter before real
        // data arrive.
        unitAdapter = new UnitExpAdapter(getContext(), new RealmList(), this, defaultIconRes, defaultRealmFilterPath);
        unitListView.setAdapter(unitAdapter);

        // Keeps the "not found" text hidden while no data has loaded yet.
        changeEmptyTextVisibility(false);

        // Allows up to 20 recycled holders for each of view types 0 and 1.
        unitListView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        unitListView.getRecycledViewPool().setMaxRecycledViews(1, 20);

        selectAllCheck.setOnStateChangeListener(new MultiStateButton.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(MultiStateButton button, MultiStateButton.States state) {
                // Reads the button's current state rather than the callback argument. SEMI matches
                // neither branch, so it triggers no bulk action.
                MultiStateButton.States currentState = button.getState();
                if (currentState.equals(MultiStateButton.States.NONE)) {
                    onDeselectedAll();
                }
                if (currentState.equals(MultiStateButton.States.FULL)) {
                    onSelectedAll();
                }
            }
        });

    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onOpen() {

    }

    public void onClose() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Selection may have changed while the fragment was stopped, so the button is resynced
        // before it is shown.
        syncSelectAllButtonState();
    }

    /**
     * Maps getSelected onto the button: null becomes SEMI (partial selection), true becomes FULL
     * and false becomes NONE. The state is set through setStateSilent rather than through a normal
     * state change.
     */
    protected void syncSelectAllButtonState() {
        Boolean areAllSelected = getSelected();
        if (areAllSelected == null) {
            selectAllCheck.setStateSilent(MultiStateButton.States.SEMI);
        } else if (areAllSelected) {
            selectAllCheck.setStateSilent(MultiStateButton.States.FULL);
        } else {
            selectAllCheck.setStateSilent(MultiStateButton.States.NONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current search text, so the filter still holds after returning to this
        // screen.
        getItemsFromPresenter();
        unitAdapter.setFilter(searchText.getText().toString());
    }

    @Override
    public void showRefreshData(Boolean refresh) {
        refreshLayoutUnit.setRefreshing(refresh);
    }

    @Override
    public void showData(OrderedRealmCollection<M> items) {
        // A new adapter is built for every data set. The empty check below uses the unfiltered
        // items.
        unitAdapter = getAdapter(items);
        unitListView.setAdapter(unitAdapter);
        syncSelectAllButtonState();
        changeEmptyTextVisibility(items.isEmpty());
    }

    @Override
    public void onUnitClicked(long unitId) {
        // A click may change the selection, so the select-all button is resynced afterwards.
        onClicked(unitId);
        syncSelectAllButtonState();
    }

    @Override
    public void onUnitSelected(long unitId) {
        onSelected(unitId);
        syncSelectAllButtonState();
    }

    @Override
    public void enableButton(boolean item) {
        // Disabling leaves the shown state as it is, and re-enabling refreshes it from the current
        // selection.
        selectAllCheck.setEnabled(item);
        if (item) syncSelectAllButtonState();
    }

    /**
     * Returns null for a partial selection, true when all items are selected and false when none
     * are.
     */
    protected abstract Boolean getSelected();

    protected abstract void onDeselectedAll();

    protected abstract void onSelectedAll();

    protected abstract void getItemsFromPresenter();

    protected abstract void refreshItems();

    protected abstract TestExpAdapter getAdapter(OrderedRealmCollection<M> items);

    protected abstract void onClicked(long unitId);

    protected abstract void onSelected(long unitId);
}
