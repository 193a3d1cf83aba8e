/*
 * Lists chronology items for one unit from the start of today up to the current time. The unit id
 * and name come from intent extras, and the name becomes the toolbar title. onStart and a swipe
 * refresh both ask the presenter for data, with the range given in seconds. The presenter answers
 * through showData, which swaps in a new adapter, and through showProgress, which drives the
 * refresh spinner. onStop stops the presenter.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.ChronologyListAdapter;
import ru.rallerel.gelios_core.mvp.presenter.ChronologyPresenter;
import ru.rallerel.gelios_core.mvp.presenter.ChronologyPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.ChronologyView;

public class ChronologyActivity extends BaseAppCompatActivity implements ChronologyView {
    /**
     * Callers put the unit id (a long) and name under these extra keys.
     */
    public static final String UNIT_ID_KEY = "id";
    public static final String UNIT_NAME_KEY = "name";
    long mId = -1;
    String mName = "";
    private ChronologyPresenter mPresenter;
    Calendar fromDate;


    //*** Views Section ***
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;

    //*** Adapter Section ***
    private ChronologyListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_view);
        // A missing id extra yields 0 here, not the field's initial -1.
        mId = getIntent().getLongExtra(UNIT_ID_KEY, 0);
        // getStringExtra returns null when the extra is absent, and that null is then passed to
        // setTitle.
        mName = getIntent().getStringExtra(UNIT_NAME_KEY);
        findViews();
        init();
        mPresenter = new ChronologyPresenterImpl(getApplicationContext(), this);
    }

    private void findViews() {
        // The layout's header container is not used on this screen and is hidden.
        View header = findViewById(R.id.header_container);
        header.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list_unit);
        refreshLayout = findViewById(R.id.swipe_refresh_unit);
    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        // The start of the range is today's local midnight. Milliseconds are not cleared, but the
        // division by 1000 drops them. It is computed once here, so a screen left open past
        // midnight keeps querying from the earlier day's start.
        fromDate = Calendar.getInstance();
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both bounds are epoch seconds; for example, 1700000000123 ms becomes 1700000000.
                mPresenter.onGetData(mId, fromDate.getTimeInMillis()/1000L, System.currentTimeMillis()/1000L);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(listView.getContext(),
                mLayoutManager.getOrientation());
        listView.addItemDecoration(dividerItemDecoration);
        // An empty adapter is set so the list has one before the first data arrives.
        listAdapter = new ChronologyListAdapter(getApplicationContext(), new ArrayList<ChronologyView.ListItem>());
        listView.setAdapter(listAdapter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Data is fetched on every start, matching the presenter being stopped in onStop.
        mPresenter.onGetData(mId, fromDate.getTimeInMillis()/1000, System.currentTimeMillis()/1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }


    @Override
    public void showData(List<ListItem> data) {
        // Each result replaces the whole adapter rather than updating the existing one.
        listAdapter = new ChronologyListAdapter(getApplicationContext(), data);
        listView.setAdapter(listAdapter);
    }


    @Override
    public void showProgress(boolean show) {
        // The same spinner is used for the load in onStart and for a user swipe.
        refreshLayout.setRefreshing(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
