package com.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;

import com.activity.Fragment.Settings;
import com.baseActivity.BaseActivity;
import com.tentimes.eapp.R;

/** The launcher: it hosts the Settings screen, over which the other screens are added. */
public class MainActivity extends BaseActivity {
    public CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, new Settings(), "settings").commit();
        }
    }

    /** Settings asks for permissions through this activity, so their results are handed on to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment settings = getSupportFragmentManager().findFragmentByTag("settings");
        if (settings != null) {
            settings.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
