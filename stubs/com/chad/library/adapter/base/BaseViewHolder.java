// Stand-in for the outside BaseRecyclerViewAdapterHelper 2.x library, which no registry here serves.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Looks the view up on every call; the library caches found views.
        return (T) itemView.findViewById(viewId);
    }
}
