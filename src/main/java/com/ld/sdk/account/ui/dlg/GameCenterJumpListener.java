/*
 * A click listener that launches one of two fixed external activities, chosen by a substring of
 * packageHint, and then dismisses the dialog. If "游戏中心" is present, the first target is launched.
 * Otherwise, if "雷电圈" is present, the second is launched. If neither is present, it only
 * dismisses.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class GameCenterJumpListener implements View.OnClickListener {
    final LaunchableDialog dialog;
    final String packageHint;
    GameCenterJumpListener(LaunchableDialog dialog, String packageHint) {
        this.dialog = dialog;
        this.packageHint = packageHint;
    }
    @Override
    public void onClick(View view) {
        if(packageHint.contains("游戏中心")) {
            ComponentName componentName = new ComponentName("com.android.flysilkworm", "com.android.flysilkworm.app.activity.FrameworkActivity");
            // 创建Intent对象
            Intent intent = new Intent();
            // 设置Intent的ComponentName
            intent.setComponent(componentName);
            // NEW_TASK is required because the dialog's context is not guaranteed to be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 启动Activity
            dialog.getContext().startActivity(intent);
        } else if (packageHint.contains("雷电圈")) {
            ComponentName componentName = new ComponentName("com.ld.phonestore", "com.ld.phonestore.activity.SplashActivity");
            // 创建Intent对象
            Intent intent = new Intent();
            // 设置Intent的ComponentName
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 启动Activity
            dialog.getContext().startActivity(intent);
        }
        // If the target app is not installed, startActivity throws ActivityNotFoundException and
        // this line is not reached.
        dialog.dismiss();
    }
}
