// Stand-in for com.smarteist.autoimageslider.IndicatorAnimations (SmartIsTheNewSexy's
// Android-Image-Slider), written from this app's calls to it; not the library's code.
package com.smarteist.autoimageslider;

/**
 * How the page indicator moves between dots. SliderView only keeps the chosen value.
 */
public enum IndicatorAnimations {
    WORM
}
