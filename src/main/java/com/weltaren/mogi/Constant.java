/*
 * Gathers the program's fixed strings and numbers in one place: two absolute endpoints, api_ keys,
 * md5_ and cache keys, names for flags and intent extras, a few int codes and a long run of
 * FMLANG_ text keys, plus the shared addSpellList and the nested SaveDir helper. Only SaveDir does
 * work. Each of its methods checks that external storage is mounted, creates one folder under the
 * storage root if it is missing, and returns that folder or null. The final fields are copied into
 * callers at build time, while the non-final fields from ISFIRSTIN on, and addSpellList, are
 * shared state that any class can change at run time.
 */
package com.weltaren.mogi;

import android.os.Environment;

import com.weltaren.mogi.dto.SpellDto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and is read as Constant.NAME. The class is final, so it cannot be
 * extended. It declares no constructor, so Java gives it the default one, which is public like the
 * class. SaveDir is a static nested class, so its methods are called as
 * Constant.SaveDir.getSDCARD() and need no outer instance.
 */
public final class Constant {

	/**
	 * The endpoint is a complete literal with scheme and host, and nothing in this class joins it
	 * to a base address. Being static final, its text is copied into each class that reads it, so
	 * a change here only reaches classes that are rebuilt afterwards.
	 */
	public static final String URL_URLS = "http://www.app-service.example/apiv2/init/url";
	/**
	 * This literal already carries a query string with the two parameters c and a, so any further
	 * parameter appended to it must start with an ampersand, not a question mark. URL_URLS above
	 * has no query part.
	 */
	public static final String URL_VERSION = "http://version.app-service.example/index.php?c=app&a=version";
	
	/**
	 * FLAG_MD5_CHANGED holds its own name as its value, but the FMMOUDLE_ fields below do not.
	 * Each of those values is md5_ followed by a lower-case word, so searching the code for a
	 * field name will not find the string it stores.
	 */
	public static final String FLAG_MD5_CHANGED = "FLAG_MD5_CHANGED";
	/**
	 * The five FMMOUDLE_ values are all different. Areas, spells and tags are plural but language
	 * is singular, so a value rebuilt from a pattern would miss md5_language; code should read
	 * these fields rather than retype the strings.
	 */
	public static final String FMMOUDLE_AREA = "md5_areas";
	public static final String FMMOUDLE_SPELL = "md5_spells";
	public static final String FMMOUDLE_TAG = "md5_tags";
	public static final String FMMOUDLE_URLS = "md5_urls";
	public static final String FMMOUDLE_LANGUAGE = "md5_language";
	/**
	 * If a database is opened under this name, its existing data stays reachable only while the
	 * string is unchanged, because a different value names a different store.
	 */
	public static final String DBNAME = "famen-db";



	/**
	 * The URLKEY_ values follow one pattern: api_, a lower-case area, then an underscore and an
	 * action. For example, area user plus action sendsms gives api_user_sendsms. No two URLKEY_
	 * values are equal.
	 */
	public static final String URLKEY_USER = "api_user";
	
	/**
	 * api_log is a prefix of api_log_addlike and api_log_removelike, and api_user is a prefix of
	 * every api_user_ value. A prefix test would therefore group them, so only whole-string
	 * equality tells these keys apart.
	 */
	public static final String URLKEY_LOG = "api_log";
	public static final String URLKEY_LOGIN = "api_login";
	public static final String URLKEY_LOGOUT = "api_logout";
	public static final String URLKEY_SPELL = "api_spell";
	public static final String URLKEY_VERSION = "api_version";
	public static final String URLKEY_LOG_ADDLIKE = "api_log_addlike";
	public static final String URLKEY_LOG_REMOVELIKE = "api_log_removelike";
	public static final String URLKEY_SPELL_ADD = "api_spell_add";
	/**
	 * The field name ends in DELETET but its value is api_spell_delete, so searching for the
	 * stored value finds this field under a different spelling.
	 */
	public static final String URLKEY_SPELL_DELETET = "api_spell_delete";
	public static final String URLKEY_FAQ_AGREEMENT = "api_faq_agreement";
	public static final String URLKEY_FAQ_FEEDBACK = "api_faq_feedback";
	public static final String URLKEY_USER_CHECKSMS = "api_user_checksms";
	/**
	 * api_user_checksms is a prefix of api_user_checksmsex, so the two keys are told apart only by
	 * exact comparison.
	 */
	public static final String URLKEY_USER_CHECKSMSEX = "api_user_checksmsex";
	public static final String URLKEY_USER_SENDSMS = "api_user_sendsms";
	public static final String URLKEY_USER_FOLLOWING = "api_user_following";
	public static final String URLKEY_USER_FANS = "api_user_fans";
	public static final String URLKEY_USER_EDITCOVER = "api_user_editcover";
    public static final String URLKEY_USER_EDITPROFILE = "api_user_editprofile";
	public static final String URLKEY_USER_ADDFOLLOW ="api_user_addfollow";
	public static final String URLKEY_USER_REMOVEFOLLOW = "api_user_removefollow";
	/**
	 * This key sits among the user keys, but its value api_pm_count begins with api_pm, the value
	 * of URLKEY_PM below, and not with api_user.
	 */
	public static final String URLKEY_PM_COUNT = "api_pm_count";

	public static final String URLKEY_FEED = "api_feed";
	public static final String URLKEY_PM = "api_pm";
	public static final String URLKEY_PM_MESSAGE = "api_pm_message";
	public static final String URLKEY_PM_SYSTEM = "api_pm_system";
	/**
	 * api_spelltogether is a prefix of both rank values, and api_spelltogether_rank is itself a
	 * prefix of api_spelltogether_ranktoday. All three must be compared whole.
	 */
	public static final String URLKEY_SPELLTOGETHER = "api_spelltogether";
	public static final String URLKEY_SPELLTOGETHER_RANK = "api_spelltogether_rank";
	public static final String URLKEY_SPELLTOGETHER_RANKTODAY = "api_spelltogether_ranktoday";
	
	/**
	 * api_userspell begins with api_user, so a check for the api_user prefix would also match
	 * every api_userspell_ value below. The two groups are separated only by exact equality.
	 */
	public static final String URLKEY_USERSPELL = "api_userspell";
	public static final String URLKEY_USERSPELL_ADDLOG = "api_userspell_addlog";
	public static final String URLKEY_USERSPELL_EDIT = "api_userspell_edit";
	public static final String URLKEY_USERSPELL_CHANGEORDER = "api_userspell_changeorder";
	public static final String URLKEY_USERSPELL_DELETELOG = "api_userspell_deletelog";
	public static final String URLKEY_USERSPELL_STATSTIC = "api_userspell_statstic";
	/**
	 * This is the only URLKEY_ value with an upper-case letter, api_userspell_statsticRange. Java
	 * string equality is case-sensitive, so a lower-cased copy of this value would not match it.
	 */
	public static final String URLKEY_USERSPELL_STATSTICRANGE = "api_userspell_statsticRange";
	
	/**
	 * These two mirror the log pair above. api_userspell_addlike and api_userspell_removelike are
	 * separate from api_log_addlike and api_log_removelike, giving four distinct like keys.
	 */
	public static final String URLKEY_USERSPELL_ADDLIKE = "api_userspell_addlike";
	public static final String URLKEY_USERSPELL_REMOVELIKE = "api_userspell_removelike";

	/**
	 * Apart from URLKEY_USER_GROUP, every value from here to URLKEY_GROUP_ADMINUSER begins with
	 * api_group, which is the value of URLKEY_GROUP itself. api_user_group and api_group_user use
	 * the same two words in opposite order and are different keys.
	 */
	public static final String URLKEY_GROUP_CREATE = "api_group_create";
	public static final String URLKEY_GROUP_EDIT = "api_group_edit";
	public static final String URLKEY_USER_GROUP = "api_user_group";
	public static final String URLKEY_GROUP = "api_group";
	public static final String URLKEY_GROUP_TOGETHER = "api_group_together";
	public static final String URLKEY_GROUP_RANKTODAY = "api_group_ranktoday";
	public static final String URLKEY_GROUP_RANK = "api_group_rank";
	public static final String URLKEY_GROUP_USER = "api_group_user";
	public static final String URLKEY_GROUP_EXPORT = "api_group_export";
	public static final String URLKEY_GROUP_LOGOUT = "api_group_logout";
	public static final String URLKEY_GROUP_ADD = "api_group_add";
	public static final String URLKEY_GROUP_KICUSER = "api_group_kicuser";
	public static final String URLKEY_GROUP_ADMINUSER = "api_group_adminuser";
	/**
	 * The two search keys share the prefix api_search_ and differ only in their last word, group
	 * or user.
	 */
	public static final String URLKEY_SEARCH_GROUP = "api_search_group";
	public static final String URLKEY_SEARCH_USER = "api_search_user";
	
	
	/**
	 * The version is stored as text, not as a number, so comparing it with another version string
	 * needs the dotted parts parsed first. Like the other final fields, it is copied into each
	 * class that reads it.
	 */
	public static final String FM_VERSION = "2.2";
	
	/**
	 * The six CACHE_ values are dotted lower-case names under one shared start, com.mogi.user. The
	 * CACHE_USER value is itself a prefix of the other five, so only whole-string comparison
	 * separates them.
	 */
	public static final String CACHE_USER = "com.mogi.user";
	public static final String CACHE_DEVICE_TOKEN = "com.mogi.user.device_token";
	public static final String CACHE_LEANCLOUD_DEVICETOKEN = "com.mogi.user.lcdevicetoken";
	public static final String CACHE_USER_ID = "com.mogi.user.id";
	/**
	 * This key, com.mogi.user.isfirstin, and ISFIRSTIN below, isFirstIn, are different strings. A
	 * value written under one is not seen when reading the other.
	 */
	public static final String CACHE_USER_FIRSTIN = "com.mogi.user.isfirstin";
	public static final String CACHE_LEANCLOUD_INSTALL_ID = "com.mogi.user.leancloud.install_id";
	
	/**
	 * CATEGORYS is the last final field. Its value, categories, is a lower-case word that differs
	 * from the field name.
	 */
	public static final String CATEGORYS = "categories";
	
	/**
	 * From here on, the fields are public static but not final, so they are not compile-time
	 * constants. Any code may reassign them, each read takes the current value from this class,
	 * and they cannot be used as case labels in a switch. ISFIRSTIN is a mixed-case string,
	 * isFirstIn, and does not match its own field name.
	 */
	public static String ISFIRSTIN = "isFirstIn";
	
