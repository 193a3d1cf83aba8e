/*
 * Lets the user pick one or several groups and hands the choice back to the caller as the activity
 * result. A SelectUnitsPresenterImpl, bound to this activity as its SelectUnitsView, is asked for
 * groups whenever the search text changes and on each resume. It answers through showData, which
 * installs a new GroupListAdapter over the returned collection. In single-select mode a tap on a
 * row returns that group at once. In multi-select mode the adapter holds the selection and the
 * confirm menu item returns it. Both paths put ids under SELECTED_IDS and EXTRA_RETURN_RESULT, and
 * names under SELECTED_NAMES.
 */
package ru.rallerel.gelios.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.OrderedRealmCollection;
import io.realm.RealmList;

import org.apache.commons.lang3.ArrayUtils;

import ru.rallerel.gelios.MainApp;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.GroupListAdapter;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsAndZonePresenter;
import ru.rallerel.gelios_core.mvp.presenter.SelectUnitsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.SelectUnitsView;

public class SelectGroupActivity extends BaseAppCompatActivity implements SelectUnitsView<Group>,
        GroupListAdapter.OnItemListItemClick{

    /**
     * Result extra keys, plus the MULTISELECT launch flag, which is read once in onCreate with
     * false as the default.
     */
    public static final String SELECTED_IDS = "ids";
    public static final String SELECTED_NAMES = "names";
    public static final String MULTISELECT = "multiSelect";


    private Toolbar toolbar;
    private EditText searchText;
    private RecyclerView listView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyTextView;

    private SelectUnitsAndZonePresenter mPresenter;
    private GroupListAdapter listAdapter;

    /**
     * Fixed for the activity's lifetime. It is passed to every adapter and decides both the menu
     * and what a tap does.
     */
    boolean mMultiselect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_view);
        mMultiselect = getIntent().getBooleanExtra(MULTISELECT, false);
        findViews();
        init();
        // Created after init. The listeners installed there reach mPresenter only when they fire,
        // which happens after onCreate returns.
        mPresenter = new SelectUnitsPresenterImpl(this);

    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        searchText = findViewById(R.id.input_units);
        listView = findViewById(R.id.list_unit);
        refreshLayout = findViewById(R.id.swipe_refresh_unit);
        emptyTextView = findViewById(R.id.tvEmptyNotifications);
    }

    /**
     * Sets the not_found_text message every time, then shows it when show is true and hides it
     * otherwise.
     */
    public void changeEmptyTextVisibility(boolean show) {
        Integer visibility = show ? View.VISIBLE : View.GONE;
        emptyTextView.setText(R.string.not_found_text);
        emptyTextView.setVisibility(visibility);
    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.analytic_select_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-queries with the whole current text. An empty box sends an empty
                // string.
                mPresenter.onGetGroups(s.toString());
            }
        });

        //Hides keyboard on focus lost
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    MainApp.hideKeyboard(getApplicationContext(),v);
                }
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only showRefreshData(false) from the presenter stops the spinner that the swipe
                // started.
                mPresenter.onUpdateUnits();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(layoutManager);

        // dividers between items in the list
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                listView.getContext(),
                layoutManager.getOrientation());
        listView.addItemDecoration(itemDecoration);

        // Starts with an empty list, and the not-found message stays visible until the first
        // showData.
        listAdapter = new GroupListAdapter(getApplicationContext(),new RealmList<Group>(),this,mMultiselect);
        listView.setAdapter(listAdapter);
        changeEmptyTextVisibility(true);
        }


    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, using the filter text still in the box.
        mPresenter.onGetGroups(searchText.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        View view = getCurrentFocus();
        // view may be null
        if(view != null){
            MainApp.hideKeyboard(getApplicationContext(), view);
        }
    }


    @Override
    public void showRefreshData(Boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }



    /**
     * This screen has no such button, so the view callback does nothing.
     */
    @Override
    public void enableButton(boolean show){
    }


    @Override
    public void showData(OrderedRealmCollection<Group> units) {
        // A fresh adapter replaces the old one on each result, so setResults reads only the
        // selection held by the latest adapter.
        listAdapter = new GroupListAdapter(getApplicationContext(),units,this, mMultiselect);
        listView.setAdapter(listAdapter);
        changeEmptyTextVisibility(units.isEmpty());
    }

    @Override
    public void onMyListItemClick(Long id,String groupName) {
        // Multi-select taps are left to the adapter's own selection. Only single-select returns
        // here, with one-element name and id arrays.
        if(!mMultiselect){
            Bundle bundle = new Bundle();
            String[] name = {groupName};
            bundle.putStringArray(SELECTED_NAMES, name);
            long[] selectedGroupId = {id};
            bundle.putLongArray(SELECTED_IDS,selectedGroupId);
            Intent intentData = new Intent();
            intentData.putExtra(Intent.EXTRA_RETURN_RESULT, selectedGroupId);
            intentData.putExtras(bundle);
            setResult(RESULT_OK, intentData);
            // super.onBackPressed closes the screen carrying the result just set.
            super.onBackPressed();
        }
    }

    private void setResults() {
        Bundle bundle = new Bundle();
        // The adapter's selected names and ids are copied into arrays. ArrayUtils.toPrimitive
        // unboxes the Long ids into the long[] the extras need.
        String[] names = listAdapter.getSelectedNames().toArray(new String[listAdapter.getSelectedNames().size()]);
        bundle.putStringArray(SELECTED_NAMES, names);
        Long[] groupId = listAdapter.getSelectedIds().toArray(new Long[listAdapter.getSelectedIds().size()]);
        bundle.putLongArray(SELECTED_IDS,ArrayUtils.toPrimitive(groupId));
        Intent intentData = new Intent();
        intentData.putExtra(Intent.EXTRA_RETURN_RESULT, ArrayUtils.toPrimitive(groupId));
        intentData.putExtras(bundle);
        setResult(RESULT_OK, intentData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item is inflated only in multi-select mode, so action_confirm can only
        // arrive in that mode.
        if (mMultiselect) {
            getMenuInflater().inflate(R.menu.menu_confirm, menu);
            return true;
        } else
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // The close arrow leaves without calling setResult, so the caller gets the default
        // cancelled result unless one was set earlier.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
        }
        if (itemId == R.id.action_confirm) {
            setResults();
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
