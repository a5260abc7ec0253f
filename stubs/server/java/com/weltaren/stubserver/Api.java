// Part of the backend stand-in: the endpoints of the app server's API, one method per api key.
// To add an endpoint, write a method taking a Request and returning the reply's data, and
// route its api key in register(). Shapes follow the app's DTO field names (snake_case).
package com.weltaren.stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class Api {
    /** Every api_* key the app reads from prefs; the version reply maps each to baseUrl/key. */
    static final String[] URL_KEYS = {
            "api_version", "api_login", "api_logout", "api_spell", "api_spell_add", "api_spell_delete",
            "api_userspell", "api_userspell_addlog", "api_userspell_deletelog", "api_userspell_edit",
            "api_userspell_changeorder", "api_userspell_statstic", "api_userspell_statsticRange",
            "api_userspell_addlike", "api_userspell_removelike", "api_spelltogether",
            "api_spelltogether_rank", "api_spelltogether_ranktoday", "api_user", "api_user_editprofile",
            "api_user_editcover", "api_user_sendsms", "api_user_checksms", "api_user_addfollow",
            "api_user_removefollow", "api_user_fans", "api_user_following", "api_faq_feedback",
            "api_faq_agreement", "api_faq_wap", "api_pm", "api_pm_count", "api_feed", "api_log",
            "api_log_addlike", "api_log_removelike", "api_pm_message", "api_pm_system", "api_user_checksmsex", "api_weixin",
            "api_group_create", "api_group_edit", "api_user_group", "api_group", "api_group_together",
            "api_group_ranktoday", "api_group_rank", "api_group_user", "api_group_export", "api_group_logout",
            "api_group_add", "api_group_kicuser", "api_group_adminuser", "api_search_group", "api_search_user"};

    private final StubServer server;
    private final Store store;
    /** Pending SMS codes by user: {phone number, code}. */
    private final Map<Long, String[]> smsCodes = new HashMap<>();
    /** WeChat OAuth access tokens and the openid each was issued for. */
    private final Map<String, String> weixinTokens = new HashMap<>();
    private final Random random = new Random();

    Api(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register() {
        server.route("api_version", this::version);
        server.route("api_login", this::login);
        server.route("api_logout", this::logout);
        server.route("api_user_sendsms", this::sendSms);
        server.route("api_user_checksms", this::checkSms);
        server.route("api_user_checksmsex", this::checkSms);
        new SpellApi().register(server);
        new SocialApi().register(server);
        new MeApi().register(server);
        new MessageApi().register(server);
        new GroupApi().register(server);
    }

    /** Start-up sync: version check, urls, language, tags, areas, share texts, current user. */
    Object version(Request req) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("lastest_version", server.latestVersion());
        d.put("lastest_version_description", server.latestDescription());
        d.put("lastest_version_url", server.latestApkUrl());
        JSONObject urls = new JSONObject();
        for (String key : URL_KEYS) urls.put(key, server.baseUrl() + "/" + key);
        d.put("urls", urls).put("md5_urls", md5(urls.toString()));
        JSONObject language = new JSONObject(store.language());
        d.put("language", language).put("md5_language", md5(language.toString()));
        d.put("tags", store.tags()).put("md5_tags", md5(store.tags().toString()));
        d.put("areas", store.areas()).put("md5_areas", md5(store.areas().toString()));
        for (String key : new String[] {"share_wap_url", "share_wap_icon", "share_wap_title", "share_wap_description"}) {
            d.put(key, store.share(key));
        }
        d.put("version_close", "0");
        Long user = req.userId();
        if (user != null && store.user(user) != null) putCurrentUser(d, user);
        return d;
    }

    /** Third-party login: find or create the user by vendor+openid and bind the calling device. */
    Object login(Request req) throws Exception {
        String vendor = req.param("vendor"), openid = req.param("openid");
        if (vendor.isEmpty() || openid.isEmpty()) throw new StubServer.Fail("登录信息不完整，请重新登录");
        if (req.deviceToken == null || req.deviceToken.isEmpty()) throw new StubServer.Fail("缺少设备标识");
        long id = store.findOrCreateUser(vendor, openid, req.param("nickname"), req.param("gender"), req.param("avatar"));
        Store.User u = store.user(id);
        if (!req.param("unionid").isEmpty()) u.unionid = req.param("unionid");
        String lc = req.headers.getFirst("FMLCDEVICETOKEN");
        if (lc != null) u.lcdevicetoken = lc;
        store.bindDevice(req.deviceToken, id);
        JSONObject d = new JSONObject();
        putCurrentUser(d, id);
        return new StubServer.Reply("登录成功", d);
    }

    /** Unbinds the calling device; data is a plain string. */
    Object logout(Request req) throws StubServer.Fail {
        req.requireUser();
        store.unbindDevice(req.deviceToken);
        return new StubServer.Reply("退出成功", "退出成功");
    }

    /** Makes a random 6-digit code for the caller and this number and "sends" it to the log. */
    Object sendSms(Request req) throws StubServer.Fail {
        long user = req.requireUser();
        String phone = req.param("phonenumber");
        if (phone.length() != 11) throw new StubServer.Fail("手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(user, new String[] {phone, code});
        server.log("SMS to " + phone + " code " + code);
        return new StubServer.Reply("验证码已发送", "验证码已发送");
    }

    /** Checks the caller's last code; on a match the number is stored on the user. */
    Object checkSms(Request req) throws StubServer.Fail {
        long user = req.requireUser();
        String[] sent = smsCodes.get(user);
        if (sent == null || !sent[1].equals(req.param("code"))) throw new StubServer.Fail("验证码错误");
        smsCodes.remove(user);
        store.user(user).phonenumber = sent[0];
        return new StubServer.Reply("绑定成功", "绑定成功");
    }

    /** WeChat OAuth (api_weixin/sns/...): a token and the openid of the account a code carries ("account-nonce"), then that user's profile. */
    JSONObject weixin(Request req) throws JSONException {
        JSONObject o = new JSONObject();
        if (req.path.endsWith("/sns/oauth2/access_token") && !req.param("code").isEmpty()) {
            String openid = "o" + md5(req.param("code").split("-")[0]).substring(0, 27);
            String token = UUID.randomUUID().toString().replace("-", "");
            weixinTokens.put(token, openid);
            return o.put("access_token", token).put("expires_in", 7200).put("openid", openid).put("scope", "snsapi_userinfo");
        }
        String openid = weixinTokens.get(req.param("access_token"));
        if (req.path.endsWith("/sns/userinfo") && openid != null && openid.equals(req.param("openid"))) {
            return o.put("openid", openid).put("nickname", "微信用户" + openid.substring(1, 5)).put("sex", 1)
                    .put("headimgurl", server.baseUrl() + "/static/wx_" + openid + ".png").put("unionid", "u" + openid.substring(1));
        }
        return o.put("errcode", 40029).put("errmsg", "invalid code or access_token");
    }

    private void putCurrentUser(JSONObject d, long userId) throws JSONException {
        d.put("currentuser", store.userJson(userId, userId));
        d.put("currentuser_userspell", store.userSpellsJson(userId));
    }

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
