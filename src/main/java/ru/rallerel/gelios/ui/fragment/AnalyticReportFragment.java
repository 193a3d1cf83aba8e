/*
 * A report screen: the user picks a report template, a target (a group or a single unit) and, for
 * templates of type "geozones", single zones or zone groups, then the fragment starts
 * DownloadService with those choices. Picker activities return ids to onActivityResult, the show*
 * methods resolve them into entities through the presenter's Rx observables, and each result is
 * stored in a field before syncZoneButtonText and syncExecute refresh the labels and the execute
 * button. The instance is retained, so the fields outlive a recreated view and init rebuilds the
 * widgets from them. Each lookup keeps its own Subscription, which is cancelled before a new
 * request and in onDestroy.
 */
package ru.rallerel.gelios.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.DownloadService;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.SelectGroupActivity;
import ru.rallerel.gelios.ui.activity.SelectUnitActivity;
import ru.rallerel.gelios.ui.activity.SelectZoneActivity;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.ReportPresenter;
import ru.rallerel.gelios_core.mvp.presenter.ReportPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.ReportView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Acts as the ReportView for a ReportPresenter, which onCreate supplies; date fields and base
 * setup come from BaseAnalyticFragment.
 */
public class AnalyticReportFragment extends BaseAnalyticFragment<ReportPresenter> implements ReportView {
    private final static Logger logger = LoggerFactory.getLogger(AnalyticReportFragment.class);

    protected AppCompatSpinner templateSpinner;
    /**
     * Current spinner choice; it stays null until the spinner reports a selection, and init uses
     * it to restore the spinner position.
     */
    ReportTemplate mTemplate;

    protected Button targetSelectButton;
    protected TextView targetTypeText;

    protected CompoundButton groupSelectedButton;
    protected CompoundButton unitSelectedButton;

    private View selectGroupContainer;

    protected CompoundButton groupZoneSelectedButton;
    protected CompoundButton zoneSelectedButton;
    protected TextView selectedZonesView;

    protected RadioGroup reportTypeGroup;
    protected Button executeButton;

    private ViewGroup progressView;

    /**
     * Request codes that route each picker's result in onActivityResult; they must stay distinct,
     * or a zone result could be read as a group result.
     */
    private final static int KEY_REQUEST_GROUP = 0, KEY_REQUEST_UNIT = 1, KEY_REQUEST_ZONE = 2,
            KEY_REQUEST_ZONE_GROUP = 3;

    /**
     * Null means the templates have not arrived yet: onStart loads them only while null, and init
     * refills the spinner only when non-null.
     */
    private List<ReportTemplate> templatesList = null;

    /**
     * Set by syncTemplateState; when true, syncExecute and loadreportService also look at the zone
     * selection.
     */
    boolean mTemplateWithZone = false;
    Unit mUnit = null;
    Group mGroup = null;
    /**
     * Target mode starts as group; mGroup and mUnit are both kept, so switching modes does not
     * drop the other choice.
     */
    boolean mGroupSelected = true;
    /**
     * False means single zones are the active zone mode; mZones and mZoneGroups are each replaced
     * whole by lookup results.
     */
    boolean mZoneGroupsSelected = false;
    List<Geozone> mZones = new ArrayList<>();
    List<GroupOfZone> mZoneGroups = new ArrayList<>();
    private String defGroupName;

    /**
     * The lookups start from an already unsubscribed placeholder, so the first call's guard skips
     * unsubscribe; the templates one starts from Subscriptions.empty(), which the first
     * showTemplates unsubscribes before replacing it.
     */
    private Subscription subscriptionGetGroup = Subscriptions.unsubscribed();
    private Subscription subscriptionGetUnit = Subscriptions.unsubscribed();
    private Subscription subscriptionGetZone = Subscriptions.unsubscribed();
    private Subscription subscriptionGetZoneGroup = Subscriptions.unsubscribed();
    private Subscription subscriptionGetTemplates = Subscriptions.empty();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps every field across configuration changes, so onCreate runs
        // once while onCreateView and init run for each new view.
        this.setRetainInstance(true);
        setPresenter(new ReportPresenterImpl(getContext()));
        // Shown instead of a group's name whenever the group id is 0.
        defGroupName = getString(R.string.default_group_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_report, container, false);
        // findViews must run before init, because init dereferences every view it looks up.
        findViews(view);
        init();
        return view;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        executeButton = view.findViewById(R.id.execute_button);
        templateSpinner = view.findViewById(R.id.report_template_spinner);

