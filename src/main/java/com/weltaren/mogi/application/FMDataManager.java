/*
 * Wraps the app's server API and its local cache behind one process-wide instance. Each public
 * request method reads its endpoint URL from preferences, sends its parameters with the headers
 * from createHttpHeader through PuzzNetworkService, turns the JSON reply into DTOs with Convert,
 * and hands the result to a PuzzDataCallback. getVersion stores the URL, language, tag, area and
 * user data the server sends, and the md5 markers it saves go back to the server on every request
 * in the FMUPDATE* headers. Several replies also write to the local UserSpell table, which
 * getUserSpells and getUserSpellById then read with no network call. The stored user under
 * com.mogi.user is shared by getVersion, login, userEditProfile and logout.
 */
package com.weltaren.mogi.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.weltaren.framework.manager.AppManager;
import com.weltaren.framework.view.dialog.UpdateVersionDialog;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.dto.GroupCreateDto;
import com.weltaren.mogi.dto.GroupDto;
import com.weltaren.mogi.dto.GroupEditDto;
import com.weltaren.mogi.dto.GroupFeedDto;
import com.weltaren.mogi.dto.GroupInfoDto;
import com.weltaren.mogi.dto.GroupMemberDto;
import com.weltaren.mogi.dto.GroupPasteallDto;
import com.weltaren.mogi.dto.GroupRankDto;
import com.weltaren.mogi.dto.LogDetailDto;
import com.weltaren.mogi.dto.LoginDto;
import com.weltaren.mogi.dto.PmDto;
import com.weltaren.mogi.dto.RankDto;
import com.weltaren.mogi.dto.RelationDto;
import com.weltaren.mogi.dto.SpellAddDto;
import com.weltaren.mogi.dto.SpellDto;
import com.weltaren.mogi.dto.SpellLogAddDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.StatsticDto;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.dto.UserHomeDto;
import com.weltaren.mogi.dto.UserProfileEditDto;
import com.weltaren.mogi.dto.UserRankDto;
import com.weltaren.mogi.dto.UserSpellDetailDto;
import com.weltaren.mogi.dto.UserSpellEditDto;
import com.weltaren.mogi.dto.UserSpellOrderEditDto;
import com.weltaren.mogi.dto.UserSpellStatsticDto;
import com.weltaren.mogi.model.Area;
import com.weltaren.mogi.model.AreaDao;
import com.weltaren.mogi.model.Tag;
import com.weltaren.mogi.model.TagDao;
import com.weltaren.mogi.model.UserSpell;
import com.weltaren.mogi.model.UserSpellDao;
import com.weltaren.mogi.utils.LogUtil;
import com.calrito.lib.kit.data.Convert;
import com.calrito.lib.kit.network.PuzzNetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMDataManager {
    private static final Logger log = Logger.getLogger(FMDataManager.class.getName());

    /**
     * Set on the first call to instance and never cleared afterwards, so the instance and its
     * context live as long as the process.
     */
    private static FMDataManager singleton = null;//实例
    private static final int SMALL_MAX_SIZE = 50;
    private static final int LARGE_MAX_SIZE = 100;

    private static final Map<String, String> update_md5_map = new HashMap<>();

    /**
     * Context from the first instance call; every request method passes it to
     * PuzzNetworkService.instance, so the context given by later callers is never used.
     */
    private Context context;

    /**
     * instance
     * @return
     */
    public static FMDataManager instance(Context context) {
        // Locking on the class means two threads making the first call at once still create only
        // one instance. Once singleton is set, the context argument of every later call is
        // ignored.
        synchronized (FMDataManager.class) {
            if (singleton == null) {
                try {
                    singleton = new FMDataManager();
                    singleton.init(context);
                } catch (Exception e) {
                    log.log(Level.WARNING, "exception in test case", e);
                    throw new RuntimeException(e);
                }
            }

            return singleton;
        }
    }


    /**
     * 私有化
     */
    private FMDataManager() {
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * ---------------------------------公共方法----------------------------------
     **/

    /**
     * version
     *
     * @param callback
     */
    public void getVersion(final PuzzDataCallback<Object> callback) {
        LogUtil.logI("初始化version");
        // The version endpoint is itself read from preferences, so a value stored earlier replaces
        // the built-in default URL. Every other request method in this class reads its endpoint
        // with an empty default instead.
        String url = FamenApplication.getPref(Constant.URLKEY_VERSION, "https://service.example/index.php?c=app&a=version");

        // Plain GET with no query parameters. The headers carry this build's FM_VERSION and the
        // md5 markers stored by earlier runs, which are the same values the reply's md5 fields are
        // compared with below.
        PuzzNetworkService
                .instance(context)
                .get(url, null, createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getVersion:" + response);
                        try {
                            // getString throws JSONException when the key is absent, and the catch
                            // at the end turns that into onFailure before any preference has been
                            // written.
                            String lastest_version = response.getString("lastest_version");
                            // Only a server reply naming this build's version (FM_VERSION, the
                            // one the FMVERSION header announces) runs the sync steps below. Any
                            // other value shows the update dialog instead, and on that path the
                            // callback is never called.
                            if(lastest_version.equals(Constant.FM_VERSION)){
                                //md5_urls
                                if (response.has("urls")
                                        && !FamenApplication.getPref("md5_urls", "").equals(response.getString("md5_urls"))
                                        ) {
                                    // The md5 is saved together with the data, so a later reply
                                    // carrying the same md5_urls skips this block, and
                                    // createHttpHeader sends this value as FMUPDATEURL from the
                                    // next request on. The condition tests for urls but reads
                                    // md5_urls without its own check, so a reply with urls and no
                                    // md5_urls ends in onFailure.
                                    FamenApplication.setPrefValue("md5_urls", response.getString("md5_urls"));

                                    JSONObject urls = response.getJSONObject("urls");
                                    // The whole urls object goes to setPrefValues in one step; the
                                    // request methods below read their endpoints back from
                                    // preferences with getPref, so their URLs come from what is
                                    // stored here.
                                    FamenApplication.setPrefValues(urls);
                                }

                                //language
                                if (response.has("language")
                                        && !FamenApplication.getPref("md5_language", "").equals(response.getString("md5_language"))
                                        ) {
                                    // Same pattern as the urls block: the language data is written
                                    // only when md5_language differs from the stored marker, and
                                    // the new marker is sent back as FMUPDATELANGUAGE.
                                    FamenApplication.setPrefValue("md5_language", response.getString("md5_language"));

                                    JSONObject language = response.getJSONObject("language");
                                    FamenApplication.setPrefValues(language);
                                }

                                //md5_tags
                                if (!FamenApplication.getPref("md5_tags", "").equals(response.getString("md5_tags"))) {
                                    // Unlike urls and language, this block reads md5_tags with no
                                    // has check, so a reply lacking it throws JSONException here;
                                    // the user, user spells, share values and areas that follow
                                    // are then not stored, and the caller gets onFailure.
                                    FamenApplication.setPrefValue("md5_tags", response.getString("md5_tags"));

                                    JSONArray tipsArr = response.getJSONArray("tags");
                                    TagDao tipDao = FamenApplication.getDaoSession().getTagDao();
                                    for (int i = 0; i < tipsArr.length(); i ++) {
                                        JSONObject jo = tipsArr.getJSONObject(i);
                                        // Each array element is converted into a Tag entity
                                        // separately, so the loop handles one tag per server
                                        // object in the order the server sent them.
                                        Tag tip = (Tag) Convert.toDto(jo, Tag.class);

                                        // Upsert keyed on the server's tag id. When a row with
                                        // that tag id exists, its local id is copied onto the new
                                        // object so update overwrites that row; otherwise a new
                                        // row is inserted. For example, a reply tag with tag_id 7
                                        // while row 3 already holds tag_id 7 is written over row
                                        // 3. Tags absent from the reply stay in the table.
                                        List<Tag> tips = tipDao.queryBuilder().where(TagDao.Properties.Tag_id.eq(tip.getTag_id())).list();
                                        if (tips.size() > 0) {
                                            tip.setId(tips.get(0).getId());
                                            tipDao.update(tip);
                                        } else {
                                            tipDao.insert(tip);
                                        }
                                    }
                                }

                                if(response.has("currentuser")){
                                    // A currentuser object replaces the stored user under
                                    // com.mogi.user, the key that login and userEditProfile also
                                    // write and logout removes; a null result from Convert leaves
                                    // the earlier user in place.
                                    UserDto user = (UserDto)Convert.toDto(response.getJSONObject("currentuser"), UserDto.class);
                                    if(user!=null){
                                        LogUtil.logI("version has user, put into pref");
                                        FamenApplication.setPrefObject("com.mogi.user", user);
                                    }
                                }

                                if(response.has("currentuser_userspell")){
                                    // The local user-spell table is rebuilt from this list by
                                    // updateUserSpell, so after a version check it holds exactly
                                    // what the server sent.
                                    JSONArray userspells = response.getJSONArray("currentuser_userspell");

                                    updateUserSpell(userspells);
                                }
                                if(response.has("share_wap_url")){
                                    // Each share_wap_* value and version_close is written only
                                    // when its key is present, so a reply that leaves one out
                                    // keeps the value stored by an earlier reply.
                                    FamenApplication.setPrefValue(Constant.SHARE_WAP_URL,response.getString("share_wap_url"));
                                }
                                if(response.has("share_wap_icon")){
                                    FamenApplication.setPrefValue(Constant.SHARE_WAP_ICON,response.getString("share_wap_icon"));
                                }
                                if(response.has("share_wap_title")){
                                    FamenApplication.setPrefValue(Constant.SHARE_WAP_TITLE,response.getString("share_wap_title"));
                                }
                                if(response.has("share_wap_description")){
                                    FamenApplication.setPrefValue(Constant.SHARE_WAP_DESCRIPTION,response.getString("share_wap_description"));
                                }

                                if(response.has("version_close")){
                                    FamenApplication.setPrefValue(Constant.VERSION_CLOSE, response.getString("version_close"));
                                }

                                //md5_areas
                                if (!FamenApplication.getPref("md5_areas", "").equals(response.getString("md5_areas"))) {
                                    // Same md5 gate as tags, again without a has check: a reply
                                    // missing md5_areas throws JSONException and the caller gets
                                    // onFailure even though the earlier steps were already stored.
                                    FamenApplication.setPrefValue("md5_areas", response.getString("md5_areas"));

                                    JSONArray areas = response.getJSONArray("areas");
                                    AreaDao areaDao = FamenApplication.getDaoSession().getAreaDao();
                                    for (int i = 0; i < areas.length(); i ++) {
                                        JSONObject jo = areas.getJSONObject(i);
                                        Area area = (Area) Convert.toDto(jo, Area.class);

                                        // Upsert keyed on the server's area id, exactly as for
                                        // tags: an existing row lends its local id and is updated,
                                        // a new area is inserted, and areas missing from the reply
                                        // are kept.
                                        List<Area> as = areaDao.queryBuilder().where(AreaDao.Properties.Area_id.eq(area.getArea_id())).list();
                                        if (as.size() > 0) {
                                            area.setId(as.get(0).getId());
                                            areaDao.update(area);
                                        } else {
                                            areaDao.insert(area);
                                        }
                                    }
                                }
                                // Success is reported with null only after every step above has
                                // run; callers read the synced data back from preferences and the
                                // local tables rather than from the callback.
                                callback.onSuccess(null);
                            }else {
                                // A differing version stores the download URL under
                                // BASIC_VERSION_URL and shows the update dialog with the server's
                                // description on the activity AppManager reports as current.
                                FamenApplication.setPrefValue(Constant.BASIC_VERSION_URL, response.getString("lastest_version_url"));
                                Activity activity= AppManager.getAppManager().currentActivity();
                                UpdateVersionDialog dialog = new UpdateVersionDialog(activity,response.getString("lastest_version_description"));
                                dialog.show();
                            }

                        } catch (JSONException e) {
                            // Any JSONException from the steps above reaches the caller as
                            // onFailure with the exception itself as second argument; steps that
                            // finished before it keep what they wrote.
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("version请求失败");
                        // Network or server failures are passed to the caller unchanged, and
                        // nothing in preferences or the local tables is touched on this path.
                        callback.onFailure(message, response);
                    }
                });
    }

    /**
     * Replaces the whole local UserSpell table with the given list. A null array leaves the table
     * untouched and an empty array leaves it empty. deleteAll runs before the loop, so a
     * JSONException partway through leaves only the rows inserted before it, and the error is only
     * printed, never reported to a caller.
     */
    private void updateUserSpell(JSONArray userspells) {
        if(userspells!=null){
            try {
                UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
                userSpellDao.deleteAll();
                for (int i = 0; i < userspells.length(); i++) {
                    JSONObject jo = userspells.getJSONObject(i);
                    UserSpell us = (UserSpell) Convert.toDto(jo, UserSpell.class);

                    userSpellDao.insert(us);

                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录
     * @param loginData
     * @param callback
     */
    public void login(LoginDto loginData, final PuzzDataCallback<Object> callback){
        LogUtil.logI("going to login");
        // The endpoint comes from the api_login preference written by getVersion; the LoginDto's
        // fields become the form parameters through Convert.toMapFromObject, and no file map is
        // sent.
        String url = FamenApplication.getPref("api_login", "");
        PuzzNetworkService
                .instance(context)
                .post(url, Convert.toMapFromObject(loginData),createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("login success:" + response);
                        try {
                            // The returned user and user-spell list are stored the same way
                            // getVersion stores them, so the cached user and the local spell table
                            // match the account that has just logged in.
                            if (response.has("currentuser")) {
                                UserDto user = (UserDto)Convert.toDto(response.getJSONObject("currentuser"), UserDto.class);
                                if(user!=null){
                                    FamenApplication.setPrefObject("com.mogi.user", user);
                                }
                            }
                            if(response.has("currentuser_userspell")){
                                JSONArray userspells = response.getJSONArray("currentuser_userspell");

                                updateUserSpell(userspells);
                            }
                            // The isfirstin flag is set to true on each successful login, before
                            // the caller is told, so code reacting in onSuccess already sees it
                            // set.
                            FamenApplication.setPrefValue("com.mogi.user.isfirstin",true);
                            // The caller gets the whole reply JSONObject rather than a DTO, and
                            // this happens even when neither currentuser nor currentuser_userspell
                            // was present.
                            callback.onSuccess(response);
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("login faild");
                        callback.onFailure(message, response);
                    }
                });
    }

    /**
     * 登出
     * @param callback
     */
    public void logout(final PuzzDataCallback<Object> callback){
        LogUtil.logI("going to logout");
        // Logout is a GET with no parameters; the headers still carry the device tokens and md5
        // markers like every other request.
        String url = FamenApplication.getPref("api_logout", "");
        PuzzNetworkService
                .instance(context)
                .get(url, null,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    // A reply handed over as a JSONObject does nothing here and never calls back;
                    // only the plain-string overload below clears the stored user and reports
                    // success.
                    @Override
                    public void onSuccess(String message, JSONObject response) {

                    }

                    // The stored user and its phone-bound flag are removed only after the server
                    // confirms. A failed request leaves the local user in place.
                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("logout success:" + data);
                        FamenApplication.removePref("com.mogi.user");
                        FamenApplication.removePref(Constant.IS_BIND_PHONENUM);
                        // The caller receives the server's message text, not the data string.
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("logout faild");
                        callback.onFailure(message, response);
                    }
                });
    }

    /**
     * get spells
     * @param keyword
     * @param page
     * @param callback
     */
    public void getSpells(String keyword,int page,final PuzzDataCallback<List<SpellDto>> callback){
        LogUtil.logI("going to getSpells");
        // The keyword and page go up as query parameters; a reply without spells gets no callback
        // at all, so the caller sees neither success nor failure.
        String url = FamenApplication.getPref("api_spell", "");

        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getSpells success:" + response);
                        try {
                            if (response.has("spells")) {
                                JSONArray spellsJson = response.getJSONArray("spells");
                                // A fresh list is built per reply and keeps the server's order; a
                                // spells array with no elements gives the caller an empty list
                                // rather than null.
                                List<SpellDto> spellDtos = new ArrayList<SpellDto>();
                                if (spellsJson != null) {
                                    for (int i = 0; i < spellsJson.length(); i++) {
                                        JSONObject jo = spellsJson.getJSONObject(i);
                                        spellDtos.add((SpellDto)Convert.toDto(jo, SpellDto.class));
                                    }
                                }
                                callback.onSuccess(spellDtos);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getSpells faild");
                        callback.onFailure(message, response);
                    }
                });
    }

    /**
     * add spell
     * @param spellAddDto
     * @param callback
     */
    public void addSpell(SpellAddDto spellAddDto,final PuzzDataCallback<UserSpell> callback){
        LogUtil.logI("going to addSpell");
        // Posts the SpellAddDto's fields to the api_spell_add endpoint; on success the new user
        // spell is both stored locally and handed to the caller.
        String url = FamenApplication.getPref("api_spell_add","");
        PuzzNetworkService
                .instance(context)
                .post(url, Convert.toMapFromObject(spellAddDto),createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("addSpell success:" + response);
                        try {
                            // The returned user_spell is inserted as a new local row, so it
                            // appears in getUserSpells straight away without waiting for the next
                            // full sync from getVersion or login.
                            if(response.has("user_spell")){
                                UserSpell userSpell = (UserSpell)Convert.toDto(response.getJSONObject("user_spell"), UserSpell.class);
                                UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
                                userSpellDao.insert(userSpell);

                                callback.onSuccess(userSpell);
                            }
                        } catch (Exception e) {
                            // This handler catches every Exception, not only JSONException, so a
                            // failing local insert is also reported through onFailure; a reply
                            // without user_spell gets no callback.
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("addSpell faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * add spell by id and name, as addSpell(SpellAddDto)
     * @param spellId
     * @param spellName
     * @param callback
     */
    public void addSpell(Long spellId,String spellName,final PuzzDataCallback<UserSpell> callback){
        // String.valueOf on a null Long yields the text null, which is then sent as spell_id;
        // otherwise this overload behaves exactly as addSpell with a dto.
        SpellAddDto spellAddDto = new SpellAddDto();
        spellAddDto.setSpell_id(String.valueOf(spellId));
        spellAddDto.setSpell_name(spellName);
        addSpell(spellAddDto, callback);
    }

    /**
     * delete spell
     * @param usid
     * @param callback
     */
    public void deleteSpell(long usid, final PuzzDataCallback<Object> callback){
        LogUtil.logI("going to deleteSpell");
        // The server id usid is sent as a form field; the local row is removed only after the
        // server reports success.
        String url = FamenApplication.getPref("api_spell_delete","");

        Map<String, String> params = new HashMap<>();
        params.put("usid", String.valueOf(usid));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("deleteSpell success:" + response);

                        UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
                        // The local row is matched on the server id us_id, not the local key, and
                        // only the first match is deleted; a missing local row is not an error and
                        // success is still reported.
                        List<UserSpell> list = userSpellDao.queryBuilder().where(UserSpellDao.Properties.Us_id.eq(usid)).list();
                        if(list!=null&&list.size()>0){
                            userSpellDao.delete(list.get(0));
                        }

                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("deleteSpell faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * getUserSpells 本地
     * @param page
     * @param callback
     */
    public void getUserSpells(int page,final PuzzDataCallback<List<UserSpell>> callback){
        // Reads only the local table, ten rows per page. A page of 0 or less is treated as page 1,
        // so page 3 gives offset (3 - 1) * 10 = 20 and returns rows 21 to 30. The callback runs
        // before this method returns, on the caller's thread.
        int numberPerpage = 10;
        page = page <=0 ?1:page;
        int offset = (page-1)*numberPerpage;
        UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
        userSpellDao.loadAll();

        // Descending Display_order puts the highest order value first; changeUserSpellOrder writes
        // the values this sort uses, so a reordering shows up here without a refetch.
        List<UserSpell> userSpells =
                userSpellDao.queryBuilder().orderDesc(UserSpellDao.Properties.Display_order).offset(offset).limit(numberPerpage).list();

        if(userSpells==null){
            userSpells = new ArrayList<>();
        }

        callback.onSuccess(userSpells);
    }

    /**
     * 依据id找userspell
     * @param id
     * @return
     */
    public UserSpell getUserSpellById(Long id){
        // Looks up by the local row key, the id that the update paths copy from existing rows, not
        // by the server us_id used everywhere else in this class.
        UserSpellDao userspellDao = FamenApplication.getDaoSession().getUserSpellDao();
        return userspellDao.load(id);
    }

    /**
     * add log
     * @param spellLogAddDto
     * @param callback
     */
    public void addLog(final SpellLogAddDto spellLogAddDto,final PuzzDataCallback<UserSpell> callback){
        LogUtil.logI("going to addLog");
        // Posts the SpellLogAddDto's fields; the server answers with the updated user_spell, which
        // is merged into the local table below before the caller sees it.
        String url = FamenApplication.getPref("api_userspell_addlog","");
        PuzzNetworkService
                .instance(context)
                .post(url, Convert.toMapFromObject(spellLogAddDto),createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("addLog success:" + response);
                        try {
                            if(response.has("user_spell")){
                                UserSpell userSpell = (UserSpell)Convert.toDto(response.getJSONObject("user_spell"), UserSpell.class);
                                // A us_id of 0 or less, or a reply without user_spell, leads to no
                                // callback at all.
                                if(userSpell!=null&&userSpell.getUs_id()>0){
                                    UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
                                    List<UserSpell> list = userSpellDao.queryBuilder().where(UserSpellDao.Properties.Us_id.eq(userSpell.getUs_id())).list();
                                    if(list!=null&&list.size()>0){
                                        // The reply row takes the local id of the row with the
                                        // same us_id so update overwrites it in place; when no
                                        // local row exists nothing is stored locally, but the
                                        // caller still receives the object.
                                        userSpell.setId(list.get(0).getId());
                                        userSpellDao.update(userSpell);
                                    }

                                    callback.onSuccess(userSpell);
                                }
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("addLog faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * delete log
     * @param logid
     * @param callback
     */
    public void deleteLog(long logid,final PuzzDataCallback<UserSpell> callback){
        LogUtil.logI("going to deleteLog");
        // Deleting a log also returns a user_spell, which is merged into the local table exactly
        // as in addLog, with the same us_id rule and the same silent case when it is missing.
        String url = FamenApplication.getPref("api_userspell_deletelog","");

        Map<String, String> params = new HashMap<>();
        params.put("logid", String.valueOf(logid));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("deleteSpell success:" + response);
                        try {
                            if(response.has("user_spell")) {
                                UserSpell userSpell = (UserSpell) Convert.toDto(response.getJSONObject("user_spell"), UserSpell.class);
                                if (userSpell != null && userSpell.getUs_id() > 0) {
                                    UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
                                    List<UserSpell> list = userSpellDao.queryBuilder().where(UserSpellDao.Properties.Us_id.eq(userSpell.getUs_id())).list();
                                    if (list != null && list.size() > 0) {
                                        userSpell.setId(list.get(0).getId());
                                        userSpellDao.update(userSpell);
                                    }

                                    callback.onSuccess(userSpell);
                                }
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("deleteSpell faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * edit userspell
     * @param userSpellEditDto
     * @param callback
     */
    public void editUserSpell(UserSpellEditDto userSpellEditDto,final PuzzDataCallback<UserSpell> callback){
        LogUtil.logI("going to editUserSpell");
        // Posts the UserSpellEditDto's fields; the returned user_spell replaces the local row with
        // the same us_id, following the same merge as addLog and deleteLog.
        String url = FamenApplication.getPref("api_userspell_edit","");

        PuzzNetworkService
                .instance(context)
                .post(url, Convert.toMapFromObject(userSpellEditDto),createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("editUserSpell success:" + response);
                        try {
                            if(response.has("user_spell")) {
                                UserSpell userSpell = (UserSpell) Convert.toDto(response.getJSONObject("user_spell"), UserSpell.class);
                                if (userSpell != null && userSpell.getUs_id() > 0) {
                                    UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
                                    List<UserSpell> list = userSpellDao.queryBuilder().where(UserSpellDao.Properties.Us_id.eq(userSpell.getUs_id())).list();
                                    if (list != null && list.size() > 0) {
                                        userSpell.setId(list.get(0).getId());
                                        userSpellDao.update(userSpell);
                                    }

                                    callback.onSuccess(userSpell);
                                }
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("editUserSpell faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * change userspell order
     * @param userSpellOrderEditDtos
     * @param callback
     */
    public void changeUserSpellOrder(final List<UserSpellOrderEditDto> userSpellOrderEditDtos, final PuzzDataCallback<Object> callback){
        LogUtil.logI("going to changeUserSpellOrder");
        // The reorder is sent to the server first and only then written locally, so a failed
        // request leaves the local order unchanged.
        String url = FamenApplication.getPref("api_userspell_changeorder","");

        Map<String,String> params = new HashMap<>();
        // The whole new order goes up as a single "neworder" string. Its format is decided by
        // UserSpellOrderEditDto.fromListToString.
        params.put("neworder", UserSpellOrderEditDto.fromListToString(userSpellOrderEditDtos));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("changeUserSpellOrder success:" + response);

                        UserSpellDao userSpellDao = FamenApplication.getDaoSession().getUserSpellDao();
                        // After the server accepts, each dto's display_order is copied onto the
                        // first local row with the same us_id, and dtos without a local row are
                        // skipped. For example, dtos (us_id 5, order 3) and (us_id 9, order 1) put
                        // row 5 before row 9 in getUserSpells.
                        for(UserSpellOrderEditDto dto:userSpellOrderEditDtos){
                            List<UserSpell> list = userSpellDao.queryBuilder().where(UserSpellDao.Properties.Us_id.eq(dto.getUs_id())).list();
                            if(list!=null&&list.size()>0){
                                UserSpell userSpell = list.get(0);
                                userSpell.setDisplay_order(dto.getDisplay_order());
                                userSpellDao.update(userSpell);
                            }

                        }
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("changeUserSpellOrder faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * userspell statstic
     * @param usid
     * @param callback
     */
    public void userSpellStatstic(long usid,final PuzzDataCallback<UserSpellStatsticDto> callback){
        LogUtil.logI("going to userSpellStatstic");
        // Only a reply containing weekdata is converted, and the whole reply, not the weekdata
        // field alone, becomes the UserSpellStatsticDto; other replies get no callback.
        String url = FamenApplication.getPref("api_userspell_statstic","");

        Map<String,String> params = new HashMap<>();
        params.put("usid", String.valueOf(usid));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userSpellStatstic success:" + response);
                        if(response.has("weekdata")) {
                            UserSpellStatsticDto userSpellStatsticDto = (UserSpellStatsticDto)Convert.toDto(response, UserSpellStatsticDto.class);
                            callback.onSuccess(userSpellStatsticDto);
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userSpellStatstic faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * userspell statstic range
     * @param usid
     * @param starttime
     * @param endtime
     * @param callback
     */
    public void userSpellStatsticRange(long usid,long starttime,long endtime,final PuzzDataCallback<StatsticDto> callback){
        LogUtil.logI("going to userSpellStatstic");
        // starttime and endtime are sent as their decimal text, for example 1500 becomes "1500",
        // exactly as the caller gave them. Unlike userSpellStatstic, only the range_data object
        // inside the reply is converted.
        String url = FamenApplication.getPref("api_userspell_statsticRange","");

        Map<String,String> params = new HashMap<>();
        params.put("usid", String.valueOf(usid));
        params.put("starttime", String.valueOf(starttime));
        params.put("endtime", String.valueOf(endtime));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userSpellStatstic success:" + response);
                        try {
                            if(response.has("range_data")){
                                StatsticDto statsticDto = (StatsticDto)Convert.toDto(response.getJSONObject("range_data"), StatsticDto.class);
                                callback.onSuccess(statsticDto);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userSpellStatstic faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * user spell logs
     * @param usid
     * @param page
     * @param callback
     */
    public void userSpellLogs(long usid,int page,final PuzzDataCallback<UserSpellDetailDto> callback){
        LogUtil.logI("going to userSpellLogs");
        // Fetches a page of one user spell's logs from the api_userspell endpoint; a reply with
        // spell_logs is converted as a whole into UserSpellDetailDto, so other top-level fields of
        // the reply can reach the DTO too.
        String url = FamenApplication.getPref("api_userspell","");

        Map<String,String> params = new HashMap<>();
        params.put("usid", String.valueOf(usid));
        params.put("page", String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userSpellLogs success:" + response);
                        if(response.has("spell_logs")){
                            UserSpellDetailDto userSpellDetailDto = (UserSpellDetailDto)Convert.toDto(response, UserSpellDetailDto.class);
                            callback.onSuccess(userSpellDetailDto);
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userSpellLogs faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * spell together rank
     * @param spellid
     * @param page
     * @param callback
     */
    public void spellTogetherRank(long spellid,int page,final PuzzDataCallback<RankDto> callback){
        LogUtil.logI("going to spellTogetherRank");
        // Fetches a page of the spell's overall ranking; a reply with users is converted as a
        // whole into RankDto, otherwise there is no callback.
        String url = FamenApplication.getPref("api_spelltogether_rank","");

        Map<String,String> params = new HashMap<>();
        params.put("spellid", String.valueOf(spellid));
        params.put("page", String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("spellTogetherRank success:" + response);
                        if(response.has("users")){
                            RankDto rankDto = (RankDto)Convert.toDto(response, RankDto.class);
                            callback.onSuccess(rankDto);
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("spellTogetherRank faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * spell together rankToday
     * @param spellid
     * @param page
     * @param callback
     */
    public void spellTogetherRankToday(long spellid,int page,final PuzzDataCallback<RankDto> callback){
        LogUtil.logI("going to spellTogetherRank");
        // Same parameters and reply handling as spellTogetherRank; only the endpoint key differs,
        // and the log lines reuse spellTogetherRank's text.
        String url = FamenApplication.getPref("api_spelltogether_ranktoday","");

        Map<String,String> params = new HashMap<>();
        params.put("spellid", String.valueOf(spellid));
        params.put("page", String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("spellTogetherRank success:" + response);
                        if(response.has("users")){
                            RankDto rankDto = (RankDto)Convert.toDto(response, RankDto.class);
                            callback.onSuccess(rankDto);
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("spellTogetherRank faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * spell together logs
     * @param spellid
     * @param page
     * @param callback
     */
    public void spellTogetherLogs(long spellid,int page,final PuzzDataCallback<List<SpellLogDTo>> callback){
        LogUtil.logI("going to spellTogetherLogs");
        // Fetches a page of all users' logs for one spell; each element of spell_logs becomes a
        // SpellLogDTo in the server's order.
        String url = FamenApplication.getPref("api_spelltogether","");

        Map<String,String> params = new HashMap<>();
        params.put("spellid", String.valueOf(spellid));
        params.put("page", String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("spellTogetherLogs success:" + response);
                        try {
                            if(response.has("spell_logs")) {
                                JSONArray spellsJson = response.getJSONArray("spell_logs");
                                List<SpellLogDTo> spellLogDTos = new ArrayList<SpellLogDTo>();
                                if (spellsJson != null) {
                                    for (int i = 0; i < spellsJson.length(); i++) {
                                        JSONObject jo = spellsJson.getJSONObject(i);
                                        spellLogDTos.add((SpellLogDTo) Convert.toDto(jo, SpellLogDTo.class));
                                    }
                                }
                                callback.onSuccess(spellLogDTos);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("spellTogetherLogs faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * user home
     * @param uid
     * @param page
     * @param callback
     */
    public void userHome(long uid,int page,final PuzzDataCallback<UserHomeDto> callback){
        LogUtil.logI("going to userHome");
        // A user's home page: uid and page go up as query parameters, and a reply with spell_logs
        // is converted as a whole into UserHomeDto.
        String url = FamenApplication.getPref("api_user","");

        Map<String,String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userHome success:" + response);
                        if(response.has("spell_logs")) {
                            UserHomeDto userHomeDto = (UserHomeDto)Convert.toDto(response, UserHomeDto.class);
                            callback.onSuccess(userHomeDto);
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userHome faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * user edit profile
     * @param userProfileEditDto
     * @param avatar
     * @param callback
     */
    public void userEditProfile(final UserProfileEditDto userProfileEditDto, String avatar, final PuzzDataCallback<UserDto> callback){
        LogUtil.logI("going to userEditProfile");
        String url = FamenApplication.getPref("api_user_editprofile","");
        // The dto's fields become the form fields. A given avatar is sent as the file part
        // avatar0, and a null avatar sends no file map at all rather than an empty one.
        Map<String,String> params = Convert.toMapFromObject(userProfileEditDto);
        Map<String,String> files = new HashMap<>();
        if(avatar==null){
            files = null;
        }else{
            files.put("avatar0",avatar);
        }

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),files)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userEditProfile success:" + message);
                        try {
                            if(response.has("user")){
                                // The returned user replaces the stored one under com.mogi.user;
                                // if Convert gives null nothing is stored and the caller receives
                                // null, while a reply without user gets no callback.
                                UserDto user = (UserDto)Convert.toDto(response.getJSONObject("user"), UserDto.class);
                                if(user!=null){
                                    FamenApplication.setPrefObject("com.mogi.user", user);
                                }
                                callback.onSuccess(user);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userEditProfile faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * user edit cover
     * @param cover
     * @param callback
     */
    public void userEditCover(String cover,final PuzzDataCallback<Object> callback){
        LogUtil.logI("going to userEditCover");
        // The cover is sent as the file part bg0 with no form fields; any JSONObject reply counts
        // as success with null as the result.
        String url = FamenApplication.getPref("api_user_editcover","");
        Map<String,String> files = new HashMap<>();
        files.put("bg0",cover);

        PuzzNetworkService
                .instance(context)
                .post(url, null,createHttpHeader(),files)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userEditCover success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userEditCover faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * user send sms
     * @param phonenumber
     * @param callback
     */
    public void userSendSms(String phonenumber,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to userSendSms");
        // The phone number is the only form field. Three success overloads are overridden so that
        // whichever one PuzzJsonCallback calls for the reply's form is handled: the object form
        // passes null, the array and string forms pass the server message.
        String url = FamenApplication.getPref("api_user_sendsms","");

        Map<String,String> params = new HashMap<>();
        params.put("phonenumber",phonenumber);

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userSendSms success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, JSONArray response) {
                        LogUtil.logI("userSendSms success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("userSendSms success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userSendSms faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * user checksms
     * @param code
     * @param callback
     */
    public void userCheckSms(String code,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to userCheckSms");
        // Posts the code the user typed; unlike userSendSms no JSONArray overload is overridden
        // here, so only object and plain-string replies reach the caller.
        String url = FamenApplication.getPref("api_user_checksms","");

        Map<String,String> params = new HashMap<>();
        params.put("code",code);

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userCheckSms success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("userCheckSms success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userCheckSms faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * faq feedback
     * @param content
     * @param callback
     */
    public void faqFeedback(String content,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to faqFeedback");
        // The text goes up as feedback_content. A JSONObject reply is ignored and never calls
        // back; only a plain-string reply reaches the caller, with the server message.
        String url = FamenApplication.getPref("api_faq_feedback","");

        Map<String,String> params = new HashMap<>();
        params.put("feedback_content",content);

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {

                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("faqFeedback success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("faqFeedback faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * faq agreement
     * @param callback
     */
    public void faqAgreement(final PuzzDataCallback<String> callback){
        LogUtil.logI("going to faqAgreement");
        // The agreement text arrives as the data string and is passed on as is, unlike the other
        // string replies in this class, which pass the message; a JSONObject reply gets no
        // callback.
        String url = FamenApplication.getPref("api_faq_agreement","");

        PuzzNetworkService
                .instance(context)
                .get(url, null,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("faqAgreement faild message:" + message);
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * pm
     * @param page
     * @param callback
     */
    public void pm(int page,final PuzzDataCallback<List<PmDto>> callback){
        LogUtil.logI("going to pm");
        // Fetches a page of private messages; each element of pms becomes a PmDto, and a reply
        // without pms gets no callback.
        String url = FamenApplication.getPref("api_pm","");

        Map<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("pm success:" + response);
                        try {
                            if(response.has("pms")) {
                                JSONArray pmsJson = response.getJSONArray("pms");
                                List<PmDto> pmDtos = new ArrayList<PmDto>();
                                if (pmsJson != null) {
                                    for (int i = 0; i < pmsJson.length(); i++) {
                                        JSONObject jo = pmsJson.getJSONObject(i);
                                        pmDtos.add((PmDto)Convert.toDto(jo, PmDto.class));
                                    }
                                }
                                callback.onSuccess(pmDtos);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("pm faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * pm count
     * @param callback
     */
    public void pmCount(final PuzzDataCallback<Integer> callback){
        LogUtil.logI("going to pmCount");
        // Uses the same endpoint as pm but sends no page parameter; only the pmcount number of the
        // reply is used, and a reply without it gets no callback.
        String url = FamenApplication.getPref("api_pm","");

        PuzzNetworkService
                .instance(context)
                .get(url, null,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("pmCount success:" + response);
                        try {
                            if(response.has("pmcount")) {
                                // getInt also accepts a numeric string such as "3"; a value that
                                // is not a number throws JSONException, reported through
                                // onFailure.
                                callback.onSuccess(response.getInt("pmcount"));
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("pmCount faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * add follow
     * @param friend_id
     * @param callback
     */
    public void addFollow(Long friend_id ,final PuzzDataCallback<RelationDto> callback){
        // The friend id is sent as fid. A request failure, or a reply without relation, never
        // reaches the callback: onFailure below is empty and the JSONException is only printed.
        String url = FamenApplication.getPref("api_user_addfollow","");

        Map<String,String> params = new HashMap<>();
        params.put("fid",String.valueOf(friend_id));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        try {
                            callback.onSuccess((RelationDto)Convert.toDto(response.getJSONObject("relation"), RelationDto.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                    }
                });
    }

    /**
     * remove follow
     * @param friend_id
     * @param callback
     */
    public void removeFollow(Long friend_id ,final PuzzDataCallback<RelationDto> callback){
        // Mirrors addFollow with its own endpoint: the reply's relation object is converted into a
        // RelationDto, and failures likewise never reach the callback.
        String url = FamenApplication.getPref("api_user_removefollow","");

        Map<String,String> params = new HashMap<>();
        params.put("fid",String.valueOf(friend_id));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        try {
                            callback.onSuccess((RelationDto)Convert.toDto(response.getJSONObject("relation"), RelationDto.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                    }
                });
    }

    /**
     * add like
     * @param log_id
     * @param callback
     */
    public void addLike(Long log_id ,final PuzzDataCallback<SpellLogDTo> callback){
        // Sent as a GET with logid; the reply's spell_log becomes the result. As in addFollow,
        // neither a request failure nor a missing spell_log calls back.
        String url = FamenApplication.getPref("api_log_addlike","");

        Map<String,String> params = new HashMap<>();
        params.put("logid",String.valueOf(log_id));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        try {
                            JSONObject spell_log =  response.getJSONObject("spell_log");
                            callback.onSuccess((SpellLogDTo)Convert.toDto(spell_log, SpellLogDTo.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                    }
                });
    }

    /**
     * remove Like
     * @param log_id
     * @param callback
     */
    public void removeLike(Long log_id ,final PuzzDataCallback<SpellLogDTo> callback){
        // Same request shape and error behaviour as addLike, against the api_log_removelike
        // endpoint.
        String url = FamenApplication.getPref("api_log_removelike","");

        Map<String,String> params = new HashMap<>();
        params.put("logid",String.valueOf(log_id));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        try {
                            JSONObject spell_log =  response.getJSONObject("spell_log");
                            callback.onSuccess((SpellLogDTo)Convert.toDto(spell_log, SpellLogDTo.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                    }
                });
    }

    /**
     * addRankLike
     * @param us_id
     * @param callback
     */
    public void addRankLike(Long us_id ,final PuzzDataCallback<UserRankDto> callback){
        // Here the like targets a user spell, sent as usid, and the reply's user_spell is
        // converted into a UserRankDto rather than a UserSpell, so nothing is written to the local
        // table. Failures never call back.
        String url = FamenApplication.getPref("api_userspell_addlike","");

        Map<String,String> params = new HashMap<>();
        params.put("usid",String.valueOf(us_id));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        try {
                            JSONObject user_spell =  response.getJSONObject("user_spell");
                            callback.onSuccess((UserRankDto)Convert.toDto(user_spell, UserRankDto.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                    }
                });
    }

    /**
     * removeRanklike
     * @param us_id
     * @param callback
     */
    public void removeRankLike(Long us_id ,final PuzzDataCallback<UserRankDto> callback){
        // Same request shape and error behaviour as addRankLike, against the
        // api_userspell_removelike endpoint.
        String url = FamenApplication.getPref("api_userspell_removelike","");

        Map<String,String> params = new HashMap<>();
        params.put("usid",String.valueOf(us_id));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        try {
                            JSONObject user_spell =  response.getJSONObject("user_spell");
                            callback.onSuccess((UserRankDto)Convert.toDto(user_spell, UserRankDto.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                    }
                });
    }

    /**
     * getFeed
     * @param page
     * @param callback
     */
    public void getFeed(int page ,final PuzzDataCallback<List<SpellLogDTo>> callback){
        // Fetches one page of the feed; each element of feeds becomes a SpellLogDTo in the
        // server's order.
        String url = FamenApplication.getPref("api_feed","");

        Map<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        // A reply without "feeds" gets no callback. Request failures are
                        // forwarded to the caller.
                        if(response.has("feeds")){
                            try {
                                JSONArray feeds = response.getJSONArray("feeds");
                                List<SpellLogDTo> spellLogDTos = new ArrayList<SpellLogDTo>();
                                if (feeds != null) {
                                    for (int i = 0; i < feeds.length(); i++) {
                                        JSONObject jo = feeds.getJSONObject(i);
                                        spellLogDTos.add((SpellLogDTo)Convert.toDto(jo, SpellLogDTo.class));
                                    }
                                    callback.onSuccess(spellLogDTos);
                                }
                            } catch (JSONException e) {
                                callback.onFailure(e.getMessage(), e);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * getFans
     * @param uid
     * @param page
     * @param callback
     */
    public void getFans(Long uid,int page ,final PuzzDataCallback<List<UserDto>> callback){
        // Both page and uid are sent as query parameters; String.valueOf on a null uid sends the
        // text null.
        String url = FamenApplication.getPref("api_user_fans","");

        Map<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("uid",String.valueOf(uid));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        // A reply without "users" gets no callback. A parse error and a request
                        // failure are reported through onFailure.
                        if(response.has("users")){
                            try {
                                JSONArray users = response.getJSONArray("users");
                                List<UserDto> userDtoList = new ArrayList<UserDto>();
                                if (users != null) {
                                    for (int i = 0; i < users.length(); i++) {
                                        JSONObject jo = users.getJSONObject(i);
                                        userDtoList.add((UserDto) Convert.toDto(jo, UserDto.class));
                                    }
                                    callback.onSuccess(userDtoList);
                                }
                            } catch (JSONException e) {
                                callback.onFailure(e.getMessage(), e);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * getFollowing
     * @param uid
     * @param page
     * @param callback
     */
    public void getFollowing(Long uid,int page ,final PuzzDataCallback<List<UserDto>> callback){
        // Sends the same parameters as getFans against the api_user_following endpoint.
        String url = FamenApplication.getPref("api_user_following","");

        Map<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("uid",String.valueOf(uid));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        // Same shape as getFans, except that a parse error here is only printed
                        // and never reaches the callback; a request failure does.
                        if(response.has("users")){
                            try {
                                JSONArray users = response.getJSONArray("users");
                                List<UserDto> userDtoList = new ArrayList<UserDto>();
                                if (users != null) {
                                    for (int i = 0; i < users.length(); i++) {
                                        JSONObject jo = users.getJSONObject(i);
                                        userDtoList.add((UserDto) Convert.toDto(jo, UserDto.class));
                                    }
                                    callback.onSuccess(userDtoList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * getlogDetail
     * @param log_id
     * @param page
     * @param callback
     */
    public void getLogDetail(Long log_id,int page ,final PuzzDataCallback<LogDetailDto> callback){
        // Sends logid and page; a reply with spell_log is converted as a whole into LogDetailDto,
        // and any other reply gets no callback.
        String url = FamenApplication.getPref("api_log","");

        Map<String,String> params = new HashMap<>();
        params.put("logid",String.valueOf(log_id));
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        if(response.has("spell_log")) {
                            callback.onSuccess((LogDetailDto) Convert.toDto(response, LogDetailDto.class));
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        callback.onFailure(message, response);
                    }
                });
    }

    /**
     * user checksmsex: checks the code sent to the phone being bound after login
     */
    public void userCheckSmsex(String code,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to userCheckSmsex");
        // The endpoint key comes from a Constant rather than a literal; the code goes up as the
        // only form field and the reply handling matches userCheckSms.
        String url = FamenApplication.getPref(Constant.URLKEY_USER_CHECKSMSEX,"");

        Map<String,String> params = new HashMap<>();
        params.put("code",code);

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("userCheckSmsex success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("userCheckSmsex success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("userCheckSmsex faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * pm message: the user's own messages
     */
    public void pmMessage(int page,final PuzzDataCallback<List<PmDto>> callback){
        LogUtil.logI("going to pmMessage");
        // Unlike pm there is no null check on the array, since getJSONArray throws rather than
        // returning null; a pms value that is not an array ends in onFailure.
        String url = FamenApplication.getPref(Constant.URLKEY_PM_MESSAGE,"");

        Map<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("pmMessage success:" + response);
                        try {
                            if(response.has("pms")) {
                                JSONArray array = response.getJSONArray("pms");
                                List<PmDto> list = new ArrayList<PmDto>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    list.add((PmDto)Convert.toDto(jo, PmDto.class));
                                }
                                callback.onSuccess(list);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("pmMessage faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * pm system: system notices
     */
    public void pmSystem(int page,final PuzzDataCallback<List<PmDto>> callback){
        LogUtil.logI("going to pmSystem");
        // Same as pmMessage, against the system-notice endpoint key.
        String url = FamenApplication.getPref(Constant.URLKEY_PM_SYSTEM,"");

        Map<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("pmSystem success:" + response);
                        try {
                            if(response.has("pms")) {
                                JSONArray array = response.getJSONArray("pms");
                                List<PmDto> list = new ArrayList<PmDto>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    list.add((PmDto)Convert.toDto(jo, PmDto.class));
                                }
                                callback.onSuccess(list);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("pmSystem faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * create group: the cover file, when chosen, goes as the file part "cover0". The reply is
     * read as in userCheckSms, the list replies as in pm, the whole-data replies as in userHome.
     */
    public void createGroup(GroupCreateDto groupCreateDto,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to createGroup");
        // The endpoint key comes from Constant; the dto's fields, minus cover0 as handled below,
        // become the form fields.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_CREATE,"");
        Map<String,String> params = Convert.toMapFromObject(groupCreateDto);
        Map<String,String> files = new HashMap<>();
        // cover0 holds a local path: it leaves the form fields and is sent as the file. Without a
        // cover no file map is sent.
        String cover = params.remove("cover0");
        if(cover==null){
            files = null;
        }else{
            files.put("cover0",cover);
        }

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),files)
                .json(new PuzzJsonCallback() {
                    // A JSONObject reply reports success with null; a plain-string reply passes
                    // the server message instead.
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("createGroup success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("createGroup success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("createGroup faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * edit group: only the fields set in the dto are sent; a non-null cover goes as the file
     * part "cover0"
     */
    public void editGroup(GroupEditDto groupEditDto,String cover,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to editGroup");
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_EDIT,"");
        // Unlike createGroup, the cover arrives as its own argument, so nothing has to be removed
        // from the form fields before sending.
        Map<String,String> params = Convert.toMapFromObject(groupEditDto);
        Map<String,String> files = new HashMap<>();
        if(cover==null){
            files = null;
        }else{
            files.put("cover0",cover);
        }

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),files)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("editGroup success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("editGroup success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("editGroup faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * user group: the groups the user belongs to (one list, no paging)
     */
    public void getUserGroup(Long uid,final PuzzDataCallback<List<GroupDto>> callback){
        LogUtil.logI("going to getUserGroup");
        // Sends uid only; each element of groups becomes a GroupDto, and a reply without groups
        // gets no callback.
        String url = FamenApplication.getPref(Constant.URLKEY_USER_GROUP,"");

        Map<String,String> params = new HashMap<>();
        params.put("uid",String.valueOf(uid));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getUserGroup success:" + response);
                        try {
                            if(response.has("groups")) {
                                JSONArray array = response.getJSONArray("groups");
                                List<GroupDto> list = new ArrayList<GroupDto>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    list.add((GroupDto)Convert.toDto(jo, GroupDto.class));
                                }
                                callback.onSuccess(list);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getUserGroup faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * group info: the group and its spells
     */
    public void getGroupInfo(Long gid,final PuzzDataCallback<GroupInfoDto> callback){
        LogUtil.logI("going to getGroupInfo");
        // Sends gid only; a reply with group is converted as a whole into GroupInfoDto.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getGroupInfo success:" + response);
                        if(response.has("group")){
                            callback.onSuccess((GroupInfoDto)Convert.toDto(response, GroupInfoDto.class));
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getGroupInfo faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * group together: the members' logs
     */
    public void getGroupTogether(Long gid,int page,final PuzzDataCallback<GroupFeedDto> callback){
        LogUtil.logI("going to getGroupTogether");
        // Sends gid and page; a reply with feeds is converted as a whole into GroupFeedDto, so the
        // group's feed is not split into a list here.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_TOGETHER,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getGroupTogether success:" + response);
                        if(response.has("feeds")){
                            callback.onSuccess((GroupFeedDto)Convert.toDto(response, GroupFeedDto.class));
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getGroupTogether faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * group rank today for one of the group's spells
     */
    public void getGroupRankToday(Long sid,Long gid,int page,final PuzzDataCallback<GroupRankDto> callback){
        LogUtil.logI("going to getGroupRankToday");
        // sid selects the spell and gid the group; only replies with ranks are converted, as a
        // whole, into GroupRankDto.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_RANKTODAY,"");

        Map<String,String> params = new HashMap<>();
        params.put("sid",String.valueOf(sid));
        params.put("gid",String.valueOf(gid));
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getGroupRankToday success:" + response);
                        if(response.has("ranks")){
                            callback.onSuccess((GroupRankDto)Convert.toDto(response, GroupRankDto.class));
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getGroupRankToday faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * group rank total for one of the group's spells
     */
    public void getGroupRankTotal(Long sid,Long gid,int page,final PuzzDataCallback<GroupRankDto> callback){
        LogUtil.logI("going to getGroupRankTotal");
        // Differs from getGroupRankToday only in the endpoint key; parameters and reply handling
        // are the same.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_RANK,"");

        Map<String,String> params = new HashMap<>();
        params.put("sid",String.valueOf(sid));
        params.put("gid",String.valueOf(gid));
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getGroupRankTotal success:" + response);
                        if(response.has("ranks")){
                            callback.onSuccess((GroupRankDto)Convert.toDto(response, GroupRankDto.class));
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getGroupRankTotal faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * group user: the group and a page of its members
     */
    public void getGroupUser(Long gid,int page,final PuzzDataCallback<GroupMemberDto> callback){
        LogUtil.logI("going to getGroupUser");
        // Sends gid and page; a reply with users is converted as a whole into GroupMemberDto.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_USER,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getGroupUser success:" + response);
                        if(response.has("users")){
                            callback.onSuccess((GroupMemberDto)Convert.toDto(response, GroupMemberDto.class));
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getGroupUser faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * group export: the group's statistics as one text to paste
     */
    public void getGroupExport(Long gid,final PuzzDataCallback<GroupPasteallDto> callback){
        LogUtil.logI("going to getGroupExport");
        // Sends gid only; a reply with paste is converted as a whole into GroupPasteallDto.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_EXPORT,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("getGroupExport success:" + response);
                        if(response.has("paste")){
                            callback.onSuccess((GroupPasteallDto)Convert.toDto(response, GroupPasteallDto.class));
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("getGroupExport faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * logout group: leave the group
     */
    public void logoutGroup(Long gid,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to logoutGroup");
        // Only the server is told; no local table or preference is changed when the user leaves a
        // group.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_LOGOUT,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("logoutGroup success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("logoutGroup success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("logoutGroup faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * add group: join the group
     */
    public void addGroup(Long gid,final PuzzDataCallback<GroupDto> callback){
        LogUtil.logI("going to addGroup");
        // There is no has check here: a reply without group throws JSONException, which is
        // reported through onFailure.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_ADD,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("addGroup success:" + response);
                        try {
                            callback.onSuccess((GroupDto)Convert.toDto(response.getJSONObject("group"), GroupDto.class));
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("addGroup faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * admin user: action "add" makes the member an admin, "rm" takes that back (ManagerMemberDialog)
     */
    public void adminUser(Long gid,Long uid,String action,final PuzzDataCallback<String> callback){
        LogUtil.logI("going to adminUser");
        // action is sent exactly as given, with no check in this method that it is add or rm.
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_ADMINUSER,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));
        params.put("uid",String.valueOf(uid));
        params.put("action",action);

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("adminUser success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("adminUser success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("adminUser faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * kic user: an admin removes the member from the group (ManagerMemberDialog)
     */
    public void kicUser(Long gid,Long uid,final PuzzDataCallback<String> callback){
        // Sends gid and uid as form fields; reply handling matches adminUser.
        LogUtil.logI("going to kicUser");
        String url = FamenApplication.getPref(Constant.URLKEY_GROUP_KICUSER,"");

        Map<String,String> params = new HashMap<>();
        params.put("gid",String.valueOf(gid));
        params.put("uid",String.valueOf(uid));

        PuzzNetworkService
                .instance(context)
                .post(url, params,createHttpHeader(),null)
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("kicUser success:" + message);
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String message, String data) {
                        LogUtil.logI("kicUser success:" + message);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("kicUser faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * search group by name
     */
    public void searchGroup(String keyword,int page,final PuzzDataCallback<List<GroupDto>> callback){
        // Sends keyword and page; each element of groups becomes a GroupDto in the server's order.
        LogUtil.logI("going to searchGroup");
        String url = FamenApplication.getPref(Constant.URLKEY_SEARCH_GROUP,"");

        Map<String,String> params = new HashMap<>();
        params.put("keyword",keyword);
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("searchGroup success:" + response);
                        try {
                            if(response.has("groups")) {
                                JSONArray array = response.getJSONArray("groups");
                                List<GroupDto> list = new ArrayList<GroupDto>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    list.add((GroupDto)Convert.toDto(jo, GroupDto.class));
                                }
                                callback.onSuccess(list);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("searchGroup faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * search user by nickname
     */
    public void searchUser(String keyword,int page,final PuzzDataCallback<List<UserDto>> callback){
        // Sends keyword and page; each element of users becomes a UserDto in the server's order.
        LogUtil.logI("going to searchUser");
        String url = FamenApplication.getPref(Constant.URLKEY_SEARCH_USER,"");

        Map<String,String> params = new HashMap<>();
        params.put("keyword",keyword);
        params.put("page",String.valueOf(page));

        PuzzNetworkService
                .instance(context)
                .get(url, params,createHttpHeader())
                .json(new PuzzJsonCallback() {
                    @Override
                    public void onSuccess(String message, JSONObject response) {
                        LogUtil.logI("searchUser success:" + response);
                        try {
                            if(response.has("users")) {
                                JSONArray array = response.getJSONArray("users");
                                List<UserDto> list = new ArrayList<UserDto>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = array.getJSONObject(i);
                                    list.add((UserDto)Convert.toDto(jo, UserDto.class));
                                }
                                callback.onSuccess(list);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage(), e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message, JSONObject response) {
                        LogUtil.logI("searchUser faild");
                        callback.onFailure(message,response);
                    }
                });
    }

    /**
     * createHttpHeader
     * @return
     */
    public static Map<String, List<String>> createHttpHeader() {
        // Built fresh on each call, so once getVersion saves new md5 values the very next request
        // already sends them; each header holds a single value, and unset preferences fall back to
        // their default.
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        // FM_VERSION here is the same constant getVersion compares the server's lastest_version
        // with, so the version announced and the version checked cannot drift apart.
        headers.put("FMVERSION", Collections.singletonList(Constant.FM_VERSION));
        headers.put("FMDEVICE", Collections.singletonList("ANDROID"));
        headers.put("FMDEVICETOKEN", Collections.singletonList(FamenApplication.getDeviceToken()));
        headers.put("FMUPDATELANGUAGE", Collections.singletonList(FamenApplication.getPref("md5_language","")));
        headers.put("FMUPDATETAG", Collections.singletonList(FamenApplication.getPref("md5_tags","")));
        headers.put("FMUPDATEURL", Collections.singletonList(FamenApplication.getPref("md5_urls","")));
        headers.put("FMUPDATEAREA", Collections.singletonList(FamenApplication.getPref("md5_areas","")));
        // The stored install id under com.mogi.user.leancloud.install_id goes up as
        // FMLCDEVICETOKEN, separate from the device token in FMDEVICETOKEN.
        headers.put("FMLCDEVICETOKEN", Collections.singletonList(FamenApplication.getPref("com.mogi.user.leancloud.install_id","")));
        return headers;
    }

    /**
     * Drawable->bitmap
     * @param drawable
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable){
        // The bitmap takes the drawable's intrinsic size; Bitmap.createBitmap throws
        // IllegalArgumentException when either side is 0 or less, which happens for drawables that
        // report -1 because they have no intrinsic size.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable that is not fully opaque gets ARGB_8888 to keep its alpha; an opaque one gets
        // RGB_565, two bytes per pixel instead of four.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds must come before draw, or the drawable paints at whatever bounds it had before
        // rather than filling the new bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * change number to string
     * @param digits
     * @return
     */
    public String changeNumToString(String digits){

        // Works on the digit text and never parses the whole number, so inputs longer than an int
        // can hold are handled; only four-digit groups are parsed, to test whether they are zero.
        String res = "0";

        // Fewer than five digits are returned unchanged, so "9999" stays "9999".
        if(digits.length()<5){
            res = digits;
        }
        // Five or more digits: everything before the last four goes ahead of the 万 marker and the
        // last four follow it unless they are all zero. "123456" gives "12万3456", "120000" gives
        // "12万", and "1230045" gives "123万0045", keeping the group's leading zeros.
        if(digits.length()>=5){
            String tenThousands = digits.subSequence(0,digits.length()-4).toString();
            String units = digits.subSequence(digits.length()-4,digits.length()).toString();
            // parseInt on a group containing any non-digit character throws NumberFormatException,
            // which is not caught here.
            if(Integer.parseInt(units)>0){
                res = tenThousands +"万"+units;
            }else{
                res = tenThousands+"万";
            }

        }
        // More than eight digits overwrites the previous result: the digits before the last eight
        // go ahead of 亿, the middle four ahead of 万 unless they are zero, then the last four
        // unless zero. "1234567890" gives "12亿3456万7890", "100000000" gives "1亿", and "100001234"
        // gives "1亿1234".
        if(digits.length()>8){
            String hundredMillions = digits.subSequence(0, digits.length()-8).toString();
            String tenThousands = digits.subSequence(digits.length()-8, digits.length()-4).toString();
            String units = digits.subSequence(digits.length()-4, digits.length()).toString();
            if(Integer.parseInt(tenThousands)>0){
                res = hundredMillions +"亿"+tenThousands+"万";
            }else{
                res = hundredMillions +"亿";
            }
            if(Integer.parseInt(units)>0){
                res += units;
            }
        }

        return res;
    }

    /**
     * Searches the local tag table that getVersion fills by name; the first match's server tag id
     * is returned, and -1 when no tag has that name.
     */
    public Long getTagId(String tagName){
        List<Tag> tags = FamenApplication.getDaoSession()
                .getTagDao().queryBuilder().where(TagDao.Properties.Tag_name.eq(tagName)).list();
        return tags.size()>0?tags.get(0).getTag_id():-1;
    }


    private List<String> listSpellId;


}
