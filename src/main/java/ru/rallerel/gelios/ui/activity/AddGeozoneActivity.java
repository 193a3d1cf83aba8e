/*
 * Edits or creates a geozone from a form and hands the result to MapPresenter. onCreate picks the
 * layout, fills the fields from the "dat" zone or with defaults, and asks the presenter for the
 * zone group list. The list arrives in showZoneGroups, which fills either the spinner or the text
 * for the checklist. Both groups and selectedIds are shared by the dialog, the spinner and save().
 * save() checks the fields, gathers the group ids and calls addNewZone or editGeozone. The
 * presenter then reports back through showProgress and addZoneCompleted; the map callbacks do
 * nothing here.
 */
package ru.rallerel.gelios.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios.Config;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Point;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenter;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.MapViewA;

/**
 * Zone parameters: name, description, radius and group (one in a spinner, or several when the
 * server takes several groups). With the "dat" extra (a Geozone) and its "id" it edits that zone;
 * without them it creates a round zone at the last map centre. On success the zone id is returned
 * as the string extra "newId".
 */
public class AddGeozoneActivity extends BaseAppCompatActivity implements MapViewA {

    private MapPresenter presenter;
    private EditText nameView;
    private EditText descriptionView;
    private EditText radiusView;
    private Spinner groupSpinner;
    private TextView groupsView;
    private View executeButton;

    private Geozone zone;
    private final List<GroupOfZone> groups = new ArrayList<>();
    private final List<Long> selectedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one of groupSpinner and groupsView exists in each layout; the other stays null from
        // findViewById, so both are checked for null wherever they are used.
        setContentView(Config.SERVER_CREATE_ZONE_MULTI_GROUP ? R.layout.content_zone_parametr2 : R.layout.content_zone_parametr);
        nameView = findViewById(R.id.zone_name_edit_text);
        descriptionView = findViewById(R.id.zone_description_edit_text);
        radiusView = findViewById(R.id.zone_radius);
        groupSpinner = findViewById(R.id.group_spinner);
        groupsView = findViewById(R.id.groups);
        executeButton = findViewById(R.id.execute_button);

        // The default group name is given to the presenter and is also the text shown when no
        // group is checked.
        presenter = new MapPresenterImpl(this, getString(R.string.default_group_name));
        // Any id of 0 or more means edit mode; a missing extra gives -1 and a new zone.
        if (getIntent().getLongExtra("id", -1) >= 0) {
            zone = getIntent().getParcelableExtra("dat");
            nameView.setText(zone.getName());
            descriptionView.setText(zone.getDescr());
            // The stored radius is rounded to a whole number for display, so 12.6 shows as "13".
            radiusView.setText(String.valueOf(Math.round(zone.getRadius())));
            // The zone's current groups are taken from the presenter at once, before the full list
            // arrives, so showZoneGroups can preselect them.
            for (GroupOfZone group : presenter.getZoneGroups(zone.getId())) selectedIds.add(group.getId());
        } else {
            radiusView.setText(String.valueOf(Config.DEFAULT_ZONE_RADIUS));
        }
        if (groupsView != null) groupsView.setOnClickListener(v -> chooseGroups());
        executeButton.setOnClickListener(v -> save());
        // The answer comes later through showZoneGroups.
        presenter.getZoneGroupList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onViewDetached();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped only when the screen is destroyed; onStop merely detaches the
        // view.
        presenter.onStop();
        super.onDestroy();
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        String radius = radiusView.getText().toString().trim();
        // Name is checked before radius, and only the first empty field gets an error.
        if (name.isEmpty()) {
            nameView.setError(getString(R.string.field_empty_error));
            return;
        }
        if (radius.isEmpty()) {
            radiusView.setError(getString(R.string.field_empty_error));
            return;
        }
        // In spinner mode the single group at the spinner position replaces whatever selectedIds
        // held. If the list has not arrived yet, the ids taken from the zone in onCreate are kept.
        if (groupSpinner != null && !groups.isEmpty()) {
            selectedIds.clear();
            selectedIds.add(groups.get(groupSpinner.getSelectedItemPosition()).getId());
        }
        if (zone == null) {
            // A new zone gets one point at the map's last centre and the entered radius.
            Geozone newZone = new Geozone(0, name, 0);
            newZone.getPoints().add(new Point((double) MainPrefs.INSTANCE.getMapLastPositionLat(),
                    (double) MainPrefs.INSTANCE.getMapLastPositionLong(), 0.0));
            setParameters(newZone, radius);
            presenter.addNewZone(newZone, selectedIds);
        } else {
            zone.setName(name);
            setParameters(zone, radius);
            presenter.editGeozone(zone, selectedIds);
        }
    }

    private void setParameters(Geozone geozone, String radius) {
        geozone.setDescr(descriptionView.getText().toString().trim());
        // The text is parsed as a float, so "12.5" becomes 12.5f.
        geozone.setRadius(Float.parseFloat(radius));
    }

    /**
     * Several groups: a checklist of all groups, shown as their joined names.
     */
    private void chooseGroups() {
        String[] names = new String[groups.size()];
        boolean[] checked = new boolean[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            names[i] = groups.get(i).getName();
            checked[i] = selectedIds.contains(groups.get(i).getId());
        }
        // Ticks change only the local checked array, so Cancel leaves selectedIds unchanged. With
        // no groups loaded, the list is empty.
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // OK rebuilds the selection from the ticks in list order.
                    selectedIds.clear();
                    for (int i = 0; i < groups.size(); i++) if (checked[i]) selectedIds.add(groups.get(i).getId());
                    showGroupNames();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showGroupNames() {
        List<String> names = new ArrayList<>();
        for (GroupOfZone group : groups) if (selectedIds.contains(group.getId())) names.add(group.getName());
        // Names follow the order of groups; for example, ids 7 and 5 selected among groups 5, 7, 9
        // show as "five, seven".
        groupsView.setText(names.isEmpty() ? getString(R.string.default_group_name) : TextUtils.join(", ", names));
    }

    @Override
    public void showZoneGroups(List<GroupOfZone> items) {
        // Replayed on every attach; the first list is kept with the user's choice.
        if (!groups.isEmpty()) return;
        // The first list is kept, so a later replay cannot override the selection.
        groups.addAll(items);
        if (groupSpinner == null) {
            showGroupNames();
            return;
        }
        List<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            names.add(items.get(i).getName());
            // Index 0 is used when nothing matches; if several ids match, the last match wins. For
            // example, groups with ids 5, 7, 9 and selection [7] select position 1.
            if (selectedIds.contains(items.get(i).getId())) selected = i;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        groupSpinner.setAdapter(adapter);
        groupSpinner.setSelection(selected);
    }

    @Override
    public void addZoneCompleted(String zoneId) {
        setResult(RESULT_OK, new Intent().putExtra("newId", zoneId));
        finish();
    }

    @Override
    public void showProgress(boolean show) {
        // The button stays disabled while the presenter works, so a second request cannot start
        // before the first ends.
        executeButton.setEnabled(!show);
    }

    /**
     * This screen shows no map, so the map callbacks below do nothing.
     */
    @Override
    public void focusUnits(List<Unit> units, boolean reset) {
    }

    @Override
    public void focusOnArea(double latFrom, double lonFrom, double latTo, double lonTo) {
    }

    @Override
    public void focusZone(List<Geozone> zones) {
    }

    @Override
    public void focusLocation() {
    }

    @Override
    public void showTrack(TrackSummary track) {
    }

    @Override
    public void showParking(TrackSummary track) {
    }
}
