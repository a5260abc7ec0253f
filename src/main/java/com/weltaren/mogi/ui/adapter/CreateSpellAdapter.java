/*
 * Adapter for a list of spells the user can pick for a group, drawn in one of two row layouts: a
 * wide cover-image row when the spell has a cover, and a plain text row otherwise. Each bind marks
 * a spell as added when its id matches an entry in the shared Constant.addSpellList, then styles
 * the add button to match. Tapping add on a spell not yet added either records it directly or, in
 * a plain row whose spell is not already owned, first registers it through FMDataManager.addSpell.
 * Either way the spell joins Constant.addSpellList and the hosting CreateSpellListActivity's
 * goback is called.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.framework.view.dialog.LoadingDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FMDataManager;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.application.PuzzDataCallback;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.ui.activity.CreateSpellListActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.kit.network.PuzzNetworkService;

import java.util.ArrayList;

public class CreateSpellAdapter extends BaseAdapter {
	
	/**
	 * Kept as the concrete activity type because taps call its goback method after a spell is
	 * chosen.
	 */
	private final CreateSpellListActivity context;
	/**
	 * List supplied by the caller and read by position; getCount is its size.
	 */
	private final ArrayList<SpellDto> list;
	/**
	 * holder and coverHolder are reassigned on every bind, so each refers to the row bound most
	 * recently.
	 */
	private ViewHolder holder;
	private CoverViewHolder coverHolder;

	public CreateSpellAdapter(CreateSpellListActivity currentActivityContext,
			ArrayList<SpellDto> list) {
		super();
		this.context = currentActivityContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SpellDto spellDto = list.get(position);
		// The layout is chosen per row: a null or empty cover selects the plain layout below.
		if (spellDto.getCover() != null && !spellDto.getCover().equals("")) {
			// The tag-type check makes a recycled plain row get re-inflated as a cover row, and
			// the matching check below does the reverse.
			if ((convertView == null)
					|| !(convertView.getTag() instanceof CoverViewHolder)) {
				convertView = View.inflate(context, R.layout.home_spell_log_image, null);
				coverHolder = new CoverViewHolder();
				coverHolder.seach_addspell = (TextView) convertView
						.findViewById(R.id.seach_addspell);
				coverHolder.spell_backbround = (ImageView) convertView
						.findViewById(R.id.spell_backbround);
				coverHolder.seach_spell_name = (TextView) convertView
						.findViewById(R.id.seach_spell_name);
				coverHolder.seach_spell_event_num = (TextView) convertView
						.findViewById(R.id.seach_spell_event_num);
				coverHolder.spell_backgroud_rl = (RelativeLayout) convertView
						.findViewById(R.id.spell_backgroud_rl);
				convertView.setTag(coverHolder);
			} else {
				coverHolder = (CoverViewHolder) convertView.getTag();
			}
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    int width = wm.getDefaultDisplay().getWidth();
		    // The cover area spans the full display width at a fixed ratio; a display 1080 px wide
		    // gives a height of (int)(0.4469*1080) = 482 px.
		    int height = (int) (0.4469 * width);
			coverHolder.spell_backgroud_rl.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			// This loop sets is_add to true only, so a spell whose id appears in addSpellList
			// shows as added; ids are compared as strings.
			for (SpellDto spell : Constant.addSpellList) {
				if(spell!=null){

					if(String.valueOf(spell.getSpell_id()).equals(String.valueOf(spellDto.getSpell_id())) ){

						spellDto.setIs_add(true);

					}
				}

			}
			boolean is_add = spellDto.getIs_add();
			
			if (is_add) {
				coverHolder.seach_addspell.setBackgroundResource(R.drawable.bg_added_btn);
				coverHolder.seach_addspell.setTextColor(CommonUtil.getColor(R.color.fm_eight_color));
				coverHolder.seach_addspell.setText(FamenApplication.getPref(Constant.FMLANG_Group_Added, ""));
			}else{
				coverHolder.seach_addspell.setBackgroundResource(R.mipmap.flock_add);
				coverHolder.seach_addspell.setText("");
			}
			
			coverHolder.seach_addspell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles is_add. Only the change from not added to added appends the spell to
					// addSpellList and calls goback, while toggling back off changes just the
					// flag.
					Boolean is_add = spellDto.getIs_add();
					
						spellDto.setIs_add(!is_add);
						if(!is_add){
							Constant.addSpellList.add(spellDto);
							context.goback(null);
						}
					notifyDataSetChanged();
				}
			});

			coverHolder.seach_spell_name.setText(spellDto.getSpell_name());
			coverHolder.seach_spell_event_num.setText(spellDto.getTotal_user()+ "");
			// Loads the cover URL into the row's image view through PuzzNetworkService.
			PuzzNetworkService.instance(context).load(spellDto.getCover()).into(coverHolder.spell_backbround);
		}else{
			if ((convertView == null)
					|| !(convertView.getTag() instanceof ViewHolder)) {
				convertView = View.inflate(context, R.layout.homework_spell_item, null);
				holder = new ViewHolder();
				holder.seach_addspell = (TextView) convertView
						.findViewById(R.id.seach_addspell);
				holder.seach_spell_name = (TextView) convertView
						.findViewById(R.id.seach_spell_name);
				holder.seach_spell_event_num = (TextView) convertView
						.findViewById(R.id.seach_spell_event_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			for (SpellDto spell : Constant.addSpellList) {
				if(spell!=null){

					if(String.valueOf(spell.getSpell_id()).equals(String.valueOf(spellDto.getSpell_id())) ){

						spellDto.setIs_add(true);

					}
				}

			}
			boolean is_add = spellDto.getIs_add();
			if (is_add) {
				holder.seach_addspell.setBackgroundResource(R.drawable.bg_added_btn);
				holder.seach_addspell.setTextColor(CommonUtil.getColor(R.color.fm_eight_color));
				holder.seach_addspell.setText(FamenApplication.getPref(Constant.FMLANG_Group_Added, ""));
			}else{
				holder.seach_addspell.setBackgroundResource(R.mipmap.flock_add);
				holder.seach_addspell.setText("");
			}
			holder.seach_addspell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				   // A spell not already owned is first registered on the server through doAdd; an
				   // owned one follows the same toggle as in cover rows.
				   if(!spellDto.getAlready_have()){//不是已有法咒，做加法咒操作
                        doAdd(spellDto);
                   }else{
					Boolean is_add = spellDto.getIs_add();
					spellDto.setIs_add(!is_add);
					if (!is_add) {
						Constant.addSpellList.add(spellDto);
						context.goback(null);
					}
					notifyDataSetChanged();
                    }
				}
			});
			holder.seach_spell_name.setText(spellDto.getSpell_name());
			holder.seach_spell_event_num.setText(spellDto.getTotal_user()+ "");
		}

		return convertView;
	}

	private void doAdd(final SpellDto spellDto) {
		// A modal loading dialog that back presses and outside taps cannot close, shown until the
		// request succeeds or fails.
		final LoadingDialog customDialog = new LoadingDialog(context,R.layout.login_dialog, R.style.loading_dialog);
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();

		FMDataManager.instance(context).addSpell(spellDto.getSpell_id(),spellDto.getSpell_name(),new PuzzDataCallback<UserSpell>() {
			@Override
			public void onSuccess(UserSpell data) {
				customDialog.dismiss();
				// The server's id and name overwrite the local ones before the spell is stored, so
				// addSpellList holds what addSpell returned.
				spellDto.setSpell_id(data.getSpell_id());
				spellDto.setSpell_name(data.getSpell_name());
				Constant.addSpellList.add(spellDto);
				context.goback(null);
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message, Object data) {
				// On failure only the dialog closes, so the spell stays un-added and can be tapped
				// again.
				customDialog.dismiss();
			}
		});
	}

	class ViewHolder {
		TextView seach_addspell;
		TextView seach_spell_name;
		TextView seach_spell_event_num;
	}

	class CoverViewHolder {
		TextView seach_addspell;
		ImageView spell_backbround;
		TextView seach_spell_name;
		TextView seach_spell_event_num;
		RelativeLayout spell_backgroud_rl;
	}

}
