/*
 * Builds the Analytics tab bar and keeps its four pages as child fragments. TITLES sets the tab
 * order, and createPage maps the same positions to fragments. showPage adds the chosen page under
 * the tag "analytic" plus its index the first time, then only shows it and hides the rest.
 */
package ru.rallerel.gelios.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;

/**
 * The Analytics tab: reports, sensor graph, driving quality and notification history, one page
 * each. A page is made when its tab is first chosen and is then kept, hidden, with what it holds.
 */
public class AnalyticTabFragment extends Fragment {
    private static final int[] TITLES = {R.string.analytic_tab_report, R.string.analytic_tab_graph,
            R.string.analytic_tab_driving_quality, R.string.analytic_tab_notifications};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analytic_tabs, container, false);
        TabLayout tabs = view.findViewById(R.id.analytic_tabs);
        for (int title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tabs were added before the listener, so page 0 is shown here directly.
        showPage(0);
    }

    private Fragment createPage(int position) {
        switch (position) {
            case 0:
                return new AnalyticReportFragment();
            case 1:
                return new AnalyticGraphParamsFragment();
            case 2:
                return new AnalyticDrivingQualityFragment();
            // Any position past 2 makes the notifications page.
            default:
                return new AnalyticNotificationsFragment();
        }
    }

    /**
     * A single transaction adds or shows the chosen page and hides every other existing page. For
     * example, choosing 2 after 0 hides page 0 and adds page 2, while page 1, never made, is
     * skipped.
     */
    private void showPage(int position) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TITLES.length; i++) {
            Fragment page = fm.findFragmentByTag("analytic" + i);
            if (page == null && i == position) {
                transaction.add(R.id.analytic_pages, createPage(i), "analytic" + i);
            } else if (page != null) {
                if (i == position) transaction.show(page);
                else transaction.hide(page);
            }
        }
        // commitNow makes the new page findable by its tag before the next tab change.
        transaction.commitNow();
    }
}
