/*
 * A detail panel for one unit, hosted as a child fragment and identified by the id and name passed
 * in its arguments. On resume it asks the presenter for the unit. If the unit is a live Realm
 * object, it subscribes a change listener, then requests a refresh and renders immediately; every
 * later change to the object re-renders the panel. The listener is removed on pause. Rename and
 * delete go through dialogs to the presenter, which reports back through the UnitDetailsView
 * callbacks unitDeleted and showProgress.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.events.DeleteUnitEvent;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenter;
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class UnitDetailFragment extends BaseFragment<UnitDetailsPresenter> implements UnitDetailsView {
    private Logger logger = LoggerFactory.getLogger(UnitDetailFragment.class);
    public static final String UNIT_ID_KEY = "id";
    public static final String NAME_KEY = "name";
    private TextView title;
    private TextView name;
    private View closeButton;
    private ViewGroup progressView;
    private TextView location;
    private TextView time;
    private TextView timeMove;
    private TextView speed;
    private TextView phone;
    private TextView driver_name;
    private TextView driver_phone;
    private TextView satellites;
    private ViewGroup sensors_container;
    private TextView odometer;
    private TextView mileage;
    private View editNameButton;
    private View deleteUnitButton;
    private View editNameContainer;
    private View mileageContainer;
    private View odometerContainer;
    private long mId;
    private String mName;
    private Unit mUnit = null;
    /**
     * Re-renders from whichever object Realm reports as changed; it is only ever registered on
     * mUnit.
     */
    private RealmChangeListener unitChangedListener = new RealmChangeListener<RealmModel>() {
        @Override
        public void onChange(RealmModel realmModel) {
            renderUnit((Unit)realmModel);
        }
    };

    Subscription subscription = Subscriptions.empty();

    /**
     * Builds the fragment with the id and name in its arguments, because onCreateView reads both
     * from there; the name serves as the title until the unit is rendered.
     */
    public static UnitDetailFragment buildFraglent(long id, String name) {
        UnitDetailFragment fragment = new UnitDetailFragment();
        Bundle args = new Bundle();
        args.putLong(UNIT_ID_KEY, id);
        args.putString(NAME_KEY, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_unit_details, container, false);
        // Arguments must be present, so the fragment has to be created through buildFraglent.
        mId = getArguments().getLong(UNIT_ID_KEY);
        mName = getArguments().getString(NAME_KEY);
        findViews(v);
        init();
        // The presenter is attached here so it exists by onResume, which calls it first thing.
        setPresenter(new UnitDetailsPresenterImpl(getContext(), this));
        return v;
    }

    private void findViews(View v) {
        title = (TextView)v.findViewById(R.id.info_window_title);
        name = (TextView)v.findViewById(R.id.unit_name);
        closeButton = v.findViewById(R.id.close_window_button);
        progressView = (ViewGroup)v.findViewById(R.id.progress_bar);
        location = (TextView)v.findViewById(R.id.location);
        time = (TextView)v.findViewById(R.id.time);
        timeMove = (TextView)v.findViewById(R.id.last_time_in_move);
        speed = (TextView)v.findViewById(R.id.speed);
        phone = (TextView)v.findViewById(R.id.phone);
        driver_name = (TextView)v.findViewById(R.id.driver_name);
        driver_phone = (TextView)v.findViewById(R.id.driver_phone);
        satellites = (TextView)v.findViewById(R.id.satellites);
        sensors_container = (ViewGroup)v.findViewById(R.id.layout_sensor);
        editNameButton = v.findViewById(R.id.edit_icon);
        editNameContainer = v.findViewById(R.id.name_container);
        deleteUnitButton = v.findViewById(R.id.delete_button);
    }

    private void init() {
        title.setText(mName);
        editNameContainer.setVisibility(View.GONE);
        deleteUnitButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes this fragment through the parent fragment's child manager, so it
                // only works while hosted inside another fragment.
                getParentFragment().getChildFragmentManager().beginTransaction()
                        .remove(UnitDetailFragment.this)
                        .commit();
            }
        });
        editNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameUnitDialog();
            }
        });
        deleteUnitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUnit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached before onUpdateUnitInfo, so an update applied to the same Realm
        // object triggers a re-render. renderUnit then draws the cached data immediately, and
        // returns early when the unit is null or no longer valid.
        mUnit = getPresenter().onGetUnitInfo(mId);
        if(isDataValid())
            mUnit.addChangeListener(unitChangedListener);
        getPresenter().onUpdateUnitInfo(mId);
        renderUnit(mUnit);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same validity check as onResume, because listeners can only be removed from a
        // managed, valid object.
        if(isDataValid())
            mUnit.removeChangeListener(unitChangedListener);
    }

    /**
     * Validity is checked on mUnit rather than on the argument. The fresh name is written back
     * into the arguments so that a recreated fragment shows the latest name as its title before
     * any data loads.
     */
    public void renderUnit(Unit unit) {
        if(!isDataValid())
            return;
        mName = unit.getName();
        getArguments().putString(NAME_KEY, mName);
        // A null anywhere below (for example, a unit with no last message) aborts the rest of the
        // rendering and logs the stack trace. Widgets set before the failure keep their new text,
        // and the rest keep their old text.
        try {
            title.setText(mName);
            name.setText(unit.getName());

            Message message = unit.getLastMessage();
            location.setText(message.getAddress());
            time.setText(String.format("%s, %s",
                    Utils.dateFormat(getContext(), message.getTime()),
                    Utils.timeAgoFormat(getContext(), message.getTime())));

            // A moving unit shows "-"; a stationary one shows the interval since it last moved.
            if (unit.getLastMessage().getSpeed() > 0)
                timeMove.setText("-");
            else
                timeMove.setText(Utils.timeIntevalFormat(getContext(), unit.getLastMessage().getLastTimeInMove()));
            speed.setText(Utils.speedFormat(getContext(), message.getSpeed()));
            // A missing satellite count shows "--" instead of the formatted template.
            satellites.setText((message.getSats() != null) ?
                    getString(R.string.satellites_template, message.getSats()) : "--");
            phone.setText(unit.getPhone());

            driver_name.setText(unit.getDriverName());
            driver_phone.setText(unit.getDriverPhone());

            // Sensors are copied into new objects, so the measure suffixes and removals below
            // change only this display list, not the message's own sensors.
            List sensors = new ArrayList();
            List<Sensor> msgSensors = unit.getLastMessage().getSensors();
            if (msgSensors != null) {
                for (Sensor sensor: msgSensors) {
                    sensors.add(new Sensor(sensor.getKey(), sensor.getName(), sensor.getValue(), sensor.getTextValue()));
                }
            }

            // Apply sensor settings: drop hidden sensors, append units, add visible sensors without data
            List<SensorInfo> sensorsInfo = unit.getSensorsInfo();
            if (sensorsInfo != null) {
                // Without message data, every visible configured sensor is listed with "-"
                // placeholders.
                if (msgSensors == null) {
                    for (SensorInfo sensorsInfoItem : sensorsInfo) {
                        if (sensorsInfoItem.isVisible()) {
                            sensors.add(new Sensor(sensorsInfoItem.getKey(), sensorsInfoItem.getName(), "-", "-"));
                        }
                    }
                } else {
                    // Matches by name, not key, and every reading with that name is affected. A
                    // visible entry gets its unit appended, e.g. "12.5" with measure "V" becomes
                    // "12.5 V", while a hidden entry is removed from the list.
                    for (SensorInfo sensorsInfoItem : sensorsInfo) {
                        boolean isFounded = false;
                        for (Iterator iter = sensors.listIterator(0); iter.hasNext();){
                            Sensor sensor = (Sensor)iter.next();
                            if (sensor.getName().equals(sensorsInfoItem.getName())) {
                                isFounded = true;
                                if (sensorsInfoItem.isVisible()) {
                                    if(sensorsInfoItem.getMeasure() != null)
                                        sensor.setTextValue(sensor.getTextValue() + " " + sensorsInfoItem.getMeasure());
                                } else {
                                    iter.remove();
                                }

                            }
                        }
                        // Visible sensors with no reading are appended at the end with "-"
                        // placeholders.
                        if (!isFounded&&sensorsInfoItem.isVisible())
                            sensors.add(new Sensor(sensorsInfoItem.getKey(), sensorsInfoItem.getName(), "-", "-"));
                    }
                }
            }
            // Old rows are cleared first so repeated renders from the change listener do not stack
            // duplicate rows.
            sensors_container.removeAllViews();
            for (Object isensor : sensors) {
                Sensor sensor = (Sensor)isensor;
                // Each sensor becomes one styled row formatted as "Name: value".
                TextView view = new TextView(getContext(), null, 0, R.style.unitInfoFullText);
                view.setText(String.format("%s: %s", sensor.getName(), sensor.getTextValue()));
                sensors_container.addView(view);
            }
        } catch (NullPointerException ex) {
            logger.error(Log.getStackTraceString(ex));
        }
    }

    private void showRenameUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final EditText newNameInput = new EditText(getContext());
        newNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        newNameInput.setHint(R.string.set_unit_name_hint);

        // Tints the input underline with the palette color.
        newNameInput.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPalette5), PorterDuff.Mode.SRC_ATOP);

        builder.setView(newNameInput);

        builder.setTitle(R.string.set_unit_name_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String newName = newNameInput.getText().toString();

                        // An empty name shows an error and skips the rename; the dialog still
                        // closes because the positive button dismisses it.
                        if (newName == null || newName.isEmpty()) {
                            showMessage(getString(R.string.unit_name_empty_error));
                            return;
                        }

                        doRenameUnit(newName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.create().show();
    }

    private void doRenameUnit(String newName) {
        getPresenter().onRenameUnit(mId, newName);
    }

    /**
     * Deletion runs only after the user confirms; cancel does nothing.
     */
    private void deleteUnit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(R.string.confirm_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getPresenter().onDeleteUnit(mId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.create().show();
    }

    @Override
    public void unitDeleted() {
        // Posted as sticky so a subscriber that registers after this point still receives the
        // latest DeleteUnitEvent with this unit's id.
        EventBus.getDefault().postSticky(new DeleteUnitEvent(mId));
    }

    @Override
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Change listeners can only be attached to Realm-managed objects, and a deleted object or one
     * from a closed Realm reports itself as invalid, so all three conditions are required.
     */
    private boolean isDataValid() {
        return mUnit != null && mUnit.isManaged() && mUnit.isValid();
    }
}
