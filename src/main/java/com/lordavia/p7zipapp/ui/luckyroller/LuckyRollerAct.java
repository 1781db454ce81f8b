/*
 * Hosts LuckyRollerFgt under a toolbar titled label_try_your_luck, with an up arrow that finishes
 * the activity.
 */
package com.lordavia.p7zipapp.ui.luckyroller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lordavia.p7zipapp.ui.BaseActivity;
import com.lordavia.rarextractor.R;

public class LuckyRollerAct extends BaseActivity {
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lucky_roller);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.label_try_your_luck);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, LuckyRollerFgt.newInstance(), "LucyRollerFgt");
            transaction.commit();
        }

        com.a.a.b.a(this, 0);
    }

    @Override
    protected String getScreenName() {
        return "LuckyRollerAct";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity rather than navigating to a parent; super still runs and
        // supplies the return value.
        if(item.getItemId()== android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
