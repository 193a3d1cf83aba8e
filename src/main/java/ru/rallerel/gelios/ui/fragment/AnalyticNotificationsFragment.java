/*
 * Offers one button that opens the notifications list screen for the date range chosen in the
 * inherited controls. The fragment loads nothing itself: the click calls showNotifications with
 * null, and that method ignores its list argument and passes only the from and to bounds in
 * seconds. View lookup must come before init, which wires the button. The instance is retained
 * across configuration changes.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.NotificationsListActivity;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.views.NotificationsView;

public class AnalyticNotificationsFragment extends BaseAnalyticFragment
        implements NotificationsView {
    
    protected Button executeButton;
    private   ViewGroup        progressView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance, and the inherited date fields, across configuration
        // changes.
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        final View swipeLayout = inflater.inflate(R.layout.content_notifications, container, false);
        
        findViews(swipeLayout);
        init();
        
        return swipeLayout;
    }
    
    @Override
    protected void findViews(View v) {
        super.findViews(v);
        executeButton = (Button) v.findViewById(R.id.execute_button);
        progressView = (ViewGroup) v.findViewById(R.id.progress_bar);
    }
    
    @Override
    protected void init() {
        super.init();
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null is passed because showNotifications never reads its list.
                showNotifications(null);
            }
        });
    }
    
    @Override
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void showNotifications(List<Notification> notifications) {
        // Both bounds are converted from milliseconds to whole seconds by integer division, which
        // drops the remainder.
        Intent i = new Intent(getContext(), NotificationsListActivity.class)
                .putExtra("from", fromDate.getTimeInMillis() / 1000)
                .putExtra("to", tillDate.getTimeInMillis() / 1000);
        startActivity(i);
    }
}
