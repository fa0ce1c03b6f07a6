/*
 * Fills in the update screen once game info arrives: the icon, a background image passed through
 * CircleTransform, the game name, and a description with the formatted package size. After 300 ms
 * it also sets a mask background through SetBackgroundRunnable. A null bean leaves every view
 * untouched.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.ui.accountview.weight.CircleTransform;
import com.ld.sdk.common.util.AppUtils;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

class GameInfoCallback implements GameInfoListener {
    final ImageView iconView;
    final Activity activity;
    final ImageView backgroundView;
    final TextView nameText;
    final AppUpdateView outerView;
    final ImageView maskView;

    GameInfoCallback(AppUpdateView outer, ImageView icon, Activity activity, ImageView background, TextView name, ImageView mask) {
        this.outerView = outer;
        this.iconView = icon;
        this.activity = activity;
        this.backgroundView = background;
        this.nameText = name;
        this.maskView = mask;
    }

    @Override
    public void listener(GameInfoBean bean) {
        if (bean != null) {
            Picasso.with(this.outerView.context).load(bean.game_slt_url)
                    .into(this.iconView);
            // The ld_dp_10 dimension is read in pixels and converted back to dip before it is
            // given to the transform as the radius.
            int radius = AppUtils.px2dip(activity, ResourceUtil.getDimenPixelSize(activity, "ld_dp_10"));
            String appImgUrl = bean.app_img_url_1;
            String videoAdImgUrl = bean.video_ad_img_url;
            String backgroundUrl;
            // The video-ad image is used when it is non-empty; a null or empty one falls back to
            // app_img_url_1.
            if (videoAdImgUrl == null || videoAdImgUrl.isEmpty()) {
                backgroundUrl = appImgUrl;
            } else {
                backgroundUrl = bean.video_ad_img_url;
            }

            Picasso.with(this.outerView.context).load(backgroundUrl).transform(new CircleTransform(radius))
                    .into(this.backgroundView);
            this.nameText.setText(bean.gamename);
            TextView descText = this.outerView.descText;
            StringBuilder descBuilder = new StringBuilder();
            descBuilder.append("检测到新版本，更新包大小为");
            descBuilder.append(AppUtils.formatSize(bean.game_size));
            descText.setText(descBuilder.toString());
            // Posting on the description view delays the mask by 300 ms; the runnable reads
            // maskView and activity from this object.
            outerView.descText.postDelayed(new SetBackgroundRunnable(this), 300);
        }
    }
}
