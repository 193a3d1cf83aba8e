/*
 * Screen that only frames the driving quality view: it sets the toolbar title from the name extra
 * and shows a close icon, while the content comes from its layout. It defines the extra keys
 * callers use for the id, name, time range and maximum speed. Of these, only the name is read in
 * this class.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;

public class DrivingQualityViewActivity extends AppCompatActivity {
    /**
     * Callers must use these keys when building the intent; "mSpd" carries the maximum speed.
     */
    public static final String OBJECT_ID_KEY = "id";
    public static final String OBJECT_NAME_KEY = "name";
    public static final String TIME_FROM_KEY = "from";
    public static final String TIME_TO_KEY = "to";
    public static final String MAX_SPEED_KEY ="mSpd";
    String name;

    private Logger logger = LoggerFactory.getLogger(DrivingQualityViewActivity.class);

    //*** Views Section ***
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_quality_view);
        // A missing name extra gives null, which is then passed to setTitle.
        name = getIntent().getStringExtra(OBJECT_NAME_KEY);
        findViews();
        init();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The close icon replaces the default up arrow, but pressing it still runs the home branch
        // below.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is treated as back, and the item is still passed on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
