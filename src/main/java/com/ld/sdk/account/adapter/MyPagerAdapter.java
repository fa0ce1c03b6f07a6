/*
 * Pager adapter over a fixed list of stack views; each page is the view's contentView, added to
 * the container when the pager asks for that position.
 */
package com.ld.sdk.account.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ld.sdk.account.ui.stackview.BaseStackView;
import com.ld.sdk.v4.PagerAdapter;

import java.util.List;

/** The login screen's pages (BaseLoginView), one per tab. */
public class MyPagerAdapter extends PagerAdapter {
    private final List<BaseStackView> views;

    public MyPagerAdapter(List<BaseStackView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * The page view itself is returned as the object the pager keeps for this position.
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View page = views.get(position).contentView;
        container.addView(page);
        return page;
    }
}
