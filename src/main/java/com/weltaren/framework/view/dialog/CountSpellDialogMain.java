/*
 * Shows a full-screen dialog that lists every stored spell, ordered by display order, with the
 * same footer as the group dialog: add homework, or open the counter. It registers with the
 * default EventBus in onCreate and unregisters in dismiss, so a posted CountSpellMainEvent closes
 * it while shown. The counter action checks whether the local UserSpell table has rows, and goes
 * to the homework list when it has none. No floating image is involved here.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.event.CountSpellMainEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.model.UserSpellDao;
import com.weltaren.mogi.ui.activity.CountNumActivity;
import com.weltaren.mogi.ui.activity.HomeWorkSpellListActivity;
import com.weltaren.mogi.ui.adapter.SpellAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CountSpellDialogMain extends AlertDialog {
    private final Context context;
    private SpellAdapter adapter;
    private ListView countnum_listview;

    public CountSpellDialogMain(Context context) {
        super(context, R.style.count_spell_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ball_spell_main);
        // EventBus throws on a second registration of the same subscriber, so this registers only
        // when needed.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        countnum_listview = (ListView) findViewById(R.id.countnum_listview);
        ImageView close_image = (ImageView) findViewById(R.id.menu_item_image);
        //footerView
        View ball_bottom = View.inflate(context, R.layout.ball_spell_bottom, null);
        View number_add=ball_bottom.findViewById(R.id.number_add);
        TextView add_text= (TextView) number_add.findViewById(R.id.menu_item_text);
        ImageView add_image = (ImageView) number_add.findViewById(R.id.menu_item_image);
        View number_counter=ball_bottom.findViewById(R.id.number_counter);
        TextView counter_text= (TextView) number_counter.findViewById(R.id.menu_item_text);
        ImageView counter_image = (ImageView) number_counter.findViewById(R.id.menu_item_image);

        // The footer must be added before initData sets the adapter, as older Android versions
        // forbid the other order.
        countnum_listview.addFooterView(ball_bottom);
        // Labels come from stored preferences by language key.
        add_text.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_AddOneHomework, ""));
        counter_text.setText(FamenApplication.getPref(Constant.FMLANG_AddBtn_Counter, ""));

        close_image.setImageResource(R.mipmap.number_delete);
        add_image.setImageResource(R.mipmap.number_add_homework);
        counter_image.setImageResource(R.mipmap.number_counter);
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeWorkSpellListActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        counter_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one stored spell the counter opens. Otherwise a toast explains and
                // the homework spell list opens instead. The dialog closes either way.
                List<UserSpell> userSpells = FamenApplication.getDaoSession().getUserSpellDao().queryBuilder().list();
                if (userSpells!=null&&userSpells.size()>0){
                    Intent intent = new Intent(context, CountNumActivity.class);
                    context.startActivity(intent);
                    dismiss();
                }else{
                    // Needs the constructor's context to be an Activity, or the cast throws.
                    MyCustomerToast.toastShow((Activity) context,FamenApplication.getPref(Constant.FMLANG_Group_AddSpellToUse, ""),"NO");
                    Intent intent = new Intent(context,HomeWorkSpellListActivity.class);
                    context.startActivity(intent);
                    dismiss();
                }
            }
        });
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs once countnum_listview is found and its footer is attached.
        initData();
        // Window size is set after setContentView to fill the screen in both directions, centred.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height =ViewGroup.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
    }
    /**
     * A CountSpellMainEvent posted while registered closes the dialog.
     */
    @Subscribe
    public void onCountSpellMainEvent(CountSpellMainEvent event) {
        dismiss();
    }
    /**
     * No filtering is applied. With no stored spells, only the footer is shown.
     */
    private void initData() {
        // In the home list's order, so that a row's index here is its index there (HomeWorkEvent 1).
        List<UserSpell> spellList =FamenApplication.getDaoSession().getUserSpellDao().queryBuilder().orderDesc(UserSpellDao.Properties.Display_order).list();
        adapter=new SpellAdapter(context,spellList,null);
        countnum_listview.setAdapter(adapter);
    }
    /**
     * The back key uses Dialog's default cancel, which also calls this dismiss, so every close
     * path unregisters from EventBus.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
