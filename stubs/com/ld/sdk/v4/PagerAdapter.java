// Stands for the support library's PagerAdapter (repackaged as com.ld.sdk.v4, no jar): the pages
// a ViewPager shows, with only the members the SDK uses.
package com.ld.sdk.v4;

import android.view.View;
import android.view.ViewGroup;

/**
 * The real PagerAdapter's instantiateItem returns Object, not View.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    /** Adds the page at position to the container and returns it. */
    public abstract View instantiateItem(ViewGroup container, int position);
}
