package com.altemex.xiala.ui;

import android.os.Bundle;

/**
 * Help and FAQ: the help page of the content site, the same page the story screens open as tips,
 * shown as WebActivity shows a page.
 */
public class HelpActivity extends WebActivity {

    private static final String HELP_URL = "http://help.example/page/user/tips/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("帮助");
    }

    @Override
    protected String pageUrl() {
        return HELP_URL;
    }
}
