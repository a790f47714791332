package com.helpshift.support;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.helpshift.R;
import com.helpshift.support.fragment.SupportFragment;

/**
 * Stand-in for the help SDK's host Activity: a toolbar with a search field above the
 * SupportFragment, which runs the FAQ and contact flows.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs__help_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.hs__toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            args.putInt("toolbarId", R.id.hs__toolbar);
            SupportFragment supportFragment = SupportFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flow_fragment_container, supportFragment)
                    .setPrimaryNavigationFragment(supportFragment)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