	/**
	 * The four BASIC_ fields hold their own names as values. BASIC_VERSION is a prefix of
	 * BASIC_VERSION_URL, so these two keys differ only in their ending.
	 */
	public static String BASIC_VERSION = "BASIC_VERSION";
	public static String BASIC_VERSION_URL = "BASIC_VERSION_URL";
	public static String BASIC_OPENSHARE = "BASIC_OPENSHARE";
	public static String BASIC_DEBUG = "BASIC_DEBUG";
	
	/**
	 * Both CHANGE_ fields hold their own names as values. USERPIC and USERBACK make them two
	 * distinct strings.
	 */
	public static String CHANGE_USERPIC  = "CHANGE_USERPIC";
	public static String CHANGE_USERBACK = "CHANGE_USERBACK";
	
	/**
	 * The _PRE fields hold their own names, and none of the five values is a prefix of another. As
	 * a result, strings formed by appending text to them cannot start out identical; for example,
	 * SPELL_CACHE_PRE42 and TIP_CACHE_PRE42 differ from the first letter.
	 */
	public static String LANGUAGE_CACHE_PRE = "LANGUAGE_CACHE_PRE";
	
	public static String BASE_CACHE_PRE = "BASE_CACHE_PRE";
	public static String SPELL_CACHE_PRE = "SPELL_CACHE_PRE";
	public static String TIP_CACHE_PRE = "TIP_CACHE_PRE";
	/**
	 * The field is spelled AREEA_CACHE_PRE, but its value is AREA_CACHE_PRE. The stored text and
	 * the field name differ, so code must use the field and not a retyped name.
	 */
	public static String AREEA_CACHE_PRE = "AREA_CACHE_PRE";
	
	/**
	 * DEVICE_TOKEN holds DEVICE_TOKEN, which is unrelated as a string to CACHE_DEVICE_TOKEN's
	 * com.mogi.user.device_token. They are two separate keys.
	 */
	public static String DEVICE_TOKEN = "DEVICE_TOKEN";
	
	/**
	 * CACHE_TIME is a prefix of CACHE_TIME_NOTIFY, and both hold their own names. Only exact
	 * comparison tells them apart.
	 */
	public static String CACHE_TIME = "CACHE_TIME";
	public static String CACHE_TIME_NOTIFY = "CACHE_TIME_NOTIFY";
	/**
	 * The four SHARE_WAP_ fields hold their own names and differ only in their last word: URL,
	 * ICON, TITLE or DESCRIPTION.
	 */
	public static String SHARE_WAP_URL = "SHARE_WAP_URL";
	public static String SHARE_WAP_ICON = "SHARE_WAP_ICON";
	public static String SHARE_WAP_TITLE = "SHARE_WAP_TITLE";
	public static String SHARE_WAP_DESCRIPTION = "SHARE_WAP_DESCRIPTION";
	
	/**
	 * VERSION_CLOSE and SWITCH_OPEN hold their own names. Being non-final, they are read from this
	 * class each time they are used.
	 */
	public static String VERSION_CLOSE = "VERSION_CLOSE";
	public static String SWITCH_OPEN = "SWITCH_OPEN";
	
	/**
	 * NEED_REFRESH is the tail end of MESSAGE_NEED_REFRESH, so a text search for the shorter value
	 * also finds the longer one. As keys, they are compared whole and stay distinct.
	 */
	public static String NEED_REFRESH = "NEED_REFRESH";
	public static String MESSAGE_NEED_REFRESH = "MESSAGE_NEED_REFRESH";
	
	/**
	 * COUNT_NUM_SOUND, COUNT_TIME, COUNTNUMBER, HOMEWORK_COUNTNUMBER and HOMEWORK_COUNT_NUM are
	 * five different strings. Their underscores matter, for example COUNTNUMBER and COUNT_NUM do
	 * not match.
	 */
	public static String COUNT_NUM_SOUND = "COUNT_NUM_SOUND";
	
	/**
	 * Each ACTION_ field holds its own name, so a received action string can be matched against
	 * these fields with equals. ACTION_POST_PRAISE is not a substring of ACTION_POST_UNPRAISE, so
	 * the two never overlap.
	 */
	public static String ACTION_DELETE_COMMENT = "ACTION_DELETE_COMMENT";
	public static String ACTION_POST_PRAISE = "ACTION_POST_PRAISE";
	public static String ACTION_POST_UNPRAISE = "ACTION_POST_UNPRAISE";
	public static String ACTION_GET_POSTDETAIL = "ACTION_GET_POSTDETAIL";
	
	public static String COUNT_TIME = "COUNT_TIME";
	public static String PRIMARY_SETTING = "PRIMARY_SETTING"; //初级设置
	/**
	 * The int fields TASKDETAIL_SECRET, TASKDETAIL_SETTING, REMARK_REQUESTCODE, ADDSPELL_ONLESSION
	 * and INTENT_BINDPHONE hold 10, 11, 5, 9 and 99, which are all different values, so a returned
	 * code matches at most one of them. They are not final, so a reassignment anywhere changes
	 * what every comparison with them sees.
	 */
	public static int TASKDETAIL_SECRET = 10;
	public static int TASKDETAIL_SETTING = 11;
	/**
	 * REMARK_CONTENT is a string key, while REMARK_REQUESTCODE on the next line is an int. They
	 * share a name prefix but have different types and values.
	 */
	public static String REMARK_CONTENT = "REMARK_CONTENT";
	public static  int REMARK_REQUESTCODE = 5;
	public static String COUNTNUMBER = "COUNTNUMBER";   //次数
	/**
	 * HOMEWORK_COUNTNUMBER here and HOMEWORK_COUNT_NUM further down are separate strings, so a
	 * value stored under one is not found under the other.
	 */
	public static String HOMEWORK_COUNTNUMBER = "HOMEWORK_COUNTNUMBER";
	public static int ADDSPELL_ONLESSION = 9;           //加入到课程
	
	/**
	 * The three _CHOOSE fields hold their own names and differ only in their first word: SEX,
	 * PLACE or TIP.
	 */
	public static String SEX_CHOOSE = "SEX_CHOOSE";
	public static String PLACE_CHOOSE = "PLACE_CHOOSE";
	public static String TIP_CHOOSE = "TIP_CHOOSE";
	/**
	 * US_ID and US_POSITION hold their own names as values.
	 */
	public static String US_ID = "US_ID";
	public static String US_POSITION="US_POSITION";
	/**
	 * Each INTENT_ string holds its own name, and no two are equal. Several share a prefix, such
	 * as INTENT_SETTING and INTENT_SETTING_MINE, INTENT_FOLLOW and INTENT_FOLLOW_UID, and the
	 * three INTENT_COUNTNUM keys, so only exact matching separates them.
	 */
	public static String INTENT_USERSPELL = "INTENT_USERSPELL";
	public static String INTENT_PRIMARY = "INTENT_PRIMARY";
	public static String INTENT_SETTING = "INTENT_SETTING";
	public static String INTENT_BACKTXT = "INTENT_BACKTXT";
	public static String INTENT_MYSELF = "INTENT_MYSELF";
	/**
	 * INTENT_BINDPHONE is the only int among the INTENT_ fields. At 99, it is the largest of the
	 * int codes in this class.
	 */
	public static int INTENT_BINDPHONE = 99;
	public static String INTENT_PHONENUM = "INTENT_PHONENUM";
	public static String INTENT_USER_ID = "INTENT_USER_ID";
	public static String INTENT_COUNTNUM = "INTENT_COUNTNUM";
	public static String INTENT_COUNTNUM_DIALOG = "INTENT_COUNTNUM_DIALOG";
	public static String INTENT_COUNTNUM_POSITION = "INTENT_COUNTNUM_POSITION";
	public static String INTENT_SETTING_MINE = "INTENT_SETTING_MINE";
	public static String INTENT_TAG = "INTENT_TAG";
	public static String INTENT_FOLLOW ="INTENT_FOLLOW";
	public static String INTENT_FOLLOW_UID ="INTENT_FOLLOW_UID";
	public static String INTENT_LOG_DETAIL ="INTENT_LOG_DETAIL";
	/**
	 * INTENT_GROUP_INFO and INTENT_GROUP_EDIT hold their own names and differ only in their last
	 * word.
	 */
	public static String INTENT_GROUP_INFO = "INTENT_GROUP_INFO";
	public static String INTENT_GROUP_EDIT = "INTENT_GROUP_EDIT";
	/**
	 * The spells picked for the group being created. One list shared by CreatGroupActivity and the
	 * spell picker; it is never null, and CreatGroupActivity clears it when it closes.
	 */
	public static List<SpellDto> addSpellList = new ArrayList<SpellDto>();

    /**
     * This field holds its own name, like the INTENT_ string fields above.
     */
    public static String  INTENT_LEANCLOUD = "INTENT_LEANCLOUD";
	
	/**
	 * ISWXLOGIN and ISQQLOGIN hold lower-case values, while ISQQLOGINOUT and ISWXLOGINOUT hold
	 * upper-case ones. The value, not the field name, is what a lookup compares, so iswxlogin and
	 * ISWXLOGINOUT are unrelated strings.
	 */
	public static String ISWXLOGIN = "iswxlogin";
	public static String ISQQLOGIN= "isqqlogin";
	public static String ISQQLOGINOUT = "ISQQLOGINOUT";
	public static String ISWXLOGINOUT= "ISWXLOGINOUT";
	/**
	 * IS_BIND_PHONENUM holds its own name as its value.
	 */
	public static String IS_BIND_PHONENUM = "IS_BIND_PHONENUM";

    /**
     * USER_AVATAR, HOMEWORK_LEAD and MY_LEAD hold their own names, and the two _LEAD values differ
     * in their first word.
     */
    public static String USER_AVATAR = "USER_AVATAR";
    public static String HOMEWORK_LEAD ="HOMEWORK_LEAD";
    public static String MY_LEAD="MY_LEAD";

