/*
 * A confirmation dialog that resets the saved count of one entry in userSpellList. onCreate sets
 * the text, centers the window at 90% of the screen width and creates a SoundPool. The confirm
 * button loads a sound. Only once loading finishes does it play the sound, write 0 to the pref
 * keyed by that entry's user id plus spell name, and update the caller's views. It then sets the
 * caller's count text to 0, hides count_num_ac and closes.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.utils.CommonUtil;

import java.util.ArrayList;

public class ClearDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    /**
     * Must be a valid index into userSpellList, or get() throws when the reset runs.
     */
    private int itemIndex;
    private ArrayList<UserSpell> userSpellList;
    private SoundPool pool;
    /**
     * The caller's views: the count text is set to "0" and count_num_ac is hidden after a reset.
     */
    private TextView count_num_text, count_num_ac;


    /**
     * The context must be an Activity, because onCreate casts it to read the display width.
     */
    public ClearDialog(Context context, int theme, int itemIndex, ArrayList<UserSpell> userSpellList, TextView count_num_text, TextView count_num_ac) {
        super(context, theme);
        this.count_num_ac = count_num_ac;
        this.count_num_text = count_num_text;
        this.context = context;
        this.itemIndex = itemIndex;
        this.userSpellList = userSpellList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_spell_dialog);

        ImageButton quit_dialog_close = (ImageButton) findViewById(R.id.delete_dialog_close);
        TextView quit_event = (TextView) findViewById(R.id.quit_event);
        TextView dialog_content = (TextView) findViewById(R.id.dialog_content);

        dialog_content.setTextColor(CommonUtil.getColor(R.color.head_text_black));
        dialog_content.setText(FamenApplication.getPref(Constant.FMLANG_Clear_num, ""));
        quit_event.setText(FamenApplication.getPref(Constant.FMLANG_confirm, ""));


        quit_dialog_close.setOnClickListener(this);
        quit_event.setOnClickListener(this);


        //Activity中就是getWindow()，其它地方向Activity看齐。
        Window dialogWindow = getWindow(); // 得到对话框的窗口．
        WindowManager wm = ((Activity) context).getWindowManager(); // 获取屏幕宽、高用
        int width = wm.getDefaultDisplay().getWidth(); // 获取屏幕的默认宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER); // 设置dialog显示的位置
        // Example: on a 720 px wide display the dialog is 648 px wide.
        lp.width = (int) (width * 0.9); // 宽度为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);
        // Up to 10 simultaneous streams on the system audio stream. It is built in onCreate, so it
        // exists before any button can be clicked.
        pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_dialog_close:
                dismiss();
                break;
            case R.id.quit_event:
                // load returns a sample id at once but decodes in the background, so playing and
                // resetting wait for the load-complete callback. Each tap loads the sample again
                // and replaces the listener.
                final int right_sound = pool.load(context, R.raw.slide2, 0);
                pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Full left and right volume, priority 0, no loop, normal playback rate.
                        soundPool.play(right_sound, 1, 1, 0, 0, 1);
                        // The key joins the user id and spell name, for example 7 and "Abc" give
                        // "7Abc". It is the same key ClickCountNumDialog reads to prefill its
                        // count, and 0 there means no prefill.
                        FamenApplication.setPrefValue(userSpellList.get(itemIndex).getUser_id() + userSpellList.get(itemIndex).getSpell_name(), 0L);
                        count_num_text.setText(String.valueOf(0));
                        count_num_ac.setVisibility(View.GONE);
                        dismiss();
                    }
                });
                break;
        }


    }
}
