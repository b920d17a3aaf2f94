/*
 * Every public method reads the whole stored array afresh, works on it in memory, and, when it
 * changes something, writes the whole array back. Nothing is cached between calls, so each call
 * sees what is on disk. Fields are read with optString and optInt, so a missing field becomes an
 * empty string or a login_type of -1. Writing goes through Session.toJSONObject, whose keys must
 * match the ones loadSessions reads.
 */
package cn.elrero.gamesdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.elrero.gamesdk.core.entity.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recent login sessions, newest first, kept as a JSON array in SharedPreferences. Needs
 * SdkUtils.init to have run.
 */
public class SessionUtils {
    private static final SessionUtils instance = new SessionUtils();

    private SessionUtils() {
    }

    public static SessionUtils getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return SdkUtils.getInstance().application.getSharedPreferences("elrero_game_sessions", Context.MODE_PRIVATE);
    }

    private ArrayList<Session> loadSessions() {
        ArrayList<Session> sessions = new ArrayList<>();
        try {
            // The "[]" default makes a first run, with nothing stored yet, give an empty list.
            JSONArray array = new JSONArray(preferences().getString("sessions", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Session session = new Session();
                session.openId = json.optString("open_id");
                session.userName = json.optString("user_name");
                session.userPwd = json.optString("user_pwd");
                session.loginToken = json.optString("login_token");
                session.loginType = json.optInt("login_type", -1);
                sessions.add(session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sessions;
    }

    private void storeSessions(ArrayList<Session> sessions) {
        JSONArray array = new JSONArray();
        for (Session session : sessions) {
            array.put(session.toJSONObject());
        }
        // commit writes synchronously, so the next loadSessions sees this array.
        preferences().edit().putString("sessions", array.toString()).commit();
    }

    /**
     * Puts the session first and drops the stored one of the same openId. A session saved
     * without a user name (auto-login) keeps the stored name and password.
     */
    public void saveSession(Session session) {
        ArrayList<Session> sessions = loadSessions();
        // Walking backwards lets remove(i) drop an entry without skipping the one after it, so
        // every entry with this openId is removed, not just the first.
        for (int i = sessions.size() - 1; i >= 0; i--) {
            // optString never returns null, so the stored openId can always take equals.
            if (sessions.get(i).openId.equals(session.openId)) {
                if (TextUtils.isEmpty(session.userName)) {
                    session.userName = sessions.get(i).userName;
                    session.userPwd = sessions.get(i).userPwd;
                }
                sessions.remove(i);
            }
        }
        // Index 0 is the newest entry, which getLocalLastSession returns.
        sessions.add(0, session);
        storeSessions(sessions);
    }

    /**
     * Returns null when nothing is stored.
     */
    public Session getLocalLastSession() {
        ArrayList<Session> sessions = loadSessions();
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * Trims only the loaded copy; storage keeps every session.
     */
    public ArrayList<Session> getLocalSessionLimit3() {
        ArrayList<Session> sessions = loadSessions();
        while (sessions.size() > 3) {
            sessions.remove(sessions.size() - 1);
        }
        return sessions;
    }

    /**
     * The array is written back even when no entry matched.
     */
    public void removeSession(String openId) {
        ArrayList<Session> sessions = loadSessions();
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (sessions.get(i).openId.equals(openId)) {
                sessions.remove(i);
            }
        }
        storeSessions(sessions);
    }
}