	public static String HOMEWORK_COUNT_NUM = "HOMEWORK_COUNT_NUM";
	/**
	 * FOUCUS_ON_LEAD and RANK_LEAN hold their own names as spelled, so code must use these fields
	 * rather than a corrected spelling of the string.
	 */
	public static String FOUCUS_ON_LEAD ="FOUCUS_ON_LEAD";
	public static String RANK_LEAN ="RANK_LEAN";
	/**
	 * WXTOKEN and QQTOKEN hold lower-case values, wxtoken and qqtoken, which differ from the field
	 * names in case.
	 */
	public static String WXTOKEN ="wxtoken";
	public static String QQTOKEN = "qqtoken";
	/**
	 * Every field from here to FMLANG_rebind_phone_code_btn holds its own name as its value. Field
	 * names in one class are unique, so no two of these values are equal. Some pairs differ only
	 * in spelling or letter case, and each of them is still a separate key.
	 */
	public static String FMLANG_Label_login_title= "FMLANG_Label_login_title";
	public static String FMLANG_Label_login_wechat="FMLANG_Label_login_wechat";
	public static String FMLANG_login_qq ="FMLANG_login_qq";
	public static String FMLANG_Label_login_bottom_title = "FMLANG_Label_login_bottom_title";
	public static String FMLANG_spell_list_navi_title = "FMLANG_spell_list_navi_title"; //任课首页title
	public static String FMLANG_spell_list_segcontrol_left = "FMLANG_spell_list_segcontrol_left";
	public static String FMLANG_spell_list_segcontrol_right = "FMLANG_spell_list_segcontrol_right";
	public static String FMLANG_spell_list_add_btn_title = "FMLANG_spell_list_add_btn_title";
	public static String FMLANG_Label_spell_list_alert_del_title = "FMLANG_Label_spell_list_alert_del_title";
	public static String FMLANG_Label_spell_list_alert_del_message = "FMLANG_Label_spell_list_alert_del_message";
	public static String FMLANG_spell_list_alert_del_confirm = "FMLANG_spell_list_alert_del_confirm";
	public static String FMLANG_spell_list_today_total = "FMLANG_spell_list_today_total";
	public static String FMLANG_spell_list_read_total = "FMLANG_spell_list_read_total";
	public static String FMLANG_spell_list_non_description = "FMLANG_spell_list_non_description";
	/**
	 * FMLANG_spell_list_num_person is a prefix of FMLANG_spell_list_num_person2. These are two
	 * keys, not one key with an index.
	 */
	public static String FMLANG_spell_list_num_person = "FMLANG_spell_list_num_person";
	public static String FMLANG_spell_list_num_person2 = "FMLANG_spell_list_num_person2";
    public static String  FMLANG_guidance_left = "FMLANG_guidance_left";
    public static String FMLANG_guidance_right = "FMLANG_guidance_right";
    public static String FMLANG_guidance_long_press = "FMLANG_guidance_long_press";
    public static String FMLANG_guidance_confirm = "FMLANG_guidance_confirm";
    public static String FMLANG_searchbar_textfield = "FMLANG_searchbar_textfield";
    public static String FMLANG_searchbar_add = "FMLANG_searchbar_add";
    public static String FMLANG_searchbar_create = "FMLANG_searchbar_create";
    public static  String FMLANG_searchbar_common = "FMLANG_searchbar_common";
    public static  String FMLANG_searchbar_person = "FMLANG_searchbar_person";
    public static String FMLANG_edit_spell_navi_title = "FMLANG_edit_spell_navi_title";
    public static String  FMLANG_edit_spell_name = "FMLANG_edit_spell_name";
    public static String FMLANG_Label_edit_spell_remark = "FMLANG_Label_edit_spell_remark";
    /**
     * The edit_spell_total_ keys from here to the two placeholders share one long prefix and
     * differ only at the end. For example, beginNum, beginNum_bian and beginNum_placeholder are
     * three separate keys.
     */
    public static String FMLANG_Label_edit_spell_total_before = "FMLANG_Label_edit_spell_total_before";
    public static String FMLANG_Label_edit_spell_total_beginNum = "FMLANG_Label_edit_spell_total_beginNum";
    public static String FMLANG_Label_edit_spell_total_beginNum_bian = "FMLANG_Label_edit_spell_total_beginNum_bian";
    public static String FMLANG_Label_edit_spell_total_bitian = "FMLANG_Label_edit_spell_total_bitian";
    public static String  FMLANG_Label_edit_spell_total_moren = "FMLANG_Label_edit_spell_total_moren";
    public static String FMLANG_Label_edit_spell_total_moren_yishe = "FMLANG_Label_edit_spell_total_moren_yishe";
    public static String FMLANG_Label_edit_spell_total_today = "FMLANG_Label_edit_spell_total_today";
    public static String FMLANG_Label_edit_spell_total_yuji = "FMLANG_Label_edit_spell_total_yuji";
    public static String FMLANG_Label_edit_spell_total_beginNum_placeholder = "FMLANG_Label_edit_spell_total_beginNum_placeholder";
    public static String FMLANG_Label_edit_spell_total_today_placeholder = "FMLANG_Label_edit_spell_total_today_placeholder";
    public static String FMLANG_Label_edit_spell_target = "FMLANG_Label_edit_spell_target";
    public static String FMLANG_Label_edit_spell_general_target ="FMLANG_Label_edit_spell_general_target";
    public static String FMLANG_Label_edit_spell_daily_target ="FMLANG_Label_edit_spell_daily_target";
    /**
     * FMLANG_Label_edit_spell_target_date and FMLANG_LABEL_edit_spell_target_date2 differ in the
     * case of LABEL as well as the trailing 2. A case-sensitive lookup treats them as unrelated
     * strings.
     */
    public static String FMLANG_Label_edit_spell_target_date ="FMLANG_Label_edit_spell_target_date";
    public static String FMLANG_edit_spell_remark_tip ="FMLANG_edit_spell_remark_tip";
    public static String FMLANG_edit_spell_total_before_tip = "FMLANG_edit_spell_total_before_tip";
    public static String FMLANG_Warning_edit_spell_total_before_warn = "FMLANG_Warning_edit_spell_total_before_warn";
    public static String FMLANG_LABEL_edit_spell_target_date2 = "FMLANG_LABEL_edit_spell_target_date2";
    public static String FMLANG_Warning_edit_spell_target_alert = "FMLANG_Warning_edit_spell_target_alert";
    public static String FMLANG_edit_spell_total_before_textfield = "FMLANG_edit_spell_total_before_textfield";
    public static String FMLANG_edit_spell_total_day = "FMLANG_edit_spell_total_day";
    public static String FMLANG_edit_spell_none = "FMLANG_edit_spell_none";
    public static String FMLANG_edit_spell_keybord = "FMLANG_edit_spell_keybord";
    public static String FMLANG_edit_spell_spell_name = "FMLANG_edit_spell_spell_name";
    public static String  FMLANG_edit_spell_fill_out = "FMLANG_edit_spell_fill_out";
    public static String FMLANG_edit_spell_AlterTitle = "FMLANG_edit_spell_AlterTitle";
    public static String  FMLANG_edit_spell_AlterMessage = "FMLANG_edit_spell_AlterMessage";
    public static String FMLANG_edit_Goalsetting_Alter_BeginNumber = "FMLANG_edit_Goalsetting_Alter_BeginNumber";
    public static String FMLANG_edit_Goalsetting_Alter_today_target = "FMLANG_edit_Goalsetting_Alter_today_target";
    public static String FMLANG_edit_Goalsetting_Alter_BeginNumber_not_have = "FMLANG_edit_Goalsetting_Alter_BeginNumber_not_have";
    public static String FMLANG_edit_Remarks_TextView_placeholder = "FMLANG_edit_Remarks_TextView_placeholder";
    public static String FMLANG_spell_info_title = "FMLANG_spell_info_title";
    public static String FMLANG_spell_info_progress_title = "FMLANG_spell_info_progress_title";
    public static String FMLANG_spell_info_add_record = "FMLANG_spell_info_add_record";
    public static String FMLANG_spell_info_lately = "FMLANG_spell_info_lately";
    public static String FMLANG_spell_info_today = "FMLANG_spell_info_today";
    public static String FMLANG_spell_info_all_Days = "FMLANG_spell_info_all_Days";
    public static String FMLANG_spell_info_record_times= "FMLANG_spell_info_record_times";
    public static String FMLANG_spell_info_complete_title = "FMLANG_spell_info_complete_title";
    public static String FMLANG_spell_info_complete_message = "FMLANG_spell_info_complete_message";
    public static String FMLANG_spell_info_complete_confirm = "FMLANG_spell_info_complete_confirm";
    public static String FMLANG_newly_added_title = "FMLANG_newly_added_title";
    public static String FMLANG_newly_added_add = "FMLANG_newly_added_add";
    public static String FMLANG_newly_added_lately = "FMLANG_newly_added_lately";
    public static String FMLANG_newly_added_alert = "FMLANG_newly_added_alert";
    public static String FMLANG_edit_record_title = "FMLANG_edit_record_title";
    public static String FMLANG_edit_record_edit = "FMLANG_edit_record_edit";
    /**
     * The FMLANG_setting_ keys here, the FMLANG_Setting_ keys further down and the
     * FMLANG_UserSetting_ keys are three separate families. The first two differ only in the case
     * of one letter.
     */
    public static String FMLANG_setting_title = "FMLANG_setting_title";
    public static String FMLANG_setting_phone = "FMLANG_setting_phone";
    public static String FMLANG_setting_accep_noti = "FMLANG_setting_accep_noti";
    public static String FMLANG_setting_service = "FMLANG_setting_service";
    public static String FMLANG_setting_feedback = "FMLANG_setting_feedback";
    public static String FMLANG_setting_about_us = "FMLANG_setting_about_us";
    public static String FMLANG_setting_log_out = "FMLANG_setting_log_out";
    public static String FMLANG_setting_phone_title = "FMLANG_setting_phone_title";
    public static String FMLANG_setting_phone_textfield = "FMLANG_setting_phone_textfield";
    public static String FMLANG_setting_phone_code_textfield = "FMLANG_setting_phone_code_textfield";
    public static String FMLANG_setting_phone_code_btn = "FMLANG_setting_phone_code_btn";
    public static String FMLANG_setting_phone_confirm = "FMLANG_setting_phone_confirm";
    public static String FMLANG_setting_phone_repeat = "FMLANG_setting_phone_repeat";
    public static String FMLANG_Error_setting_phone_wrong_alert = "FMLANG_Error_setting_phone_wrong_alert";
    public static String FMLANG_setting_phone_succeed_alert = "FMLANG_setting_phone_succeed_alert";
    public static String FMLANG_Warning_setting_phone_wrong_alert2 = "FMLANG_Warning_setting_phone_wrong_alert2";
    public static String FMLANG_setting_feedback_textfield = "FMLANG_setting_feedback_textfield";
    public static String FMLANG_setting_feedback_succeed_alert = "FMLANG_setting_feedback_succeed_alert";
    public static String FMLANG_setting_feedback_fail_alert = "FMLANG_setting_feedback_fail_alert";
    public static String FMLANG_setting_phone_unbound = "FMLANG_setting_phone_unbound";
    public static String FMLANG_setting_phone_num_error = "FMLANG_setting_phone_num_error";
    public static String FMLANG_setting_phone_code_error = "FMLANG_setting_phone_code_error";
    public static String FMLANG_setting_phone_code_success = "FMLANG_setting_phone_code_success";
    public static String FMLANG_Warning_setting_phone_num_notvalid = "FMLANG_Warning_setting_phone_num_notvalid";
    public static String FMLANG_Warning_setting_feedback_success = "FMLANG_Warning_setting_feedback_success";
    public static String FMLANG_Warning_setting_feedback_failed = "FMLANG_Warning_setting_feedback_failed";
    public static String FMLANG_Warning_setting_logout_success = "FMLANG_Warning_setting_logout_success";
    public static String FMLANG_setting_phone_change = "FMLANG_setting_phone_change";
    public static String FMLANG_setting_phone_existed = "FMLANG_setting_phone_existed";
    public static String FMLANG_edit_spell_navi_nikeName ="FMLANG_edit_spell_navi_nikeName";
    public static String FMLANG_edit_spell_navi_nikeName_placeholder = "FMLANG_edit_spell_navi_nikeName_placeholder";
    public static String FMLANG_setting_allarea ="FMLANG_setting_allarea";
    /**
     * FMLANG_SHARE_ is upper-case, and the later FMLANG_Share_ keys are mixed-case, so the two
     * prefixes do not match each other.
     */
    public static String FMLANG_SHARE_Today = "FMLANG_SHARE_Today";
    public static String FMLANG_SHARE_Total = "FMLANG_SHARE_Total";
    public static String FMLANG_SHARE_Complete = "FMLANG_SHARE_Complete";
    public static String FMLANG_SHARE_Cumulative = "FMLANG_SHARE_Cumulative";
    public static String FMLANG_SHARE_possible = "FMLANG_SHARE_possible";
    public static String FMLANG_SHARE_Where = "FMLANG_SHARE_Where";
    public static String FMLANG_SHARE_WX = "FMLANG_SHARE_WX";
    public static String FMLANG_SHARE_WX_Friends = "FMLANG_SHARE_WX_Friends";
    public static String FMLANG_SHARE_WX_Circle_of_friends ="FMLANG_SHARE_WX_Circle_of_friends";
    /**
     * FMLANG_cancel, FMLANG_Global_Cancel, FMLANG_Setting_Cancel and FMLANG_AroundText_Cancel are
     * four different keys, as are FMLANG_confirm and FMLANG_Global_OK.
     */
    public static String FMLANG_cancel     ="FMLANG_cancel";
    public static String FMLANG_confirm    ="FMLANG_confirm";
    public static String FMLANG_times      ="FMLANG_times";
    public static String FMLANG_date       ="FMLANG_date";
    public static String FMLANG_send       ="FMLANG_send";
    public static String FMLANG_loading    ="FMLANG_loading";
    /**
     * FMLANG_operate_faild and FMLANG_operate_failed, declared further down, differ by one letter
     * and are two separate keys.
     */
    public static String FMLANG_operate_faild ="FMLANG_operate_faild";
    public static String FMLANG_alert_del_msg ="FMLANG_alert_del_msg";
    /**
     * Both the name and the value begin with FMALNG_ rather than FMLANG_, so a filter on the
     * FMLANG_ prefix skips this key.
     */
    public static String FMALNG_date_ymd   ="FMALNG_date_ymd";
    public static String FMLANG_DEBUG_nickname = "FMLANG_DEBUG_nickname";
    public static String FMLANG_VERSION = "FMLANG_VERSION";

