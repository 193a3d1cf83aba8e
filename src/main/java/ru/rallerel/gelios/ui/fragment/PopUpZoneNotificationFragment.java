/*
 * Notification tab of the zone pop-up. It shows the notification setting tied to a zone through a
 * NotificationInfoPresenter built with that zone id, and the presenter is attached to this view
 * between onStart and onStop. onResume fetches the setting, registers a Realm change listener when
 * the setting is managed and valid, and renders either the details or a placeholder. Both buttons
 * open NotificationEditActivity with the zone id.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.realm.RealmChangeListener;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.NotificationEditActivity;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.presenter.NotificationInfoPresenter;
import ru.rallerel.gelios_core.mvp.presenter.NotificationInfoPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.NotificationInfoView;

public class PopUpZoneNotificationFragment extends BaseFragment<NotificationInfoPresenter> implements NotificationInfoView {

    /**
     * Never assigned, so both the request and the result check use the int default 0.
     */
    private static int EDIT_NOTIFICATION_REQUEST_CODE;
    private static String KEY_ID = "id";

    private ViewGroup contentView;
    private ViewGroup progressView;

    private TextView groupNameTextView;
    private TextView typeTextView;
    private Button moreButton;
    private Button createButton;
    private ViewGroup placeHolderContainer;
    private ViewGroup detailContainer;
    private NotificationSett mNotification = null;
    private long mZoneId = -1;

    /**
     * Registered only while the fragment is resumed.
     */
    private RealmChangeListener unitChangedListener =    new RealmChangeListener<NotificationSett>() {
        @Override
        public void onChange(NotificationSett element) {
            // A deleted setting fires the listener too; it then shows the placeholder.
            renderUnit(element.isValid() ? element : null);
        }
    };

    public PopUpZoneNotificationFragment() {
        // The pager adapter reads this title resource for the tab label.
        super.setTitleResourceId(R.string.tab_popup_notif);
    }

    public static PopUpZoneNotificationFragment buildFragment(long id) {
        PopUpZoneNotificationFragment fragment = new PopUpZoneNotificationFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(KEY_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.content_info_notif_short, container, false);
        // Assumes the arguments were set by buildFragment.
        mZoneId = getArguments().getLong(KEY_ID);
        findViews(itemView);
        init();

        // The presenter is built from the zone id, not from a setting id.
        setPresenter(new NotificationInfoPresenterImpl(mZoneId));

        return itemView;
    }

    private void findViews(View view) {
        contentView = view.findViewById(R.id.content_container);
        progressView = view.findViewById(R.id.progress_bar);
        placeHolderContainer = view.findViewById(R.id.place_holder_container);
        detailContainer = view.findViewById(R.id.info_container);
        groupNameTextView = view.findViewById(R.id.info_notif_name);
        typeTextView = view.findViewById(R.id.info_notif_type);
        moreButton = view.findViewById(R.id.more_button);
        createButton = view.findViewById(R.id.create_button);
    }

    private void init() {
        // The more and create buttons start identical intents, each carrying the zone id under
        // "id".
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NotificationEditActivity.class);
                intent.putExtra("id", mZoneId);
                startActivityForResult(intent, EDIT_NOTIFICATION_REQUEST_CODE);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NotificationEditActivity.class);
                intent.putExtra("id", mZoneId);
                startActivityForResult(intent, EDIT_NOTIFICATION_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for this fragment's own request code is taken without further action; other
        // codes go to the default handling.
        if (requestCode != EDIT_NOTIFICATION_REQUEST_CODE) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The attach and detach calls pair with onStop, so the presenter reaches this view only
        // while the fragment is started.
        getPresenter().onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onDetachView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter may return null; renderUnit then shows the placeholder.
        mNotification = getPresenter().getNotification();
        if (isDataValid()) {
            mNotification.addChangeListener(unitChangedListener);
        }
        renderUnit(mNotification);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDataValid()) {
            mNotification.removeChangeListener(unitChangedListener);
        }
    }


    /**
     * Shows the name and type text when a setting is given; with null it swaps the detail block
     * for the placeholder. The more button is enabled in both cases.
     */
    public void renderUnit(NotificationSett mNotification) {
        if (mNotification != null) {
            groupNameTextView.setText(mNotification.getName());
            typeTextView.setText(Utils.getNotificationTypeString(getContext(), mNotification));
            detailContainer.setVisibility(View.VISIBLE);
            placeHolderContainer.setVisibility(View.GONE);
        } else {
            placeHolderContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
        }
        moreButton.setEnabled(true);
    }

    @Override
    public void showProgress(boolean show) {
        // INVISIBLE keeps the content's layout space while the progress bar is shown.
        contentView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isDataValid() {
        return mNotification != null && mNotification.isManaged() && mNotification.isValid();
    }
}
