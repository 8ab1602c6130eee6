/*
 * Shows a list of advertised apps, each row with a name, a downloaded image and a progress bar,
 * and tapping the image opens the item's link. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which pass the work to createAdViewHolder and bindAdViewHolder. Both paths
 * therefore expect every holder to be an AdViewHolder. The constructor keeps the item list by
 * reference, and getItemCount reads its size directly.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torteren.number.tracker.address.mobile.locator.finder.R;
import com.torteren.number.tracker.address.mobile.locator.finder.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<AdItem> items =new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from createAdViewHolder, which ignores
        // viewType.
        bindAdViewHolder(((AdViewHolder) viewHolder), position);
    }
    public AdAdapter(Context context, List<AdItem> items) {
        this.context = context;
        this.items = items;
    }
    public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data, parent, false);
        return new AdViewHolder(view);
    }

    public void bindAdViewHolder(final AdViewHolder holder, final int position) {
        // Since this holder is never recycled, RecyclerView will not hand it to another position,
        // so the asynchronous image callback below always writes into the row it was started for.
        holder.setIsRecyclable(false);
        holder.title.setText(items.get(position).getAppName());
        // Glide decodes the image as a Bitmap and delivers it to a SimpleTarget instead of an
        // ImageView, so the callback does the scaling and the visibility changes itself.
        Glide.with(context).load(items.get(position).getImageUrl()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                // Scale to a width of 512 px, keeping the aspect ratio.
                int nh = (int) ( bitmap.getHeight() * (512.0 / bitmap.getWidth()) );
                // For a 1024×768 source, nh = 768 × 0.5 = 384, giving a 512×384 bitmap; narrower
                // sources are scaled up the same way.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 512, nh, true);
                holder.image.setImageBitmap(scaled);
                // These visibility changes happen only on a successful load, because onLoadFailed
                // changes no views.
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.title.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                super.onLoadFailed(exception, errorDrawable);
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link is parsed into a URI and sent as an ACTION_VIEW intent for the position
                // captured when the row was bound.
                context.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse(items.get(position).getAppLink())));
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    public class AdViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        ProgressBar progressBar;
        TextView title;
        LinearLayout layout;

        public AdViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_ad_image);
            progressBar = itemView.findViewById(R.id.progressBar);
            title = itemView.findViewById(R.id.tv_app_name);
            layout =itemView.findViewById(R.id.sfl_main);
        }
    }
}
