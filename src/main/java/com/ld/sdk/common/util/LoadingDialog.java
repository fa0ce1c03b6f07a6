/*
 * Shows a modal loading dialog with a transparent window background, dimmed content behind it, a
 * message line and a frame animation. The layout and view ids are resolved by name through
 * ResourceUtil, so they come from plugin resources when present. Callers set the message and start
 * or stop the animation after construction.
 */
package com.ld.sdk.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

class LoadingDialog extends Dialog {
    private AnimationDrawable animation;
    /**
     * Does nothing when the image had no animation or it is already running, so repeated calls are
     * harmless.
     */
    void startAnimation() {
        if(animation!=null&&!animation.isRunning()) {
            animation.start();
        }
    }
    void stopAnimation() {
        if(animation!=null&&animation.isRunning()) {
            animation.stop();
        }
    }
    /**
     * messageView is assigned in the constructor, so this works on any constructed dialog.
     */
    void setMessage(String text){
        messageView.setText(text);
    }

    private TextView messageView;
    public LoadingDialog(Context context,float alpha){
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 0.6 darkens the content behind the dialog to 60% of full dim.
        getWindow().setDimAmount(0.6f);
        // Android throws if a window feature is requested after content is added, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(
                ResourceUtil.getIdentifier2(context,"layout","ld_loading"), null);
        messageView = view.findViewById(
                ResourceUtil.getIdentifier2(context,"id","kkk_loading_message"));
        //加载动画
        ImageView imageView = view.findViewById(
                ResourceUtil.getIdentifier2(context,"id","kkk_loading_img"));
        // The image's drawable must be an AnimationDrawable; any other type throws
        // ClassCastException here.
        animation = (AnimationDrawable)imageView.getDrawable();
        setContentView(view);
    }
}
