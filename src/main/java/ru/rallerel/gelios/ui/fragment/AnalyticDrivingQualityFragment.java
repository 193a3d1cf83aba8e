/*
 * Sets up a driving-quality report. The user picks a unit through SelectUnitActivity, the
 * presenter loads it, and the unit's name appears on the select button, which enables the execute
 * button. On execute, the entered max speed is saved to preferences and DrivingQualityViewActivity
 * opens with the base class's period, the unit and the speed. The instance is retained, so the
 * loaded unit outlives activity recreation, and init shows it again on the new views.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.DrivingQualityViewActivity;
import ru.rallerel.gelios.ui.activity.SelectUnitActivity;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.DriverQualityPresenter;
import ru.rallerel.gelios_core.mvp.presenter.DriverQualityPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.DriverQualityParamsView;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class AnalyticDrivingQualityFragment extends BaseAnalyticFragment<DriverQualityPresenter> implements DriverQualityParamsView {

    private static final Logger logger = LoggerFactory.getLogger(AnalyticDrivingQualityFragment.class);

    public static final int MAX_SPEED_BOTTOM_LIMIT = 5;
    public static final int MAX_SPEED_TOP_LIMIT = 150;
    public static final int MAX_SPEED_STEP = 5;
    /**
     * Request code that onActivityResult matches to handle the unit picker's result.
     */
    public static final int SELECT_UNIT_RESULT_FLAG = 1;

    protected Button targetSelectButton;
    protected Button    executeButton;
    protected EditText  maxSpeedEditText;
    private   ViewGroup progressView;

    /**
     * -1 means no unit is chosen. The first returned id replaces it.
     */
    long  mId   = -1;
    Unit  mUnit = null;
    /**
     * The default is replaced in init by the stored preference.
     */
    int mMaxSpeed = 120;

    /**
     * A non-null placeholder, so the load can be checked and cancelled before the first load.
     */
    private Subscription subscriptionGetUnit = Subscriptions.empty();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps mId, mUnit and the subscription across recreation, while the views are
        // rebuilt in onCreateView.
        setRetainInstance(true);
        setPresenter(new DriverQualityPresenterImpl(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_driving_quality, container, false);
        findViews(view);
        init();

        return view;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        this.targetSelectButton = view.findViewById(R.id.report_object_button);
        this.executeButton = view.findViewById(R.id.execute_button);
        this.maxSpeedEditText = view.findViewById(R.id.max_speed_ev);
        this.progressView = view.findViewById(R.id.progress_bar);
    }

    @Override
    protected void init() {
        super.init();

        targetSelectButton.setText(R.string.analytic_select_object);
        targetSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent selectUnitsIntent = new Intent(getContext(), SelectUnitActivity.class);
                startActivityForResult(selectUnitsIntent, SELECT_UNIT_RESULT_FLAG);
            }
        });
        // Execute stays disabled until a unit has been loaded.
        if (mUnit != null) {
            showUnit();
        } else {
            executeButton.setEnabled(false);
        }
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String maxSpeedString = maxSpeedEditText.getText()
                        .toString();
                // An empty field shows an error and sends nothing. Otherwise the value is parsed
                // as an int and stored.
                if (maxSpeedString.isEmpty()) {
                    maxSpeedEditText.setError(getString(R.string.analytic_driver_quality_max_speed_empty_error));
                } else {
                    mMaxSpeed = Integer.parseInt(maxSpeedString);
                    // Stored so the next init prefills the field with this speed.
                    MainPrefs.INSTANCE.setDrivingQualitySpeed(mMaxSpeed);
                    showDriverQualityData();
                }
            }
        });

        // Runs after the listeners are set, so the field shows the stored speed rather than the
        // default 120.
        int maxSpeed = MainPrefs.INSTANCE.getDrivingQualitySpeed();
        mMaxSpeed = maxSpeed;
        maxSpeedEditText.setText(String.valueOf(maxSpeed));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_UNIT_RESULT_FLAG) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first returned id is used. A missing or empty array gives -1, which is
                // still passed on to load.
                long[] unitIds = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                mId = unitIds != null && unitIds.length > 0 ? unitIds[0] : -1;
                onUnitSelected();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void onUnitSelected() {
        // Cancels any earlier load, so a slow result cannot overwrite a newer choice.
        if (!subscriptionGetUnit.isUnsubscribed()) subscriptionGetUnit.unsubscribe();
        showProgress(true);
        subscriptionGetUnit = getPresenter()
                .onGetUnit(mId)
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error("getUnit onError: " + e.getMessage());
                        showError(e);
                        showProgress(false);
                    }

                    @Override
                    public void onNext(Unit unit) {
                        // A null unit leaves the button text and the execute state unchanged.
                        mUnit = unit;
                        if (mUnit != null) {
                            showUnit();
                        }
                    }
                });
    }

    private void showUnit() {
        targetSelectButton.setText(mUnit.getName());
        executeButton.setEnabled(true);
    }

    public void showDriverQualityData() {
        // Times are sent in seconds: 1,500,000 ms becomes 1500. The extras are "from", "to", "id",
        // "mSpd" and "name".
        startActivity(new Intent(getContext(), DrivingQualityViewActivity.class)
                .putExtra("from", fromDate.getTimeInMillis() / 1000)
                .putExtra("to", tillDate.getTimeInMillis() / 1000)
                .putExtra("id", mUnit.getId())
                .putExtra("mSpd", mMaxSpeed)
                .putExtra("name", mUnit.getName()));

    }

    @Override
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes so a late unit result cannot touch views after the fragment is destroyed.
        if (!subscriptionGetUnit.isUnsubscribed()) subscriptionGetUnit.unsubscribe();
        super.onDestroy();
    }
}
