/*
 * Builds a four-tab main screen from one content container. At start every tab page is inflated
 * once, hidden and given a generated id; the tab fragment is added on the tab's first selection
 * under the tag "tab" plus its index. showTab switches the visible page, and other screens reach
 * the map through openMapTab, showTrackFragment and showFullInfoFragment. The zone list panel
 * opens from the map toolbar and closes on CloseDrawerPanelEvent from EventBus while the screen is
 * started. Back first closes an overlay on the map, then asks visible BaseFragments, and only then
 * closes the activity.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent;
import ru.rallerel.gelios.ui.fragment.AnalyticTabFragment;
import ru.rallerel.gelios.ui.fragment.BaseFragment;
import ru.rallerel.gelios.ui.fragment.MapFragment;
import ru.rallerel.gelios.ui.fragment.MapTrackFragment;
import ru.rallerel.gelios.ui.fragment.UnitDetailFragment;
import ru.rallerel.gelios.ui.fragment.ZoneListFragment;
import ru.rallerel.gelios.ui.newscreens.account.view.AccountFragment;
import ru.rallerel.gelios.ui.newscreens.monitoring.view.MonitoringFragment;

/**
 * The main window: the Monitoring, Map, Analytics and Account tabs. Each tab's page is its tab_*
 * layout, holding the tab's fragment; the selected page shows, the others stay hidden. The map
 * page adds the toolbar of fragment_tab_map, whose left button opens the zone list.
 */
public class MainActivity extends AppCompatActivity {

    public static final int TAB_MONITORING = 0;
    public static final int TAB_MAP = 1;
    public static final int TAB_ANALYTIC = 2;
    public static final int TAB_ACCOUNT = 3;

    /**
     * Indexed by the TAB_* constants, like TAB_TITLES, so all three must keep the same order.
     */
    private static final int[] TAB_LAYOUTS = {R.layout.tab_monitoring, R.layout.tab_map,
            R.layout.tab_analytic, R.layout.tab_profile_new};
    private static final int[] TAB_TITLES = {R.string.main_tab_monitoring, R.string.main_tab_map,
            R.string.main_tab_analytic, R.string.main_tab_account};

    /**
     * The inflated page views, in tab order; showTab only changes their visibility.
     */
    private final View[] pages = new View[TAB_LAYOUTS.length];
    private TabLayout tabs;
    private View slidingPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup content = findViewById(R.id.main_content);
        tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < TAB_LAYOUTS.length; i++) {
            pages[i] = getLayoutInflater().inflate(TAB_LAYOUTS[i], content, false);
            // A generated id lets a page serve as the container of its tab fragment.
            pages[i].setId(View.generateViewId());
            pages[i].setVisibility(View.GONE);
            content.addView(pages[i]);
            tabs.addTab(tabs.newTab().setText(TAB_TITLES[i]));
        }
        // the map page: a toolbar whose left button opens the zone list below the map
        getLayoutInflater().inflate(R.layout.fragment_tab_map, (ViewGroup) pages[TAB_MAP], true);
        // The panel starts hidden; its fragment is added on its first opening.
        slidingPanel = findViewById(R.id.sliding_frame);
        slidingPanel.setVisibility(View.GONE);
        findViewById(R.id.toolbar_left_button).setOnClickListener(v -> toggleZoneList());
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after the tabs, so the first page is shown here directly.
        showTab(TAB_MONITORING);
    }

    /**
     * Any position other than 0, 1 and 2 makes the Account tab.
     */
    private Fragment createTab(int position) {
        switch (position) {
            case TAB_MONITORING:
                return new MonitoringFragment();
            case TAB_MAP:
                return new MapFragment();
            case TAB_ANALYTIC:
                return new AnalyticTabFragment();
            default:
                return new AccountFragment();
        }
    }

    private void showTab(int position) {
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        // Each tab fragment is added once, so later selections only change page visibility and
        // keep the fragment's state.
        String tag = "tab" + position;
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // The map fragment goes into content_frame of the fragment_tab_map toolbar layout; the
            // other tabs use the page view itself.
            int container = position == TAB_MAP ? R.id.content_frame : pages[position].getId();
            // commitNow makes the fragment findable by its tag at once, which showOverMap relies
            // on right after openMapTab.
            getSupportFragmentManager().beginTransaction()
                    .add(container, createTab(position), tag)
                    .commitNow();
        }
    }

    private void toggleZoneList() {
        if (slidingPanel.getVisibility() == View.VISIBLE) {
            slidingPanel.setVisibility(View.GONE);
            return;
        }
        // ZoneListFragment is created on the first opening and then kept; later toggles only show
        // or hide the panel.
        if (getSupportFragmentManager().findFragmentById(R.id.sliding_frame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sliding_frame, new ZoneListFragment())
                    .commitNow();
        }
        slidingPanel.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseDrawerPanel(CloseDrawerPanelEvent event) {
        // The event's gravity is not checked; any such event hides the panel.
        slidingPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void openMapTab() {
        // Selecting the tab runs showTab through the listener, which also adds the map fragment if
        // needed.
        tabs.selectTab(tabs.getTabAt(TAB_MAP));
    }

    public void showTrackFragment(long unitId, long from, long to) {
        showOverMap(MapTrackFragment.buildFraglent(unitId, from, to));
    }

    public void showFullInfoFragment(long unitId, String name) {
        showOverMap(UnitDetailFragment.buildFraglent(unitId, name));
    }

    /**
     * The track and the full details open over the map tab's map, as children of its MapFragment,
     * and close themselves through it, or on Back.
     */
    private void showOverMap(Fragment fragment) {
        openMapTab();
        // replace keeps at most one overlay. It is not put on a back stack, so Back closes it
        // through onBackPressed below.
        getSupportFragmentManager().findFragmentByTag("tab" + TAB_MAP).getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.popup_fragment, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // a track or unit details over the shown map closes first, as its close button does
        Fragment map = getSupportFragmentManager().findFragmentByTag("tab" + TAB_MAP);
        Fragment overlay = map == null ? null : map.getChildFragmentManager().findFragmentById(R.id.popup_fragment);
        // The overlay is closed by Back only while the map tab is showing; on other tabs Back goes
        // to the fragments.
        if (overlay != null && tabs.getSelectedTabPosition() == TAB_MAP) {
            map.getChildFragmentManager().beginTransaction().remove(overlay).commit();
            return;
        }
        // The first visible BaseFragment that handles Back stops the search; otherwise the
        // activity's default Back runs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment<?>) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
