package com.altemex.xiala.ui;

import android.os.Bundle;

import com.altemex.xiala.R;

/**
 * Hosts InteractFragment (the chat log with the device). The fragment brings its own title bar,
 * whose back button finishes this activity, so the shell of BaseActivity is replaced.
 */
public class InteractActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact);
        // InteractFragment is an android.app.Fragment, so it goes through the framework manager.
        // Only a fresh start adds it; after a restore the manager brings it back itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_interact, new InteractFragment()).commit();
        }
    }

    @Override
    protected void receivedMsg(String msg) {

    }
}
