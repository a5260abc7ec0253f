/*
 * Sets up process-wide state when the app starts and exposes it through static methods that all
 * read the stored instance. onCreate records that instance and opens the "famen" preferences. It
 * then seeds the guide flags, installs the default event bus, and starts the image loader and the
 * AVOSCloud client. Every preference helper goes through that one file. Objects are stored in it
 * as Base64 text of Java serialization, and isLogin reads that text back. The database session is
 * opened on first request and reused afterwards.
 */
package com.weltaren.mogi.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.avos.avoscloud.AVOSCloud;
import com.calrito.lib.kit.application.PuzzApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weltaren.mogi.Constant;
import com.weltaren.mogi.dto.UserDto;
import com.weltaren.mogi.model.DaoMaster;
import com.weltaren.mogi.model.DaoSession;
import com.weltaren.mogi.ui.activity.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.UUID;

/**
 * The app: its preferences (settings, the server's urls and texts, the signed-in user), the local
 * database and the libraries' start.
 */
public class FamenApplication extends PuzzApplication {

    public static final String LEANCLOUD_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public static final String LEANCLOUD_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";

    private static FamenApplication app;

    private SharedPreferences prefs;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static helper dereferences app, so none of them works before this assignment.
        app = this;
        prefs = getSharedPreferences("famen", Context.MODE_PRIVATE);
        // Keys that are already present keep their value, true or false, so a flag later set to
        // false stays false across restarts.
        for (String guide : new String[]{Constant.HOMEWORK_LEAD, Constant.FOUCUS_ON_LEAD, Constant.MY_LEAD, Constant.RANK_LEAN}) {
            if (!prefs.contains(guide)) {
                // first start: each screen with a guide shows it once
                setPrefValue(guide, true);
            }
        }
        try {
            // The builder turns off both the log line and the NoSubscriberEvent that are otherwise
            // emitted when an event has no subscriber.
            EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).installDefaultEventBus();
        } catch (EventBusException e) {
            // already installed in this process
        }
        // ImageLoaderOptions.options become the display options for each load that supplies none
        // of its own.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoaderOptions.options).build());
        AVOSCloud.initialize(this, LEANCLOUD_APP_ID, LEANCLOUD_APP_KEY);
    }

    /**
     * Syncs with the server again and, once that succeeds, starts the app over from the splash
     * screen.
     */
    public static void appInit() {
        // Only a successful reply restarts the app; onFailure does nothing, so the current screen
        // stays.
        getDataManager().getVersion(new PuzzDataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Intent intent = new Intent(app, SplashActivity.class);
                // NEW_TASK is required to start an activity from an application context.
                // CLEAR_TASK empties the existing back stack, so the splash screen is left as the
                // only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                app.startActivity(intent);
            }

            @Override
            public void onFailure(String message, Object data) {
            }
        });
    }

    public static FMDataManager getDataManager() {
        return FMDataManager.instance(app);
    }

    public static boolean checkNetWork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * True once a sync with the server has stored its urls.
     */
    public static boolean isFirstInitSuccess() {
        // An absent key and a stored empty string both count as not yet synced.
        return getPref(Constant.FMMOUDLE_URLS, "").length() > 0;
    }

    public static boolean isLogin() {
        // Signed in means a UserDto can be decoded from the cached key. An absent value, an
        // unreadable value or a value of another class all count as signed out.
        return getPrefObject(Constant.CACHE_USER, UserDto.class) != null;
    }

    /**
     * True once a user has signed in on this device.
     */
    public static boolean isFirstIn() {
        // An absent key reads as false.
        return getBooleaPref(Constant.CACHE_USER_FIRSTIN);
    }

    /**
     * Unix seconds.
     */
    public static long getCurrentTime() {
        // Integer division drops the milliseconds; for example, 12345 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * This installation's device token, made on first use.
     */
    public static String getDeviceToken() {
        String token = getPref(Constant.CACHE_DEVICE_TOKEN, "");
        if (token.length() == 0) {
            // A UUID without its hyphens is 32 hex characters. Once stored, every later call
            // returns that same token until the key is removed.
            token = UUID.randomUUID().toString().replace("-", "");
            setPrefValue(Constant.CACHE_DEVICE_TOKEN, token);
        }
        return token;
    }

    /**
     * The method is synchronized so that concurrent first calls share one helper and one session.
     * DevOpenHelper drops and recreates all tables if the stored schema version is older.
     */
    public static synchronized DaoSession getDaoSession() {
        if (app.daoSession == null) {
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, Constant.DBNAME, null).getWritableDatabase();
            app.daoSession = new DaoMaster(db).newSession();
        }
        return app.daoSession;
    }

    public static String getPref(String key, String defValue) {
        return app.prefs.getString(key, defValue);
    }

    public static boolean getPref(String key) {
        return getBooleaPref(key);
    }

    public static boolean getBooleaPref(String key) {
        // An absent key reads as false.
        return app.prefs.getBoolean(key, false);
    }

    public static Long getLongPref(String key) {
        // An absent key reads as 0, boxed into a Long.
        return app.prefs.getLong(key, 0);
    }

    public static void setPrefValue(String key, String value) {
        // commit writes to disk synchronously, so the caller blocks until the file is saved; the
        // two overloads below do the same.
        app.prefs.edit().putString(key, value).commit();
    }

    public static void setPrefValue(String key, boolean value) {
        app.prefs.edit().putBoolean(key, value).commit();
    }

    public static void setPrefValue(String key, long value) {
        app.prefs.edit().putLong(key, value).commit();
    }

    /**
     * Stores each key of the object with its value as text.
     */
    public static void setPrefValues(JSONObject values) {
        // One editor and one commit cover all keys, so the values are saved in a single write.
        SharedPreferences.Editor editor = app.prefs.edit();
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString stores numbers and booleans as their text.
            editor.putString(key, values.optString(key));
        }
        editor.commit();
    }

    public static void removePref(String key) {
        app.prefs.edit().remove(key).commit();
    }

    public static void setPrefObject(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable fails this cast. That failure, and any write error,
            // is caught below and rethrown as IllegalArgumentException whose message is the key.
            out.writeObject((Serializable) value);
            out.close();
            // NO_WRAP keeps the text on one line; getPrefObject decodes it with the same flag.
            setPrefValue(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /**
     * The object stored under key, or null when there is none of that class.
     */
    public static <T> T getPrefObject(String key, Class<T> cls) {
        String text = getPref(key, "");
        if (text.length() == 0) {
            return null;
        }
        try {
            // Bad Base64, a class that cannot be found or no longer matches, and corrupt bytes all
            // land in the catch and yield null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            // isInstance keeps a stored value of the wrong type from reaching the caller as a
            // ClassCastException.
            return cls.isInstance(value) ? cls.cast(value) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
