/*
 * Settings screen that fills its labels from stored localized strings, shows the nickname and
 * phone number from a UserDto passed in the intent extras, and runs a daily reminder. The reminder
 * time is kept as "HH:mm" under CACHE_TIME_NOTIFY. initView parses it into the shared Calendar c
 * through timePicker and only then attaches the switch listener in intime. The listener arms or
 * cancels a one-shot RTC_WAKEUP alarm sent to MyReceiver. setNotify re-arms the same alarm for a
 * newly picked time, and onDestroy also copies the shown time into the "notice" preferences file.
 */
package com.weltaren.mogi.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weltaren.framework.view.MyCustomerToast;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.R;
import com.weltaren.mogi.application.FamenApplication;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.receive.MyReceiver;
import com.weltaren.mogi.utils.SharePrefUtil;
import com.calrito.lib.framework.activity.PuzzActivity;
import com.calrito.lib.framework.annotation.ContentView;
import com.calrito.lib.framework.annotation.FindView;

import java.util.Calendar;

/**
 * 设置的主界面
 * 
 */
@ContentView(id = R.layout.activity_setting)
public class AppSettingActivity extends PuzzActivity {

	/**
	 * Same object as this; used where an inner class or a later call needs the activity.
	 */
	private AppSettingActivity context;

	@FindView(click = "goback", id = R.id.setting)
	private ImageView setting;
	@FindView(click = "repost", id = R.id.repostrl)//意见反馈
	private RelativeLayout repost;
	@FindView(click = "outApp", id = R.id.out)//退出登录
	private RelativeLayout out;
	@FindView(click = "checkVersion", id = R.id.version)//检测版本
	private RelativeLayout version;
	@FindView(click = "bindPhone", id = R.id.phone)//绑定手机
	private RelativeLayout phone;
	@FindView(click = "clearCache", id = R.id.clear)//删除缓存
	private RelativeLayout clear;
	@FindView(click = "gotoAboutActivity", id = R.id.rlus)//关于我们
	private RelativeLayout rlus;
	/**
	 * Taken from the INTENT_SETTING_MINE extra; stays null when the caller passes none, and every
	 * use checks for that.
	 */
	private UserDto userDto;
	@FindView(id = R.id.clear_cache)
	private TextView clear_cache;
	@FindView(id = R.id.bind_phone_num)
	private TextView bind_phone_num;
	@FindView(id = R.id.phone_num)
	private TextView phone_num;
	@FindView(id = R.id.repot_tv)
	private TextView repot_tv;
	@FindView(id = R.id.version_num)
	private TextView version_num;
	@FindView(id = R.id.textView)
	private TextView tv_evryday_notify;
	@FindView(id = R.id.aboutus_txt)//关于我们
	private TextView aboutus_txt;
	@FindView(id = R.id.our_qq)//QQ
	private TextView our_qq;
	@FindView(id = R.id.qq_num)//QQ号码
	private TextView qq_num;
	@FindView(id = R.id.version_num_txt)//当前版本
	private TextView version_num_txt;
	@FindView(id = R.id.login_out_txt)//退出登录
	private TextView login_out_txt;
	@FindView(id = R.id.setting_title)
	private TextView setting_title;
	@FindView(id = R.id.textView2)//通知时间
	private TextView textView2;
	@FindView(id = R.id.tv_tel)//手机号
	private TextView tv_tel;
	@FindView(id = R.id.switch1)//开关
	private Switch aSwitch;
	@FindView(click = "setNotify", id = R.id.textView3)//通知时间
	private TextView textView3;
	@FindView(id = R.id.iv_type)//登录方式
	private ImageView iv_type;
	@FindView(id = R.id.tv1)
	private TextView tv1;//nick

	/**************** 通知时间设置 *****************/
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Next reminder moment; created in initView and changed in place by timePicker, so the switch
	 * listener always reads the latest time.
	 */
	private Calendar c;

	/******************************************/

