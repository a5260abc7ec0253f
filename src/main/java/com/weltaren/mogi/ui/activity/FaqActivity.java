/*
 * Shows the FAQ page inside a web view instead of handing it to the system browser. The layout and
 * views are bound through annotations before onPuzzCreate runs, which sets the title and loads the
 * address stored under the "api_faq_wap" preference. The back image's click finishes the activity.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

/**
 * 常见问题界面<BR>
 *
 */
@ContentView(id = R.layout.faq_webview)
public class FaqActivity extends PuzzActivity {
    @FindView(id = R.id.faq_back, click = "goback")
    private ImageView faq_back;

    @FindView(id = R.id.faq_title)
    private TextView faq_title;

    @FindView(id = R.id.faq_webview)
    private WebView faq_webview;
    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        faq_title.setText("常见问题");
        faq_webview.loadUrl(FamenApplication.getPref("api_faq_wap", ""));
        // 如果不设置WebViewClient，请求会跳转系统浏览器
        faq_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                //返回false，意味着请求过程里，不管有多少次的跳转请求（即新的请求地址），均交给webView自己处理，这也是此方法的默认处理
                //返回true，说明你自己想根据url，做新的合理的跳转，直接对url进行判断，如果满足你的条件，你就做你想做的操作
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void goback(View v) {
        super.finish();
    }
}
