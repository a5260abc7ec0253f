/*
 * Lists a task's log entries in swipeable rows, each with the log's time, its read count as text
 * and a delete button. The constructor wraps each log in a MessageItem in a list of its own, so
 * adding or removing entries in the caller's list afterward does not change the rows. getView
 * wraps the inflated item layout in a SlideView, and the delete button opens a confirmation dialog
 * for that log's id.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.TaskDetailDeleteLogDialog;
import com.weltaren.framework.view.slideview.SlideView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.SpellLogDTo;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailSpellLogAdapter extends BaseAdapter {
    private Context context;
    private List<MessageItem> mMessageItems = new ArrayList<>();

    public TaskDetailSpellLogAdapter(Context context, List<SpellLogDTo> spell_logs) {
        this.context = context;
        for (int i = 0; i < spell_logs.size(); i++) {
            mMessageItems.add(new MessageItem(spell_logs.get(i)));
        }
    }


    public int getCount() {
        return mMessageItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always a SlideView because getView returns only SlideViews; child
        // views are found through it since the item layout is its content.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;
        if (slideView == null) {
            View itemView = View.inflate(context, R.layout.spell_detail_log_listitem, null);
            slideView = new SlideView(context);
            slideView.setContentView(itemView);
            holder = new ViewHolder();
            holder.delete = (RelativeLayout) slideView.findViewById(R.id.delete_spell);
            holder.log_detailtime = (TextView) slideView.findViewById(R.id.log_detailtime);
            holder.log_mun = (TextView) slideView.findViewById(R.id.log_mun);
            holder.taskdetail_spelllog_item = (RelativeLayout) slideView.findViewById(R.id.taskdetail_spelllog_item);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        final SpellLogDTo spellLogDTo = mMessageItems.get(position).spellLogDTo;
        // Called on every bind, for new and recycled rows alike.
        slideView.shrink();
        holder.log_detailtime.setText(spellLogDTo.getCreate_time_friend());

        Long read_total = spellLogDTo.getRead_total();
        // Splits the read count into units of ten thousand and the remainder below that. For
        // 123456789, log_qian is 6789 and log_wan is 2345, shown as 2345万6789; 50000 shows 5万, and
        // 0 leaves the text empty. The modulo drops any part of 100000000 and above.
        long log_qian =  read_total % 10000;
        long log_wan = (read_total % 100000000) / 10000 ;
        StringBuffer log_num = new StringBuffer();
        if (log_wan != 0){
          log_num.append(log_wan + "万");
        }
        if (log_qian != 0){
            log_num.append(log_qian);
        }
        holder.log_mun.setText(log_num);

        //点击删除log
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the log id and a confirmation prompt read from preferences, with an empty
                // string when none is stored.
                new TaskDetailDeleteLogDialog(context, R.style.regtdialog,
                        spellLogDTo.getLog_id(), FamenApplication.getPref(Constant.FMLANG_UserSpellHistory_MakeSureDeleate,"")).show();
            }
        });
        return slideView;
    }

    /**
     * Wraps one log; the no-argument constructor leaves spellLogDTo null.
     */
    public class MessageItem {
        public SpellLogDTo spellLogDTo ;

        public MessageItem(SpellLogDTo spellLogDTo) {
            this.spellLogDTo = spellLogDTo;
        }

        public MessageItem() {
        }
    }

    class ViewHolder {
        RelativeLayout taskdetail_spelllog_item, delete;
        TextView log_detailtime, log_mun;
    }
}
