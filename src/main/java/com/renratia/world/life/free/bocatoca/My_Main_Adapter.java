/*
 * Binds a list of image URLs to a grid of ImageViews. Each bound cell gets its URL's image through
 * Apdapter_Load_Image.loadImage, which also tags the view with that URL, and a click listener that
 * reports the URL to the given ImageClickListener. The list is kept as passed in, so count and
 * order follow it.
 */
package com.renratia.world.life.free.bocatoca;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// The gallery grid: one cell a URL, in order, showing that URL's image. A tap hands the cell's URL
// to the screen.
public class My_Main_Adapter extends RecyclerView.Adapter<My_Main_Adapter.ImageHolder> {
    public interface ImageClickListener {
        void imageClicked(String url);
    }

    private final ImageClickListener listener;
    private final List<String> urls;

    public My_Main_Adapter(ImageClickListener listener, List<String> urls) {
        this.listener = listener;
        this.urls = urls;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must itself be an ImageView, since it is cast directly.
        return new ImageHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        String url = urls.get(position);
        Apdapter_Load_Image.loadImage(url, holder.image);
        // Set again on every bind, so a recycled holder reports its current position's URL rather
        // than an earlier one.
        holder.image.setOnClickListener(v -> listener.imageClicked(url));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
