/*
 * Lists notifications for a time window read from the intent. The presenter gets the view in its
 * constructor and reloads the window on every onStart and on each pull-to-refresh. Results arrive
 * in showNotifications, which swaps in a new adapter and toggles the empty text. A tapped row with
 * a location opens MapNotificationFragment over the whole window.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Collections;
import java.util.List;

import ru.rallerel.gelios.Config;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.adapter.NotificationsListAdapter;
import ru.rallerel.gelios.ui.fragment.MapNotificationFragment;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.presenter.NotificationsPresenter;
import ru.rallerel.gelios_core.mvp.presenter.NotificationsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.NotificationsView;

/**
 * The notifications sent between the "from" and "to" extras (Unix seconds). Pull-to-refresh
 * reloads them; a tap on one with a place shows it on the map.
 */
public class NotificationsListActivity extends BaseAppCompatActivity implements NotificationsView {
    public static final String TIME_FROM_KEY = "from";
    public static final String TIME_TO_KEY = "to";
    private long from;
    private long to;
    private NotificationsPresenter mPresenter;

    //*** Views Section ***
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_view);
        // Missing extras give 0 for either bound.
        from = getIntent().getLongExtra(TIME_FROM_KEY, 0);
        to = getIntent().getLongExtra(TIME_TO_KEY, 0);
        // The view is passed once here; there is no attach or detach, only onStop.
        mPresenter = new NotificationsPresenterImpl(getApplicationContext(), this);

        // The shared layout's header is not used on this screen.
        findViewById(R.id.header_container).setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list_unit);
        refreshLayout = findViewById(R.id.swipe_refresh_unit);
        emptyView = findViewById(R.id.tvEmptyNotifications);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.notifications_history_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.onGetNotifications(from, to);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded on each return to the screen, including after the map overlay
        // closes.
        mPresenter.onGetNotifications(from, to);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void showNotifications(List<Notification> notifications) {
        // An answer that does not parse arrives as null.
        if (notifications == null) notifications = Collections.emptyList();
        // The empty text shows only when there are no rows to show.
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is set on each answer instead of updating the old one.
        listView.setAdapter(new NotificationsListAdapter(this, notifications,
                new NotificationsListAdapter.onItemSelectedListener() {
                    @Override
                    public void onItemClicked(Notification item) {
                        showOnMap(item);
                    }
                }));
    }

    /**
     * A notification that carries its place ("lat,lon") opens over the list on a map; Back or its
     * close button returns to the list.
     */
    private void showOnMap(Notification item) {
        // Nothing happens for a flavor without the map, or for a notification with a null or empty
        // location.
        if (!Config.FLAVOR_SHOW_NOTIFICATION_ON_MAP_ALLOWED || item.getLocation() == null
                || item.getLocation().isEmpty()) return;
        // android.R.id.content places the map over the whole window, and the back stack entry lets
        // Back remove it.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MapNotificationFragment.buildFraglent(item.getUnitId(),
                        mPresenter.onGetUnitName(item.getUnitId()), item.getMessage(),
                        item.getLocation(), item.getTime()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showProgress(boolean show) {
        // The swipe spinner also shows the load started in onStart.
        refreshLayout.setRefreshing(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as Back; the result still comes from super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
