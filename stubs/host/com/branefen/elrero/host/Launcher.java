/*
 * The start: stands in for the phone's launcher. It runs the demo app on Robolectric with the game-server stand-in (see
 * Host), then does the steps given on the command line (each argument may hold several, split by ';') and then those on
 * standard input, one a line until its end, reporting after each. When DemoActivity is finishing after a step, it is
 * destroyed as on a phone, and its onDestroy ends the process. The phone's external storage stays in target/storage.
 * Options: --skin 8|9|10 (the login skin the server names), --shots DIR (where the screenshots go), --logcat (print the
 * app's new log lines after each step).
 */
package com.branefen.elrero.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Launcher {
    public static void main(String[] args) {
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--skin") || args[i].equals("--shots")) {
                System.setProperty("host." + args[i].substring(2), args[++i]);
            } else if (args[i].equals("--logcat")) {
                System.setProperty("host.logcat", "true");
            } else {
                for (String step : args[i].split(";")) {
                    if (!step.trim().isEmpty()) {
                        steps.add(step.trim());
                    }
                }
            }
        }
        System.setProperty("host.steps", String.join("\n", steps));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LazyApplication(LazyApplication.LazyLoad.ON) // the app is made by Host, after the storage is set
    public static class Session {
        @Test
        public void run() throws Exception {
            Path storage = Paths.get("target/storage").toAbsolutePath();
            ShadowEnvironment.setExternalStorageDirectory(storage);
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
            System.out.println("storage: " + storage);
            Host host = new Host(Integer.parseInt(System.getProperty("host.skin", "8")),
                    new File(System.getProperty("host.shots", "target/screens")));
            host.logcat = Boolean.getBoolean("host.logcat");
            host.report("start");
            List<String> steps = new ArrayList<>();
            for (String step : System.getProperty("host.steps").split("\n")) {
                if (!step.isEmpty()) {
                    steps.add(step);
                }
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (int i = 0; ; i++) {
                String step = i < steps.size() ? steps.get(i) : in.readLine();
                if (step == null) {
                    break;
                }
                if (!step.trim().isEmpty()) {
                    try {
                        host.step(step);
                    } catch (Exception e) {
                        System.out.println("step failed: " + e);
                    }
                    host.report(step);
                    if (host.demo().isFinishing()) {
                        System.out.println("app exited");
                        host.activities.get(0).pause().stop().destroy();
                    }
                }
            }
            host.close();
        }
    }
}
