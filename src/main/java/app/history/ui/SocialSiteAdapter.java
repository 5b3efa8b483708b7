/*
 * Shows a grid of site icons and names from iconModels. A tap hands the name at the same index in
 * the siteNames string array to SocialSiteClickListener. The array is chosen by Android version.
 * Resource and Glide lookups go through the static Main_tabclass.tabFragment, so that fragment
 * must be attached to an activity when the adapter is built and bound.
 */
package app.history.ui;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.videodownloader.R;
import com.dranonor.videodownloader.activities.Main_tabclass;
import com.dranonor.videodownloader.models.StaticIconModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import util.action.Action;

public class SocialSiteAdapter extends RecyclerView.Adapter {
    public Action<String> onSiteSelected;
    public String[] siteNames;
    public Main_tabclass mainTab;
    public ArrayList<StaticIconModel> iconModels;

    public SocialSiteAdapter(Main_tabclass mainTab, ArrayList<StaticIconModel> iconModels, Action<String> onSiteSelected) {
        this.mainTab = mainTab;
        // On API level R (30) and later social_sites_home1 is read, and on earlier levels
        // social_sites_home. The click listener indexes this array by row position, so its order
        // must match the icon list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.siteNames = Main_tabclass.tabFragment.getActivity().getApplication().getResources().getStringArray(R.array.social_sites_home1);
        } else {
            this.siteNames = Main_tabclass.tabFragment.getActivity().getApplication().getResources().getStringArray(R.array.social_sites_home);
        }
        this.iconModels = iconModels;
        this.onSiteSelected = onSiteSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SocialSiteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_adapter_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SocialSiteViewHolder socialSiteViewHolder = (SocialSiteViewHolder) holder;
        socialSiteViewHolder.nameView.setText(iconModels.get(position).getIconName());
        // The drawable resource id is boxed to Integer so Glide loads it as a resource, and the
        // request is tied to the fragment's lifecycle.
        Glide.with(Main_tabclass.tabFragment).load(Integer.valueOf(iconModels.get(position).getIconResourceId())).into(socialSiteViewHolder.iconView);
        // A new listener is made on each bind so it holds this row's position.
        socialSiteViewHolder.itemView.setOnClickListener(new SocialSiteClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // The count comes from mainTab, not the iconModels field. Both must be the same size, or
        // onBindViewHolder's get(position) throws.
        return mainTab.getStaticIconModels().size();
    }

    public class SocialSiteViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public SocialSiteViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.img);
            nameView = (TextView) view.findViewById(R.id.text);
        }
    }
}
