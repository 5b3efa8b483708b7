/*
 * Handles a tap on one site tile. It hides the main screen's ad layout, then looks up the site
 * name at the tile's position. Two reserved names open their own activities. Any other name sets
 * homeSiteOpened and is passed to the adapter's onSiteSelected callback.
 */
package app.history.ui;

import android.content.Intent;
import android.view.View;

import com.dranonor.videodownloader.activities.Link_copyAct;
import com.dranonor.videodownloader.activities.MainActivity;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.dranonor.videodownloader.activities.WhatsAppVideoActivity;

public class SocialSiteClickListener implements View.OnClickListener {
    public final SocialSiteAdapter adapter;
    public final int position;

    public SocialSiteClickListener(SocialSiteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MainActivity.activity.ads_layout.setVisibility(View.GONE);
        // A position past the end of the name array does nothing more, so if the icon list is
        // longer than the array, the extra tiles only hide the ad layout.
        if (position < adapter.siteNames.length) {
            String url = adapter.siteNames[position];
            if (adapter.siteNames[position].equals("whatsapp")) {
                Intent intent = new Intent(Main_tabclass.tabFragment.getActivity(), WhatsAppVideoActivity.class);
                Main_tabclass.tabFragment.getActivity().startActivity(intent);
            } else if (adapter.siteNames[position].equals("More App")) {
                Intent intent = new Intent(Main_tabclass.tabFragment.getActivity(), Link_copyAct.class);
                Main_tabclass.tabFragment.getActivity().startActivity(intent);
            } else {
                MainActivity.homeSiteOpened = true;
                adapter.onSiteSelected.call(adapter.siteNames[position]);
            }
        }
    }
}
