/*
 * Feeds an auto image slider in which each page shows the cover image of one SlideFromTheWeb
 * entry, loaded by Glide into the page's image view. The slider asks getCount for the number of
 * pages, creates holders through onCreateViewHolder and then binds each page by its position.
 */
package com.vl.vibesmusic.VLType.slider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.vl.vibesmusic.MainActivity;
import com.vl.vibesmusic.R;

import java.util.ArrayList;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private ArrayList<SlideFromTheWeb> slides;
    /**
     * Used as Glide's lifecycle owner, so image loads follow this activity's lifecycle.
     */
    private MainActivity mainActivity;

    public SliderAdapter(ArrayList<SlideFromTheWeb> slides, MainActivity mainActivity) {
        this.slides = slides;
        this.mainActivity = mainActivity;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        // DiskCacheStrategy.RESOURCE caches only the decoded, transformed image on disk, not the
        // original download.
        Glide.with(mainActivity).load(slides.get(position).getCoverUri()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.imageViewBackground);

    }

    @Override
    public int getCount() {
        return slides.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageViewBackground;
        View itemView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.slide_item_image);
            this.itemView = itemView;
        }
    }

}
