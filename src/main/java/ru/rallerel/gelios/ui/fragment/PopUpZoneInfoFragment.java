/*
 * Info tab of the zone pop-up. Using the id from its arguments, it loads one geozone and its
 * groups through a GeoZoneDetailsPresenter and renders the groups, description and radius, with
 * edit and delete buttons. Data is fetched in onResume, where a Realm change listener is attached
 * to the zone so later changes re-render it; onPause removes the listener. Edit opens
 * AddGeozoneActivity and, on success, focuses the returned zone and posts a CloseDrawerPanelEvent.
 * Delete asks for confirmation and calls the presenter, whose unitDeleted callback posts a
 * DeleteZoneEvent on EventBus.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity;
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent;
import ru.rallerel.gelios.ui.events.DeleteZoneEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.presenter.GeoZoneDetailsPresenter;
import ru.rallerel.gelios_core.mvp.presenter.GeoZoneDetailsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

public class PopUpZoneInfoFragment extends BaseFragment<GeoZoneDetailsPresenter> implements UnitDetailsView {
    /**
     * Never assigned, so it holds the int default 0; the same value starts the edit request and
     * matches its result.
     */
    private static int EDIT_ZONE_REQUEST_CODE;
    private static String KEY_ID = "id";

    private ViewGroup contentView;
    private ViewGroup progressView;

    private TextView groupNameTextView;
    private TextView groupDescriptionTextView;
    private LinearLayout descriptionLayout;
    private TextView radiusTextView;
    private Button moreButton;
    private Button deleteButton;

    private Geozone mUnit = null;
    private RealmResults<GroupOfZone> mGroups = null;
    private long mId = -1;

    /**
     * Realm invokes this while it is registered, between onResume and onPause, whenever the
     * observed zone changes.
     */
    private RealmChangeListener unitChangedListener = new RealmChangeListener<Geozone>() {
        @Override
        public void onChange(Geozone element) {
            renderUnit(element);
        }
    };

    public PopUpZoneInfoFragment() {
        // The pager adapter's getPageTitle reads this resource.
        super.setTitleResourceId(R.string.tab_popup_info);
    }

    public static PopUpZoneInfoFragment buildFragment(long id) {
        PopUpZoneInfoFragment fragment = new PopUpZoneInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(KEY_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.content_info_zone_short, container, false);
        // Assumes the arguments were set by buildFragment.
        mId = getArguments().getLong(KEY_ID);
        findViews(itemView);
        init();

        // The presenter is created with each new view. onResume relies on getPresenter returning
        // it.
        setPresenter(new GeoZoneDetailsPresenterImpl(getContext(),this));

        return itemView;
    }

    private void findViews(View view) {
        contentView = view.findViewById(R.id.content_container);
        progressView = view.findViewById(R.id.progress_bar);
        groupNameTextView = view.findViewById(R.id.info_group_name);
        groupDescriptionTextView = view.findViewById(R.id.info_zone_description);
        descriptionLayout = view.findViewById(R.id.layout_description);
        radiusTextView = view.findViewById(R.id.info_zone_radius);
        moreButton = view.findViewById(R.id.more_button);
        deleteButton = view.findViewById(R.id.delete_button);
    }

    private void init() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the launch when the zone is not loaded or is no longer valid in Realm,
                // since reading fields of an invalid Realm object throws.
                if (isDataValid()) {
                    Intent intent = new Intent(getContext(), AddGeozoneActivity.class);
                    // The editor receives both the zone id and the zone object, under the keys
                    // "id" and "dat".
                    intent.putExtra("id", mUnit.getId());
                    intent.putExtra("dat", mUnit);
                    startActivityForResult(intent, EDIT_ZONE_REQUEST_CODE);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveConfirmDialog();
            }
        });
    }

    private void showRemoveConfirmDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.confirm_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the id from the arguments; the presenter reports success
                        // through unitDeleted.
                        getPresenter().onDeleteZone(mId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_ZONE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The editor returns the zone's id as the string extra "newId", which is parsed to
                // a long here.
                long id = Long.valueOf(data.getStringExtra("newId"));
                getPresenter().focusedOnZone(id);
                EventBus.getDefault().post(new CloseDrawerPanelEvent(Gravity.NO_GRAVITY));
            }
        } else {
            // Results for other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the zone and its groups are re-fetched on every resume. The listener is added only
        // to a managed, valid object, which is the only kind Realm can observe.
        mUnit = getPresenter().onGetZoneInfo(mId);
        mGroups = getPresenter().onGetGroupsOfZone(mId);
        if (isDataValid()) {
            mUnit.addChangeListener(unitChangedListener);
            renderUnit(mUnit);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDataValid()) {
            // Mirrors the add in onResume. If the zone became invalid in the meantime, the removal
            // is skipped.
            mUnit.removeChangeListener(unitChangedListener);
        }
    }

    /**
     * The parameter shadows the field. The validity check tests the field, while the description
     * and radius come from the parameter.
     */
    public void renderUnit(Geozone mUnit) {
        if (!isDataValid()) {
            return;
        }

        // Builds a comma-separated list of group names. For groups "A" and "B" the loop gives "A,
        // B, ", and cutting the last two characters leaves "A, B". With no groups the text stays
        // empty.
        String groupsName = "";
        for (GroupOfZone group:mGroups) {
            groupsName += group.getName() + ", ";
        }
        if (groupsName.length() > 0) {
            groupsName = groupsName.substring(0, groupsName.length() - 2);
        }
        groupNameTextView.setText(groupsName);

        groupDescriptionTextView.setText(mUnit.getDescr());
        // The description row is hidden when the description is null or empty.
        int visibility = mUnit.getDescr() == null || mUnit.getDescr().isEmpty() ? View.GONE : View.VISIBLE;
        descriptionLayout.setVisibility(visibility);

        radiusTextView.setText(String.valueOf(mUnit.getRadius()));

        moreButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    @Override
    public void showProgress(boolean show) {
        // INVISIBLE keeps the content's layout space while the progress bar is shown.
        contentView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    private boolean isDataValid() {
        return mUnit != null && mUnit.isManaged() && mUnit.isValid();
    }

    @Override
    public void unitDeleted() {
        // Posts the id from the arguments so other components can react to the deletion.
        EventBus.getDefault().post(new DeleteZoneEvent(mId));
    }
}
