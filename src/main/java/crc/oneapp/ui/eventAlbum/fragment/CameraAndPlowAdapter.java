/*
 * Feeds a RecyclerView with one image per URL, loaded by Glide. It reports the URL of a tapped
 * image to the listener given at construction.
 */
package crc.oneapp.ui.eventAlbum.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import crc.oneapp.R;

/**
 * The pages of the camera and plow carousel: one image per URL; a tap hands the URL on.
 */
public class CameraAndPlowAdapter extends RecyclerView.Adapter<CameraAndPlowAdapter.ImageViewHolder> {

    /**
     * Receives the URL of the image that was tapped.
     */
    public interface OnItemClicked {
        void onItemClick(String imageRef);
    }

    private final Context m_context;
    private final ArrayList<String> m_imageUrls;
    /**
     * Called without a null check, so a listener must be supplied.
     */
    private final OnItemClicked m_listener;

    public CameraAndPlowAdapter(Context context, ArrayList<String> imageUrls, OnItemClicked listener) {
        m_context = context;
        m_imageUrls = imageUrls;
        m_listener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(m_context).inflate(R.layout.camera_and_plow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String url = m_imageUrls.get(position);
        // Glide shows the progress animation while loading and the broken-camera image if the load
        // fails. Loading into a recycled ImageView replaces any earlier request for that view.
        Glide.with(m_context).load(url).placeholder(R.drawable.progress_animation).error(R.drawable.ic_icon_camera_broken).into(holder.m_image);
        // Set on every bind, so a recycled holder reports the URL of its current row and not the
        // one it showed before.
        holder.m_image.setOnClickListener(view -> m_listener.onItemClick(url));
    }

    @Override
    public int getItemCount() {
        return m_imageUrls.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView m_image;

        ImageViewHolder(View view) {
            super(view);
            m_image = view.findViewById(R.id.img_camera_and_plow);
        }
    }
}
