/*
 * Forwards pager page selections to the home view's indicator, 50 ms later on the indicator's
 * queue; scroll callbacks do nothing, and selection is ignored when the home view has no
 * indicator.
 */
package net.fennora.carman.mirror;

import net.fennora.carman.common.view.MirrorHomeViewPager;

class PageChangeForwarder implements MirrorHomeViewPager.OnPageChangeListener {
    final MirrorHomeCardView homeCardView;

    PageChangeForwarder(MirrorHomeCardView homeCardView) {
        this.homeCardView = homeCardView;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        if (homeCardView.indicatorView == null) return;
        homeCardView.indicatorView.postDelayed(() -> homeCardView.indicatorView.onPageSelected(i), 50);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
