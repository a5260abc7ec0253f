/*
 * Shows one row per UserSpell: a circular composite of up to five recent participants' avatars,
 * the spell name, and a summary of participant count and today's amount, with a tap opening
 * TogetherEventActivity for that item. On every bind the item's lastest_user JSON string is parsed
 * into LastestUser objects, whose avatars then load asynchronously. Each bind owns a fresh bitmap
 * list tagged on the image view, so loads started by an earlier bind of a recycled row are
 * recognized and dropped.
 */
package com.weltaren.mogi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltaren.framework.view.imagecombine.CircularImageView;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.LastestUser;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.ui.activity.TogetherEventActivity;
import com.weltaren.mogi.utils.CommonUtil;
import com.calrito.lib.kit.data.Convert;
import com.calrito.lib.kit.network.PuzzNetworkService;
import com.calrito.lib.kit.network.action.Target;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSpellAdapter extends ArrayAdapter<UserSpell> {
	private Context context;
	private final LayoutInflater mLayoutInflater;
	/**
	 * Placeholder set: five references to one default avatar bitmap, shown until real avatars
	 * arrive.
	 */
	private ArrayList<Bitmap> defaultBmp;

	static class ViewHolder {
		CircularImageView group_spell_pic;
		TextView group_spellname;
		TextView group_homework_info;
	}

	public GroupSpellAdapter(Context context) {
		super(context, 0);
		this.context=context;
		mLayoutInflater = LayoutInflater.from(context);
		defaultBmp=new ArrayList<Bitmap>();		
			// The cast requires the default avatar resource to resolve to a BitmapDrawable.
			BitmapDrawable bd=(BitmapDrawable) CommonUtil.getDrawable(R.mipmap.settings_defalutavatar);
			Bitmap bitmap=bd.getBitmap();
			defaultBmp.add(bitmap);defaultBmp.add(bitmap);defaultBmp.add(bitmap);defaultBmp.add(bitmap);defaultBmp.add(bitmap); 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserSpell item = getItem(position);
		final ArrayList<Bitmap> mBmps=new ArrayList<Bitmap>();
		final ArrayList<LastestUser> userList=new ArrayList<LastestUser>();
		final ViewHolder loghoder;
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			loghoder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mLayoutInflater.inflate(R.layout.group_together_spell_item,parent, false);
			loghoder = new ViewHolder();

			loghoder.group_spell_pic = (CircularImageView) convertView.findViewById(R.id.group_spell_pic);
			loghoder.group_spellname = (TextView) convertView.findViewById(R.id.group_spellname);
			loghoder.group_homework_info = (TextView) convertView.findViewById(R.id.group_homework_info);

			convertView.setTag(loghoder);
		}
		// On a JSONException the error is printed and userList keeps whatever entries parsed
		// before it, so a malformed string yields fewer or no avatars.
		String lastest_user=item.getLastest_user();
		try {
			JSONArray array=new JSONArray(lastest_user);
			for(int i=0;i<array.length();i++){
				// Each array element must be a JSON object; a ClassCastException from this cast is
				// not caught by the JSONException handler.
				JSONObject obj=(JSONObject) array.get(i);
				LastestUser user=(LastestUser) Convert.toDto(obj, LastestUser.class);
				userList.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The tag is set before any load starts, so each callback can compare it with its own
		// list.
		loghoder.group_spell_pic.setTag(mBmps);
		if(defaultBmp!=null){loghoder.group_spell_pic.setImageBitmaps(defaultBmp);}
	
	if(userList.size()>0){
		// At most five avatars are requested: with eight recent users only the first five load.
		for(int i=0;i<userList.size() && i<5;i++){
			LastestUser lastestUser=userList.get(i);
			final ViewHolder holder=loghoder;
				PuzzNetworkService.instance(context)
				.load(lastestUser.getAvatar())
				.error(R.mipmap.settings_defalutavatar)
				.into(new Target() {
	                @Override
	                public void onBitmapLoaded(Bitmap bitmap, PuzzNetworkService.LoadedFrom from) {
	                  // A null bitmap is replaced by the default avatar so the composite still
	                  // gains one entry.
	                  if(bitmap==null){
	                    BitmapDrawable bd=(BitmapDrawable) CommonUtil.getDrawable(R.mipmap.settings_defalutavatar);
						bitmap=bd.getBitmap(); 
						}
	                  if(mBmps!=null && holder.group_spell_pic.getTag()==mBmps){
		                   // mBmps belongs to this bind only, and a load that finishes after the
		                   // row was bound again is dropped. Each finished load appends one
		                   // bitmap and redraws the whole list, so avatars appear in completion
		                   // order rather than list order.
		                   synchronized (context) {
		                	   mBmps.add(bitmap);
		 					   holder.group_spell_pic.setImageBitmaps(mBmps);
		                   }
	                  }
	                }

	                @Override
	                public void onBitmapFailed() {
	                	BitmapDrawable bd=(BitmapDrawable) CommonUtil.getDrawable(R.mipmap.settings_defalutavatar);
						Bitmap bitmap=bd.getBitmap();
						mBmps.add(bitmap);
						if(mBmps!=null && holder.group_spell_pic.getTag()==mBmps){
				 			holder.group_spell_pic.setImageBitmaps(mBmps);
				 		}
	                }
	            });
			}
	       }
	else{
		// With no recent users the row shows a single default avatar instead of the five
		// placeholders.
		BitmapDrawable bd=(BitmapDrawable) CommonUtil.getDrawable(R.mipmap.settings_defalutavatar);
		mBmps.add(bd.getBitmap());
		loghoder.group_spell_pic.setImageBitmaps(mBmps);
	}
		loghoder.group_spellname.setText(item.getSpell_name());
		// Plain concatenation: total 12, read_today 30, unit "min" give "12", the first preference
		// text, a space, the second preference text, then "30min".
		loghoder.group_homework_info.setText(item.getTotal_user() + FamenApplication.getPref(Constant.FMLANG_Group_PeopleMeditationWithMe, "") + " "+ FamenApplication.getPref(Constant.FMLANG_spell_info_today, "")
						+ item.getRead_today()+ item.getSpell_unit());
	
		// 点击每一Item进入Group Together Spell Event 页面
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent togetherIntent = new Intent(context,
						TogetherEventActivity.class);
				// The whole UserSpell travels as an extra, so it must be serializable or
				// parcelable for putExtra to accept it.
				togetherIntent.putExtra(Constant.INTENT_USERSPELL, item);
				context.startActivity(togetherIntent);
			}
		});
		return convertView;
	}
}
