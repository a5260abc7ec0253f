/*
 * Offers an app update and, on confirmation, downloads the new APK and hands it to the system
 * installer. The download URL is read from preferences on each click, and a progress dialog stays
 * up while xUtils downloads the file into a fresh directory. The downloaded archive is installed
 * only if its package name matches this app and, when signatures are reported, they equal the
 * installed app's signatures. Before the installer starts, AppManager's AppExit is called with the
 * context.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaren.framework.manager.AppManager;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.utils.CommonUtil;
import com.weltaren.mogi.utils.LogUtil;
import com.weltaren.mogi.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

public class UpdateVersionDialog extends AlertDialog implements
        View.OnClickListener {

    private Context context;
    /**
     * Stored from the constructor but not read anywhere in this class.
     */
    private String result;
    /**
     * Shared between downApk and the download callbacks, which dismiss it on failure or just
     * before installing.
     */
    private FriendlyDialog friendlyDialog;

    public UpdateVersionDialog(Context context, String result) {
        super(context, R.style.regtdialog);
        this.result = result;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.quitdialog, null);
        setContentView(view);
        ImageButton quit_dialog_close = (ImageButton) view.findViewById(R.id.quit_dialog_close);
        TextView quit_event = (TextView) view.findViewById(R.id.quit_event);
        TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialog_content.setTextColor(CommonUtil.getColor(R.color.head_text_black));
        dialog_content.setText(FamenApplication.getPref(Constant.FMLANG_Update_Desc, ""));
        quit_event.setText(FamenApplication.getPref(Constant.FMLANG_Update_Now, ""));
        quit_dialog_close.setOnClickListener(this);
        quit_event.setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window takes 90 percent of the screen width, e.g. 720 px gives 648 px.
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The URL is read on every click, including the close button, where it is only logged.
        String update_url = FamenApplication.getPref(Constant.BASIC_VERSION_URL, "");
        LogUtil.logI("版本更新的url：" + update_url);
        switch (v.getId()) {
            case R.id.quit_event:
                downApk(update_url);
                break;
            case R.id.quit_dialog_close:
                this.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 下载apk安装包
     *
     * @param apkUrl 下载链接
     */
    private void downApk(String apkUrl) {
        // 关闭提示更新对话框
        this.dismiss();
        friendlyDialog=new FriendlyDialog(context, FamenApplication.getPref(Constant.FMLANG_Update_Loading, ""));
        friendlyDialog.show();
        HttpUtils utils = new HttpUtils();
        // 将下载的新版本更新包放置在sdcard
        File baseDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the public
        // storage root is used instead.
        if (baseDir == null) {
            baseDir = Environment.getExternalStorageDirectory();
        }
        // A new millisecond-named directory per download means repeated attempts never write to
        // the same path.
        String target = baseDir.getAbsolutePath() + "/" + System.currentTimeMillis()
                + "/famen.apk";
        // 开始下载
        utils.download(apkUrl, target, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }

            @Override
            public void onSuccess(ResponseInfo<File> info) {
                // A missing file or a package check failure is reported as a download failure, and
                // installation is skipped.
                if (info.result == null || !isPackageOfThisApp(info.result)) {
                    friendlyDialog.dismiss();
                    ToastUtil.showToast("下载失败");
                    return;
                }
                UpdateVersionDialog.this.installApk(info.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                friendlyDialog.dismiss();
                ToastUtil.showToast("下载失败");
            }
        });
    }

    /**
     * Returns false when the archive cannot be parsed or names a different package; when the
     * archive reports no signatures, only the name check applies. Otherwise Arrays.equals requires
     * the same number of signatures, equal in the same order.
     */
    private boolean isPackageOfThisApp(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        if (archive.signatures == null) {
            return true;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be found, the archive is rejected.
            return false;
        }
    }

    /**
     * 安装下载好的新版本apk安装包
     *
     * @param file 下载好的apk安装包
     */
    private void installApk(File file) {
        // The progress dialog is dismissed before AppExit is called, and the installer intent is
        // started afterwards.
        friendlyDialog.dismiss();
        AppManager.getAppManager().AppExit(context);
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start in its own task, which Android requires when the
        // starting context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
