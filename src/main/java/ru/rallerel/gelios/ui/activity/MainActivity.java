package ru.rallerel.gelios.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.rallerel.gelios.R;

/**
 * The main window, opened after log-in.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_monitoring);
    }
}
