/*
 * Shows a GiftCardDetailFragment in the R.id.main container of the main layout for the card
 * position given by the "card_index" extra; the action-bar home button finishes the activity.
 */
package com.welvazo.galerieslafayette;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.welvazo.galerieslafayette.fragment.GiftCardDetailFragment;

public class CardDetailActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Skipped on recreation because the fragment manager restores the fragment itself.
        if(savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // A missing extra gives -1, handed straight to the fragment without any check here.
            t.add(R.id.main, GiftCardDetailFragment.newInstance(getIntent().getIntExtra("card_index", -1)));
            t.commit();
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
