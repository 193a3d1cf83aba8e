/*
 * Builds a pop-up panel for one zone. It reads the zone id and name from its arguments, shows the
 * name as the title, and hosts an info page and a notification page as tabs in a pager with
 * swiping turned off, so pages change only through the tab bar. The close button forwards to a
 * PopUpFrugmentListener, which onAttach takes from the parent fragment or, if there is none, from
 * the activity. The pager adapter holds the page instances built once in getPages, gives the
 * current page's view to the pager for measuring, and page selection notifies any page that is a
 * TabFragment.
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

public class PopUpZoneFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String UNIT_NAME = "zone";
    public static final String UNIT_ID = "unit_id";


    /**
     * The {@link FragmentPagerAdapter} that provides fragments for each of the
     * sections; it keeps every loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private NonSwipeableViewPager mViewPager;
    private TabLayout tabLayout;
    private View closeButton;
    private TextView titleTextView;

    private String mName;
    /**
     * Stays -1 until onCreateView reads the argument; Bundle.getLong yields 0 if the key is
     * absent.
     */
    private long mId = -1;
    private PopUpFrugmentListener parentListener;


    public PopUpZoneFragment() {
    }

    public interface PopUpFrugmentListener {
        void dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the parent fragment when this fragment is nested, otherwise from
        // the activity. A container that does not implement the interface makes attach fail with a
        // ClassCastException that carries a clearer message.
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
        // Cleared so the detached fragment keeps no reference to its container.
        parentListener = null;
    }

    /**
     * Returns a new instance of this fragment for the given zone id and name.
     */
    public static PopUpZoneFragment newInstance(long id, String name) {
        // Id and name go into the arguments Bundle rather than into fields, so the framework can
        // recreate the fragment with the same values.
        Bundle args = new Bundle();
        args.putLong(UNIT_ID, id);
        args.putString(UNIT_NAME, name);
        PopUpZoneFragment instance = new PopUpZoneFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popup, container, false);

        // Assumes the arguments exist, meaning the fragment was created through newInstance.
        mId = getArguments().getLong(UNIT_ID);
        mName = getArguments().getString(UNIT_NAME);
        // A missing name becomes an empty string, so the title shows empty text.
        if (mName == null) {
            mName = "";
        }

        findViews(rootView);
        // init uses the views that findViews stored, so this order is required.
        init();
        return rootView;
    }

    private void findViews(View view) {
        titleTextView = view.findViewById(R.id.window_title);
        mViewPager = view.findViewById(R.id.container);
        tabLayout = view.findViewById(R.id.tabs);
        closeButton = view.findViewById(R.id.close_window_button);
    }

    private void init() {
        titleTextView.setText(mName);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentListener.dismiss();
            }
        });

        // With paging off, only a tab tap moves the pager between the two pages.
        mViewPager.setPagingEnabled(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // getItem returns the instance kept in the adapter's pages list.
                Fragment pageFragment = mSectionsPagerAdapter.getItem(position);
                if (pageFragment instanceof TabFragment) {
                    ((TabFragment) pageFragment).tabSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The adapter is built last, after the title, the close handler and the page listener are
        // in place.
        setChilds();
    }

    private void setChilds() {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), getPages());
        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, so it must
        // follow setAdapter. The equal-width step must come after it because the tab views exist
        // only then.
        tabLayout.setupWithViewPager(mViewPager);
        allotEachTabWithEqualWidth();
    }


    private void allotEachTabWithEqualWidth() {
        // Assumes the TabLayout's first child is the strip holding one LinearLayout-parented view
        // per tab. Giving each tab a weight of 1 splits the width evenly, so two tabs get half
        // each.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * List order is tab order: the info page is at position 0 and the notification page at
     * position 1.
     */
    private List<BaseFragment> getPages() {
        List<BaseFragment> result = new ArrayList<>();

        result.add(PopUpZoneInfoFragment.buildFragment(mId));
        result.add(PopUpZoneNotificationFragment.buildFragment(mId));

        return result;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> pages;
        /**
         * Starts at -1 so that the first setPrimaryItem call, for position 0, counts as a change.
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

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page sets its title resource id in its own constructor.
            return getContext().getResources().getString(pages.get(position).getTitleResourceId());
        }

        @Override
        public void setPrimaryItem(ViewGroup container, final int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // setPrimaryItem runs repeatedly, so the guard measures only when the page changes.
            // The position is recorded only once the page's view exists, so a page whose view is
            // not created yet is retried on a later call.
            if (position != mCurrentPosition) {

                Fragment fragment = (Fragment) object;
                // Assumes the container is this fragment's NonSwipeableViewPager.
                NonSwipeableViewPager pager = (NonSwipeableViewPager) container;
                if (fragment != null && fragment.getView() != null) {
                    mCurrentPosition = position;
                    pager.measureCurrentView(fragment.getView());
                }
            }
        }
    }
}
