/*
 * Hosts a SelectSingleUnitsFragment declared in the layout and returns the units chosen in it as
 * the activity result. As the fragment's listener, it supplies the multi-select flag and the ids
 * the caller preselected, and it receives each pick through selectChanged. In single-select mode
 * the first pick closes the screen with a result; in multi-select mode the confirm menu item does.
 * The result holds the fragment's names under SELECTED_NAMES and its ids under both SELECTED_IDS
 * and EXTRA_RETURN_RESULT.
 */
package ru.rallerel.gelios.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.apache.commons.lang3.ArrayUtils;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.fragment.BaseFragment;
import ru.rallerel.gelios.ui.fragment.SelectSingleUnitsFragment;

public class SelectUnitActivity extends BaseAppCompatActivity
        implements BaseFragment.ProgressDialogListener, SelectSingleUnitsFragment.SelectUnitsParentListener {

    public static final String SELECTED_IDS = "ids";
    public static final String SELECTED_NAMES = "names";
    public static final String MULTISELECT = "mlt";

    private Toolbar toolbar;
    /**
     * Looked up again in onStart and cleared in onStop, so saveResult can use it only while the
     * activity is started.
     */
    SelectSingleUnitsFragment mFragment;
    boolean mMultiSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        mMultiSelect = getIntent().getBooleanExtra(MULTISELECT, false);
        findViews();
        init();
        mFragment = (SelectSingleUnitsFragment) getSupportFragmentManager().findFragmentById(R.id.select_fragment);
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
    }


    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.analytic_select_object);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragment = (SelectSingleUnitsFragment) getSupportFragmentManager().findFragmentById(R.id.select_fragment);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragment = null;
    }

    @Override
    public boolean isMultiSelected() {
        return mMultiSelect;
    }

    @Override
    public void selectChanged(long id) {
        if (!mMultiSelect) {
            saveResult();
            super.onBackPressed();
        }
    }

    @Override
    public long[] getSelected() {
        return getIntent().getLongArrayExtra(SELECTED_IDS);
    }

    private void saveResult() {
        Bundle bundle = new Bundle();
        // Names and ids are fetched from the fragment separately. The ids are unboxed to long[]
        // for both id extras.
        String[] names = mFragment.getNames().toArray(new String[mFragment.getNames().size()]);
        bundle.putStringArray(SELECTED_NAMES, names);
        Long[] ids = mFragment.getIds().toArray(new Long[mFragment.getIds().size()]);
        long[] unitId = ArrayUtils.toPrimitive(ids);
        bundle.putLongArray(SELECTED_IDS, unitId);
        Intent intentData = new Intent();
        intentData.putExtra(Intent.EXTRA_RETURN_RESULT, unitId);
        intentData.putExtras(bundle);
        setResult(RESULT_OK, intentData);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mMultiSelect) {
            getMenuInflater().inflate(R.menu.menu_confirm, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Home leaves without setting a result, so the caller sees the screen as cancelled.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
        }
        if (itemId == R.id.action_confirm) {
            saveResult();
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
