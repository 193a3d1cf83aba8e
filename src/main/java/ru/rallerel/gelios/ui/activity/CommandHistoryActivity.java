/*
 * Shows the command list of one unit, as CmdHistoryAdapter rows supplied by CmdHistoryPresenter.
 * onCreate sets up the views and passes the unit id to the presenter. The presenter is then
 * attached between onStart and onStop and sends lists to showHistory and its loading state to
 * showProgress.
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

import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.CmdHistoryAdapter;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.presenter.CmdHistoryPresenter;
import ru.rallerel.gelios_core.mvp.presenter.CmdHistoryPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.CmdHistoryView;

/**
 * Command history of the unit in the "id" extra: pending commands first, then executed ones, newest
 * first. Pull-to-refresh reloads it.
 */
public class CommandHistoryActivity extends BaseAppCompatActivity implements CmdHistoryView {
    /**
     * Intent extra for the unit whose history is shown.
     */
    public static final String UNIT_ID_KEY = "id";
    private CmdHistoryPresenter mPresenter;

    //*** Views Section ***
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;

    //*** Adapter Section ***
    private CmdHistoryAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_view);
        findViews();
        init();
        mPresenter = new CmdHistoryPresenterImpl();
        // A missing extra gives unit id 0.
        mPresenter.unitSelected(getIntent().getLongExtra(UNIT_ID_KEY, 0));
    }

    private void findViews() {
        // The shared activity_recycle_view layout has a header that this screen does not use.
        findViewById(R.id.header_container).setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list_unit);
        refreshLayout = findViewById(R.id.swipe_refresh_unit);
    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.command_history_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping down asks again for the unit given in unitSelected.
                mPresenter.onGetHistory();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);
        listView.addItemDecoration(new DividerItemDecoration(this, mLayoutManager.getOrientation()));
        listAdapter = new CmdHistoryAdapter(this);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onAttachView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter is detached and stopped on every stop; onStart only re-attaches it.
        mPresenter.onDetachView();
        mPresenter.onStop();
    }

    @Override
    public void showHistory(List<Command> commands) {
        // Each answer replaces the whole list rather than adding to it.
        listAdapter.clearData();
        listAdapter.addData(commands);
    }

    @Override
    public void showProgress(boolean show) {
        // The swipe spinner shows the presenter's loading state, including for the first load.
        refreshLayout.setRefreshing(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as Back; the call still falls through to super for its return value.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
