package com.weltaren.mogi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.weltaren.stubserver.Store;
import com.weltaren.stubserver.StubServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Group tests' setting up: other users acting on the stand-in through its HTTP API, each from a
 * device of its own, and logs of their counts.
 */
public final class GroupKit {

    private GroupKit() {
    }

    /** A user (made if needed) who acts from the device "device-id". */
    public static long user(StubServer server, String nickname) {
        long id = server.store().findOrCreateUser("qq", "openid-" + nickname, nickname, "male", "");
        server.store().bindDevice("device-" + id, id);
        return id;
    }

    /** POSTs form fields ("k=v&k=v") to an api key from that user's device; returns the reply's data. */
    public static String call(StubServer server, long userId, String key, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + key).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("FMDEVICETOKEN", server.store().user(userId).deviceid);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!reply.getBoolean("success")) {
            throw new AssertionError(reply.getString("message"));
        }
        return reply.get("data").toString();
    }

    /** A group of that user on spells sids ("1,2"); returns its id. */
    public static long group(StubServer server, String owner, String name, String sids) throws Exception {
        return Long.parseLong(call(server, user(server, owner), "api_group_create", "group_name=" + name + "&group_desc=一起念诵精进&sids=" + sids));
    }

    /** A count of n of the spell by the user, who takes the spell if needed. */
    public static void log(StubServer server, long userId, long spellId, long n) {
        Store store = server.store();
        long usId = 0;
        for (Store.UserSpell us : store.userSpellsOf(userId)) {
            if (us.spell_id == spellId) usId = us.us_id;
        }
        if (usId == 0) {
            usId = store.addUserSpell(userId, spellId);
        }
        Store.Log l = new Store.Log();
        l.us_id = usId;
        l.user_id = userId;
        l.spell_id = spellId;
        l.read_total = n;
        l.create_time = Store.now();
        store.addLog(l);
    }

    /** Picks a cover in the gallery and crops it, as the user does after tapping add_group_pic. */
    public static void pickCover(Activity screen) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.add_group_pic).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    /** The shown views with this id under v, added to into in layout order; returns into. */
    public static List<View> all(View v, int id, List<View> into) {
        if (v.getId() == id && v.isShown()) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
        return into;
    }
}
