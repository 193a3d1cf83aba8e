/*
 * Hosts a SelectZonesFragment and returns the zones chosen in it as the activity result. Two
 * launch flags shape it. SHOW_ONLY_GROUP switches the title and is handed to the fragment through
 * showOnlyGroup. MULTISELECT defaults to true. Every exit goes through the overridden
 * onBackPressed, which always sets RESULT_OK with the fragment's current names and ids. So leaving
 * by the close arrow, by Back or by a single-select pick reports the selection the same way.
 */
package ru.rallerel.gelios.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.apache.commons.lang3.ArrayUtils;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.fragment.BaseFragment;
import ru.rallerel.gelios.ui.fragment.SelectZonesFragment;

public class SelectZoneActivity extends BaseAppCompatActivity
        implements
        BaseFragment.ProgressDialogListener,
        SelectZonesFragment.SelectZonesParentListener
        {

    public static final String SELECTED_IDS = "ids";
    public static final String SELECTED_NAMES = "names";
    public static final String MULTISELECT = "mlt";
    public static final String SHOW_ONLY_GROUP = "only_gr";


    private Toolbar toolbar;

    private SelectZonesFragment fragment;
    private boolean onlyGroup = false;
    /**
     * Defaults to true when the launcher passes no MULTISELECT extra, unlike the false default of
     * the unit and group screens.
     */
    private boolean multiSelect = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zone);
        onlyGroup = getIntent().getBooleanExtra(SHOW_ONLY_GROUP, false);
        multiSelect = getIntent().getBooleanExtra(MULTISELECT, true);
        findViews();
        init();

        fragment = (SelectZonesFragment)getSupportFragmentManager().findFragmentById(R.id.select_fragment);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched again on each start because onStop clears it. onBackPressed dereferences it, so
        // it needs the activity to be started.
        fragment = (SelectZonesFragment)getSupportFragmentManager().findFragmentById(R.id.select_fragment);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragment = null;
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
    }


    private void init() {
        setSupportActionBar(toolbar);

        if (onlyGroup)
            getSupportActionBar().setTitle(R.string.analytic_select_zone_group);
        else
            getSupportActionBar().setTitle(R.string.analytic_select_zone);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

    }

    @Override
    public boolean isMultiSelected() {
        return multiSelect;
    }

    @Override
    public boolean showOnlyGroup() {
        return onlyGroup;
    }

    @Override
    public long[] getSelected() {
        return getIntent().getLongArrayExtra(SELECTED_IDS);
    }

    @Override
    public void hideProgressDialog() {
        // Do nothing
    }

    @Override
    public void showProgressDialog() {
        // Do nothing
    }

    @Override
    public void selectChanged(long id, boolean isChecked) {
        // In single-select mode a pick closes the screen at once through the overridden
        // onBackPressed, which records it. With multi-select, picks only change the fragment until
        // the user leaves.
        if (!multiSelect){
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Goes through the overridden onBackPressed, so the close arrow also returns the
            // selection.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Every exit path ends here, with RESULT_OK even when the user changed nothing.
        Bundle bundle = new Bundle();
        String[] names = fragment.getNames().toArray(new String[fragment.getNames().size()]);
        bundle.putStringArray(SELECTED_NAMES, names);
        Long[] ids = fragment.getIds().toArray(new Long[fragment.getIds().size()]);
        long[] id = ArrayUtils.toPrimitive(ids);
        bundle.putLongArray(SELECTED_IDS,id);
        Intent intentData = new Intent();
        intentData.putExtra(Intent.EXTRA_RETURN_RESULT, id);
        intentData.putExtras(bundle);
        setResult(RESULT_OK, intentData);
        super.onBackPressed();

    }

}
