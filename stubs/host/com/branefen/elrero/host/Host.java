/*
 * Stands in for the phone that hosts the demo app, on Robolectric. It starts the game-server stand-in, then the app the
 * way Android does (DemoApplication, then DemoActivity), starts the activities and binds the service that the app asks
 * for, and does what a user does, one step a line:
 *   click TEXT|ID          click the view with that id name (or its clickable parent), or the view with that text
 *                          (a tap at its centre when it is not clickable itself) in the top window
 *   tap X Y                a finger's tap at those pixels of the top window (of its screenshot)
 *   type ID TEXT           type TEXT into the field with that id name (or the field inside it)
 *   back                   press the back key
 *   wait SECONDS           let the main looper run (replies, countdowns, timers)
 *   permission grant|deny  answer the system's permission question
 *   js METHOD [ARG]        call a method of the jimiJS bridge of the open WebView
 * After each step, report prints the new toasts, the texts of the top window, the URL of its WebView's page, the demo's
 * new log text and, with logcat set, the app's new log lines, and saves a PNG screenshot. DemoActivity is never
 * destroyed here: its onDestroy ends the process.
 */
package com.branefen.elrero.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.elrero.DemoActivity;
import com.branefen.elrero.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.elrero.gamesdk.core.impl.floating.FloatingCenterService;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    public final GameServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final File shots;
    /** Whether report prints the app's new log lines. */
    public boolean logcat;
    private int toastsSeen, shot, logcatSeen;
    private String logTextSeen = "";

    /** shots: the folder for the screenshots, or null for none. */
    public Host(int skin, File shots) throws java.io.IOException {
        this.shots = shots;
        server = GameServer.start(skin);
        FloatingCenterService service = Robolectric.buildService(FloatingCenterService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatingCenterService.class), service.onBind(null));
        activities.add(Robolectric.buildActivity(DemoActivity.class).setup());
        waitFor(1);
    }

    public DemoActivity demo() {
        return (DemoActivity) activities.get(0).get();
    }

    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** The showing dialog shown last, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public void step(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click":
                View view = find(rest);
                if (!view.isClickable() && !rest.equals(idName(view))) {
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                    break;
                }
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            case "tap":
                String[] at = rest.split("\\s+");
                tap(Float.parseFloat(at[0]), Float.parseFloat(at[1]));
                break;
            case "type":
                String[] field = rest.split("\\s+", 2);
                edit(find(field[0])).setText(field.length > 1 ? field[1] : "");
                break;
            case "back":
                Dialog dialog = dialog();
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        top().dispatchKeyEvent(key);
                    }
                }
                break;
            case "wait":
                waitFor(Double.parseDouble(rest));
                break;
            case "permission":
                answerPermission(rest.equals("grant"));
                break;
            case "js":
                js(rest);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        waitFor(0.5);
    }

    /** A finger's touch, down and up, at those pixels of the top window: the view under that point gets it. */
    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        View root = root();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    /** Lets the main looper run for that long, starting the activities asked for and closing finished ones. */
    public void waitFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() == null) {
                    continue; // the system's permission question: the step "permission" answers it
                }
                activities.get(activities.size() - 1).pause().stop();
                activities.add(Robolectric.buildActivity(classOf(intent), intent).setup());
            }
            while (activities.size() > 1 && top().isFinishing()) {
                activities.remove(activities.size() - 1).pause().stop().destroy();
                activities.get(activities.size() - 1).restart().resume();
            }
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view of the top window whose id name or text is that name. */
    public View find(String name) {
        View view = find(root(), name);
        if (view == null) {
            throw new IllegalArgumentException("no view named " + name);
        }
        return view;
    }

    private View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.equals(idName(view))
                || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View view) {
        return view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText || child instanceof ViewGroup && edit(child) != null) {
                return edit(child);
            }
        }
        return null;
    }

    private void answerPermission(boolean grant) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grant) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            }
        }
        throw new IllegalStateException("no permission was asked for");
    }

    private void js(String call) throws Exception {
        String[] words = call.split("\\s+", 2);
        Object bridge = shadowOf(webView(root())).getJavascriptInterface("jimiJS");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(words[0])) {
                if (method.getParameterCount() == 0) {
                    method.invoke(bridge);
                } else {
                    method.invoke(bridge, words.length > 1 ? words[1] : "");
                }
                return;
            }
        }
        throw new IllegalArgumentException("jimiJS has no " + words[0]);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the new toasts, the top window's texts and the demo's new log text, and saves a screenshot. */
    public void report(String step) throws Exception {
        System.out.println("== " + step);
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object shadow = org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsSeen));
            System.out.println("toast: " + ReflectionHelpers.getField(shadow, "text"));
        }
        Dialog dialog = dialog();
        System.out.println("window: " + (dialog != null ? dialog.getClass().getName() : top().getClass().getName()));
        View root = root();
        texts(root, "  ");
        WebView web = webView(root);
        if (web != null) {
            System.out.println("page: " + shadowOf(web).getLastLoadedUrl());
        }
        String log = logText();
        if (log.length() > logTextSeen.length()) {
            System.out.println("log: " + log.substring(logTextSeen.length()).trim());
            logTextSeen = log;
        }
        List<ShadowLog.LogItem> logs = logcat ? ShadowLog.getLogs() : List.of();
        for (; logcatSeen < logs.size(); logcatSeen++) {
            ShadowLog.LogItem item = logs.get(logcatSeen);
            for (String line : String.valueOf(item.msg).split("\n")) {
                System.out.println("logcat: " + "??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + line);
            }
        }
        if (shots != null && root.getWidth() > 0 && root.getHeight() > 0) {
            shots.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(shots, String.format("%02d.png", ++shot));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        }
    }

    /** The demo's bottom text view: the last child of its column of buttons. */
    public String logText() {
        return log().getText().toString();
    }

    private TextView log() {
        ViewGroup scroll = (ViewGroup) ((ViewGroup) demo().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup column = (ViewGroup) scroll.getChildAt(0);
        return (TextView) column.getChildAt(column.getChildCount() - 1);
    }

    private void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view == log()) {
            return;
        } else if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            System.out.println(indent + (id.isEmpty() ? "" : "[" + id + "] ") + ((TextView) view).getText());
        } else if (!id.isEmpty() && !(view instanceof ViewGroup)) {
            System.out.println(indent + "[" + id + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    public void close() {
        server.stop();
    }
}
