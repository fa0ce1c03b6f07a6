/*
 * Builds the app-update screen and wires it to its helpers. initViews looks up the views and
 * starts an asynchronous game-info request whose GameInfoCallback fills in the icon, background,
 * name and size text; it then attaches the download and cancel listeners. The package-private
 * fields are the state those helpers share: UpdateButtonListener starts the download, and
 * UpdateDownloadCallback drives the progress views, the failure count and the saved package path.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.ui.accountview.weight.LineTextProgressView;
import com.ld.sdk.common.util.ResourceUtil;

public class AppUpdateView extends BaseStackView {
	TextView titleText;
	TextView descText;
	LineTextProgressView progressBar;
	TextView progressText;
	View progressLayout;
	Button downloadButton;
	Button cancelButton;
	View buttonLayout;

	/**
	 * Activity context that the callbacks use for image loading, toasts and installing.
	 */
	Context context;
	/**
	 * Counts download errors; after the fifth, UpdateDownloadCallback switches the button to
	 * contacting support.
	 */
	int failCount;
	/**
	 * Set when a download completes with a path, and read by the install action.
	 */
	String apkPath;
	/**
	 * Total-size text, computed once on the first progress report.
	 */
	String sizeText;

	UpdateDownloadListener downloadListener = new UpdateDownloadCallback(this);

	private void initViews(Activity activity, View.OnClickListener listener) {
		context = activity;

		// Supplies the store game id for the info request and the download URL that
		// UpdateButtonListener uses.
		InitResult result = AccountApiImpl.getInstance().getInitResult();

		// 获取控件
		ImageView appIconImage = (ImageView) ResourceUtil.findViewByName(context, "game_icon_img", contentView);
		ImageView appBgImage = (ImageView) ResourceUtil.findViewByName(context, "update_layout_bg", contentView);
		TextView appNameText = (TextView) ResourceUtil.findViewByName(context, "game_name_tv", contentView);
		titleText = (TextView) ResourceUtil.findViewByName(context, "update_title_tv", contentView);
		descText = (TextView) ResourceUtil.findViewByName(context, "update_desc_tv", contentView);
		LinearLayout updateLayout = (LinearLayout) ResourceUtil.findViewByName(context, "update_layout", contentView);
		ImageView maskBgImage = (ImageView) ResourceUtil.findViewByName(context, "update_layout_mask", contentView);
		updateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new UpdateLayoutListener(this, appBgImage, updateLayout, maskBgImage));
		AccountApiImpl.getInstance().getGameInfo(result.ldStoreGameId, new GameInfoCallback(this, appIconImage, activity, appBgImage, appNameText, maskBgImage));
		setTextBold(titleText);

		buttonLayout = ResourceUtil.findViewByName(context, "button_layout", contentView);

		downloadButton = (Button) ResourceUtil.findViewByName(context, "download_btn", contentView);
		cancelButton = (Button) ResourceUtil.findViewByName(context, "cancel_btn", contentView);
		// The cancel button reads exit game when isUpdate is 1 and plain cancel otherwise.
		cancelButton.setText(AccountApiImpl.getInstance().getInitResult().isUpdate == 1 ? "退出游戏" : "取消");

		progressLayout = ResourceUtil.findViewByName(context, "progress_layout", contentView);
		progressBar = (LineTextProgressView) ResourceUtil.findViewByName(context, "progressbar", contentView);
		progressText = (TextView) ResourceUtil.findViewByName(context, "progress_text", contentView);

		downloadButton.setOnClickListener(new UpdateButtonListener(this, activity, result));
		cancelButton.setOnClickListener(new UpdateCancelListener(this, activity, listener));
	}

	public AppUpdateView(Activity activity, View.OnClickListener listener) {
		super(activity, "ld_app_update_layout");

		initViews(activity, listener);
	}
}
