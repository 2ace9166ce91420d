/*
 * Adapts a fixed array of drawable ids to a RecyclerView, one item per entry, each inflated from
 * item_gallery and bound by setting the id on its galleryImage view. Item position equals array
 * index, which is what lets tap handlers index the paired id arrays.
 */
package com.dravera.photo.blend.collage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows each drawable of the list as one image item.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageHolder> {

    private final LayoutInflater inflater;
    private final int[] drawableIds;

    static class ImageHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so binding never searches the view tree again.
         */
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.galleryImage);
        }
    }

    public GalleryAdapter(Context context, int[] drawableIds) {
        inflater = LayoutInflater.from(context);
        this.drawableIds = drawableIds;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }
}