    /**
     * FMLANG_Global_OK, FMLANG_Login_OK and FMLANG_Global_Iknow are distinct keys, even where they
     * share a word.
     */
    public static String FMLANG_Global_OK = "FMLANG_Global_OK";
    public static String FMLANG_Global_AppName ="FMLANG_Global_AppName";
    public static String FMLANG_Global_Cancel ="FMLANG_Global_Cancel";
    public static String FMLANG_Global_UnKnownUser ="FMLANG_Global_UnKnownUser";
    /**
     * FMLANG_Global_Bian, FMLANG_Meditation_Bian and FMLANG_Editor_Bian are three separate keys
     * that share a last word.
     */
    public static String FMLANG_Global_Bian  = "FMLANG_Global_Bian";
    public static String FMLANG_Global_Share = "FMLANG_Global_Share";
    public static String FMLANG_Global_Over = "FMLANG_Global_Over";
    public static String FMLANG_Global_Delete = "FMLANG_Global_Delete";
    public static String FMLANG_Global_Submit = "FMLANG_Global_Submit";
    public static String FMLANG_Global_Close = "FMLANG_Global_Close";
    public static String FMLANG_Global_Praise = "FMLANG_Global_Praise";
    public static String FMLANG_Login_UnInstallWeChat = "FMLANG_Login_UnInstallWeChat";
    public static String FMLANG_Login_UnInstallQQ = "FMLANG_Login_UnInstallQQ";
    public static String FMLANG_Login_EnterFaild = "FMLANG_Login_EnterFaild";
    public static String FMLANG_Login_ReEnterPlease = "FMLANG_Login_ReEnterPlease";
    public static String FMLANG_UserSpell_MyHomework = "FMLANG_UserSpell_MyHomework";
    public static String FMLANG_UserSpellHistory_HomeworkHistory = "FMLANG_UserSpellHistory_HomeworkHistory";
    public static String FMLANG_UserSpellShare_ComeFrom= "FMLANG_UserSpellShare_ComeFrom";
    public static String FMLANG_UserSpellShare_Descripiton = "FMLANG_UserSpellShare_Descripiton";
    public static String FMLANG_UserSpellShare_MoreClass = "FMLANG_UserSpellShare_MoreClass";
    public static String FMLANG_UserSpellShare_BottomText = "FMLANG_UserSpellShare_BottomText";
    public static String FMLANG_UserSpellShare_XiuChi = "FMLANG_UserSpellShare_XiuChi";
    public static String FMLANG_UserSpellShare_Ren = "FMLANG_UserSpellShare_Ren";
    public static String FMLANG_UserSpellShare_APPName = "FMLANG_UserSpellShare_APPName";
    public static String FMLANG_UserSpellShare_SubTitle = "FMLANG_UserSpellShare_SubTitle";
    public static String FMLANG_UserSpellShare_RightLabelText = "FMLANG_UserSpellShare_RightLabelText";
    /**
     * FMLANG_UserSpellHistory_MakeSureDeleate, FMLANG_UserSpell_MakeSureDeleate and
     * FMLANG_UserSpell_MakeSureDelete are three distinct keys. The last two differ only in the
     * spelling of the final word.
     */
    public static String FMLANG_UserSpellHistory_MakeSureDeleate = "FMLANG_UserSpellHistory_MakeSureDeleate";
    public static String FMLANG_UserSpellHistory_AllNumber = "FMLANG_UserSpellHistory_AllNumber";
    public static String FMLANG_UserSpellHistory_HoldDayNumber = "FMLANG_UserSpellHistory_HoldDayNumber";
    public static String FMLANG_UserSpellHistory_SumDayNumber = "FMLANG_UserSpellHistory_SumDayNumber";
    public static String FMLANG_UserSpellHistory_MeditationNumber = "FMLANG_UserSpellHistory_MeditationNumber";
    public static String FMLANG_UserSpellHistory_HomeworkNumber = "FMLANG_UserSpellHistory_HomeworkNumber";
    public static String FMLANG_UserSpellHistory_NoLog = "FMLANG_UserSpellHistory_NoLog";
    public static String FMLANG_UserSpellHistory_SubText = "FMLANG_UserSpellHistory_SubText";
    public static String FMLANG_UserSpellHistory_LogNumber = "FMLANG_UserSpellHistory_LogNumber";
    public static String FMLANG_UserSpell_MakeSureDeleate = "FMLANG_UserSpell_MakeSureDeleate";
    public static String FMLANG_UserSpell_AddOneHomework = "FMLANG_UserSpell_AddOneHomework";
    public static String FMLANG_UserSpell_Today = "FMLANG_UserSpell_Today";
    public static String FMLANG_UserSpell_Sum = "FMLANG_UserSpell_Sum";
    public static String FMLANG_UserSpell_AddNumberSelf = "FMLANG_UserSpell_AddNumberSelf";
    public static String FMLANG_UserSpell_AddNumber = "FMLANG_UserSpell_AddNumber";
    public static String FMLANG_UserSpell_HistoryNumberAlert = "FMLANG_UserSpell_HistoryNumberAlert";
    public static String FMLANG_UserSpell_Meditation = "FMLANG_UserSpell_Meditation";
    public static String FMLANG_UserSpell_More  = "FMLANG_UserSpell_More";
    public static String FMLANG_UserSpell_NoLog  = "FMLANG_UserSpell_NoLog";
    public static String FMLANG_UserSpell_SubText  = "FMLANG_UserSpell_SubText";
    public static String FMLANG_UserSpell_UnInput  = "FMLANG_UserSpell_UnInput";
    public static String FMLANG_UserSpell_HistoryNumber = "FMLANG_UserSpell_HistoryNumber";
    public static String FMLANG_UserSpell_MakeSureDelete = "FMLANG_UserSpell_MakeSureDelete";
    public static String FMLANG_User_CoverChangeSuccess = "FMLANG_User_CoverChangeSuccess";
    public static String  FMLANG_User_Information = "FMLANG_User_Information";
    public static String FMLANG_User_UnKnownArea = "FMLANG_User_UnKnownArea";
    public static String FMLANG_User_MyMeditation  = "FMLANG_User_MyMeditation";
    public static String FMLANG_User_NoMeditation = "FMLANG_User_NoMeditation";
    public static String FMLANG_User_RestoreDefaultCover = "FMLANG_User_RestoreDefaultCover";
    public static String FMLANG_User_ChooseCover = "FMLANG_User_ChooseCover";
    public static String FMLANG_UserInformation_NickName ="FMLANG_UserInformation_NickName";
    public static String FMLANG_UserInformation_NickNamePlaceholder = "FMLANG_UserInformation_NickNamePlaceholder";
    public static String FMLANG_UserInformation_Synopsis = "FMLANG_UserInformation_Synopsis";
    public static String FMLANG_UserInformation_Sex = "FMLANG_UserInformation_Sex";
    public static String FMLANG_UserInformation_Area = "FMLANG_UserInformation_Area";
    public static String FMLANG_UserInformation_Male = "FMLANG_UserInformation_Male";
    public static String FMLANG_UserInformation_Female = "FMLANG_UserInformation_Female";
    public static String FMLANG_UserInformation_ChooseArea = "FMLANG_UserInformation_ChooseArea";
    public static String  FMLANG_UserInformation_SynopsisType = "FMLANG_UserInformation_SynopsisType";
    /**
     * FMLANG_UserInformation_SaveSuccess and FMLANG_UserInformation_SavedSuccess, declared further
     * down, differ by one letter and are separate keys. FMLANG_UserInformation_SavedFaild pairs
     * with the second.
     */
    public static String FMLANG_UserInformation_SaveSuccess = "FMLANG_UserInformation_SaveSuccess";
    public static String FMLANG_UserInformation_AmendInformation = "FMLANG_UserInformation_AmendInformation";
    public static String FMLANG_UserInformation_Save  = "FMLANG_UserInformation_Save";
    public static String FMLANG_UserInformation_Placeholder  = "FMLANG_UserInformation_Placeholder";
    public static String FMLANG_UserInformation_Label  = "FMLANG_UserInformation_Label";
    public static String FMLANG_UserInformation_ChooseSomeLabel = "FMLANG_UserInformation_ChooseSomeLabel";
    public static String FMLANG_UserInformation_ChooseHeader = "FMLANG_UserInformation_ChooseHeader";
    public static String FMLANG_UserInformation_Zhong = "FMLANG_UserInformation_Zhong";
    public static String FMLANG_UserInformation_SetSex = "FMLANG_UserInformation_SetSex";
    public static String FMLANG_UserInformation_SetLabel  = "FMLANG_UserInformation_SetLabel";
    public static String FMLANG_UserInformation_SelectedLabel = "FMLANG_UserInformation_SelectedLabel";
    public static String FMLANG_UserInformation_WaitLabel ="FMLANG_UserInformation_WaitLabel";
    public static String FMLANG_UserInformation_ClickAdd = "FMLANG_UserInformation_ClickAdd";
    public static String FMLANG_UserInformation_Change ="FMLANG_UserInformation_Change";
    public static String FMLANG_UserSetting_Setting ="FMLANG_UserSetting_Setting";
    public static String FMLANG_UserSetting_PhoneNumber ="FMLANG_UserSetting_PhoneNumber";
    public static String FMLANG_UserSetting_Email = "FMLANG_UserSetting_Email";
    public static String FMLANG_UserSetting_FeedBack = "FMLANG_UserSetting_FeedBack";
    public static String FMLANG_UserSetting_CleanDisk  = "FMLANG_UserSetting_CleanDisk";
    public static String FMLANG_UserSetting_AboutUs =   "FMLANG_UserSetting_AboutUs";
    public static String FMLANG_UserSetting_Logout =  "FMLANG_UserSetting_Logout";
    public static String FMLANG_UserSetting_NoPhoneNumber =  "FMLANG_UserSetting_NoPhoneNumber";
    public static String FMLANG_UserSetting_CleanDiskSuccess= "FMLANG_UserSetting_CleanDiskSuccess";
    public static String FMLANG_UserSetting_SetNotiSuccess = "FMLANG_UserSetting_SetNotiSuccess";
    public static String FMLANG_UserSetting_CloseNotiSuccess = "FMLANG_UserSetting_CloseNotiSuccess";
    public static String FMLANG_UserSetting_ServiceAgreement = "FMLANG_UserSetting_ServiceAgreement";
    public static String FMLANG_UserSetting_GetFaild = "FMLANG_UserSetting_GetFaild";
    public static String FMLANG_UserSetting_NotiTime= "FMLANG_UserSetting_NotiTime";
    public static String FMLANG_UserSetting_SuggestTime = "FMLANG_UserSetting_SuggestTime";
    public static String FMLANG_UserSetting_NotiEveryDay = "FMLANG_UserSetting_NotiEveryDay";
    public static String FMLANG_UserSetting_InputPlease = "FMLANG_UserSetting_InputPlease";
    public static String FMLANG_UserSetting_Push = "FMLANG_UserSetting_Push";
    public static String FMLANG_UserSetting_PushSuccess = "FMLANG_UserSetting_PushSuccess";
    public static String FMLANG_UserSetting_PushFaild = "FMLANG_UserSetting_PushFaild";
    public static String FMLANG_UserSetting_InputFeedBackPlease = "FMLANG_UserSetting_InputFeedBackPlease";
    public static String FMLANG_UserSetting_InputLarge = "FMLANG_UserSetting_InputLarge";
    public static String FMLANG_UserSetting_MakeSureLogout = "FMLANG_UserSetting_MakeSureLogout";
    public static String FMLANG_UserSetting_BoundPhoneNumber = "FMLANG_UserSetting_BoundPhoneNumber";
    public static String FMLANG_UserSetting_GetCode  = "FMLANG_UserSetting_GetCode";
    public static String FMLANG_UserSetting_InputCode  = "FMLANG_UserSetting_InputCode";
    public static String FMLANG_UserSetting_InputPhoneNumberPlease = "FMLANG_UserSetting_InputPhoneNumberPlease";
    public static String FMLANG_UserSetting_Bounded = "FMLANG_UserSetting_Bounded";
    public static String FMLANG_UserSetting_ReSet = "FMLANG_UserSetting_ReSet";
    public static String FMLANG_UserSetting_NoLegal ="FMLANG_UserSetting_NoLegal";
    public static String FMLANG_UserSetting_Acceep = "FMLANG_UserSetting_Acceep";
    public static String FMLANG_UserSetting_BoundSuccess = "FMLANG_UserSetting_BoundSuccess";
    public static String FMLANG_UserSettingAboutUs_AboutUs  = "FMLANG_UserSettingAboutUs_AboutUs";
    public static String FMLANG_UserSettingAboutUs_AppName = "FMLANG_UserSettingAboutUs_AppName";
    public static String FMLANG_UserSettingAboutUs_Version = "FMLANG_UserSettingAboutUs_Version";
    public static String  FMLANG_UserSettingAboutUs_Title = "FMLANG_UserSettingAboutUs_Title";
    public static String FMLANG_UserSettingAboutUs_CheckUpdate  = "FMLANG_UserSettingAboutUs_CheckUpdate";
    public static String  FMLANG_UserSettingAboutUs_CompanyName = "FMLANG_UserSettingAboutUs_CompanyName";
    public static String FMLANG_UserSettingAboutUs_CompanyWebSite = "FMLANG_UserSettingAboutUs_CompanyWebSite";
    public static String FMLANG_UserSettingAboutUs_CompanyEmail  = "FMLANG_UserSettingAboutUs_CompanyEmail";
    public static String FMLANG_UserSettingAboutUs_ServicreAgreement  = "FMLANG_UserSettingAboutUs_ServicreAgreement";
    public static String FMLANG_UserSettingAboutUs_IsLatestVersion = "FMLANG_UserSettingAboutUs_IsLatestVersion";
    public static String FMLANG_UserSettingAboutUs_FindNewVersion = "FMLANG_UserSettingAboutUs_FindNewVersion";
    public static String FMLANG_Meditation_SignUpRegister = "FMLANG_Meditation_SignUpRegister";
    public static String  FMLANG_Meditation_SignUpAlready = "FMLANG_Meditation_SignUpAlready";
    public static String FMLANG_Meditation_SignUp = "FMLANG_Meditation_SignUp";
    public static String FMLANG_Meditation_Answer = "FMLANG_Meditation_Answer";
    public static String FMLANG_Meditation_ExitMeditationTitle = "FMLANG_Meditation_ExitMeditationTitle";
    public static String FMLANG_Meditation_ExitMeditation = "FMLANG_Meditation_ExitMeditation";
    public static String FMLANG_Meditation_PostSuccess ="FMLANG_Meditation_PostSuccess";
    public static String FMLANG_Meditation_ReviewPlaceHolder = "FMLANG_Meditation_ReviewPlaceHolder";
    public static String FMLANG_Meditation_Latest = "FMLANG_Meditation_Latest";
    public static String FMLANG_Meditation_Trend = "FMLANG_Meditation_Trend";
    public static String FMLANG_Meditation_My = "FMLANG_Meditation_My";
    public static String  FMLANG_Meditation_Report = "FMLANG_Meditation_Report";
    public static String FMLANG_Meditation_SignUpRequirement = "FMLANG_Meditation_SignUpRequirement";
    public static String FMLANG_Meditation_AllBack = "FMLANG_Meditation_AllBack";
    public static String FMLANG_Meditation_Join = "FMLANG_Meditation_Join";
    public static String FMLANG_Meditation_Start = "FMLANG_Meditation_Start";
    public static String FMLANG_Meditation_Surplus ="FMLANG_Meditation_Surplus";
    public static String FMLANG_Meditation_DayEnd = "FMLANG_Meditation_DayEnd";
    public static String FMLANG_Meditation_All = "FMLANG_Meditation_All";
    public static String  FMLANG_Meditation_Review = "FMLANG_Meditation_Review";
    public static String FMLANG_Meditation_Introduce = "FMLANG_Meditation_Introduce";
    public static String FMLANG_Meditation_Development = "FMLANG_Meditation_Development";
    public static String FMLANG_Meditation_Rank = "FMLANG_Meditation_Rank";
    public static String FMLANG_Meditation_BankNameList = "FMLANG_Meditation_BankNameList";
    public static String FMLANG_Meditation_PeopleJoin = "FMLANG_Meditation_PeopleJoin";
    public static String FMLANG_Meditation_Numbers = "FMLANG_Meditation_Numbers";
    public static String FMLANG_Meditation_Place = "FMLANG_Meditation_Place";
    public static String FMLANG_Meditation_Today = "FMLANG_Meditation_Today";
    public static String FMLANG_Meditation_Meditation = "FMLANG_Meditation_Meditation";
    public static String FMLANG_Meditation_Ren = "FMLANG_Meditation_Ren";
    public static String FMLANG_Meditation_Bian = "FMLANG_Meditation_Bian";
    public static String FMLANG_Meditation_Me = "FMLANG_Meditation_Me";
    public static String  FMLANG_Meditation_AllText = "FMLANG_Meditation_AllText";
    public static String FMLANG_Meditation_Ago = "FMLANG_Meditation_Ago";
    public static String FMLANG_Meditation_SubmitPlaceHolder = "FMLANG_Meditation_SubmitPlaceHolder";
    public static String FMLANG_Meditation_ReportAdditionalRemarks = "FMLANG_Meditation_ReportAdditionalRemarks";
    public static String FMLANG_Meditation_ChooseInput = "FMLANG_Meditation_ChooseInput";
    public static String FMLANG_Message_Me = "FMLANG_Message_Me";
    public static String FMLANG_Message_AllText = "FMLANG_Message_AllText";
    public static String FMLANG_Message_PutAway = "FMLANG_Message_PutAway";
    public static String FMLANG_Message_AnswerMe = "FMLANG_Message_AnswerMe";
    public static String FMLANG_Editor_Send ="FMLANG_Editor_Send";
    public static String FMLANG_Editor_Close = "FMLANG_Editor_Close";
    public static String FMLANG_Editor_Meditation = "FMLANG_Editor_Meditation";
    public static String FMLANG_Editor_WhoPlaceHolder = "FMLANG_Editor_WhoPlaceHolder";
    public static String FMLANG_Editor_SearchPlaceHolder = "FMLANG_Editor_SearchPlaceHolder";
    public static String FMLANG_Editor_InputPlease = "FMLANG_Editor_InputPlease";
    public static String FMLANG_Editor_Bian   = "FMLANG_Editor_Bian";
    /**
     * The FMLANG_Setting_ keys from here on differ from the earlier FMLANG_setting_ keys in letter
     * case, so none of them matches a key in that family.
     */
    public static String FMLANG_Setting_Gist = "FMLANG_Setting_Gist";
    public static String  FMLANG_Setting_NoCamera    = "FMLANG_Setting_NoCamera";
    public static String FMLANG_Setting_Replace = "FMLANG_Setting_Replace";
    public static String FMLANG_Setting_Cancel = "FMLANG_Setting_Cancel";
    public static String FMLANG_Setting_Over = "FMLANG_Setting_Over";
    public static String FMLANG_UserSpell_JoinPeople = "FMLANG_UserSpell_JoinPeople";
    public static String FMLANG_Tabbar_Meditation = "FMLANG_Tabbar_Meditation";
    public static String FMLANG_Tabbar_HomeworkBook = "FMLANG_Tabbar_HomeworkBook";
    public static String FMLANG_Tabbar_Message = "FMLANG_Tabbar_Message";
    public static String  FMLANG_Tabbar_Me = "FMLANG_Tabbar_Me";
    public static String  FMLANG_ScrollViewTips_All = "FMLANG_ScrollViewTips_All";
    public static String FMLANG_ScrollViewKeywords_All  = "FMLANG_ScrollViewKeywords_All";
    public static String  FMLANG_Meditation_DetailFailed   = "FMLANG_Meditation_DetailFailed";
    public static String  FMLANG_Global_Iknow   = "FMLANG_Global_Iknow";
    public static String  FMLANG_UserInformation_SavedSuccess  = "FMLANG_UserInformation_SavedSuccess";
    public static String FMLANG_UserInformation_Touchy = "FMLANG_UserInformation_Touchy";
    public static String  FMLANG_UserInformation_SavedFaild  = "FMLANG_UserInformation_SavedFaild";
    public static String FMLANG_User_GetUserFaild  = "FMLANG_User_GetUserFaild";
    public static String  FMLANG_UserInformation_NickNameFaild  = "FMLANG_UserInformation_NickNameFaild";
    public static String  FMLANG_UserInformation_NickNameUsed  = "FMLANG_UserInformation_NickNameUsed";
    public static String  FMLANG_UserSpell_AddNumberSucceed = "FMLANG_UserSpell_AddNumberSucceed";
    public static String  FMLANG_UserSpell_Protocol = "FMLANG_UserSpell_Protocol";
    public static String  FMLANG_User_Setting = "FMLANG_User_Setting";
    public static String  FMLANG_Login_OK  = "FMLANG_Login_OK";
    public static String  FMLANG_Login_LoginFaild = "FMLANG_Login_LoginFaild";
    public static String  FMLANG_Meditation_LongActivites = "FMLANG_Meditation_LongActivites";
    public static String  FMLANG_Share_ImageURL = "FMLANG_Share_ImageURL";
    public static String  FMLANG_Setting_NumberWrong = "FMLANG_Setting_NumberWrong";
    public static String  FMLANG_Share_TitleString = "FMLANG_Share_TitleString";
    public static String  FMLANG_Share_NullTitleString = "FMLANG_Share_NullTitleString";
    public static String  FMLANG_Share_FirstNullString = "FMLANG_Share_FirstNullString";
    public static String  FMLANG_Share_SecondNullString = "FMLANG_Share_SecondNullString";
    public static String  FMLANG_Setting_QQ  = "FMLANG_Setting_QQ";
    public static String  FMLANG_Setting_QQNumber  =  "FMLANG_Setting_QQNumber";
    public static String  FMLANG_Setting_Version = "FMLANG_Setting_Version";
    public static String FMLANG_Setting_VersionString ="FMLANG_Setting_VersionString";
    public static String  FMLANG_UserInformation_HeaderImageChangeSuccess  = "FMLANG_UserInformation_HeaderImageChangeSuccess";
    public static String  FMLANG_UserSpellDetail_Text_MakeSure = "FMLANG_UserSpellDetail_Text_MakeSure";
    public static String  FMLANG_UserSpellDetail_Text_LogsAndClass = "FMLANG_UserSpellDetail_Text_LogsAndClass";
    public static String  FMLANG_UserSetting_QQNumberCopy = "FMLANG_UserSetting_QQNumberCopy";
    public static String FMLANG_LocaNoti_Content = "FMLANG_LocaNoti_Content";
    /**
     * The FMLANG_Guide_ group has nine keys. FMLANG_Guide_Detail is a prefix of
     * FMLANG_Guide_Detail_log, so the two are told apart only by exact comparison.
     */
    public static String  FMLANG_Guide_SystemSet = "FMLANG_Guide_SystemSet";
    public static String  FMLANG_Guide_Profile = "FMLANG_Guide_Profile";
    public static String  FMLANG_Guide_Message = "FMLANG_Guide_Message";
    public static String  FMLANG_Guide_Mylog = "FMLANG_Guide_Mylog";
    public static String  FMLANG_Guide_Detail = "FMLANG_Guide_Detail";
    public static String  FMLANG_Guide_Detail_log = "FMLANG_Guide_Detail_log";
    public static String  FMLANG_Guide_Task = "FMLANG_Guide_Task";
    public static String  FMLANG_Guide_Week = "FMLANG_Guide_Week";
    public static String FMLANG_Guide_Calender   = "FMLANG_Guide_Calender";

