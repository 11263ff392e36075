/*
 * Abstract base of the explore fragments that holds a display title, "Default" when built without
 * one, and hands layout-based view creation on to VLFragment.
 */
package com.vl.vibesmusic.Fragment.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vl.vibesmusic.Fragment.VLFragment;

public abstract class MusicDisplay extends VLFragment {
    private String title;
    public MusicDisplay() {
        this.title = "Default";
    }

    public MusicDisplay(String title) {
        this.title = title;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(int layout,LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return super.onCreateView(layout,inflater,container,savedInstanceState);
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
}
