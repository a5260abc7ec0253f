/*
 * Fetches agreement text asynchronously through FMDataManager.faqAgreement. Only on success does
 * it inflate activity_about_us, fill in the text and back button, and swap that view into the
 * basefragment container. On failure nothing is added, and the container keeps what the
 * basefragment layout defines.
 */
package com.weltaren.mogi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.textView.FMTextView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

@ContentView(id = R.layout.basefragment)
public class AboutUsActivity extends PuzzActivity {
    /**
     * Set to this in onPuzzCreate before the fetch starts, then used as the Context for the data
     * manager and for inflation.
     */
    private AboutUsActivity context;
    @FindView(id = R.id.basefragment)
    private RelativeLayout basefragment;

    @Override
    public void onPuzzCreate(Bundle savedInstanceState) {
        context = this;
        // The content view is built only once data arrives, inside the success callback.
        getAboutAgreement();
    }
    private FMTextView txt;
    private void initView(String data) {
        View view = View.inflate(context, R.layout.activity_about_us, null);
        TextView about_us_agreement= (TextView)view.findViewById(R.id.about_us_agreement);
        // Label text comes from the language preferences and is empty when that key is unset.
        about_us_agreement.setText (FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_ServicreAgreement,""));
        txt=(FMTextView)view.findViewById(R.id.txt_main);
        txt.setFMContent(data);
        ImageView img_back=(ImageView)view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });
        // Clearing first makes a repeated success replace the content rather than append a second
        // copy.
        basefragment.removeAllViews();
        basefragment.addView(view);
    }
    public void getAboutAgreement(){
        FMDataManager.instance(context).faqAgreement(new PuzzDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                initView(data);
            }
            @Override
            public void onFailure(String message, Object data) {
            }
        });
    }



}
