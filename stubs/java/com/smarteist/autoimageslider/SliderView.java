// Stand-in for com.smarteist.autoimageslider.SliderView (SmartIsTheNewSexy's
// Android-Image-Slider), written from this app's calls to it; not the library's code.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one adapter page at a time, filling the view, with a row of page dots over it. After
 * startAutoCycle it turns the page every scroll-time seconds while attached to a window.
 */
public class SliderView extends FrameLayout {

    private final FrameLayout pageContainer;
    private final LinearLayout indicatorRow;
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    private int currentPosition;
    private int scrollTimeInSec = 2;
    // While bouncing, whether the next step goes forward.
    private boolean movingForward = true;
    private boolean autoCycling;
    private int indicatorSelectedColor = Color.WHITE;
    private int indicatorUnselectedColor = Color.GRAY;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        rowParams.bottomMargin = dp(8);
        addView(indicatorRow, rowParams);
    }

    /**
     * Creates and binds a page for every item of the adapter and shows the first one.
     */
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        pageContainer.removeAllViews();
        indicatorRow.removeAllViews();
        pages.clear();
        currentPosition = 0;
        movingForward = true;
        if (adapter != null) {
            buildPages(adapter);
        }
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.setMargins(dp(4), 0, dp(4), 0);
            indicatorRow.addView(dot, dotParams);
        }
        showPage(0);
    }

    private <VH extends SliderViewAdapter.ViewHolder> void buildPages(SliderViewAdapter<VH> adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            VH holder = adapter.onCreateViewHolder(pageContainer);
            adapter.onBindViewHolder(holder, i);
            pages.add(holder.itemView);
            pageContainer.addView(holder.itemView,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        colorIndicators();
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
        colorIndicators();
    }

    /**
     * The animation is ignored in this stub, which switches dots and pages at once; the library
     * animates the indicator.
     */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    /**
     * Only 2, back and forth, turning round at the first and last page, which the app passes.
     */
    public void setAutoCycleDirection(int direction) {
    }

    public void startAutoCycle() {
        autoCycling = true;
        handler.removeCallbacks(cycleRunnable);
        if (isAttachedToWindow()) {
            handler.postDelayed(cycleRunnable, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycling) {
            handler.removeCallbacks(cycleRunnable);
            handler.postDelayed(cycleRunnable, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycleRunnable);
        super.onDetachedFromWindow();
    }

    private void showNextPage() {
        int count = pages.size();
        if (count < 2) {
            return;
        }
        if (movingForward && currentPosition == count - 1) {
            movingForward = false;
        } else if (!movingForward && currentPosition == 0) {
            movingForward = true;
        }
        showPage(movingForward ? currentPosition + 1 : currentPosition - 1);
    }

    /**
     * Pages change only by visibility, with no slide and no swiping by touch, unlike the library's
     * pager.
     */
    private void showPage(int position) {
        currentPosition = position;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        colorIndicators();
    }

    private void colorIndicators() {
        for (int i = 0; i < indicatorRow.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == currentPosition ? indicatorSelectedColor : indicatorUnselectedColor);
            indicatorRow.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