    public static String FMLANG_Spelltogether_Feed = "FMLANG_Spelltogether_Feed";
    public static String FMLANG_Spelltogether_Rank ="FMLANG_Spelltogether_Rank";
    public static String FMLANG_HomeworkBook_UpdateNewOrder = "FMLANG_HomeworkBook_UpdateNewOrder";
    public static String FMLANG_Noti = "FMLANG_Noti";
    public static String FMLANG_HomeworkBookDetail_Pravicy = "FMLANG_HomeworkBookDetail_Pravicy";
    public static String  FMLANG_Privacy_Open = "FMLANG_Privacy_Open";
    public static String FMLANG_Privacy_SelfOnly = "FMLANG_Privacy_SelfOnly";
    public static String FMLANG_Privacy_OpenNote ="FMLANG_Privacy_OpenNote";
    public static String FMLANG_Privacy_SelfOnlyNote ="FMLANG_Privacy_SelfOnlyNote";
    public static String FMLANG_HomeworkSetting_Title = "FMLANG_HomeworkSetting_Title";
    public static String FMLANG_SettingRemark_Note = "FMLANG_SettingRemark_Note" ;
    public static String  FMLANG_SettingRemark_Prompt =  "FMLANG_SettingRemark_Prompt";
    public static String FMLANG_SettingRemark_PromptLength = "FMLANG_SettingRemark_PromptLength" ;
    public static String FMLANG_SettingRemark_Success =  "FMLANG_SettingRemark_Success" ;
    public static String FMLANG_AroundText_Title = "FMLANG_AroundText_Title" ;
    public static String  FMLANG_AroundText_Note =  "FMLANG_AroundText_Note";
    public static String FMLANG_AroundText_Prompt  = "FMLANG_AroundText_Prompt" ;
    public static String FMLANG_AroundText_ShortMessage  = "FMLANG_AroundText_ShortMessage" ;
    public static String FMLANG_AroundText_LongMessage  ="FMLANG_AroundText_LongMessage" ;
    public static String  FMLANG_AroundText_Success = "FMLANG_AroundText_Success" ;
    public static String   FMLANG_Share_RightUp = "FMLANG_Share_RightUp";
    public static String  FMLANG_Share_RightDown = "FMLANG_Share_RightDown";
    public static String  FMLANG_HomeworkDetail_Today = "FMLANG_HomeworkDetail_Today" ;
    public static String FMLANG_HomeworkDetail_Continuity = "FMLANG_HomeworkDetail_Continuity" ;
    public static String FMLANG_HomeworkDetail_Sum = "FMLANG_HomeworkDetail_Sum" ;
    public static String FMLANG_HomeworkDetail_GoalHead  = "FMLANG_HomeworkDetail_GoalHead" ;
    public static String FMLANG_HomeworkDetail_GoalTail  = "FMLANG_HomeworkDetail_GoalTail" ;
    public static String  FMLANG_HomeworkDetail_Privaity = "FMLANG_HomeworkDetail_Privaity" ;
    public static  String  FMLANG_HomeworkDetail_Setting  = "FMLANG_HomeworkDetail_Setting" ;
    public static String FMLANG_HomeworkDetail_AroundText  = "FMLANG_HomeworkDetail_AroundText" ;
    public static String FMLANG_HomeworkDetail_Count  = "FMLANG_HomeworkDetail_Count" ;
    /**
     * These keys begin with FMLANG_UserSpelSetting_, with a single l, so they do not share the
     * FMLANG_UserSpell_ prefix and a filter on that prefix misses them.
     */
    public static String FMLANG_UserSpelSetting_HistoryCantChange  = "FMLANG_UserSpelSetting_HistoryCantChange" ;
    public static String FMLANG_UserSpelSetting_GoalSuccess  = "FMLANG_UserSpelSetting_GoalSuccess" ;
    public static String FMLANG_UserSpelSetting_HistorySuccess  = "FMLANG_UserSpelSetting_HistorySuccess" ;
    public static String FMLANG_UserSpelSetting_UserSpellName  = "FMLANG_UserSpelSetting_UserSpellName" ;
    public static String  FMLANG_UserSpelSetting_Note  = "FMLANG_UserSpelSetting_Note" ;
    public static String FMLANG_UserSpelSetting_History  = "FMLANG_UserSpelSetting_History" ;
    public static String  FMLANG_UserSpelSetting_Goal =  "FMLANG_UserSpelSetting_Goal" ;
    public static String FMLANG_UserSpelDetail_AddNumber = "FMLANG_UserSpelDetail_AddNumber" ;
    public static String FMLANG_Complete_Reloading  = "FMLANG_Complete_Reloading" ;
    public static String FMLANG_NotReachable_NetUngelivable  = "FMLANG_NotReachable_NetUngelivable" ;
    public static String  FMLANG_NotReachable_Reload  =  "FMLANG_NotReachable_Reload" ;
    public static String FMLANG_Search_PlaceHolder = "FMLANG_Search_PlaceHolder" ;
    public static String FMLANG_AroundTextShow_Title  = "FMLANG_AroundTextShow_Title" ;
    public static String FMLANG_UserSpell_BottomPrivatyShow  = "FMLANG_UserSpell_BottomPrivatyShow" ;
    public static String  FMLANG_AroundText_CopyAll = "FMLANG_AroundText_CopyAll" ;
    public static String FMLANG_AroundText_Cancel  = "FMLANG_AroundText_Cancel" ;
    public static String FMLANG_AroundText_CopyAllSuccessed = "FMLANG_AroundText_CopyAllSuccessed" ;
    public static String FMLANG_Copy  = "FMLANG_Copy" ;
    /**
     * FMLANG_Privaty_ChangeSuccess, FMLANG_Privacy_ keys, FMLANG_HomeworkDetail_Privaity and
     * FMLANG_UserSpell_BottomPrivatyShow spell the same word in different ways. Each key must be
     * used exactly as declared.
     */
    public static String FMLANG_Privaty_ChangeSuccess  = "FMLANG_Privaty_ChangeSuccess" ;
    public static String FMLANG_Share_WeChatToall  = "FMLANG_Share_WeChatToall" ;
    public static String FMLANG_Share_WeChatFriends = "FMLANG_Share_WeChatFriends" ;
    public static String FMLANG_Share_QQFriends = "FMLANG_Share_QQFriends" ;
    public static String FMLANG_UserSetting_BoundPhoneNote1 = "FMLANG_UserSetting_BoundPhoneNote1" ;
    public static String FMLANG_UserSetting_BoundPhoneNote2 = "FMLANG_UserSetting_BoundPhoneNote2" ;
    public static String  FMLANG_UserSpell_FindUserSpellFiald = "FMLANG_UserSpell_FindUserSpellFiald" ;
    public static String  FMLANG_Share_ShareContentHeader  = "FMLANG_Share_ShareContentHeader" ;
    public static String FMLANG_UserSpell_DeleteSuccess  = "FMLANG_UserSpell_DeleteSuccess" ;
    public static String  FMLANG_DataEndString = "FMLANG_DataEndString";
    public static String  FMLANG_ReloadDataFaild = "FMLANG_ReloadDataFaild" ;
    public static String  FMLANG_NotSeletedAleart = "FMLANG_NotSeletedAleart" ;
    public static String FMLANG_Statistics_Title = "FMLANG_Statistics_Title" ;
    /**
     * FMLANG_StatisticsHeader_Title and FMLANG_StatisticsHeaderTitle differ only by an underscore.
     * The two FMLANG_STATISTICSHEADER_ keys are upper-case, so they form a third spelling.
     */
    public static String FMLANG_StatisticsHeader_Title = "FMLANG_StatisticsHeader_Title" ;
    public static String  FMLANG_Statistics_FooterTitle = "FMLANG_Statistics_FooterTitle" ;
    public static String FMLANG_Statistics_StartTime = "FMLANG_Statistics_StartTime" ;
    public static String FMLANG_Statistics_EndTime = "FMLANG_Statistics_EndTime" ;
    public static String FMLANG_StatisticsHeaderTitle = "FMLANG_StatisticsHeaderTitle" ;
    public static String  FMLANG_STATISTICSHEADER_ALLDAY = "FMLANG_STATISTICSHEADER_ALLDAY"  ;
    public static String FMLANG_STATISTICSHEADER_ALLNUMBER = "FMLANG_STATISTICSHEADER_ALLNUMBER" ;
    public static String FMLANG_SortSpell_Success = "FMLANG_SortSpell_Success"  ;
    public static String FMLANG_SortSpell_Falie  = "FMLANG_SortSpell_Falie"  ;

