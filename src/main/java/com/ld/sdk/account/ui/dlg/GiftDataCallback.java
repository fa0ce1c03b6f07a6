/*
 * Receives a GameInfoBean and writes its name and picture into the dialog's views, loading the
 * picture with Picasso.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.listener.GameInfoListener;
import com.squareup.picasso.Picasso;

/** Fills the exit dialog's game block (picture and name); with no game the hint shows instead. */
class GiftDataCallback implements GameInfoListener {
    final AdExitDialog dialog;
    final ImageView imageView;
    final TextView titleView;
    final View hintView, layoutView;

    GiftDataCallback(AdExitDialog dialog, ImageView imageView, TextView titleView, View hintView, View layoutView) {
        this.dialog = dialog;
        this.imageView = imageView;
        this.titleView = titleView;
        this.hintView = hintView;
        this.layoutView = layoutView;
    }

    @Override
    public void listener(GameInfoBean info) {
        if (info == null) {
            // Nothing else is changed on null, so the title and image keep their earlier content.
            dialog.setViewsVisibility(titleView, hintView, layoutView, true);
            return;
        }
        titleView.setText(info.gamename);
        // game_slt_url is used when it is non-empty; otherwise app_img_url_1 is taken, even if it
        // is null.
        String picture = info.game_slt_url != null && !info.game_slt_url.isEmpty() ? info.game_slt_url : info.app_img_url_1;
        // If both are empty or null, no load starts and the image view keeps what it had.
        if (picture != null && !picture.isEmpty()) {
            Picasso.with(dialog.getContext()).load(picture).into(imageView);
        }
    }
}
