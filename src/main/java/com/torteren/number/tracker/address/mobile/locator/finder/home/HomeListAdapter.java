/*
 * The constructor copies the matching AppData.apps entries into items once, so later changes to
 * AppData.apps only show in a new adapter. Binding reads from that snapshot. It sets each row's
 * name and a click listener that opens the entry's link with ACTION_VIEW.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.model.AppItem;
import com.torteren.number.tracker.address.mobile.locator.finder.share.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the AppData.apps entries of one category; a tap opens the app's link.
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.AppViewHolder> {
    private final Context context;
    private final List<AppItem> items = new ArrayList<>();

    public HomeListAdapter(Context context, String category) {
        this.context = context;
        for (AppItem item : AppData.apps) {
            // Entries without a category are skipped, and a null category argument matches
            // nothing, so the list stays empty.
            if (item.getCategory() != null && item.getCategory().equals(category)) {
                items.add(item);
            }
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppItem item = items.get(position);
        holder.name.setText(item.getName());
        // Set on every bind, so a recycled row opens the link of the item it now shows, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter holds the application context, so the link opens in a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        AppViewHolder(View itemView) {
            super(itemView);
            // The lookup is done once per holder, not on every bind.
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
