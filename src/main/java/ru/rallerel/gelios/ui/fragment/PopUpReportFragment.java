/*
 * Lets the user pick a report time range and template for one unit and hands the request to
 * DownloadService, which builds the report in the background. onCreateView reads the unit id and
 * name from the arguments, binds the views and calls init, which attaches the picker, spinner,
 * zone-selection and build listeners. onStart loads the template list once and fills the spinner;
 * the list stays in the fragment, so views rebuilt later reuse it without another request. Zone
 * selections come back through onActivityResult, and showZone then updates the zone text and
 * whether the build button is enabled.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.DownloadService;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.SelectZoneActivity;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class PopUpReportFragment extends BaseFragment implements TabFragment {
    /**
     * Request code for SelectZoneActivity; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int KEY_REQUEST_ZONE = 2;
    private Logger logger = LoggerFactory.getLogger(PopUpReportFragment.class);
    /**
     * Starts as an already-unsubscribed empty subscription, so the isUnsubscribed checks in
     * onStart and onStop work before any request is made.
     */
    private Subscription subscription = Subscriptions.empty();
    private Subscription loadReportSubscription = Subscriptions.empty();

    private Button buildButton;
    private Button fromDateButton;
    private Button fromTimeButton;
    private Button tillDateButton;
    private Button tillTimeButton;
    private Spinner templateSpinner;
    private View selectZoneContainer;
    protected TextView selectedZonesView;

    private ViewGroup progressView;

    private String freeObjectLimitationMsg = null;
    /**
     * Stays null until the first successful load; onStart and init both use null to mean "not
     * loaded yet".
     */
    private ArrayList<ReportTemplate> templatesList = null;

    // zone
    List<Long> mZoneIds = new ArrayList<>();
    /**
     * Kept in step with mZoneIds, one name per id at the same index, as both lists are replaced or
     * cleared together.
     */
    List<String> mZoneNames = new ArrayList<>();
    private String mName;
    /**
     * Holds -1 until onCreateView reads the "id" argument.
     */
    private long mId = -1;
    /**
     * Holds null until the spinner reports a selection; the build button sends whatever is here at
     * click time.
     */
    private String mTemplateId;
    /**
     * True while the selected template's type is "geozones"; syncExecute uses it to require at
     * least one zone.
     */
    boolean mTemplateWithZone = false;

    private Calendar fromDate;
    private Calendar tillDate;

    /**
     * The default range runs from today at 00:00:00 to the moment the fragment was created, both
     * in the device's default time zone.
     */
    public PopUpReportFragment() {
        super();
        setTitleResourceId(R.string.tab_popup_report);

        fromDate = Calendar.getInstance();
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        tillDate = Calendar.getInstance();
    }

    /**
     * The keys written here must match those read in onCreateView and tabSelected; "is_free"
     * controls the limitation message shown when the tab is selected.
     */
    public static PopUpReportFragment buildFragment(long id, String name, boolean freeModeEnabled) {
        PopUpReportFragment fragment = new PopUpReportFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("name", name);
        args.putBoolean("is_free", freeModeEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.content_report_short, container, false);
        mId = getArguments().getLong("id");
        mName = getArguments().getString("name");
        findViews(rootView);
        init();
        return rootView;
    }

    private void findViews(View rootView) {
        buildButton = (Button) rootView.findViewById(R.id.build_button);
        fromDateButton = (Button) rootView.findViewById(R.id.report_from_date_button);
        fromTimeButton = (Button) rootView.findViewById(R.id.report_from_time_button);
        tillDateButton = (Button) rootView.findViewById(R.id.report_to_date_button);
        tillTimeButton = (Button) rootView.findViewById(R.id.report_to_time_button);
        templateSpinner = (Spinner) rootView.findViewById(R.id.report_template_spinner);
        selectZoneContainer = rootView.findViewById(R.id.select_zone_container);
        selectedZonesView = (TextView) rootView.findViewById(R.id.selected_zones_view);

        progressView = (ViewGroup) rootView.findViewById(R.id.progress_bar);
    }

    private void init() {
        freeObjectLimitationMsg = getString(R.string.free_object_time_error);
        displayFrom();
        displayTill();
        // When the view is rebuilt after the templates are loaded, the spinner is filled at once;
        // otherwise onStart fills it when the load finishes.
        if (templatesList != null) {
            fillTemplates();
        }
        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based like Calendar.MONTH, so the value is
                        // stored without conversion; hour and minute are left unchanged.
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
                // The final true opens the picker in 24-hour mode; seconds keep their earlier
                // value.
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

        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter set in fillTemplates holds ReportTemplate objects, so this cast
                // matches its items.
                ReportTemplate item = (ReportTemplate) parent.getAdapter().getItem(position);
                mTemplateId = item.getId();
                if (item.getType().equals("geozones")) {
                    mTemplateWithZone = true;
                    selectZoneContainer.setVisibility(View.VISIBLE);
                } else {
                    mTemplateWithZone = false;
                    selectZoneContainer.setVisibility(View.GONE);
                }
                // Zone text and button state are refreshed because switching between a geozone
                // template and a plain one changes whether zones are needed.
                syncZoneButtonText();
                syncExecute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        selectedZonesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SelectZoneActivity.class);
                // The "mlt" extra is passed to SelectZoneActivity, which replies through
                // onActivityResult with KEY_REQUEST_ZONE.
                intent.putExtra("mlt", true);
                startActivityForResult(intent, KEY_REQUEST_ZONE);
            }
        });

        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the boxed ids into an array of the right size; the array is empty when no
                // zones are selected.
                Long[] zoneIds = new Long[mZoneIds.size()];
                zoneIds = mZoneIds.toArray(zoneIds);

                Intent intent = new Intent(getContext(), DownloadService.class);
                intent.putExtra(DownloadService.KEY_ID, mId);
                intent.putExtra(DownloadService.KEY_NAME, mName);
                intent.putExtra(DownloadService.KEY_IS_UNIT, true);
                intent.putExtra(DownloadService.KEY_TEMPLATE_ID, mTemplateId);
                // ArrayUtils.toPrimitive turns Long[] into the long[] the service expects; with no
                // zones, null is sent instead of an empty array.
                intent.putExtra(DownloadService.KEY_ZONE_IDS, zoneIds.length > 0 ? ArrayUtils.toPrimitive(zoneIds) : null);
                // Times go out in whole seconds: integer division drops the milliseconds, so
                // 1700000000999 ms becomes 1700000000.
                intent.putExtra(DownloadService.KEY_FROM, fromDate.getTimeInMillis() / 1000);
                intent.putExtra(DownloadService.KEY_TO, tillDate.getTimeInMillis() / 1000);
                getActivity().startService(intent);
            }
        });
    }

    /**
     * Date and time are formatted separately with the default locale, the date in MEDIUM style on
     * the date button and the time in SHORT style on the time button.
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

    @Override
    public void onStart() {
        super.onStart();
        // Templates are requested only while none are loaded; after a stop that cut a request
        // short, the next onStart asks again.
        if (templatesList == null) {
            // Cancels any request still running before a new one replaces the reference, so only
            // one result stream updates the views.
            if (!subscription.isUnsubscribed()) subscription.unsubscribe();
            showProgress(true);
            subscription = ModelImpl.getInstance().getReportTemplates()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<ReportTemplate>>() {
                        @Override
                        public void onCompleted() {
                            showProgress(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            logger.error("get report" + e.getMessage());
                            showError(e);
                            showProgress(false);
                        }

                        @Override
                        public void onNext(List<ReportTemplate> list) {
                            // Copies the received list so the spinner adapter keeps its own list.
                            templatesList = new ArrayList<>(list);
                            fillTemplates();
                        }
                    });
        }
    }

    /**
     * Builds a new adapter over templatesList each time; callers make sure the list is not null.
     */
    private void fillTemplates() {
        ArrayAdapter<ReportTemplate> templateAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, templatesList);
        templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(templateAdapter);
    }

    /**
     * The build button is enabled unless the current template needs zones and none are selected,
     * e.g. a "geozones" template with an empty zone list disables it.
     */
    private void syncExecute() {
        boolean buttonEnabled = true;
        if (mTemplateWithZone) {
            if (mZoneNames == null || mZoneNames.size() <= 0) buttonEnabled = false;
        }
        buildButton.setEnabled(buttonEnabled);
    }

    /**
     * With no zones it shows the "select zone" prompt; otherwise it joins the names with ", ".
     */
    private void syncZoneButtonText() {
        if (mZoneNames.size() <= 0) {
            selectedZonesView.setText(R.string.analytic_select_zone);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String name : mZoneNames) {
                sb.append(name);
                sb.append(", ");
            }
            // Both deletions drop the trailing ", " left by the loop, so "A, B, " becomes "A, B";
            // the else branch is reached only with at least one name, so the separator is always
            // present.
            sb.deleteCharAt(sb.length() - 1);
            sb.deleteCharAt(sb.length() - 1);
            selectedZonesView.setText(sb.toString());
        }
    }

    /**
     * Refreshes the zone text before the build button state; the two together reflect the current
     * zone lists.
     */
    public void showZone() {
        syncZoneButtonText();
        syncExecute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with both arrays present replaces the selection; any other result code clears
        // it, and an OK result missing either array leaves it unchanged.
        if (requestCode == KEY_REQUEST_ZONE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() != null) {
                    String[] names = data.getExtras().getStringArray("names");
                    long[] ids = data.getExtras().getLongArray("ids");
                    if (names != null && ids != null) {
                        // mutable copies, the lists are cleared when a later selection is cancelled
                        mZoneNames = new ArrayList<>(Arrays.asList(names));
                        mZoneIds = new ArrayList<>(Arrays.asList(ArrayUtils.toObject(ids)));
                        showZone();
                    }
                }
            } else {
                // Clearing needs mutable lists, which is why the OK branch copies the arrays into
                // new ArrayLists.
                mZoneNames.clear();
                mZoneIds.clear();
                showZone();
            }
        }
    }

    @Override
    public void tabSelected() {
        // freeObjectLimitationMsg is set in init, so the message appears only after the view is
        // built and only when "is_free" was true.
        boolean isFree = getArguments().getBoolean("is_free", false);
        if (isFree && freeObjectLimitationMsg != null) showMessage(freeObjectLimitationMsg);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cuts any template request short; templatesList then stays null so the next
        // onStart retries.
        if (!subscription.isUnsubscribed()) subscription.unsubscribe();
        if (!loadReportSubscription.isUnsubscribed()) loadReportSubscription.unsubscribe();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden progress bar takes no layout space.
     */
    private void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
