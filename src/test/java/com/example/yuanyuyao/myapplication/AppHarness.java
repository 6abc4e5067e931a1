/*
 * Base class for the Robolectric tests. It holds the application context, whose shared preferences
 * MainActivity reads, and static helpers that act on views, dialogs and windows. Robolectric's
 * main looper runs queued tasks only when told to, so every helper that acts calls idle() before
 * the test asserts.
 */
package com.example.yuanyuyao.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

// What the tests share: start MainActivity as the launcher does, read its dialogs and windows.
public abstract class AppHarness {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() {
        // The static field keeps its value between tests, so it is zeroed before each one;
        // otherwise one test's registration would show in the next.
        MainActivity.ver = 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start and resume; idle() then runs what they posted, such as the
     * first-run dialog.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    void storeAccount(String user, String password, boolean startedBefore) {
        // commit() saves synchronously, so the activity started next sees the account.
        context.getSharedPreferences("account", 0).edit().putString("user", user).putString("password", password).commit();
        // Version state "0" is the value stored when the user agrees on first run, so with
        // startedBefore the next start behaves like a later one.
        if (startedBefore)
            context.getSharedPreferences("version", 0).edit().putString("state", "0").commit();
    }

    /**
     * Returns the AlertDialog shown most recently anywhere in the app, whichever screen opened it.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * which is a DialogInterface.BUTTON_ constant; the button's listener runs, then idle() runs
     * what it posted.
     */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // the login's progress dialog closes from delay()'s thread after about 3 s
    static void waitLogin(MainActivity activity) throws InterruptedException {
        // Polls at most 60 times 100 ms, about 6 s, until textView33 stops showing "未登录"; idle()
        // each round runs the updates posted by the background thread. On time-out it returns
        // quietly, and the caller's assertion reports the failure.
        for (int i = 0; i < 60 && text(activity.findViewById(android.R.id.content), R.id.textView33).equals("未登录"); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    void installWeChat() {
        // Registers a package named com.tencent.mm with the shadow package manager, so the app's
        // lookup finds it as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    static View window(int id) {
        // Searches every window root for an attached one that contains id; after that popup is
        // dismissed it returns null.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews())
            if (view.findViewById(id) != null && view.isAttachedToWindow())
                return view;
        return null;
    }
}
