/*
 * Serves ViewPager pages that already exist as children of the container. instantiateItem hands
 * back the child at the page's index instead of creating a view, so each page object is the view
 * itself and isViewFromObject compares by identity. destroyItem detaches that view only when
 * removeViewsOnDestroy is true.
 */
package com.mideto.base.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class CommonViewPagerAdapter extends PagerAdapter {
  private int pageCount;
  private boolean removeViewsOnDestroy;
  private String[] pageTitles;

  public CommonViewPagerAdapter(int pageCount, boolean removeViewsOnDestroy, String[] pageTitles) {
    this.pageCount = pageCount;
    this.removeViewsOnDestroy = removeViewsOnDestroy;
    this.pageTitles = pageTitles;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    if (removeViewsOnDestroy) container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return pageCount;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Titles are looked up by index, so the array needs an entry for every page up to pageCount.
    return pageTitles[position];
  }

  @NonNull
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return container.getChildAt(position);
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }
}