    public static String FMLANG_MyHomeWork  = "FMLANG_MyHomeWork";
    /**
     * The FMLANG_TaskDetail_ group has nine keys. FMLANG_TaskDetail_Today is separate from the
     * other _Today keys in this class, such as FMLANG_HomeworkDetail_Today and FMLANG_Group_Today.
     */
    public static String FMLANG_TaskDetail_Today  = "FMLANG_TaskDetail_Today";
    public static String FMLANG_TaskDetail_Total_days = "FMLANG_TaskDetail_Total_days";
    public static String FMLANG_TaskDetail_Together_txt  = "FMLANG_TaskDetail_Together_txt";
    public static  String  FMLANG_TaskDetail_Setting_Success  = "FMLANG_TaskDetail_Setting_Success";
    public static  String  FMLANG_TaskDetail_Setting_Fail  = "FMLANG_TaskDetail_Setting_Fail";

    public static String  FMLANG_TaskDetail_Count_num = "FMLANG_TaskDetail_Count_num";
    public static String  FMLANG_TaskDetail_Count_Unit  = "FMLANG_TaskDetail_Count_Unit";
    public static String  FMLANG_TaskDetail_Count_sum_txt  = "FMLANG_TaskDetail_Count_sum_txt";
    public static  String  FMLANG_TaskDetail_Count_day_txt  = "FMLANG_TaskDetail_Count_day_txt";

