/*
 * Lets the user choose a time range for one unit's track and asks MainActivity to show that track.
 * The constructor sets the default range, and onCreateView binds the date and time buttons and
 * calls init to attach their pickers. The date and time pickers change only the matching fields of
 * fromDate and tillDate and then refresh the button labels. The build button reads the unit id
 * from the arguments and passes the range to the activity in seconds.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.MainActivity;

public class PopUpTrackFragment extends BaseFragment implements TabFragment {
    private Button buildButton;
    private Button fromDateButton;
    private Button fromTimeButton;
    private Button tillDateButton;
    private Button tillTimeButton;

    private String freeObjectLimitationMsg = null;

    private Calendar fromDate;
    private Calendar tillDate;

    /**
     * The default range starts at 00:00:00 today in the default time zone and ends at the current
     * time with seconds set to 59, so the current minute is fully included.
     */
    public PopUpTrackFragment() {
        super();
        setTitleResourceId(R.string.tab_popup_track);
        fromDate = Calendar.getInstance(TimeZone.getDefault());
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);

        tillDate = Calendar.getInstance();
        // Seconds are set only here; the time picker later changes just hour and minute, so the
        // end keeps second 59 after the user edits it.
        tillDate.set(Calendar.SECOND, 59);
    }

    /**
     * Unlike the report fragment no name is passed, as only the id and "is_free" arguments are
     * read.
     */
    public static PopUpTrackFragment buildFragment(long id, boolean freeModeEnabled) {
        PopUpTrackFragment fragment = new PopUpTrackFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putBoolean("is_free", freeModeEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.content_track_short, container, false);
        findViews(rootView);
        init();
        return rootView;
    }

    private void findViews(View rootView) {
        buildButton = (Button) rootView.findViewById(R.id.build_button);
        fromDateButton = (Button) rootView.findViewById(R.id.track_from_date_button);
        fromTimeButton = (Button) rootView.findViewById(R.id.track_from_time_button);
        tillDateButton = (Button) rootView.findViewById(R.id.track_to_date_button);
        tillTimeButton = (Button) rootView.findViewById(R.id.track_to_time_button);
    }

    /**
     * The limitation message is loaded here, so tabSelected can show it only after the view has
     * been created.
     */
    private void init() {
        freeObjectLimitationMsg = getString(R.string.free_object_time_error);
        displayFrom();
        displayTill();

        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based like Calendar.MONTH, so they are stored
                        // as given; the time of day is kept.
                        fromDate.set(Calendar.YEAR, year);
                        fromDate.set(Calendar.MONTH, month);
                        fromDate.set(Calendar.DAY_OF_MONTH, day);
                        displayFrom();
                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tillDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        tillDate.set(Calendar.YEAR, year);
                        tillDate.set(Calendar.MONTH, month);
                        tillDate.set(Calendar.DAY_OF_MONTH, day);
                        displayTill();
                    }
                }, tillDate.get(Calendar.YEAR), tillDate.get(Calendar.MONTH), tillDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        fromTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens in 24-hour mode with the current hour and minute; seconds are
                // not touched.
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        fromDate.set(Calendar.HOUR_OF_DAY, h);
                        fromDate.set(Calendar.MINUTE, m);
                        displayFrom();
                    }
                }, fromDate.get(Calendar.HOUR_OF_DAY), fromDate.get(Calendar.MINUTE), true).show();
            }
        });
        tillTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        tillDate.set(Calendar.HOUR_OF_DAY, h);
                        tillDate.set(Calendar.MINUTE, m);
                        displayTill();
                    }
                }, tillDate.get(Calendar.HOUR_OF_DAY), tillDate.get(Calendar.MINUTE), true).show();
            }
        });

        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires that this fragment be hosted by MainActivity; both ends of the
                // range are sent in whole seconds, with milliseconds dropped by integer division.
                MainActivity activity = (MainActivity) getActivity();
                activity.showTrackFragment(getArguments().getLong("id"),
                        fromDate.getTimeInMillis() / 1000,
                        tillDate.getTimeInMillis() / 1000);
            }
        });
    }

    /**
     * The date is formatted in MEDIUM style after the "from" label, and the time in SHORT style on
     * its own button, both using the default locale.
     */
    private void displayFrom() {
        Locale locale = Locale.getDefault();
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(fromDate.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(fromDate.getTime());
        fromDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_from), date));
        fromTimeButton.setText(String.format("%s", time));
    }

    private void displayTill() {
        Locale locale = Locale.getDefault();
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(tillDate.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(tillDate.getTime());
        tillDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_till), date));
        tillTimeButton.setText(String.format("%s", time));
    }

    /**
     * Shows the limitation message each time the tab is selected, only when "is_free" was true and
     * init has already run.
     */
    @Override
    public void tabSelected() {
        boolean isFree = getArguments().getBoolean("is_free", false);
        if (isFree && freeObjectLimitationMsg != null) showMessage(freeObjectLimitationMsg);
    }
}
