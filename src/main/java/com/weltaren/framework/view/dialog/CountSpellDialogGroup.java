/*
 * Shows a full-screen dialog that lists the stored spells whose ids appear in the given id list,
 * with a footer that adds homework or opens the counter. The rows come from one full read of the
 * local UserSpell table in initData, filtered against spellIds. The dialog registers with the
 * default EventBus in onCreate and unregisters in dismiss, so a posted CountSpellGroupEvent closes
 * it while it is shown. Every dismiss path ends in the overridden dismiss, which makes the
 * passed-in floating image visible again.
 */
package com.weltaren.framework.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.weltaren.mogi.event.CountSpellGroupEvent;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.ui.activity.CountNumActivity;
import com.weltaren.mogi.ui.activity.HomeWorkSpellListActivity;
import com.weltaren.mogi.ui.adapter.SpellAdapter;
import com.weltaren.mogi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CountSpellDialogGroup extends AlertDialog {
    private final Context context;
    private SpellAdapter adapter;
    private ListView countnum_listview;
    /**
     * Made visible again on close, on the back key and in dismiss, so it reappears however the
     * dialog ends.
     */
    private final ImageView float_img;
    /**
     * Read only in initData, where its order sets the row order of the list.
     */
    private List<Long> spellIds;

    /**
     * Stores the list reference as given, so changes made to spellIds before onCreate runs still
     * affect the rows shown.
     */
    public CountSpellDialogGroup(Context context,ImageView float_img,List<Long> spellIds) {
        super(context, R.style.count_spell_dialog);
        this.spellIds = spellIds;
        this.float_img=float_img;
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ball_spell);
        // EventBus throws if one subscriber is registered twice, so registration happens only when
        // it is missing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        countnum_listview = (ListView) findViewById(R.id.countnum_listview);
        TextView close_text= (TextView) findViewById(R.id.menu_item_text);
        ImageView close_image = (ImageView) findViewById(R.id.menu_item_image);
        //footerView
        View ball_bottom = View.inflate(context, R.layout.ball_spell_bottom, null);
        View number_add=ball_bottom.findViewById(R.id.number_add);
        TextView add_text= (TextView) number_add.findViewById(R.id.menu_item_text);
        final ImageView add_image = (ImageView) number_add.findViewById(R.id.menu_item_image);
        View number_counter=ball_bottom.findViewById(R.id.number_counter);
        TextView counter_text= (TextView) number_counter.findViewById(R.id.menu_item_text);
        final ImageView counter_image = (ImageView) number_counter.findViewById(R.id.menu_item_image);

        // The footer is added before initData calls setAdapter, because older Android versions
        // reject addFooterView once an adapter is set.
        countnum_listview.addFooterView(ball_bottom);

        // The close row shows only its delete icon, with its label cleared.
        close_text.setText("");
        // Footer labels are read from stored preferences by language key.
        add_text.setText(FamenApplication.getPref(Constant.FMLANG_UserSpell_AddOneHomework, ""));
        counter_text.setText(FamenApplication.getPref(Constant.FMLANG_AddBtn_Counter, ""));

        close_image.setImageResource(R.mipmap.number_delete);
        add_image.setImageResource(R.mipmap.number_add_homework);
        counter_image.setImageResource(R.mipmap.number_counter);
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float_img.setVisibility(View.VISIBLE);
                dismiss();
            }
        });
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
                // Reads every UserSpell row. If at least one exists the counter opens; otherwise a
                // toast is shown and the user is sent to the homework spell list instead.
                List<UserSpell> userSpells = FamenApplication.getDaoSession().getUserSpellDao().queryBuilder().list();
                if (userSpells!=null&&userSpells.size()>0){
                    Intent intent = new Intent(context, CountNumActivity.class);
                    context.startActivity(intent);
                    dismiss();
                }else{
                    // The cast needs the constructor's context to be an Activity, or it throws
                    // ClassCastException.
                    MyCustomerToast.toastShow((Activity) context,FamenApplication.getPref(Constant.FMLANG_Group_AddSpellToUse, ""),"NO");
                    Intent intent = new Intent(context,HomeWorkSpellListActivity.class);
                    context.startActivity(intent);
                    dismiss();
                }
            }
        });
        // Must run after countnum_listview is found and its footer is added.
        initData();
        // Both sizes are set to MATCH_PARENT after setContentView so the dialog fills the screen,
        // centred.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height =ViewGroup.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
    }
    /**
     * Any CountSpellGroupEvent posted while this dialog is registered closes it.
     */
    @Subscribe
    public void onCountSpellGroupEvent(CountSpellGroupEvent event) {
        dismiss();
    }
    /**
     * The outer loop runs over spellIds and the inner loop over all rows, so the list follows
     * spellIds order, and ids with no row are skipped. Example: spellIds [7, 3] and rows with ids
     * 3, 5, 7 give the list [7, 3]. An id listed twice adds its row twice.
     */
    private void initData() {
        List<UserSpell> spellList =FamenApplication.getDaoSession().getUserSpellDao().queryBuilder().list();
        List <UserSpell> spells=new ArrayList<UserSpell>();
        for (int j=0;j<spellIds.size();j++){
            for (int i=0;i<spellList.size();i++){
                UserSpell userSpell = spellList.get(i);
                Long spell_id=userSpell.getSpell_id();
                String spell_name=userSpell.getSpell_name();
                Long id =spellIds.get(j) ;
                LogUtil.logI("spell_id:"+spell_id+"  spell_name:"+spell_name+"  id:"+id);
                // Compares string forms, so equal ids match even as separate boxed Long objects,
                // and a null id on both sides matches as "null".
                if (String.valueOf(userSpell.getSpell_id()).equals(String.valueOf(spellIds.get(j)))){
                    spells.add(userSpell);
                }
            }

        }
        adapter=new SpellAdapter(context,spells,null);
        countnum_listview.setAdapter(adapter);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The floating image is restored and the dialog closed before the key is passed on to the
        // default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            float_img.setVisibility(View.VISIBLE);
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every close path ends here: the floating image is shown again and the EventBus subscription
     * is dropped.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        float_img.setVisibility(View.VISIBLE);
        EventBus.getDefault().unregister(this);
    }
}
