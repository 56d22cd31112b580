/*
 * Binds EntityItemNoInstall entries to item_no_install views that show a logo and a name. Each
 * click reads the entry's position as an index into list_site_link and hands that link to
 * FinestWebView. The constructor keeps the caller's list itself, so a caller that changes the list
 * must notify the adapter.
 */
package com.beltetec.allinone.messageallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.entity.EntityItemNoInstall;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.List;

/**
 * Grid items of free apps and sites. A tap opens the entry's link from list_site_link in the
 * in-app browser. Type 1, the grid item, is the only type its callers use.
 */
public class ItemNoInstallAdapter extends RecyclerView.Adapter<ItemNoInstallAdapter.MyViewHolder> {
    private List<EntityItemNoInstall> items;

    public ItemNoInstallAdapter(List<EntityItemNoInstall> items, int type) {
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_install, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // final so the click listener below uses the entry bound now; each rebind of a recycled
        // holder replaces the listener along with the item.
        final EntityItemNoInstall item = items.get(position);
        holder.ivLogo.setImageResource(item.getImage());
        holder.tvName.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The index is the entry's own position field, not the adapter position: ListSite
                // starts at array index 1, so in SeeAllActivity adapter position 0 opens link 1,
                // as FreeAppTest checks.
                String link = context.getResources().getStringArray(R.array.list_site_link)[item.getPosition()];
                new FinestWebView.Builder(context).show(link);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the two child views once per inflated view, so each bind only sets content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.no_install_iv_logo);
            tvName = (TextView) itemView.findViewById(R.id.no_install_tv_name);
        }
    }
}
