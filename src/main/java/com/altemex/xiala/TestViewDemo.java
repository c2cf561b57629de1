/*
 * An activity whose only behaviour is to set the test_view_demo layout as its content when it is
 * created; it keeps no state.
 */
package com.altemex.xiala;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class TestViewDemo  extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_view_demo);
    }
}
