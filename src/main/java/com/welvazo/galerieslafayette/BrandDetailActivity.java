/*
 * Shows one BrandDetailFragment, filling the window's content area, for the brand id passed in the
 * launching intent's "brand_id" extra; the action-bar home button simply finishes the screen.
 */
package com.welvazo.galerieslafayette;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.welvazo.galerieslafayette.fragment.BrandDetailFragment;

public class BrandDetailActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds the fragment on first creation only; after recreation the fragment manager restores
        // it, and adding again would stack a duplicate.
        if(savedInstanceState == null) {
            // A missing extra yields 0, which is passed on unchanged.
            long brandId = getIntent().getLongExtra("brand_id", 0);
            BrandDetailFragment details = BrandDetailFragment.newInstance(brandId);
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
