/*
 * Hosts NotificationEditFragment under a toolbar whose close icon acts as Back.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.fragment.NotificationEditFragment;

/**
 * Creates, edits or deletes the notification of the zone whose id comes in the "id" extra, in
 * NotificationEditFragment, which closes the screen when it is done.
 */
public class NotificationEditActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.tab_popup_notif);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        // After re-creation the fragment manager restores the fragment itself, so it is added only
        // on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, NotificationEditFragment.getInstance(getIntent().getLongExtra("id", -1)))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Home is consumed here after acting as Back.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
