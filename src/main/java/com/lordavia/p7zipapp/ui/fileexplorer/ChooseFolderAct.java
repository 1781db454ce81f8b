package com.lordavia.p7zipapp.ui.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lordavia.p7zipapp.ui.BaseActivity;
import com.lordavia.rarextractor.R;

import java.io.File;

/**
 * Lets the user choose a folder, or make a new one, and returns its path as
 * "RESULT_SELECTED_FOLDER". Back returns nothing.
 */
public class ChooseFolderAct extends BaseActivity {
    private FileBrowserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_folder);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.label_choose_folder);

        if (savedInstanceState == null) {
            fragment = FileBrowserFragment.newInstance();
            Bundle args = new Bundle();
            args.putBoolean("INTENT_EXTRA_KEY_JUST_SHOW_FOLDER", true);
            args.putBoolean("INTENT_EXTRA_KEY_SHOW_MORE_MENU", false);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, "FileBrowserFragment").commit();
        } else {
            fragment = (FileBrowserFragment) getSupportFragmentManager().findFragmentByTag("FileBrowserFragment");
        }

        findViewById(R.id.btn_new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFolderDlg.show(getSupportFragmentManager(),
                        fragment.getCurrentFolder().getAbsolutePath(), new CreateFolderDlg.CreateFolderListener() {
                            @Override
                            public void onCreated(File folder) {
                                fragment.navigateTo(folder);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
        findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("RESULT_SELECTED_FOLDER", fragment.getCurrentFolder().getAbsolutePath()));
                finish();
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "ChooseFolderAct";
    }
}
