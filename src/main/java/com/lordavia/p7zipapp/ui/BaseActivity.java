package com.lordavia.p7zipapp.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens, each with a name of its own.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected abstract String getScreenName();
}
