/*
 * Keeps a report time range in two Calendar fields and keeps four buttons showing its start and
 * end date and time. Subclasses must call findViews with their inflated layout before init,
 * because init reads those buttons at once to draw the current range and attach listeners. Each
 * change to the range goes through a date or time picker or one of three quick-range buttons. Each
 * such change ends by redrawing the affected labels through displayFrom and displayTill. The
 * presenter is injected through setPresenter and stopped in onDestroy, and errors go to a snackbar
 * or a Toast.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.presenter.Presenter;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

public abstract class BaseAnalyticFragment<T extends Presenter> extends Fragment {
    /**
     * Start of the range. The quick-range handlers replace this object rather than mutate it, so a
     * reference taken earlier goes stale after one of them runs.
     */
    protected Calendar fromDate;
    protected Calendar tillDate;
    public int titleResourceId = 0;
    //базовый презентер
    protected T presenter = null;

    protected Button fromDateButton;
    protected Button fromTimeButton;
    protected Button tillDateButton;
    protected Button tillTimeButton;
    protected RadioGroup fastButtonGroup;
    protected View fastTodayButton;
    protected View fastYesterdayButton;
    protected View fastWeekButton;

    private Subscription subscription = Subscriptions.empty();
    private Subscription loadReportSubscription = Subscriptions.empty();

    /**
     * Default range is today from midnight to now. For example, an instance created at 14:37:12
     * starts at 00:00:00 today and ends at 14:37:12.
     */
    public BaseAnalyticFragment() {
        fromDate = Calendar.getInstance();
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        tillDate = Calendar.getInstance();
    }

    public T getPresenter() {
        return presenter;
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    /**
     * Must run before init; otherwise init and the display methods dereference null buttons. The
     * quick-range items are held as plain View because only click listeners are attached to them.
     */
    protected void findViews(View view) {
        fromDateButton = view.findViewById(R.id.report_from_date_button);
        fromTimeButton = view.findViewById(R.id.report_from_time_button);
        tillDateButton = view.findViewById(R.id.report_to_date_button);
        tillTimeButton = view.findViewById(R.id.report_to_time_button);

        fastButtonGroup = view.findViewById(R.id.report_fast_button_group);
        fastTodayButton = view.findViewById(R.id.report_fast_today_button);
        fastYesterdayButton = view.findViewById(R.id.report_fast_yesterday_button);
        fastWeekButton = view.findViewById(R.id.report_fast_week_button);
    }

    protected void init() {
        // Draws the initial range before any listener exists, so the buttons never show empty
        // text.
        displayFrom();
        displayTill();

        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's month is zero-based like Calendar.MONTH, so values pass straight
                // through. Only the date fields change, and the chosen time of day is kept.
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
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
                // The true flag opens the picker in 24-hour mode. Only hour and minute are set,
                // and seconds keep their previous value.
                TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minutes) {
                        fromDate.set(Calendar.HOUR_OF_DAY, hour);
                        fromDate.set(Calendar.MINUTE, minutes);
                        displayFrom();
                    }
                }, fromDate.get(Calendar.HOUR_OF_DAY), fromDate.get(Calendar.MINUTE), true);
                dialog.show();
            }
        });
        tillTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minutes) {
                        tillDate.set(Calendar.HOUR_OF_DAY, hour);
                        tillDate.set(Calendar.MINUTE, minutes);
                        displayTill();
                    }
                }, tillDate.get(Calendar.HOUR_OF_DAY), tillDate.get(Calendar.MINUTE), true);
                dialog.show();
            }
        });

        fastTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today preset: from 00:00:00 today to the current moment, both built from fresh
                // Calendar instances.
                fromDate = Calendar.getInstance();
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);

                tillDate = Calendar.getInstance();

                displayFrom();
                displayTill();
            }
        });
        fastYesterdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yesterday preset. If it is now day D at 10:15, the range becomes D-1 00:00:00 to
                // D-1 23:59:59. Calendar.add with -1 rolls correctly across month and year
                // boundaries.
                fromDate = Calendar.getInstance();
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
                fromDate.add(Calendar.DAY_OF_MONTH, -1);

                tillDate = Calendar.getInstance();
                tillDate.set(Calendar.HOUR_OF_DAY, 23);
                tillDate.set(Calendar.MINUTE, 59);
                tillDate.set(Calendar.SECOND, 59);
                tillDate.add(Calendar.DAY_OF_MONTH, -1);

                displayFrom();
                displayTill();
            }
        });
        fastWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Week preset: from exactly seven days before now, same time of day with no
                // zeroing, to now.
                fromDate = Calendar.getInstance();
                fromDate.add(Calendar.DAY_OF_MONTH, -7);

                tillDate = Calendar.getInstance();

                displayFrom();
                displayTill();
            }
        });
    }

    private void displayFrom() {
        // Both texts use the device's default locale: a MEDIUM-style date and a SHORT-style time.
        String dateText = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(fromDate.getTime());
        String timeText = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(fromDate.getTime());
        // The date button gets the localized "from" label in front of the date, while the time
        // button shows the time alone. getResources requires the fragment to be attached.
        fromDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_from), dateText));
        fromTimeButton.setText(String.format("%s", timeText));
    }

    private void displayTill() {
        String dateText = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(tillDate.getTime());
        String timeText = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(tillDate.getTime());
        // Same layout as displayFrom, using the "till" label.
        tillDateButton.setText(String.format("%s: %s", getResources().getString(R.string.date_till), dateText));
        tillTimeButton.setText(String.format("%s", timeText));
    }

    /**
     * Уничтожить фрагмент
     */
    @Override
    public void onDestroy() {
        // Stops the presenter when the fragment is destroyed. Fragments that were never given one
        // skip this.
        if (presenter != null)
            presenter.onStop();
        super.onDestroy();
    }

    public void showError(Throwable error) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), error, null);
    }

    public void showError(String error) {
        // getContext returns null when the fragment is detached.
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }
}