	public static String FMLANG_Mine_Event_Dynamic = "FMLANG_Mine_Event_Dynamic";

    public static  String  FMLANG_operate_failed  = "FMLANG_operate_failed";

    /**
     * FMLANG_Update_Now, FMLANG_Update_Desc and FMLANG_Update_Loading share a prefix and differ
     * only in their last word.
     */
    public static String FMLANG_Update_Now = "FMLANG_Update_Now";
    public static String FMLANG_Update_Desc = "FMLANG_Update_Desc";
    public static String FMLANG_Update_Loading = "FMLANG_Update_Loading";
    public static String FMLANG_Clear_num = "FMLANG_Clear_num" ;
    public static String  FMLANG_Cancle_Follow  = "FMLANG_Cancle_Follow";
    public static String FMLANG_Tabbar_follow = "FMLANG_Tabbar_follow";
    public static String FMLANG_Follow_title = "FMLANG_Follow_title";
    public static String FMLANG_Event_detail = "FMLANG_Event_detail";
    public static String FMLANG_My_profil = "FMLANG_My_profil";
    public static String FMLANG_My_HomeWork_num = "FMLANG_My_HomeWork_num";
    public static String FMLANG_My_HomeWork_days = "FMLANG_My_HomeWork_days";
    public static String FMLANG_My_HomeWork_myfollow = "FMLANG_My_HomeWork_myfollow";
    public static String FMLANG_My_HomeWork_followmy = "FMLANG_My_HomeWork_followmy";
    public static String FMLANG_My_follow = "FMLANG_My_follow";
    public static String FMLANG_My_fans = "FMLANG_My_fans";
    /**
     * FMLANG_user_follow and FMLANG_user_fans each have a _female counterpart further down, giving
     * four separate keys. The plain ones are prefixes of the _female ones.
     */
    public static String FMLANG_user_follow = "FMLANG_user_follow";
    public static String FMLANG_user_fans = "FMLANG_user_fans";
    public static String FMLANG_Follow_txt = "FMLANG_Follow_txt";
    public static String FMLANG_Followed_txt = "FMLANG_Followed_txt";
    public static String FMLANG_Clear = "FMLANG_Clear";
    public static String FMLANG_Open = "FMLANG_Open";
    public static String FMLANG_Close = "FMLANG_Close";
    public static String FMLANG_My_Follow_default = "FMLANG_My_Follow_default";
    public static String FMLANG_Follow_My_default = "FMLANG_Follow_My_default";
    public static String FMLANG_Follow_User_default = "FMLANG_Follow_User_default";
    public static String FMLANG_Follow_success = "FMLANG_Follow_success";
    public static String FMLANG_CountNum_show = "FMLANG_CountNum_show";
    public static String FMLANG_Privacy_friend = "FMLANG_Privacy_friend";
    public static String FMLANG_Privacy_friend_desc = "FMLANG_Privacy_friend_desc";
    public static String FMLANG_user_follow_female = "FMLANG_user_follow_female";
    public static String FMLANG_user_fans_female = "FMLANG_user_fans_female";

