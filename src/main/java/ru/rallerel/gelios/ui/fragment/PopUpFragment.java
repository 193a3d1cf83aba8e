/*
 * Builds a pop-up for one unit that shows four tab pages in a pager that cannot be swiped, with a
 * title and a close button. onCreateView reads the unit id, name and free flag from the arguments,
 * then findViews binds the widgets, and init wires them and calls setChilds to build the pages.
 * The close button and the pager both depend on parentListener, which onAttach takes from the
 * parent fragment, or else from the activity. The adapter keeps its page list in step with the
 * fragments the manager actually restores, so tab selection reaches the page that is on screen.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.NonSwipeableViewPager;

/**
 * Всплывающее окно с информацией по юниту
 */
public class PopUpFragment extends Fragment {

    public static final String UNIT_ID = "unit_id";
    public static final String UNIT_FREE = "is_free";
    public static final String UNIT_NAME = "unit";

    /**
     * Stays -1 until onCreateView reads the arguments; if the bundle lacks UNIT_ID, Bundle.getLong
     * gives 0.
     */
    private long mId = -1;
    private String mName;
    private boolean mIsFree = false;

    private TextView titleTextView;
    private NonSwipeableViewPager mViewPager;
    private TabLayout tabLayout;
    private View closeButton;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Set in onAttach and cleared in onDetach, so the close click only works while the fragment is
     * attached.
     */
    private PopUpFrugmentListener parentListener;

    public PopUpFragment() {
    }

    public interface PopUpFrugmentListener {
        void dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes priority over the activity; a host that doesn't implement the
        // interface fails at attach time with a clearer message rather than later on the close
        // click.
        try {
            if (getParentFragment() != null) {
                parentListener = (PopUpFrugmentListener) getParentFragment();
            } else {
                parentListener = (PopUpFrugmentListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Class container must implement PopUpFrugmentListener");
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
        View rootView = inflater.inflate(R.layout.fragment_popup, container, false);
        mId = getArguments().getLong(UNIT_ID);
        mName = getArguments().getString(UNIT_NAME);
        mIsFree = getArguments().getBoolean(UNIT_FREE);
        // Bundle.getString returns null for a missing key; the empty string keeps setText and the
        // report and command page builders away from null.
        if (mName == null) {
            mName = "";
        }

        findViews(rootView);
        init();
        return rootView;
    }

    private void findViews(View rootView) {
        titleTextView = (TextView) rootView.findViewById(R.id.window_title);
        mViewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.container);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        closeButton = rootView.findViewById(R.id.close_window_button);
    }

    private void init() {
        titleTextView.setText(mName);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentListener.dismiss();
            }
        });
        // Paging is turned off, so pages change only through the tabs that setupWithViewPager
        // links to the pager.
        mViewPager.setPagingEnabled(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem reads the adapter's list, which instantiateItem has updated with the
                // restored fragments, so tabSelected goes to the live page rather than a fresh
                // copy.
                Fragment page = mSectionsPagerAdapter.getItem(position);
                if (page instanceof TabFragment) {
                    ((TabFragment) page).tabSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setChilds();
    }

    private void setChilds() {
        // This needs getPages to run after onCreateView has filled mId, mName and mIsFree, because
        // each page is built from those values.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), getPages());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        allotEachTabWithEqualWidth();
    }

    private void allotEachTabWithEqualWidth() {
        // This assumes the TabLayout's first child is the strip holding one view per tab in a
        // LinearLayout, as the cast requires.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            // Giving every tab a weight of 1 splits the strip equally; with four tabs, each gets a
            // quarter of the width.
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * Список вкладок
     */
    private List<BaseFragment> getPages() {
        // The order here is the tab order: info, track, report, command.
        List<BaseFragment> pageList = new ArrayList<>();
        pageList.add(PopUpInfoFragment.buildFragment(mId));
        pageList.add(PopUpTrackFragment.buildFragment(mId, mIsFree));
        pageList.add(PopUpReportFragment.buildFragment(mId, mName, mIsFree));
        pageList.add(PopUpCommandFragment.buildFragment(mId, mName));
        return pageList;
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> pages;
        /**
         * Starts at -1 so that the first primary page always gets measured.
         */
        private int mCurrentPosition = -1;
        public SectionsPagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * After the view is rebuilt, the fragment manager hands back the page it restored; that page
         * then takes the new one's place in the list, so the list holds the pages shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment page = (BaseFragment) super.instantiateItem(container, position);
            pages.set(position, page);
            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page supplies its own title string resource, for example the info page sets
            // R.string.tab_popup_info in its constructor.
            return getContext().getResources().getString(pages.get(position).getTitleResourceId());
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager is measured once per change of page, and only when the page already has a
            // view. Otherwise mCurrentPosition stays unchanged, so a later call for the same
            // position tries again.
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) object;
                NonSwipeableViewPager pager = (NonSwipeableViewPager) container;
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.measureCurrentView(fragment.getView());
                }
            }
        }


    }
}
