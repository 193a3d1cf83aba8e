/*
 * Shows a short summary of one unit in the pop-up's info tab, made up of address, last message
 * time, speed or parking time, ignition, voltage and satellites. The unit id comes from the
 * fragment arguments. onCreateView binds the views, wires the buttons and creates the presenter.
 * onResume then loads the stored unit through the presenter, subscribes to its changes, renders it
 * and asks the presenter to refresh it, and onPause unsubscribes. Every use of mUnit is guarded by
 * isDataValid, so the buttons and rendering do nothing until a live managed unit is present.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.realm.RealmChangeListener;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.ChronologyActivity;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenter;
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

public class PopUpInfoFragment extends BaseFragment<UnitDetailsPresenter> implements UnitDetailsView {

    private ViewGroup contentView;
    private ViewGroup progressView;
    private TextView addressTextView;
    private TextView lastTimeTextView;
    private TextView speedTextView;
    private TextView parkTimeTextView;
    private TextView batteryTextView;
    private TextView ignitionTextView;
    private TextView satellitesTextView;
    private Button historyButton;
    private Button moreButton;
    private ViewGroup infoParkingTime;
    private ViewGroup infoSpeed;

    private Unit mUnit = null;
    private long mId = -1;
    /**
     * It is kept in a field so that onPause removes the same listener instance that onResume
     * added. Each Realm change to the unit re-renders the views.
     */
    private RealmChangeListener<Unit> unitChangedListener = new RealmChangeListener<Unit>() {
        @Override
        public void onChange(Unit element) {
            renderUnit(element);
        }
    };

    public PopUpInfoFragment() {
        // The title resource is read by the pop-up adapter's getPageTitle to label this tab.
        setTitleResourceId(R.string.tab_popup_info);
    }

    public static PopUpInfoFragment buildFragment(long id) {
        PopUpInfoFragment fragment = new PopUpInfoFragment();
        Bundle bundle = new Bundle();
        // The id goes into the arguments rather than a field, so it is available again in
        // onCreateView after the fragment is recreated.
        bundle.putLong("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_info_short, container, false);
        mId = getArguments().getLong("id");

        findViews(rootView);
        init();
        // The presenter is set here, before onResume, which relies on getPresenter being non-null.
        setPresenter(new UnitDetailsPresenterImpl(getContext(), this));
        return rootView;
    }

    private void findViews(View rootView) {
        contentView = (ViewGroup) rootView.findViewById(R.id.content_container);
        progressView = (ViewGroup) rootView.findViewById(R.id.progress_bar);
        addressTextView = (TextView) rootView.findViewById(R.id.info_address);
        lastTimeTextView = (TextView) rootView.findViewById(R.id.info_last_time);
        speedTextView = (TextView) rootView.findViewById(R.id.info_speed);
        batteryTextView = (TextView) rootView.findViewById(R.id.info_battery);
        ignitionTextView = (TextView) rootView.findViewById(R.id.info_ignition);
        parkTimeTextView = (TextView) rootView.findViewById(R.id.info_parking_time);
        satellitesTextView = (TextView) rootView.findViewById(R.id.info_satellites);
        historyButton = (Button) rootView.findViewById(R.id.history_button);
        moreButton = (Button) rootView.findViewById(R.id.more_button);
        infoSpeed = (ViewGroup) rootView.findViewById(R.id.info_speed_container);
        infoParkingTime = (ViewGroup) rootView.findViewById(R.id.info_parking_container);
    }

    private void init() {
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass the unit's own id and name, and they act only while the loaded
                // unit is still valid.
                if (isDataValid()) {
                    Intent intent = new Intent(getContext(), ChronologyActivity.class);
                    intent.putExtra("id", mUnit.getId());
                    intent.putExtra("name", mUnit.getName());
                    startActivity(intent);
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDataValid()) {
                    ((MainActivity) getActivity()).showFullInfoFragment(mUnit.getId(), mUnit.getName());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored unit is fetched again on every resume, so a unit that was deleted or whose
        // Realm was closed while paused is not reused.
        mUnit = getPresenter().onGetUnitInfo(mId);
        if (isDataValid()) {
            // The listener is attached before the first render, so the cached unit appears at once
            // and later changes to it re-render through unitChangedListener.
            mUnit.addChangeListener(unitChangedListener);
            renderUnit(mUnit);
        }
        // The refresh is requested even when no valid unit is stored yet.
        getPresenter().onUpdateUnitInfo(mId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDataValid()) {
            mUnit.removeChangeListener(unitChangedListener);
        }
    }

    @Override
    public void unitDeleted() {

    }

    public void renderUnit(Unit unit) {
        // This checks mUnit rather than the argument; the listener passes the same managed unit,
        // so both refer to one object.
        if (!isDataValid()) return;
        Message msg = unit.getLastMessage();
        Context context = getContext();
        addressTextView.setText(unit.getLastMessage().getAddress());
        lastTimeTextView.setText(String.format("%s, %s",
                Utils.dateFormat(context, msg.getTime()),
                Utils.timeAgoFormat(context, msg.getTime())));
        // For example, speed 0 shows how long the unit has stood since its last time in move,
        // while any positive speed shows "-".
        parkTimeTextView.setText((unit.getLastMessage().getSpeed() > 0) ? "-" :
                Utils.timeIntevalFormat(context, msg.getLastTimeInMove()));

        speedTextView.setText(Utils.speedFormat(context, msg.getSpeed()));
        // Sensors are looked up by key in the last message; if one is missing, "--" is shown in
        // its place.
        Sensor ignitionSensor = msg.getSensors().where().equalTo("key", "ign").findFirst();
        Sensor voltageSensor = msg.getSensors().where().equalTo("key", "voltage").findFirst();
        ignitionTextView.setText((ignitionSensor != null) ? ignitionSensor.getTextValue() : "--");
        batteryTextView.setText((voltageSensor != null) ? voltageSensor.getTextValue() : "--");
        // findViewById returns null when the inflated layout has no such view, so these checks let
        // layouts without the satellites, speed or parking rows work.
        if (satellitesTextView != null) {
            satellitesTextView.setText((msg.getSats() != null) ?
                    getString(R.string.satellites_template, msg.getSats()) : "--");
        }
        if (msg.getSpeed() > 0) {
            if (infoParkingTime != null) {
                infoParkingTime.setVisibility(View.GONE);
            }
            if (infoSpeed != null) {
                infoSpeed.setVisibility(View.VISIBLE);
            }
        } else {
            if (infoParkingTime != null) {
                infoParkingTime.setVisibility(View.VISIBLE);
            }
            if (infoSpeed != null) {
                infoSpeed.setVisibility(View.GONE);
            }
        }
        // The buttons are enabled only after a successful render with valid data.
        moreButton.setEnabled(true);
        historyButton.setEnabled(true);
    }
    @Override
    public void showProgress(boolean show) {
        // INVISIBLE keeps the content's space in the layout while hidden, whereas the progress bar
        // is removed entirely with GONE.
        contentView.setVisibility(show ? View.INVISIBLE :View.VISIBLE);
        progressView.setVisibility(show ? View.VISIBLE :View.GONE);
    }

    private boolean isDataValid() {
        // The unit must be non-null, managed by Realm and still valid, meaning not deleted and its
        // Realm still open, before any field is read.
        return (mUnit != null && mUnit.isManaged() && mUnit.isValid());
    }
}