    /**
     * From here to the end of the block, the fields are in ASCII order of their names, with
     * upper-case letters before lower-case. That is why FMLANG_Share_ShareTitle comes before
     * FMLANG_group_default.
     */
    public static String FMLANG_AddBtn_Counter = "FMLANG_AddBtn_Counter";
    public static String FMLANG_AddFollow_txt = "FMLANG_AddFollow_txt";
    public static String FMLANG_BindPhone_NewUser = "FMLANG_BindPhone_NewUser";
    public static String FMLANG_CreateGroup_LimitedDesc = "FMLANG_CreateGroup_LimitedDesc";
    public static String FMLANG_CreateGroup_LimitedName = "FMLANG_CreateGroup_LimitedName";
    public static String FMLANG_CreateGroup_MinDesc = "FMLANG_CreateGroup_MinDesc";
    public static String FMLANG_CreateGroup_MinName = "FMLANG_CreateGroup_MinName";
    public static String FMLANG_EditGroup_LimitedGround = "FMLANG_EditGroup_LimitedGround";
    public static String FMLANG_EditGroup_MinGround = "FMLANG_EditGroup_MinGround";
    public static String FMLANG_Following_Feed = "FMLANG_Following_Feed";
    /**
     * FMLANG_Group is a prefix of every FMLANG_Group_ key, and FMLANG_Group_Group repeats the
     * word. Only whole-string comparison tells these keys apart.
     */
    public static String FMLANG_Group = "FMLANG_Group";
    public static String FMLANG_Group_AddGroupHeader = "FMLANG_Group_AddGroupHeader";
    public static String FMLANG_Group_AddSpellToUse = "FMLANG_Group_AddSpellToUse";
    public static String FMLANG_Group_Added = "FMLANG_Group_Added";
    public static String FMLANG_Group_Admin = "FMLANG_Group_Admin";
    public static String FMLANG_Group_All = "FMLANG_Group_All";
    public static String FMLANG_Group_BackAutoText = "FMLANG_Group_BackAutoText";
    public static String FMLANG_Group_BackSetting = "FMLANG_Group_BackSetting";
    public static String FMLANG_Group_BackTextNote = "FMLANG_Group_BackTextNote";
    public static String FMLANG_Group_CancelManager = "FMLANG_Group_CancelManager";
    public static String FMLANG_Group_ChangeSuccess = "FMLANG_Group_ChangeSuccess";
    public static String FMLANG_Group_Class = "FMLANG_Group_Class";
    public static String FMLANG_Group_ClassNumberNoti = "FMLANG_Group_ClassNumberNoti";
    public static String FMLANG_Group_CopyModel = "FMLANG_Group_CopyModel";
    public static String FMLANG_Group_Creat = "FMLANG_Group_Creat";
    public static String FMLANG_Group_CreatMeditationGroup = "FMLANG_Group_CreatMeditationGroup";
    public static String FMLANG_Group_CreatSuccess = "FMLANG_Group_CreatSuccess";
    public static String FMLANG_Group_CreatTime = "FMLANG_Group_CreatTime";
    public static String FMLANG_Group_DefaultBackText = "FMLANG_Group_DefaultBackText";
    public static String FMLANG_Group_Dynamic = "FMLANG_Group_Dynamic";
    public static String FMLANG_Group_EditGroup = "FMLANG_Group_EditGroup";
    public static String FMLANG_Group_EditGroup2 = "FMLANG_Group_EditGroup2";
    public static String FMLANG_Group_Enter = "FMLANG_Group_Enter";
    public static String FMLANG_Group_Feed = "FMLANG_Group_Feed";
    public static String FMLANG_Group_Group = "FMLANG_Group_Group";
    public static String FMLANG_Group_GroupIntruduction = "FMLANG_Group_GroupIntruduction";
    public static String FMLANG_Group_GroupManage = "FMLANG_Group_GroupManage";
    public static String FMLANG_Group_GroupMember = "FMLANG_Group_GroupMember";
    public static String FMLANG_Group_GroupName = "FMLANG_Group_GroupName";
    public static String FMLANG_Group_GroupSetting = "FMLANG_Group_GroupSetting";
    public static String FMLANG_Group_GroupSynopsis = "FMLANG_Group_GroupSynopsis";
    public static String FMLANG_Group_HomeworkRanking = "FMLANG_Group_HomeworkRanking";
    public static String FMLANG_Group_InsertManager = "FMLANG_Group_InsertManager";
    public static String FMLANG_Group_Invitation = "FMLANG_Group_Invitation";
    public static String FMLANG_Group_InvitationFriends = "FMLANG_Group_InvitationFriends";
    public static String FMLANG_Group_InvitationYou = "FMLANG_Group_InvitationYou";
    public static String FMLANG_Group_JoinFailed = "FMLANG_Group_JoinFailed";
    public static String FMLANG_Group_JoinSuccess = "FMLANG_Group_JoinSuccess";
    public static String FMLANG_Group_Joined = "FMLANG_Group_Joined";
    public static String FMLANG_Group_Manager = "FMLANG_Group_Manager";
    public static String FMLANG_Group_Master = "FMLANG_Group_Master";
    public static String FMLANG_Group_MaxSpellNumberNoti = "FMLANG_Group_MaxSpellNumberNoti";
    public static String FMLANG_Group_Member = "FMLANG_Group_Member";
    public static String FMLANG_Group_MemberManage = "FMLANG_Group_MemberManage";
    public static String FMLANG_Group_NameTextNumberNoti = "FMLANG_Group_NameTextNumberNoti";
    public static String FMLANG_Group_NoMoreSearchResult = "FMLANG_Group_NoMoreSearchResult";
    public static String FMLANG_Group_OutSpellStatisticNoti = "FMLANG_Group_OutSpellStatisticNoti";
    public static String FMLANG_Group_OutSpellStatistics = "FMLANG_Group_OutSpellStatistics";
    public static String FMLANG_Group_PeopleMeditationWithMe = "FMLANG_Group_PeopleMeditationWithMe";
    public static String FMLANG_Group_QuitGroup = "FMLANG_Group_QuitGroup";
    public static String FMLANG_Group_Rank = "FMLANG_Group_Rank";
    public static String FMLANG_Group_RemoveFailed = "FMLANG_Group_RemoveFailed";
    public static String FMLANG_Group_RemoveGroup = "FMLANG_Group_RemoveGroup";
    public static String FMLANG_Group_RemoveSuccessed = "FMLANG_Group_RemoveSuccessed";
    public static String FMLANG_Group_SearchGroupOrPerson = "FMLANG_Group_SearchGroupOrPerson";
    public static String FMLANG_Group_Spell = "FMLANG_Group_Spell";
    public static String FMLANG_Group_SpellStatisticCopy = "FMLANG_Group_SpellStatisticCopy";
    public static String FMLANG_Group_StatisticalDataText = "FMLANG_Group_StatisticalDataText";
    public static String FMLANG_Group_Sum = "FMLANG_Group_Sum";
    public static String FMLANG_Group_SynopsisTextNumberNoti = "FMLANG_Group_SynopsisTextNumberNoti";
    public static String FMLANG_Group_Today = "FMLANG_Group_Today";
    public static String FMLANG_Group_Total = "FMLANG_Group_Total";
    public static String FMLANG_Group_group_event = "FMLANG_Group_group_event";
    public static String FMLANG_Group_modify = "FMLANG_Group_modify";
    public static String FMLANG_Group_people_event = "FMLANG_Group_people_event";
    /**
     * The four bind_desc keys are numbered 0 to 3, and the title key follows them in ASCII order.
     */
    public static String FMLANG_Loginafter_bind_desc0 = "FMLANG_Loginafter_bind_desc0";
    public static String FMLANG_Loginafter_bind_desc1 = "FMLANG_Loginafter_bind_desc1";
    public static String FMLANG_Loginafter_bind_desc2 = "FMLANG_Loginafter_bind_desc2";
    public static String FMLANG_Loginafter_bind_desc3 = "FMLANG_Loginafter_bind_desc3";
    public static String FMLANG_Loginafter_bind_title = "FMLANG_Loginafter_bind_title";
    public static String FMLANG_Share_ShareSubTitle = "FMLANG_Share_ShareSubTitle";
    public static String FMLANG_Share_ShareTitle = "FMLANG_Share_ShareTitle";
    /**
     * The lower-case FMLANG_group_ keys differ from the FMLANG_Group_ keys above in the case of
     * the g, so neither family's prefix matches the other.
     */
    public static String FMLANG_group_default = "FMLANG_group_default";
    public static String FMLANG_group_default_desc = "FMLANG_group_default_desc";
    public static String FMLANG_group_hint_code = "FMLANG_group_hint_code";
    public static String FMLANG_group_hint_phonenum = "FMLANG_group_hint_phonenum";
    public static String FMLANG_rebind_phone_code_btn = "FMLANG_rebind_phone_code_btn";


/**
 * Suppresses deprecation warnings for the whole nested class, whose four methods all use
 * Environment's external-storage calls. SaveDir keeps no state: every call reads the storage state
 * again.
 */
@SuppressWarnings("deprecation")
public static class SaveDir{
    /**
     * Returns the base folder under the external storage root, creating it if needed, or null when
     * the storage state is anything other than MEDIA_MOUNTED. A read-only mount therefore also
     * gives null. For a root of /sdcard, the result is /sdcard/famen.
     */
    public static File getSDCARD(){
        // Starting at null is what lets every non-mounted state fall through to the return, so
        // callers must check the result before use.
        File sdcardDir = null;
        // 判断sdcard是否存在
        if ( Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ) {
            // This path ends in a slash, while the File returned below does not. java.io.File
            // drops the trailing separator, so both name the same directory.
            File  file_floder = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen/");
            // isDirectory is false when nothing exists at the path. mkdirs then creates the folder
            // along with any missing parent folders.
            if(!file_floder.isDirectory()){
                file_floder.mkdirs();
            }

            // A second File is built for the same path from the storage root, rather than reusing
            // file_floder. This one is what the caller receives.
            sdcardDir = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen");
        }

        // Null here means storage was not mounted at the moment of the call. Nothing is cached, so
        // a later call can return a folder.
        return sdcardDir;
    }

    /**
     * Follows the same steps as getSDCARD for the publish sub-folder. For a root of /sdcard, it
     * returns /sdcard/famen/publish, or null when storage is not mounted.
     */
    public static File getSDCARDPublishPhoto(){
        // As in getSDCARD, the null start is the result for any storage state other than
        // MEDIA_MOUNTED.
        File sdcardDir = null;
        // 判断sdcard是否存在
        if ( Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ) {
            // mkdirs also creates parent folders, so calling this method before getSDCARD still
            // creates the base folder.
            File  file_floder = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen/publish/");
            if(!file_floder.isDirectory()){
                file_floder.mkdirs();
            }

            // The returned File names the same directory as file_floder, without the trailing
            // slash.
            sdcardDir = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen/publish");
        }

        return sdcardDir;
    }

    /**
     * Follows the same steps as getSDCARD for the cache sub-folder. For a root of /sdcard, it
     * returns /sdcard/famen/cache, or null when storage is not mounted.
     */
    public static File getSDCARDVcloudCache(){
        File sdcardDir = null;
        // 判断sdcard是否存在
        if ( Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ) {
            // This creates the cache folder and any missing parents. It is a sibling of the
            // publish and img folders under the same base.
            File  file_floder = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen/cache/");
            if(!file_floder.isDirectory()){
                file_floder.mkdirs();
            }

            // The caller gets this File whether or not the folder was just created, since the
            // existence check only decides whether to call mkdirs.
            sdcardDir = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen/cache");
        }

        return sdcardDir;
    }

    /**
     * Follows the same steps as getSDCARD for the img sub-folder. For a root of /sdcard, it
     * returns /sdcard/famen/img, or null when storage is not mounted.
     */
    public static File getSDCARDVcloudImg(){
        File sdcardDir = null;
        // 判断sdcard是否存在
        if ( Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // As in the other methods, the path with the trailing slash is used only for the
            // existence check and creation.
            File  file_floder = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen/img/");
            if(!file_floder.isDirectory()){
                file_floder.mkdirs();
            }

            // The returned File has no trailing slash, so joining a file name to it needs a
            // separator, for example new File(dir, name).
            sdcardDir = new File (Environment
                    .getExternalStorageDirectory().getPath()+"/famen/img");
        }

        // All four methods return null under the same condition, so code that uses more than one
        // of them can check the storage state once per use, not per method.
        return sdcardDir;
    }


}

}
