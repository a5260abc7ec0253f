/*
 * Shows an about screen whose labels are localized strings read from preferences. Taps are wired
 * by method name through @FindView click attributes. The activity registers with EventBus on
 * create, unregisters on stop and destroy, and re-registers on resume when needed. While
 * registered, a VersionUpdateEvent whose name differs from the saved version opens its URL in a
 * viewer. Tapping the check label only shows the latest-version toast.
 */
package com.weltaren.mogi.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.event.VersionUpdateEvent;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

@ContentView(id = R.layout.activity_abuot)
public class AbuotActivity extends PuzzActivity {

    /**
     * The click attribute refers to goback(View) below by its name as a string, so renaming one
     * requires renaming the other.
     */
    @FindView(click = "goback", id = R.id.img_back)
    private ImageView img_back;

    @FindView(click = "gotoAboutUs", id = R.id.server)
    private TextView server;

    @FindView(id = R.id.txt_main)
    private TextView txt_main;

    @FindView(id = R.id.txt_main2)
    private TextView txt_main2;

    @FindView(id = R.id.about_us_name)
    private TextView about_us_name;

    @FindView(id = R.id.about_us)
    private TextView about_us;

    @FindView(id = R.id.company_name)
    private TextView company_name;

    @FindView(id = R.id.company_url)
    private TextView company_url;

    @FindView(id = R.id.company_email)
    private TextView company_email;

    @FindView(click = "checkUpdate", id = R.id.txt_check)
    private TextView txt_check;


    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        // Registers for the first start. After onStop unregisters, onResume registers again.
        EventBus.getDefault().register(this);
        initView();
    }

    // Opens the download URL when the reported version differs from the saved one.
    @Subscribe
    public void onVersionUpdateEvent(VersionUpdateEvent event) {
        try {
            // A missing "name" or "url" throws JSONException, which is caught below, and nothing
            // is opened.
            String versionName = event.response.getString("name");
            String saveVersionName = FamenApplication.getPref(Constant.BASIC_VERSION, "");
            // Any difference triggers the download, including an older name, since the names are
            // compared as strings rather than ordered.
            if (!versionName.equals(saveVersionName)) {
                String url = event.response.getString("url");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because onCreate has already registered before the first onResume,
        // and EventBus rejects registering the same subscriber twice.
        boolean bRegistered = EventBus.getDefault().isRegistered(this);
        if (!bRegistered) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // By the time this runs, onStop has normally already unregistered this subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Because of this, version events posted while the screen is hidden are not delivered here
        // until onResume registers again.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Each label falls back to an empty string when its preference key is unset.
        server.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_ServicreAgreement,""));
        about_us_name.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_AppName,""));
        about_us.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_AboutUs,""));
        txt_main.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_Version,""));
        txt_main2.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_Title,""));
        company_name.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_CompanyName,""));
        company_url.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_CompanyWebSite,""));
        company_email.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_CompanyEmail,""));
        txt_check.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_CheckUpdate,""));

    }

    public void goback(View view) {
        super.finish();
    }

    public void gotoAboutUs(View view) {
        // Opens the screen that fetches and shows the service agreement.
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    public void checkUpdate(View view) {
        // Shows the localized latest-version text unconditionally, without consulting any version
        // data.
        MyCustomerToast.toastShow(this, FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_IsLatestVersion,""), "YES");
    }

    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
