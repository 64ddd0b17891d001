/*
 * Builds the sliding side menu: a fixed header view followed by SlideMenu entries, some of them
 * section titles with no action and the rest carrying a Runnable. Clicking a row runs that entry's
 * Runnable, which usually swaps a fragment into R.id.main through addFragmentToMain and then
 * toggles the sliding menu; Settings starts PreferenceActivity instead. Opening Promotions or
 * Inbox also calls removeNotif, which clears a pending notification depending on values kept in
 * the default shared preferences. The order of listSlideMenu must match the rows after the header,
 * because click positions index straight into it.
 */
package com.welvazo.galerieslafayette.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvazo.galerieslafayette.PreferenceActivity;
import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.UserPrefs;
import com.welvazo.galerieslafayette.adapter.SlideMenuAdapter;
import com.welvazo.galerieslafayette.model.SlideMenu;
import com.commonsware.cwac.merge.MergeAdapter;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActionBarActivity;

import java.util.ArrayList;

public class MenuListFragment extends ListFragment
{
    /**
     * Entries are kept in display order; onListItemClick reads entry position-1, so inserting rows
     * in the adapter without adding them here would shift every action.
     */
    private ArrayList<SlideMenu> listSlideMenu; //create list slide menu


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment across configuration changes, but
        // listSlideMenu and the adapter are still rebuilt on every onActivityCreated.
        setRetainInstance(true); //retain list
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.menu_list, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        listSlideMenu = new ArrayList<SlideMenu>();

        // Section titles have no icon, no action and true as the last argument; clicking one does
        // nothing because onListItemClick skips a null action.
        listSlideMenu.add(new SlideMenu(null, "What's New", null, true));
        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_eventsandpromo),
                getActivity().getResources().getString(R.string.news_menu_title), new Runnable() {
            @Override
            public void run() {
                addFragmentToMain(new PostFragment(), "PostFragment");
            }
        }, false));
        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_promotions),
                getActivity().getResources().getString(R.string.promotions_menu_title), new Runnable() {
            @Override
            public void run() {
                addFragmentToMain(new PromotionFragment(), "PromotionFragment");
               removeNotif("promo");
            }
        }, false));

        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_catalogue),
                getActivity().getResources().getString(R.string.catalogue_menu_title), new Runnable() {
            @Override
            public void run() {
                addFragmentToMain(new CatalogueFragment(), "CatalogueFragment");
            }
        }, false));

        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_brands),
                getActivity().getResources().getString(R.string.brands_menu_title), new Runnable() {
            @Override
            public void run() {
                addFragmentToMain(new BrandListFragment(), "BrandFragment");
            }
        }, false));

        listSlideMenu.add(new SlideMenu(null, "My Lafayette", null, true));
        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_loyaltycard),
                getActivity().getResources().getString(R.string.lc_menu_title), new Runnable() {
            @Override
            public void run() {
                // The check runs at click time, not at build time, so a card registered or deleted
                // after the menu was built still picks the right screen: the intro screen without
                // a card, the detail screen with one.
                if (UserPrefs.getShared().getLoyaltyCard() == null) {
                    addFragmentToMain(new LoyaltyCardFragment(), "LoyaltyCardFragment");
                } else {
                    addFragmentToMain(LoyaltyCardDetailFragment.newInstance(), "LCDetailFragment");
                }
            }
        }, false));

        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_giftcard),
                getActivity().getResources().getString(R.string.gc_menu_title), new Runnable() {
            @Override
            public void run() {
                addFragmentToMain(new GiftCardFragment(), "GCFragment");
            }
        }, false));

        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_inbox),
                getActivity().getResources().getString(R.string.inbox_menu_title), new Runnable() {
            @Override
            public void run() {
                addFragmentToMain(new InboxFragment(), "InboxFragment");
                removeNotif("inbox");
            }
        }, false));

        listSlideMenu.add(new SlideMenu(null, "My Settings", null, true));
        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_settings),
                getActivity().getResources().getString(R.string.setting_menu_title), new Runnable() {
            @Override
            public void run() {
                // Settings opens a separate activity rather than going through addFragmentToMain,
                // so the sliding menu is not toggled for this entry.
                startActivity(new Intent(getActivity(), PreferenceActivity.class));
            }
        }, false));

        listSlideMenu.add(new SlideMenu(getResources().getDrawable(R.drawable.icon_privacy),
                getActivity().getResources().getString(R.string.privacy_menu_title), new Runnable() {
            @Override
            public void run() {
                addFragmentToMain(new PrivacyPolicyFragment(), "PolicyFragment");
            }
        }, false));

        SlideMenuAdapter slideMenuAdapter = new SlideMenuAdapter(getActivity(), listSlideMenu);

        MergeAdapter adapter = new MergeAdapter();
        // The header view takes merged position 0, so the SlideMenu entry at index k appears at
        // list position k+1.
        adapter.addView(LayoutInflater.from(getActivity()).inflate(R.layout.slide_header_menu_row, null));
        adapter.addAdapter(slideMenuAdapter);

        setListAdapter(adapter);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // position 0 is the header row added to the merge adapter
        Runnable action = listSlideMenu.get(position-1).getAction();

        if(action != null)
            action.run();
    }

    private void addFragmentToMain(Fragment fragment, String tag)
    {
        // If the fragment in R.id.main already has the requested class, nothing is replaced, so
        // choosing the current screen again only toggles the menu.
        Fragment current = getFragmentManager().findFragmentById(R.id.main);

        if(!current.getClass().equals(fragment.getClass()))
        {
            // A fragment the manager still holds under this tag is reused instead of the new
            // instance, which keeps its state; in that case the freshly created instance is simply
            // dropped.
            Fragment cachedFragment = getFragmentManager().findFragmentByTag(tag);

            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
            t.replace(R.id.main, cachedFragment != null ? cachedFragment : fragment, tag);
            // Adding to the back stack lets Back return to the screen that was replaced.
            t.addToBackStack(null);
            t.commit();
        }

        ((SlidingActionBarActivity)getActivity()).toggle();
    }

    public void removeNotif(String type)
    {
        // A notification is cancelled only when one is flagged as existing and the stored
        // "visibility" fits the section: "private" for inbox, "public" for promo, compared
        // case-insensitively. Any other type does nothing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isNotificationExist = prefs.getBoolean("is_notification_exist",false);
        String visibility = prefs.getString("visibility","");

        if(type.equalsIgnoreCase("inbox"))
        {
            if(isNotificationExist && visibility.equalsIgnoreCase("private"))
            {
                NotificationManager mNotifyMgr  =  (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                // Both branches cancel notification id 0, so they assume the app posts its single
                // notification under that id.
                mNotifyMgr.cancel(0);
            }
        }
        else if(type.equalsIgnoreCase("promo"))
        {
            if(isNotificationExist && visibility.equalsIgnoreCase("public"))
            {
                NotificationManager mNotifyMgr  =  (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(0);
            }
        }
    }

}
