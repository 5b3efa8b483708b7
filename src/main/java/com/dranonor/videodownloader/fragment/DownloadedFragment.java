/*
 * Hosts the downloads screen: a two-tab pager whose first tab lists finished videos and whose
 * second lists finished images, each tab being its own fragment made by the adapter. onCreateView
 * wires the menu button to the main activity's drawer, attaches the adapter to the ViewPager and
 * links it to the TabLayout. It then gives each tab a custom view whose text colour and background
 * follow selection. Whenever the fragment becomes visible to the user, it detaches and re-attaches
 * itself, so its view and the child lists are rebuilt.
 */
package com.dranonor.videodownloader.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.MainActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.tabs.TabLayout;

public class DownloadedFragment extends Fragment {


    public View view;
    public TabLayout tab_layout;
    public ViewPager viewpager;
    public PagerAdapter pagerAdapter;
    public ImageView menu;
    public   ProgressBar progress;

    public LinearLayout adViewnative_banner;

    public FrameLayout lytTemp_ads,btm_ads;
    public UnifiedNativeAd unifiedSmallNativeAds;

    /**
     * Returns true only when there is an active network that reports both available and connected.
     * Any exception during the lookup yields false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {

            connected = false;
        }
        return connected;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.item_finish_download, container, false);
        tab_layout =  view.findViewById(R.id.tab_layout);
        viewpager =  view.findViewById(R.id.viewpager);

        menu = view.findViewById(R.id.menu);

        progress = view.findViewById(R.id.progress);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.activity.drawerLayout.openDrawer(Gravity.START);
            }
        });
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The child fragment manager is used because the tab fragments are nested inside this one.
        // The count of 2 must match the positions that getItem handles.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), 2);
        viewpager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so getTabAt(0) and getTabAt(1) only
        // exist after this call, and their custom views must be set afterwards.
        tab_layout.setupWithViewPager(viewpager);
        tab_layout.getTabAt(0).setCustomView(R.layout.custom_tab);
        tab_layout.getTabAt(1).setCustomView(R.layout.custom_tab);


        ((TextView) tab_layout.getTabAt(0).getCustomView().findViewById(R.id.tabtxt)).setText("VIDEO");
        ((TextView) tab_layout.getTabAt(1).getCustomView().findViewById(R.id.tabtxt)).setText("IMAGE");


        ((TextView) tab_layout.getTabAt(0).getCustomView().findViewById(R.id.tabtxt)).setTextColor(getResources().getColor(R.color.white));
        ((LinearLayout) tab_layout.getTabAt(0).getCustomView().findViewById(R.id.lin)).setBackground(getResources().getDrawable(R.drawable.tabselected));
        // Tab 0 was styled by hand above because the selection listener is added after the first
        // selection and never sees it. This page listener keeps the tab indicator in step when the
        // user swipes.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        // Tabs are restyled only here. Selecting a tab moves the pager and highlights the tab,
        // unselecting restores black text and the unselected background, and reselecting does
        // nothing.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
                ((TextView) tab.getCustomView().findViewById(R.id.tabtxt)).setTextColor(getResources().getColor(R.color.white));
                ((LinearLayout) tab.getCustomView().findViewById(R.id.lin)).setBackground(getResources().getDrawable(R.drawable.tabselected));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                ((TextView) tab.getCustomView().findViewById(R.id.tabtxt)).setTextColor(getResources().getColor(R.color.black));
                ((LinearLayout) tab.getCustomView().findViewById(R.id.lin)).setBackground(getResources().getDrawable(R.drawable.tabunselected));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // With no fragment manager, throw null raises a NullPointerException.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                throw null;
            }

            // Re-attach this fragment so its content is rebuilt
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Detaching and then reattaching in two transactions rebuilds the view, so the lists
            // reload each time the page becomes visible.
            transaction.detach(this);
            transaction.commit();
            fragmentManager.beginTransaction().attach(this).commit();
        }
    }

    /**
     * Builds a new child fragment for each position the pager asks for and passes a label through
     * newInstant.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public int totalTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.totalTabs = numOfTabs;

        }

        @Override
        public int getCount() {
            return totalTabs;
        }


        @Override
        public Fragment getItem(int position) {
            // Position 0 is the video list; every other position, which with a count of 2 means
            // only 1, is the image list.
            switch (position) {
                case 0:
                    return FinishedVideofragment.newInstant("Video");
                default:

                    return FinishedImagefragment.newInstant("Image");
            }
        }
    }

}