        targetSelectButton = view.findViewById(R.id.report_object_button);
        targetTypeText = view.findViewById(R.id.report_target_type);
        groupSelectedButton = view.findViewById(R.id.group_selected_button);
        unitSelectedButton = view.findViewById(R.id.object_selected_button);
        selectGroupContainer = view.findViewById(R.id.select_zone_container);
        groupZoneSelectedButton = view.findViewById(R.id.zone_group_selected_button);
        zoneSelectedButton = view.findViewById(R.id.zone_selected_button);
        selectedZonesView = view.findViewById(R.id.selected_zones_view);

        reportTypeGroup = view.findViewById(R.id.report_type_button_group);
        progressView = view.findViewById(R.id.progress_bar);
    }

    @Override
    protected void init() {
        super.init();

        // The format choice is hidden, but PDF is still checked, so loadreportService always reads
        // the pdf button and sends "pdf".
        reportTypeGroup.setVisibility(View.GONE);

        reportTypeGroup.check(R.id.button_report_type_pdf);

        // With a retained instance the templates may already be loaded: the spinner gets a new
        // adapter and is moved back to mTemplate's index before the zone container is synced.
        if (templatesList != null) {
            fillTemplates();
            int i = templatesList.indexOf(mTemplate);
            templateSpinner.setSelection(i);
            syncTemplateState();
        }

        // Restores the target label from the retained selection; a group with id 0 shows
        // defGroupName.
        if(mGroupSelected) {
            if (mGroup == null) {
                targetSelectButton.setText(R.string.analytic_select_group);
            } else {
                targetSelectButton.setText(mGroup.getId() != 0 ? mGroup.getName() : defGroupName);
            }
        } else {
            if (mUnit == null) {
                targetSelectButton.setText(R.string.analytic_select_object);
            } else {
                targetSelectButton.setText(mUnit.getName());
            }
        }

        syncZoneButtonText();

        // Setting an adapter makes the spinner report a selection, which fills mTemplate here;
        // syncTemplateState must run before syncExecute, since it sets the mTemplateWithZone flag
        // that syncExecute reads.
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTemplate = (ReportTemplate) parent
                        .getAdapter().getItem(position);
                syncTemplateState();
                syncExecute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The active target mode decides which picker opens and so which request code comes back.
        targetSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if (mGroupSelected) {
                    i.setClass(getContext(), SelectGroupActivity.class);
                    startActivityForResult(i, KEY_REQUEST_GROUP);
                } else {
                    i.setClass(getContext(), SelectUnitActivity.class);
                    startActivityForResult(i, KEY_REQUEST_UNIT);
                }
            }
        });

        // Zone group mode passes only_gr true and mlt false, zone mode passes mlt true; the
        // request code then sends the result to showZoneGroup or showZone.
        selectedZonesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if (mZoneGroupsSelected) {
                    i.setClass(getContext(), SelectZoneActivity.class);
                    i.putExtra("only_gr", true);
                    i.putExtra("mlt", false);
                    startActivityForResult(i, KEY_REQUEST_ZONE_GROUP);
                } else {
                    i.setClass(getContext(), SelectZoneActivity.class);
                    i.putExtra("mlt", true);
                    startActivityForResult(i, KEY_REQUEST_ZONE);
                }
            }
        });

        // Brings the button in line with any retained selections before the listeners start
        // changing them.
        syncExecute();

        // Only the checked event is handled, so when a radio pair flips, the unchecked callback of
        // the other button does nothing and each switch is processed once.
        groupSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGroupSelected = true;
                    targetTypeText.setText(R.string.analytic_category_group);
                    if (mGroup == null) {
                        targetSelectButton.setText(R.string.analytic_select_group);
                    } else {
                        targetSelectButton.setText(mGroup.getId()!=0 ? mGroup.getName() : defGroupName);
                    }
                    syncExecute();
                }
            }
        });

        unitSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGroupSelected = false;
                    targetTypeText.setText(R.string.analytic_category_object);
                    if (mUnit == null) {
                        targetSelectButton.setText(R.string.analytic_select_object);
                    } else {
                        targetSelectButton.setText(mUnit.getName());
                    }
                    syncExecute();
                }
            }
        });

        // Switching zone mode keeps both lists; only the label and the button state change,
        // because syncExecute counts only the active mode.
        groupZoneSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mZoneGroupsSelected = true;
                    syncZoneButtonText();
                    syncExecute();
                }
            }
        });

        zoneSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mZoneGroupsSelected = false;
                    syncZoneButtonText();
                    syncExecute();
                }
            }
        });

        // WRITE_EXTERNAL_STORAGE is requested only up to API 29 (Q), INTERNET always;
        // RxPermissions emits one Boolean that is true only when every listed permission is
        // granted, and only then is the report started.
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                list.add(Manifest.permission.INTERNET);
                new RxPermissions(requireActivity()).request(list.toArray(new String[0]))
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                showError(getString(R.string.storage_permission_error));
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    loadReports();
                                } else {
                                    showError(getString(R.string.storage_permission_error));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Templates are fetched once per retained instance; a later onStart with templatesList set
     * skips the request.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (templatesList == null) {
            showTemplates();
        }
    }

    // Group
    public void showGroup(long id) {
        // Cancels a pending lookup so that a slower earlier answer cannot overwrite a newer
        // choice.
        if (!subscriptionGetGroup.isUnsubscribed()) subscriptionGetGroup.unsubscribe();
        showProgress(true);
        // The progress bar is hidden on completion or on error; onNext stores the group, updates
        // the button state and shows the name, or defGroupName for id 0.
        subscriptionGetGroup = getPresenter().onGetGroup(id).
                subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Group>() {
                              @Override
                              public void onCompleted() {
                                  showProgress(false);
                              }

                              @Override
                              public void onError(Throwable e) {
                                  logger.error("AnalyticReportFragment showGroup onError: " + e.getMessage());
                                  showError(e);
                                  showProgress(false);
                              }

                              @Override
                              public void onNext(Group o) {
                                  mGroup = o;
                                  syncExecute();
                                  targetSelectButton.setText(mGroup.getId() != 0 ? mGroup.getName() : defGroupName);
                              }
                          }
                );

    }

    // Unit
    public void showUnit(long id) {
        // Same cancel-then-request pattern as showGroup, for a single unit.
        if (!subscriptionGetUnit.isUnsubscribed()) subscriptionGetUnit.unsubscribe();
        showProgress(true);
        subscriptionGetUnit = getPresenter().onGetUnit(id).
                subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Unit>() {
                              @Override
                              public void onCompleted() {
                                  showProgress(false);
                              }

                              @Override
                              public void onError(Throwable e) {
                                  showError(e);
                                  showProgress(false);
                              }

                              @Override
                              public void onNext(Unit o) {
                                  mUnit = o;
                                  syncExecute();
                                  targetSelectButton.setText(mUnit.getName());

                                  // A free unit only triggers a warning; it stays selected and
                                  // still counts for syncExecute.
                                  if (mUnit.isFree()) {
                                      showError(getString(R.string.free_object_time_error));
                                  }
                              }
                          }
                );
    }

    // Zone
    public void showZone(long[] ids) {
        // Null or empty ids clear the selection without calling the presenter; onActivityResult
        // passes null when the zone picker is cancelled, so cancelling empties the zones.
        if ((ids == null) || (ids.length == 0)) {
            mZones.clear();
            syncZoneButtonText();
            syncExecute();
            return;
        }
        if (!subscriptionGetZone.isUnsubscribed()) subscriptionGetZone.unsubscribe();
        showProgress(true);
        subscriptionGetZone = getPresenter().onGetZone(ids).
                subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<Geozone>>() {
                              @Override
                              public void onCompleted() {
                                  showProgress(false);
                              }

                              @Override
                              public void onError(Throwable e) {
                                  showError(e);
                                  showProgress(false);
                              }

                              @Override
                              public void onNext(List<Geozone> o) {
                                  // The presenter's list replaces mZones by assignment, then the
                                  // label and the button are refreshed.
                                  mZones = o;
                                  syncZoneButtonText();
                                  syncExecute();
                              }
                          }
                );
    }

    // Zone group
    public void showZoneGroup(long[] ids) {
        // Mirrors showZone for zone groups: null or an empty array clears mZoneGroups at once.
        if ((ids == null) || (ids.length == 0)) {
            mZoneGroups.clear();
            syncZoneButtonText();
            syncExecute();
            return;
        }
        if (!subscriptionGetZoneGroup.isUnsubscribed()) subscriptionGetZoneGroup.unsubscribe();
        showProgress(true);
        subscriptionGetZoneGroup = getPresenter().onGetZoneGroup(ids).
                subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<GroupOfZone>>() {
                              @Override
                              public void onCompleted() {
                                  showProgress(false);
                              }

                              @Override
                              public void onError(Throwable e) {
                                  showError(e);
                                  showProgress(false);
                              }

                              @Override
                              public void onNext(List<GroupOfZone> o) {
                                  mZoneGroups = o;
                                  syncZoneButtonText();
                                  syncExecute();
                              }
                          }
                );
    }

    /**
     * The result may arrive while no view exists; the list is then only stored, and init fills the
     * spinner when the next view is created.
     */
    public void showTemplates() {
        if (!subscriptionGetTemplates.isUnsubscribed()) subscriptionGetTemplates.unsubscribe();
        showProgress(true);
        subscriptionGetTemplates = getPresenter().onGetReportTemplates().
                subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<ReportTemplate>>() {
                              @Override
                              public void onCompleted() {
                                  showProgress(false);
                              }

                              @Override
                              public void onError(Throwable e) {
                                  logger.error("AnalyticReportFragment getTemplates onError: " + e.getMessage());
                                  showError(e);
                                  showProgress(false);
                              }

                              @Override
                              public void onNext(List<ReportTemplate> list) {
                                  templatesList = list;
                                  if (getView() != null) fillTemplates();
                              }
                          }
                );
    }

    /**
     * ArrayAdapter shows each template through its toString and is backed by templatesList itself.
     */
    private void fillTemplates() {
        ArrayAdapter<ReportTemplate> dataAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, templatesList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(dataAdapter);
    }

    /**
     * The null check covers calls made before findViews has set progressView.
     */
    public void showProgress(boolean show) {
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Entry point called from the permission callback once every permission is granted.
     */
    public void loadReports() {
        loadreportService();
    }

    /**
     * The button is enabled only when a template is chosen and the active target kind (group or
     * unit) has a value. For geozone templates, the active zone mode (groups or single zones) must
     * also hold at least one entry. An entry in the inactive mode does not count.
     */
    private void syncExecute() {
        // Example: template chosen, group mode with mGroup set, a geozones template in zone mode
        // with mZones empty gives true, then stays true, then becomes false, so the button is
        // disabled.
        boolean result = mTemplate != null;
        if ((mGroupSelected && mGroup == null) ||
                (!mGroupSelected && mUnit == null)) {
            result = false;
        }
        if (mTemplateWithZone) {
            if (mZoneGroupsSelected) {
                result = result && (mZoneGroups != null && mZoneGroups.size() > 0);
            } else {
                result = result && (mZones != null && mZones.size() > 0);
            }
        }
        executeButton.setEnabled(result);
    }

    /**
     * With no template only the container is hidden; mTemplateWithZone keeps its last value in
     * that case.
     */
    private void syncTemplateState() {
        if (mTemplate == null) {
            selectGroupContainer.setVisibility(View.GONE);
            return;
        }
        // Only the exact type string "geozones" turns on zone selection; any other type hides the
        // zone controls.
        if (mTemplate.getType().equals("geozones")) {
            selectGroupContainer.setVisibility(View.VISIBLE);
            mTemplateWithZone = true;
        } else {
            selectGroupContainer.setVisibility(View.GONE);
            mTemplateWithZone = false;
        }
    }

    /**
     * Builds a comma list of names. Example: zones A and B give "A, B, ", and the two deleteCharAt
     * calls remove the trailing space and comma, leaving "A, B"; the list is checked non-empty
     * first, so there is always a suffix to remove.
     */
    private void syncZoneButtonText() {
        if (mZoneGroupsSelected) {
            if (mZoneGroups == null || mZoneGroups.size() <= 0) {
                selectedZonesView.setText(R.string.analytic_select_zone_group);
            } else {
                StringBuilder res = new StringBuilder();
                Iterator<GroupOfZone> it = mZoneGroups.iterator();
                GroupOfZone gz;
                while (it.hasNext()) {
                    gz = it.next();
                    res.append(gz.getName()).append(", ");
                }
                res.deleteCharAt(res.length() - 1);
                res.deleteCharAt(res.length() - 1);
                selectedZonesView.setText(res.toString());
            }
        } else {
            if (mZones.size() <= 0) {
                selectedZonesView.setText(R.string.analytic_select_zone);
            } else {
                StringBuilder res = new StringBuilder();
                Iterator<Geozone> it = mZones.iterator();
                Geozone zone;
                while (it.hasNext()) {
                    zone = it.next();
                    res.append(zone.getName()).append(", ");
                }
                res.deleteCharAt(res.length() - 1);
                res.deleteCharAt(res.length() - 1);
                selectedZonesView.setText(res.toString());
            }
        }
    }

    /**
     * Precondition: only reached from the execute button, which syncExecute() enables only when
     * the template and the chosen target are non-null.
     */
    private void loadreportService() {
        // Group mode sends the group id with isUnit false; unit mode sends the unit id with isUnit
        // true.
        boolean isUnit;
        long id;
        List<Long> zids = new ArrayList<>();
        if (mGroupSelected) {
            isUnit = false;
            id = mGroup.getId();
        } else {
            isUnit = true;
            id = mUnit.getId();
        }

        // Zone groups are flattened into the ids of every Geozone from each group's getUnits();
        // duplicates are kept, so groups {1,2} and {2,3} give [1,2,2,3].
        if (mTemplateWithZone) {
            if (mZoneGroupsSelected) {
                Iterator<GroupOfZone> it = mZoneGroups.iterator();
                GroupOfZone gz;
                Iterator<Geozone> it2;
                Geozone gl;
                while (it.hasNext()) {
                    gz = it.next();
                    it2 = gz.getUnits().iterator();
                    while (it2.hasNext()) {
                        gl = it2.next();
                        zids.add(gl.getId());
                    }
                }
            } else {
                Iterator<Geozone> it = mZones.iterator();
                Geozone gl;
                while (it.hasNext()) {
                    gl = it.next();
                    zids.add(gl.getId());
                }
            }
        }

        // The boxed list becomes a primitive long[]; when no zone ids were gathered, for example
        // with a non-zone template, the extra is null.
        Long[] zzids = zids.toArray(new Long[zids.size()]);

        // Format mapping: the pdf button gives "pdf", the xls button "xlsx", and anything else
        // falls back to "html".
        int checkedRadioButtonId = reportTypeGroup.getCheckedRadioButtonId();
        String ext = "html";
        if (checkedRadioButtonId == R.id.button_report_type_pdf) ext = "pdf";
        else if (checkedRadioButtonId == R.id.button_report_type_xls) ext = "xlsx";

        Intent i = new Intent(getContext(), DownloadService.class);
        i.putExtra(DownloadService.KEY_ID, id);
        i.putExtra(DownloadService.KEY_NAME, isUnit ? mUnit.getName() : mGroup.getName());
        i.putExtra(DownloadService.KEY_IS_UNIT, isUnit);
        i.putExtra(DownloadService.KEY_TEMPLATE_ID, mTemplate.getId());
        i.putExtra(DownloadService.KEY_ZONE_IDS, zzids.length > 0 ? ArrayUtils.toPrimitive(zzids) : null);
        // The range is sent in whole seconds; integer division drops milliseconds, e.g. 90,500 ms
        // becomes 90.
        i.putExtra(DownloadService.KEY_FROM, fromDate.getTimeInMillis() / 1000);
        i.putExtra(DownloadService.KEY_TO, tillDate.getTimeInMillis() / 1000);
        i.putExtra(DownloadService.KEY_EXTENSION, ext);
        getActivity().startService(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Group and unit pickers use the first returned id, or -1 when none came back, and a
        // cancel leaves them unchanged; zone pickers pass their whole array and clear the
        // selection on cancel.
        long[] ids;
        long id;
        switch (requestCode) {
            case KEY_REQUEST_GROUP:
                if (resultCode == Activity.RESULT_OK) {
                    ids = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    id = ids != null && ids.length > 0 ? ids[0] : -1;
                    showGroup(id);
                }
                break;
            case KEY_REQUEST_UNIT:
                if (resultCode == Activity.RESULT_OK) {
                    ids = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    id = ids != null && ids.length > 0 ? ids[0] : -1;
                    showUnit(id);
                }
                break;
            case KEY_REQUEST_ZONE:
                if (resultCode == Activity.RESULT_OK) {
                    ids = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    showZone(ids);
                } else showZone(null);
                break;
            case KEY_REQUEST_ZONE_GROUP:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the same EXTRA_RETURN_RESULT key as the other cases, through the
                    // extras Bundle.
                    showZoneGroup(data.getExtras().getLongArray(Intent.EXTRA_RETURN_RESULT));
                } else {
                    showZoneGroup(null);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels all five lookups so that none of their callbacks runs after the fragment is
        // destroyed.
        if (!subscriptionGetTemplates.isUnsubscribed()) subscriptionGetTemplates.unsubscribe();
        if (!subscriptionGetZoneGroup.isUnsubscribed()) subscriptionGetZoneGroup.unsubscribe();
        if (!subscriptionGetUnit.isUnsubscribed()) subscriptionGetUnit.unsubscribe();
        if (!subscriptionGetZone.isUnsubscribed()) subscriptionGetZone.unsubscribe();
        if (!subscriptionGetGroup.isUnsubscribed()) subscriptionGetGroup.unsubscribe();
        super.onDestroy();
    }

}