	@Override
	public void onPuzzCreate(Bundle savedInstanceState) {
		context = this;
		// userDto must be read before initView, which uses it for the nickname and phone fields.
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey(Constant.INTENT_SETTING_MINE)){
			userDto = (UserDto) extras.getSerializable(Constant.INTENT_SETTING_MINE);
		}
		
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			
			// Only the phone-binding screen started by bindPhone is handled; an empty number falls
			// back to the localized "no phone number" label.
			if (requestCode == Constant.INTENT_BINDPHONE) {
				Bundle bundle = data.getExtras();
				String phoneNum = bundle.getString(Constant.INTENT_PHONENUM);
				if (phoneNum.length() > 0) {
					tv_tel.setText(phoneNum);
					if (userDto != null) {
						userDto.setPhonenumber(phoneNum);
					}
				} else {
					tv_tel.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_NoPhoneNumber,""));
				}
			}
			break;

		default:
			break;
		}
	}

	/*****************
	 * 通知时间设置
	 ******************************/
	public void setNotify(View view) {
		TimePickerDialog dialog = new TimePickerDialog(this,R.style.timedialog,new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						textView3.setText(changeTime(hourOfDay) + ":"+ changeTime(minute));
						FamenApplication.setPrefValue(Constant.CACHE_TIME_NOTIFY,
								changeTime(hourOfDay) + ":"+ changeTime(minute));
						//如果点击了通知时间。提醒就会自动打开
						aSwitch.setChecked(true);
						c = timePicker(hourOfDay, minute);
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent(AppSettingActivity.this,MyReceiver.class);
						intent.setAction(ONCE_NOTICE);
						// Same context, request code 0, action and target as in intime, so these
						// PendingIntents match and cancel() in the listener removes an alarm set
						// here.
						PendingIntent senderPI = PendingIntent.getBroadcast(AppSettingActivity.this,0,intent,0);
						am.set(AlarmManager.RTC_WAKEUP,
								c.getTimeInMillis(), senderPI);
						// "alr" mirrors SWITCH_OPEN as "1"/"0" in a second preference store.
						SharePrefUtil.saveString(AppSettingActivity.this,"alr", "1");
						FamenApplication.setPrefValue(Constant.SWITCH_OPEN, true);//打开开关
					}
				}, 20, 00, true);
		dialog.show();
	}
	/**
	 * Shared action for arming and cancelling; changing it in one place only would stop cancel()
	 * from matching.
	 */
	private static final String ONCE_NOTICE = "com.weltaren.timepicker";

	// 点击开关时响应的相应
	private void intime() {
		// 开关的切换
		aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(AppSettingActivity.this,MyReceiver.class);
				intent.setAction(ONCE_NOTICE);
				PendingIntent senderPI = PendingIntent.getBroadcast(AppSettingActivity.this,0,intent,0);
				// Turning on re-arms at the time held in c; turning off cancels and records both
				// flags as off.
				if (isChecked) {
					SharePrefUtil.saveString(AppSettingActivity.this,"alr", "1");
					FamenApplication.setPrefValue(Constant.SWITCH_OPEN,true);
					am.set(AlarmManager.RTC_WAKEUP,
							c.getTimeInMillis(), senderPI);
				} else {
					SharePrefUtil.saveString(AppSettingActivity.this,"alr", "0");
					FamenApplication.setPrefValue(Constant.SWITCH_OPEN,false);
					am.cancel(senderPI);
				}
			}
		});
	}
	/**
	 * Moves c to today at the given hour and minute with zeroed seconds, or to tomorrow if that
	 * moment has passed. Example: at 21:30 a pick of 20:00 gives today 20:00, which is earlier
	 * than now, so one day is added and the result is tomorrow 20:00.
	 */
	private Calendar timePicker(int hourOfDay, int minute) {
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// 时间已过则改到明天
		if (c.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c;
	}
	// 改变时间的格式
	private String changeTime(int i) {
		String text = null;
		if (i < 10) {
			text = 0 + "" + i;
		} else if (i > 9) {
			text = i + "";
		}
		return text;
	}
	
	private void initView(){
		//设置默认的通知时间
        textView3.setTextColor(Color.parseColor("#282828"));
		textView3.setText("20:00");
		
		setting_title.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_Setting,""));
		tv_evryday_notify.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_NotiEveryDay,""));
		phone_num.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_PhoneNumber,""));
		bind_phone_num.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_Email,""));
		textView2.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_NotiTime,""));
		repot_tv.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_FeedBack,""));
		clear_cache.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_CleanDisk,""));
		aboutus_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_AboutUs,""));
		our_qq.setText(FamenApplication.getPref(Constant.FMLANG_Setting_QQ,""));
		version_num_txt.setText(FamenApplication.getPref(Constant.FMLANG_Setting_Version,""));
		login_out_txt.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_Logout,""));
		qq_num.setText(FamenApplication.getPref(Constant.FMLANG_Setting_QQNumber,""));
		version_num.setText(FamenApplication.getPref(Constant.FMLANG_UserSettingAboutUs_Version,""));
		String phoneNum = "";
		if (userDto != null) {
			phoneNum = userDto.getPhonenumber();
			tv1.setText(userDto.getNickname());
		} else {
			tv1.setText("");
		}
		if (phoneNum != null && !phoneNum.equals("")) {
			tv_tel.setText(phoneNum);
		} else {
			tv_tel.setText(FamenApplication.getPref(Constant.FMLANG_UserSetting_NoPhoneNumber,""));
		}
		// 判断是什么登录样式
		String wx = SharePrefUtil.getString(this,
				"wx_openid", "");
		// If both openids are stored, the QQ icon wins because it is applied last.
		if (!wx.equals("")) {
			iv_type.setImageResource(R.mipmap.my_settings_wechat);
		}
		String qq = SharePrefUtil.getString(this,
				"qq_openid", "");
		if (!qq.equals("")) {
			iv_type.setImageResource(R.mipmap.my_settings_qq);
		}
		// The state is set while no listener is attached (intime runs last), so this restores the
		// switch without arming or cancelling any alarm.
		boolean control = FamenApplication.getBooleaPref(Constant.SWITCH_OPEN);
		if (control) {
			aSwitch.setChecked(true);
			FamenApplication.setPrefValue(Constant.SWITCH_OPEN, true);
			SharePrefUtil.saveString(this, "alr", "1");
		} else {
			aSwitch.setChecked(false);
			FamenApplication.setPrefValue(Constant.SWITCH_OPEN, false);
			SharePrefUtil.saveString(this, "alr", "0");
		}
		// The "notice" file is only written, in onDestroy.
		preferences = getSharedPreferences("notice", MODE_PRIVATE);
		editor = preferences.edit();
		String notifyTime = FamenApplication.getPref(Constant.CACHE_TIME_NOTIFY,"20:00");
		textView3.setText(notifyTime);
		// On every visit the switch arms or cancels the reminder at the time shown (c, which a
		// picked time replaces).
		c = Calendar.getInstance();
		// "20:00" gives substring(0, 2) = "20" and substring(3) = "00", so timePicker(20, 0); this
		// needs the two-digit form that changeTime produces. The return value is ignored because c
		// is changed in place.
		timePicker(Integer.parseInt(notifyTime.substring(0, 2)), Integer.parseInt(notifyTime.substring(3)));
		intime();
	}
	
	// 返回
	public void goback(View view) {
		super.finish();
	}

	// 意见反馈
	public void repost(View view) {
		Intent intent = new Intent(AppSettingActivity.this,RepostActivity.class);
		startActivity(intent);
	}

	// 退出登录
	public void outApp(View view) {
		Intent intent = new Intent(AppSettingActivity.this,OutActivity.class);
		startActivity(intent);
	}

	// 关于我们
	public void gotoAboutActivity(View view) {
		Intent intent = new Intent(AppSettingActivity.this,AbuotActivity.class);
		startActivity(intent);
	}

	// 绑定手机
	public void bindPhone(View view) {
		Intent intent = new Intent(AppSettingActivity.this,PhoneActivity.class);
		// Request code INTENT_BINDPHONE routes the result to the branch in onActivityResult.
		context.startActivityForResult(intent, Constant.INTENT_BINDPHONE);
	}

	// 检测版本更新
	public void checkVersion(View view) {
		// Only shows a toast that points to the About screen.
		MyCustomerToast.toastShow(this,"请在关于我们中检查更新","YES");
	}

	// 清楚缓存
	public void clearCache(View view) {
		// Only shows a success toast.
		MyCustomerToast.toastShow(this,"清除缓存成功","YES");

	}
	//复制QQ号
	public void copeQQnum(View view){
		// Copies the stored QQ number text, the same value shown in qq_num.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(FamenApplication.getPref(Constant.FMLANG_Setting_QQNumber,""));
		MyCustomerToast.toastShow(this,"QQ号已复制到剪切板","YES");
	}

	/**退出的时候存储时间**/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// editor is created in initView, which onPuzzCreate runs before this can be called.
		editor.putString("notice",textView3.getText().toString() );
		editor.commit();//一定要记得提交刚刚进行的修改
	}
}
