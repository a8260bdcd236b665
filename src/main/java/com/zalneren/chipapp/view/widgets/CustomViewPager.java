package com.zalneren.chipapp.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose page changes can be set to jump instead of slide, and whose pages can fade out
 * as they move off centre.
 */
public class CustomViewPager extends ViewPager {
    private boolean animationEnabled = true;
    private boolean fadeEnabled = false;
    private float fadeFactor = 0.5f;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When false, setCurrentItem jumps to the page even if a smooth scroll was asked for.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        if (fadeEnabled) {
            setPageTransformer(false, new FadePageTransformer());
        } else {
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(1f);
            }
        }
    }

    /**
     * How much a page fades per page width it is away from the centre (0 = none, 1 = fully
     * transparent one page away).
     */
    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, animationEnabled);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll && animationEnabled);
    }

    private class FadePageTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (fadeEnabled) {
                page.setAlpha(Math.max(0f, 1f - Math.abs(position) * fadeFactor));
            }
        }
    }
}
