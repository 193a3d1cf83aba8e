/*
 * Adds a unit in two stages: a QR scanner fragment supplies the hardware id, type and optional
 * phone, then a name field and create button send them to the presenter. onCreate finds the views,
 * builds the presenter and creates the scanner fragment, and onStart attaches the scanner while
 * the id container is visible. A scan carrying both "type" and "id" stores its values in the
 * activity fields, swaps the id container for the parameter container and removes the scanner. Any
 * other scan resets the scanner so it can try again. The presenter reports back through the
 * progress methods and addUnitCompleted, which closes the screen.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import java.util.Map;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.fragment.AddUnitFragment;
import ru.rallerel.gelios.ui.fragment.BaseFragment;
import ru.rallerel.gelios_core.mvp.presenter.AddUnitPresenter;
import ru.rallerel.gelios_core.mvp.presenter.AddUnitPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.AddNewUnitView;

public class AddUnitActivity extends BaseAppCompatActivity
        implements AddNewUnitView, BaseFragment.ProgressDialogListener, AddUnitFragment.ScanQrListener {
    /**
     * These hold the last accepted scan and stay null until one arrives; newUnitPhone is set back
     * to null when an accepted scan has no "tel".
     */
    String newUnitHwId = null;
    String newUnitType = null;
    String newUnitPhone = null;
    AddUnitPresenter presenter;

    //*** Views Section ***
    private Toolbar toolbar;
    private View idInputContainer;
    private View paramsInputContainer;
    private EditText unitNameText;
    private Button createUnitButton;
    private View progressView;

    //*** Fragment Section ***
    private AddUnitFragment scannerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_unit);
        findViews();
        init();
        presenter = new AddUnitPresenterImpl(this);
        // The fragment is only created here; it is attached in onStart, which runs after onCreate.
        scannerFragment = new AddUnitFragment();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        idInputContainer = findViewById(R.id.id_input_container);
        paramsInputContainer = findViewById(R.id.parameter_input_container);
        unitNameText = findViewById(R.id.unit_name_textview);
        createUnitButton = findViewById(R.id.create_button);
        progressView = findViewById(R.id.progress_bar);
    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.analytic_select_object);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        createUnitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = unitNameText.getText().toString();
                // The limit check runs before the name check, so when both fail only the limit
                // error shows. A name of only spaces is not empty and passes.
                if(!canCreateUnit()) {
                    showError(getString(R.string.error_free_object_limit));
                } else if (name.isEmpty()) {
                    showError(getString(R.string.unit_name_empty_error));
                } else {
                    // newUnitPhone may be null here when the scan had no "tel" entry.
                    presenter.onAddUnit(newUnitHwId, name, newUnitType, newUnitPhone);
                }

            }
        });

    }

    private boolean canCreateUnit() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start until a valid scan removed the scanner. Using replace rather than add
        // keeps a single scanner instance in the container.
        if (idInputContainer.getVisibility() == View.VISIBLE)
            getSupportFragmentManager().beginTransaction().replace(R.id.qr_fragment, scannerFragment).commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onScanResult(Map<String, String> params) {
        // For example, a map with id and type is accepted with the phone left null, while a map
        // with only id goes to resetScan and the scanner stays attached.
        if(params.containsKey("type") && params.containsKey("id")) {
            newUnitHwId = params.get("id");
            newUnitType = params.get("type");
            if(params.containsKey("tel"))
                newUnitPhone = params.get("tel");
            else
                newUnitPhone = null;
            newUnitType = params.get("type");
            logger.debug("qr_res id:"+newUnitHwId+" type:"+newUnitType+" tel:"+newUnitPhone);
            // Hiding the id container also stops onStart from attaching the scanner again on later
            // starts.
            idInputContainer.setVisibility(View.GONE);
            paramsInputContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().remove(scannerFragment).commit();
        } else {
            scannerFragment.resetScan();
        }
    }

    @Override
    public void showProgressDialog() {
        showProgress(true);
    }

    @Override
    public void hideProgressDialog() {
        showProgress(false);
    }

    @Override
    public void showProgress(boolean show) {
        // Both progress callbacks from the presenter end here and toggle the same progress view.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addUnitCompleted() {
        // Success leaves through the normal back path, returning to the previous screen.
        onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow enabled in init acts as back, and the item is still passed on to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped only when the activity is destroyed, not each time it leaves
        // the foreground.
        presenter.onStop();
    }

}
