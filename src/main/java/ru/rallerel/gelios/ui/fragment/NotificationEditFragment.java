/*
 * Edits one notification rule through a form with a name, a message, enter and leave checkboxes, a
 * group-or-unit switch and a target list, and keeps a local Notification draft that every listener
 * writes into. After each change that can alter the outcome, syncExecute enables the save button
 * only when the draft is complete. When the arguments hold an id of zero or more, the presenter is
 * initialised with it and can push a stored notification through showData, which swaps the draft
 * and refills the views with listeners detached. The presenter is attached in onStart and detached
 * in onStop. Targets are picked in separate activities whose results come back through
 * onActivityResult.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.SelectGroupActivity;
import ru.rallerel.gelios.ui.activity.SelectUnitActivity;
import ru.rallerel.gelios_core.mvp.presenter.NotificationEditPresenter;
import ru.rallerel.gelios_core.mvp.presenter.NotificationEditPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.NotificationEditView;

public class NotificationEditFragment extends BaseFragment<NotificationEditPresenter> implements NotificationEditView {

    public static final String KEY_ID = "id";
    /**
     * Request codes for the two picker activities; onActivityResult switches on them to decide
     * which target list the returned ids fill.
     */
    private static final int KEY_REQUEST_GROUP = 0;
    private static final int KEY_REQUEST_UNIT = 1;

    /**
     * Starts as a blank draft so the listeners and syncExecute always have an object to work on,
     * even for a new notification that the presenter never fills; showData replaces it.
     */
    private NotificationEditPresenter.Notification mNotification = new NotificationEditPresenter.Notification();
    private TextInputEditText nameView;
    private TextInputEditText messageView;
    private View saveButton;
    private CompoundButton typeEnterView;
    private CompoundButton typeLeaveView;
    private TextView selectedTargetView;
    private CompoundButton groupSelectedButton;
    private CompoundButton unitSelectedButton;
    View progrssBar;

    /**
     * Each instance creates its own presenter here, and because the instance is retained across
     * activity recreation, the same presenter stays with it.
     */
    public NotificationEditFragment() {
        setPresenter(new NotificationEditPresenterImpl());
    }

    /**
     * A negative id makes onViewCreated skip presenter initialisation, leaving the blank draft for
     * a new notification.
     */
    public static NotificationEditFragment getInstance(long id) {
        NotificationEditFragment fragment = new NotificationEditFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_edit, container, false);
        // Keeping the instance retained preserves the draft and presenter across activity
        // recreation, while the view itself is inflated again each time.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before init attaches listeners to them, and both must happen
        // before the presenter starts, so that showData has views to fill.
        findView(view);
        init();
        String defaultGroup = getString(R.string.default_group_name);
        // A missing argument falls back to -1 and is treated the same as a new notification.
        long id = getArguments().getLong(KEY_ID, -1L);
        if (id >= 0)
            getPresenter().init(id, defaultGroup);
    }

    private void findView(@NonNull View view) {
        nameView = view.findViewById(R.id.name_text);
        messageView = view.findViewById(R.id.msg_text);
        typeEnterView = view.findViewById(R.id.type_enter);
        typeLeaveView = view.findViewById(R.id.type_leave);
        groupSelectedButton = view.findViewById(R.id.group_selected_button);
        unitSelectedButton = view.findViewById(R.id.object_selected_button);
        selectedTargetView = view.findViewById(R.id.selected_target_view);
        saveButton = view.findViewById(R.id.save_button);
        progrssBar = view.findViewById(R.id.progress_bar);
    }

    private void init() {
        setListeners();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSave();
            }
        });
    }

    private void setListeners() {
        nameView.addTextChangedListener(nameChangeListener);
        messageView.addTextChangedListener(messageChangeListener);
        // type bit 1 = enter, bit 2 = leave
        typeEnterView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The old value is kept so syncExecute runs only on a real change; for example,
                // type 2 with enter checked becomes 2 | 1 = 3, and unchecking it again gives 3 &
                // ~1 = 2.
                int currentType = mNotification.getType();
                if (isChecked)
                    mNotification.setType(mNotification.getType() | 1);
                else
                    mNotification.setType(mNotification.getType() & ~1);
                if (currentType != mNotification.getType())
                    syncExecute();
            }
        });
        typeLeaveView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int currentType = mNotification.getType();
                if (isChecked)
                    mNotification.setType(mNotification.getType() | 2);
                else
                    mNotification.setType(mNotification.getType() & ~2);
                if (currentType != mNotification.getType())
                    syncExecute();
            }
        });
        selectedTargetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group picker or the unit picker according to the current mode; the
                // request code tells onActivityResult which list the answer belongs to.
                Intent intent = new Intent();
                if (mNotification != null) {
                    if (mNotification.isNotificationForGroup()) {
                        intent.setClass(getContext(), SelectGroupActivity.class);
                        intent.putExtra("multiSelect", true);
                        startActivityForResult(intent, KEY_REQUEST_GROUP);
                    } else {
                        intent.setClass(getContext(), SelectUnitActivity.class);
                        intent.putExtra("mlt", true);
                        startActivityForResult(intent, KEY_REQUEST_UNIT);
                    }
                }
            }
        });
        groupSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the button turning on sets the mode, and uncheck events are ignored; the
                // label and save state are refreshed only when the mode actually flips.
                if (isChecked) {
                    boolean lastSelectedItem = mNotification.isNotificationForGroup();
                    mNotification.setNotificationForGroup(true);
                    if (lastSelectedItem != mNotification.isNotificationForGroup()) {
                        showTargetListView();
                        syncExecute();
                    }
                }
            }
        });
        unitSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean lastSelectedItem = mNotification.isNotificationForGroup();
                    mNotification.setNotificationForGroup(false);
                    if (lastSelectedItem != mNotification.isNotificationForGroup()) {
                        showTargetListView();
                        syncExecute();
                    }
                }
            }
        });
    }

    /**
     * Used by showData so that its programmatic setText and setChecked calls do not run the
     * handlers and push partial state into the draft mid-refill.
     */
    private void clearListeners() {
        nameView.removeTextChangedListener(nameChangeListener);
        messageView.removeTextChangedListener(messageChangeListener);
        typeEnterView.setOnCheckedChangeListener(null);
        typeLeaveView.setOnCheckedChangeListener(null);
        selectedTargetView.setOnClickListener(null);
        groupSelectedButton.setOnCheckedChangeListener(null);
        unitSelectedButton.setOnCheckedChangeListener(null);
    }

    private TextWatcher nameChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The save rule depends only on whether the name is empty, so syncExecute runs only
            // when emptiness flips: "a" to "ab" skips it, while "a" to "" runs it.
            String oldValue = mNotification.getName();
            mNotification.setName(s.toString());
            if (oldValue.isEmpty() && !mNotification.getName().isEmpty() || !oldValue.isEmpty() && mNotification.getName().isEmpty())
                syncExecute();
        }
    };

    private TextWatcher messageChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Same emptiness-flip check as the name watcher, applied to the message.
            String oldValue = mNotification.getMessage();
            mNotification.setMessage(s.toString());
            if (oldValue.isEmpty() && !mNotification.getMessage().isEmpty() || !oldValue.isEmpty() && mNotification.getMessage().isEmpty())
                syncExecute();
        }
    };

    /**
     * Shows the selection only for the current mode; the other mode's list stays in the draft
     * untouched and reappears when the mode is switched back.
     */
    private void showTargetListView() {
        if (mNotification.isNotificationForGroup()) {
            if (mNotification.getGroupIds().isEmpty())
                selectedTargetView.setText(R.string.analytic_select_group);
            else {
                StringBuilder stringBuilder = new StringBuilder();
                for (Pair<Long, String> name : mNotification.getGroupIds()) {
                    stringBuilder.append(name.second).append(", ");
                }
                // Every name is followed by ", ", so two characters are removed at the end; for
                // example, "A, B, " becomes "A, B".
                if (stringBuilder.length() > 1) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                selectedTargetView.setText(stringBuilder.toString());
            }
        } else {
            if (mNotification.getUnitIds().isEmpty())
                selectedTargetView.setText(R.string.analytic_select_object);
            else {
                StringBuilder stringBuilder = new StringBuilder();
                for (Pair<Long, String> name : mNotification.getUnitIds()) {
                    stringBuilder.append(name.second).append(", ");
                }
                if (stringBuilder.length() > 1) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                selectedTargetView.setText(stringBuilder.toString());
            }
        }
    }

    private void syncExecute() {
        // Save needs a non-empty name and message, at least one type bit, and at least one target
        // in the list for the current mode. For example, name "X", message "Y", type 1 and one
        // unit gives true, but switching to group mode with no groups gives false.
        boolean canSave = !mNotification.getName().isEmpty() && !mNotification.getMessage().isEmpty() && mNotification.getType() != 0
                && (!mNotification.isNotificationForGroup() && mNotification.getUnitIds().size() > 0
                || mNotification.isNotificationForGroup() && mNotification.getGroupIds().size() > 0);
        saveButton.setEnabled(canSave);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onDetachView();
    }

    @Override
    public void showData(NotificationEditPresenter.Notification notification) {
        // The options menu, which holds only the remove action, is enabled just for a stored
        // notification (id >= 0); invalidateOptionsMenu makes the activity rebuild it right away.
        setHasOptionsMenu(notification.getId() >= 0);
        getActivity().invalidateOptionsMenu();
        // Listeners are detached before the draft is swapped and the views are set, then
        // reattached last, so none of the handlers fire while the views are being filled.
        clearListeners();
        mNotification = notification;
        nameView.setText(mNotification.getName());
        messageView.setText(mNotification.getMessage());
        typeEnterView.setChecked((mNotification.getType() & 1) != 0);
        typeLeaveView.setChecked((mNotification.getType() & 2) != 0);
        if (mNotification.isNotificationForGroup())
            groupSelectedButton.setChecked(true);
        else
            unitSelectedButton.setChecked(true);
        // Since the handlers were detached, the target label and the save button are refreshed
        // here explicitly.
        showTargetListView();
        syncExecute();
        setListeners();
    }

    /**
     * ids and names are parallel arrays whose pairs replace the previous group list; a names array
     * shorter than ids throws ArrayIndexOutOfBoundsException.
     */
    public void setGroup(long[] ids, @NonNull String[] groupNamesArray) {
        mNotification.getGroupIds().clear();
        for (int i = 0; i < ids.length; i++) {
            mNotification.getGroupIds().add(new Pair<>(ids[i], groupNamesArray[i]));
        }
    }

    /**
     * Same parallel-array replacement as setGroup, for the unit list.
     */
    public void setUnit(long[] ids, @NonNull String[] unitNamesArray) {
        mNotification.getUnitIds().clear();
        for (int i = 0; i < ids.length; i++) {
            mNotification.getUnitIds().add(new Pair<>(ids[i], unitNamesArray[i]));
        }
    }

    @Override
    public void showProgress(boolean show) {
        progrssBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case KEY_REQUEST_GROUP:
                // Any result other than RESULT_OK leaves the current selection unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns ids under EXTRA_RETURN_RESULT and display names under
                    // "names", in the same order.
                    long[] selectedGroup = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    String[] groupNames = data.getExtras().getStringArray("names");
                    setGroup(selectedGroup, groupNames);
                    showTargetListView();
                    syncExecute();
                }
                break;
            case KEY_REQUEST_UNIT:
                if (resultCode == Activity.RESULT_OK) {
                    long[] selectedUnit = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    String[] unitNames = data.getExtras().getStringArray("names");
                    setUnit(selectedUnit, unitNames);
                    showTargetListView();
                    syncExecute();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void saveCompleted() {
        // The activity can be gone by the time the presenter reports back, so the screen is closed
        // by a back press only while it is attached.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void deleteCompleted() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only called after showData enabled the menu for an existing notification.
        inflater.inflate(R.menu.menu_remove, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showRemoveConfirmDialog() {
        // The presenter is asked to delete only after the user confirms with OK; Cancel just
        // dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.confirm_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().onDelete();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_remove) {
            showRemoveConfirmDialog();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
