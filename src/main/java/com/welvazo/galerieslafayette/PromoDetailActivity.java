/*
 * Shows one PromoDetailFragment, filling the content area, for the string id in the launching
 * intent's "id" extra; the action-bar home button finishes the activity.
 */
package com.welvazo.galerieslafayette;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.welvazo.galerieslafayette.fragment.PromoDetailFragment;

public class PromoDetailActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment, so adding it again would
        // create a duplicate.
        if(savedInstanceState == null) {
            // A missing extra gives null, which is passed on unchanged.
            String postId = getIntent().getStringExtra("id");
            PromoDetailFragment details = PromoDetailFragment.newInstance(postId);
            getSupportFragmentManager().beginTransaction()
                                       .add(android.R.id.content, details)
                                       .commit();
        }

        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
