/*
 * Opens the default Realm for the screen's lifetime and shows a swipe-refresh list with a vertical
 * linear layout but no adapter.
 */
package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.Realm;

import ru.rallerel.gelios.R;

public class TestActiv extends AppCompatActivity {
    SwipeRefreshLayout srView;
    RecyclerView rsView;
    Button addView;
    Realm rlm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_unit_list);
        // Realm counts open instances per thread, so this getDefaultInstance is matched by the
        // close in onDestroy.
        rlm = Realm.getDefaultInstance();
        findView();
        init();
    }

    private void findView() {
        srView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_unit_t);
        rsView = (RecyclerView) findViewById(R.id.expanded_list_unit_t);
        addView = (Button) findViewById(R.id.add);



    }

    private void init() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rsView.setLayoutManager(layoutManager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rlm.close();
    }
}
