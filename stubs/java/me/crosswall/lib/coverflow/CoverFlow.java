/*
 * Building sets the pager's margin and a transformer that shrinks each page by its distance from
 * centre, shifts it by spaceSize, and lifts nearer pages when the container overlaps.
 */
package me.crosswall.lib.coverflow;

import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Stand-in for the cover flow library (not served): a page transformer that shrinks the pages
 * beside the current one, spaced by pagerMargin and drawn under it when the container overlaps.
 */
public class CoverFlow {

    private CoverFlow(final Builder builder) {
        final ViewPager viewPager = builder.viewPager;
        viewPager.setPageMargin((int) builder.pagerMargin);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.min(1f, Math.abs(position));
                float scale = 1f - builder.scale * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setTranslationX(-position * builder.spaceSize);
                ViewParent parent = viewPager.getParent();
                boolean overlap = parent instanceof PagerContainer && ((PagerContainer) parent).isOverlapEnabled();
                page.setTranslationZ(overlap ? 1f - distance : 0f);
            }
        });
    }

    public static class Builder {
        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
