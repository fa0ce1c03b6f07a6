/*
 * Keeps one floating ball view for the whole process; it is added to the current activity's
 * content frame and re-created when the activity changes. displayFull, disappear and destroy
 * manage its lifetime, and onTouch tells taps from drags by the system touch slop. A tap goes to
 * UserAccountMgr, and which call it makes depends on whether the coupon tip is showing. Every
 * method touches views, so calls belong on the UI thread.
 */
package com.ld.sdk.account.ui.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * The float ball over the game activity (ld_float_ball_layout in the activity's content frame).
 * A tap opens the user centre (with the coupon's page while the coupon tip shows); a drag moves
 * it, and on release it keeps to the nearer side.
 */
public class FlyingBall implements View.OnTouchListener {
    private static final long COUPON_TIP_MILLIS = 5000;
    /**
     * Created lazily under the class lock; it holds the views of one activity at a time.
     */
    private static FlyingBall instance;
    private View ballView;
    private TextView couponTips;
    /**
     * Raw touch coordinates and the ball's translation, both taken at ACTION_DOWN; every move is
     * applied relative to them.
     */
    private float downX, downY, startX, startY;
    /**
     * Set once the finger passes the touch slop and kept until the next down, so a drag never ends
     * as a tap.
     */
    private boolean dragging;

    public static synchronized FlyingBall getInstance() {
        if (instance == null) {
            instance = new FlyingBall();
        }
        return instance;
    }

    /** SDK init: a ball left from an earlier session goes. */
    public void init(Activity activity) {
        // The activity argument is not used; init only removes any existing ball.
        detach();
    }

    /** Shows the ball on this activity, moving it there from another one. */
    public void displayFull(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup frame = activity.findViewById(android.R.id.content);
        // A ball built with another activity's context is dropped, and a fresh one is inflated
        // with this activity.
        if (ballView == null || ballView.getContext() != activity) {
            detach();
            ballView = ResourceUtil.inflateLayout(activity, "ld_float_ball_layout");
            couponTips = (TextView) ResourceUtil.findViewByName(activity, "ld_float_ball_coupon_tips", ballView);
            ballView.setOnTouchListener(this);
            frame.addView(ballView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        ballView.setVisibility(View.VISIBLE);
    }

    public void disappear() {
        if (ballView != null) {
            ballView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        detach();
    }

    private void detach() {
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        // Clearing both fields makes the next displayFull inflate a new ball, and makes
        // showCouponTips do nothing until then.
        ballView = null;
        couponTips = null;
    }

    /** Shows a coupon tip beside the ball for a few seconds. */
    public void showCouponTips(String content) {
        if (couponTips == null || content == null || content.isEmpty()) {
            return;
        }
        couponTips.setText(content);
        couponTips.setVisibility(View.VISIBLE);
        // The tip hides after 5 seconds; a new tip within that time does not reset the earlier
        // timer, so the earlier hide can cut the new tip short.
        couponTips.postDelayed(() -> couponTips.setVisibility(View.GONE), COUPON_TIP_MILLIS);
    }

    public void hideRedDot() {
        if (ballView != null) {
            ResourceUtil.findViewByName(ballView.getContext(), "ld_float_ball_red_dot", ballView).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getTranslationX();
                startY = v.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Because of |=, dragging stays true once set: with an 8 px slop, a finger 3 px
                // away stays a tap, while one 10 px away starts the drag.
                dragging |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (dragging) {
                    v.setTranslationX(startX + dx);
                    v.setTranslationY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    View parent = (View) v.getParent();
                    // Compares the ball's centre with the parent's centre to pick a side.
                    boolean right = v.getX() + v.getWidth() / 2f > parent.getWidth() / 2f;
                    // translationX is measured from the layout position: with a parent 1080 wide,
                    // a ball 120 wide and left 0, the right side gives 960 and the left gives 0.
                    v.animate().translationX(right ? parent.getWidth() - v.getWidth() - v.getLeft() : -v.getLeft()).start();
                } else {
                    onTap();
                }
                return true;
            default:
                // Other actions, including cancel, are not handled and leave the ball where the
                // last move put it.
                return false;
        }
    }

    private void onTap() {
        // A tap while the coupon tip is visible hides the tip and sends the pending parameters
        // instead of the plain empty message.
        if (couponTips != null && couponTips.getVisibility() == View.VISIBLE) {
            couponTips.setVisibility(View.GONE);
            UserAccountMgr.getInstance().sendPendingParam();
        } else {
            UserAccountMgr.getInstance().sendMessageToWeb("");
        }
    }
}
