/*
 * Drives MainActivity from a launcher start: the first-run privacy dialog, register and login
 * popups, account info, password change, trial locks, sharing, the QR code and restoring a saved
 * registration. Each test either starts clean, so the privacy dialog appears and
 * press(BUTTON_NEUTRAL) agrees to it, or seeds the account preferences first. Checks read toasts,
 * dialog messages and labels, plus the activity's registerPopup, infoPopup, passwordPopup,
 * loggedIn, checkway and static ver fields.
 */
package com.example.yuanyuyao.myapplication;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness {

    /**
     * Replaces the field's whole text, so each fill overwrites what an earlier step typed.
     */
    static void fill(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Only the newest toast is read, so each assertion must follow the click that produced it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * With empty preferences the start is a first run: trial label, no user, and the privacy
     * dialog still open.
     */
    @Test
    public void startShowsVersionLabelAndFirstRunPrivacyDialog() {
        MainActivity activity = start();
        assertEquals("试用版 1.0", text(activity.getWindow().getDecorView(), R.id.textView19));
        assertEquals("未登录", text(activity.getWindow().getDecorView(), R.id.textView33));
        assertTrue(dialog().isShowing());
        assertEquals("隐私策略声明", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void agreeingOnFirstRunGivesTrialAndRegisterWindow() {
        MainActivity activity = start();
        // Neutral is the agree button. Agreeing opens the register popup in register mode, with
        // the login button23 hidden and the switch-to-login text shown.
        press(BUTTON_NEUTRAL);
        assertEquals("试用版 1.0", text(activity.getWindow().getDecorView(), R.id.textView19));
        assertTrue(activity.registerPopup.isShowing());
        View window = activity.registerPopup.getContentView();
        assertEquals(View.INVISIBLE, window.findViewById(R.id.button23).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.logintextView).getVisibility());
        // Agreeing stores version state "0", the same value storeAccount uses to simulate a later
        // start.
        assertEquals("0", context.getSharedPreferences("version", 0).getString("state", ""));
    }

    /**
     * Register checks run in order and each failure stops with a toast: empty name, then a name
     * already taken, then a password under 4 characters.
     */
    @Test
    public void registerChecksNameAndPasswordThenLogsIn() throws Exception {
        MainActivity activity = start();
        press(BUTTON_NEUTRAL);
        View window = activity.registerPopup.getContentView();
        click(window, R.id.button24);
        assertEquals("用户名不能为空！", toast());
        // "grab%" is refused as an existing name, so the empty password is not checked yet.
        fill(window, R.id.editTextTextPersonName, "grab%");
        click(window, R.id.button24);
        assertEquals("该用户名重复！", toast());
        fill(window, R.id.editTextTextPersonName, "张三");
        fill(window, R.id.editTextTextPassword, "123");
        click(window, R.id.button24);
        // "123" has 3 characters, one short of the minimum of 4.
        assertEquals("密码长度不能少于4位！", toast());
        fill(window, R.id.editTextTextPassword, "1234");
        click(window, R.id.button24);
        // On success the password is saved to the "account" preferences and login starts at once.
        assertEquals("账号注册成功,开始登录...", toast());
        assertEquals("1234", context.getSharedPreferences("account", 0).getString("password", ""));
        // Login finishes on a background thread, so the name label is read only after waitLogin.
        waitLogin(activity);
        assertEquals("张三", text(activity.getWindow().getDecorView(), R.id.textView33));
        assertTrue(activity.loggedIn);
    }

    /**
     * A stored account plus the version state makes the start log in by itself behind a
     * ProgressDialog, with no privacy dialog.
     */
    @Test
    public void laterStartLogsTheStoredAccountIn() throws Exception {
        storeAccount("李四", "abcd", true);
        MainActivity activity = start();
        assertTrue(dialog() instanceof ProgressDialog);
        waitLogin(activity);
        assertEquals("李四", text(activity.getWindow().getDecorView(), R.id.textView33));
    }

    @Test
    public void testAccountIsExpiredAndOtherPairsAreRefused() {
        MainActivity activity = start();
        press(BUTTON_NEUTRAL);
        // Tapping logintextView switches the same popup to login mode, which hides the register
        // button24.
        click(activity.registerPopup.getContentView(), R.id.logintextView);
        View window = activity.registerPopup.getContentView();
        assertEquals(View.INVISIBLE, window.findViewById(R.id.button24).getVisibility());
        fill(window, R.id.editTextTextPersonName, "grab%");
        fill(window, R.id.editTextTextPassword, "TEST_PASSWORD");
        // The "grab%" account with this password is refused as an expired test account.
        click(window, R.id.button23);
        assertEquals("测试的账号已过期，无法继续使用", toast());
        // Any other password for that name is refused as a plain wrong password.
        fill(window, R.id.editTextTextPassword, "test");
        click(window, R.id.button23);
        assertEquals("账号密码错误！", toast());
        assertFalse(activity.loggedIn);
        // Neither refusal logs in or changes ver.
        assertEquals(0, MainActivity.ver);
    }

    @Test
    public void passwordsShowAndHideInRegisterAndResetWindows() {
        MainActivity activity = start();
        press(BUTTON_NEUTRAL);
        View window = activity.registerPopup.getContentView();
        EditText password = window.findViewById(R.id.editTextTextPassword);
        // The field starts masked; checking the box sets the transformation to null to show the
        // text, and unchecking masks it again.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) window.findViewById(R.id.checkBox_showpassword)).setChecked(true);
        assertNull(password.getTransformationMethod());
        ((CheckBox) window.findViewById(R.id.checkBox_showpassword)).setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each imageButton click toggles the same field, separately from the checkbox.
        click(window, R.id.imageButton);
        assertNull(password.getTransformationMethod());
        click(window, R.id.imageButton);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Without the version flag there is no auto-login, but textView33 still opens the info
        // popup and the password change.
        storeAccount("张三", "1234", false);
        click(activity.getWindow().getDecorView(), R.id.textView33);
        // In the info popup, button24 opens the password change window; ids are reused across
        // layouts, so one id names different buttons in different windows.
        click(activity.infoPopup.getContentView(), R.id.button24);
        View reset = activity.passwordPopup.getContentView();
        ((CheckBox) reset.findViewById(R.id.checkBox10)).setChecked(true);
        for (int id : new int[]{R.id.editTextTextPassword2, R.id.editTextTextPassword3, R.id.editTextTextPassword4})
            assertNull(((EditText) reset.findViewById(id)).getTransformationMethod());
        ((CheckBox) reset.findViewById(R.id.checkBox10)).setChecked(false);
        assertTrue(((EditText) reset.findViewById(R.id.editTextTextPassword3)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void accountInfoLogsOutAndLogsInAgain() throws Exception {
        storeAccount("李四", "abcd", true);
        MainActivity activity = start();
        waitLogin(activity);
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.textView33);
        View info = activity.infoPopup.getContentView();
        // The info popup shows the stored name, the login state and the permission line.
        assertEquals("账号：李四", text(info, R.id.textView31));
        assertEquals("登录状态：已成功登录", text(info, R.id.textView32));
        assertEquals("用户权限：公务员法练习题", text(info, R.id.textView52));
        // Logging out shows a toast, resets the label to "未登录" and sets loggedIn to false.
        click(info, R.id.quitbutton);
        assertEquals("已退出当前登录", toast());
        assertEquals("未登录", text(screen, R.id.textView33));
        assertFalse(activity.loggedIn);

        click(screen, R.id.textView33);
        info = activity.infoPopup.getContentView();
        assertEquals("登录状态：未登录", text(info, R.id.textView32));
        // After logout the same button reads "重新登录" and logs in again with the stored account.
        assertEquals("重新登录", text(info, R.id.quitbutton));
        click(info, R.id.quitbutton);
        // loggedIn is already true right after the click, before the background login updates the
        // label.
        assertTrue(activity.loggedIn);
        waitLogin(activity);
        assertEquals("李四", text(screen, R.id.textView33));
    }

    /**
     * Checks run in order: old password, then new and repeat must match, then the new one must
     * have at least 4 characters; the stored password changes only when all pass.
     */
    @Test
    public void changePasswordChecksOldMatchAndLength() {
        storeAccount("张三", "1234", false);
        MainActivity activity = start();
        click(activity.getWindow().getDecorView(), R.id.textView33);
        click(activity.infoPopup.getContentView(), R.id.button24);
        View reset = activity.passwordPopup.getContentView();
        fill(reset, R.id.editTextTextPassword2, "9999");
        click(reset, R.id.button25);
        // 9999 differs from the stored 1234, so the other fields are not checked.
        assertEquals("旧密码错误,请重新输入!", toast());
        fill(reset, R.id.editTextTextPassword2, "1234");
        fill(reset, R.id.editTextTextPassword3, "5678");
        fill(reset, R.id.editTextTextPassword4, "5679");
        click(reset, R.id.button25);
        // 5678 and 5679 differ, so the length check is never reached.
        assertEquals("两次输入的密码不一致,请检查!", toast());
        fill(reset, R.id.editTextTextPassword3, "56");
        fill(reset, R.id.editTextTextPassword4, "56");
        click(reset, R.id.button25);
        // "56" matches its repeat but has 2 characters, under 4, so the stored password stays
        // 1234.
        assertEquals("新密码长度不能少于4位！", toast());
        assertEquals("1234", context.getSharedPreferences("account", 0).getString("password", ""));
        fill(reset, R.id.editTextTextPassword3, "5678");
        fill(reset, R.id.editTextTextPassword4, "5678");
        click(reset, R.id.button25);
        assertEquals("密码修改成功", toast());
        assertEquals("5678", context.getSharedPreferences("account", 0).getString("password", ""));
        // A successful change closes the change window.
        assertFalse(activity.passwordPopup.isShowing());
    }

    /**
     * After agreeing, button20 reopens the same statement; its privatetext body mentions the
     * overlay permission, and neutral closes it.
     */
    @Test
    public void privacyPolicyButtonShowsTheStatement() {
        MainActivity activity = start();
        press(BUTTON_NEUTRAL);
        click(activity.getWindow().getDecorView(), R.id.button20);
        assertEquals("隐私策略声明", shadowOf(dialog()).getTitle().toString());
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.privatetext).contains("悬浮窗权限"));
        press(BUTTON_NEUTRAL);
        assertFalse(dialog().isShowing());
    }

    /**
     * In the trial, each of the three document-writing buttons shows a lock message dialog instead
     * of opening its screen.
     */
    @Test
    public void documentWritingIsLockedInTheTrial() {
        MainActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.button3);
        assertEquals("🔒请注册正式版，解锁公文写作新手题。", message());
        click(screen, R.id.button13);
        assertEquals("🔒请注册正式版，解锁法定公文撰写。", message());
        click(screen, R.id.button11);
        assertEquals("🔒请注册正式版，解锁公文写作难度题。", message());
        // None of the three clicks started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharingAsksForOverlayNeedsWeChatThenSendsToWeChat() {
        MainActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        // Without overlay permission, sharing first explains the request in a dialog.
        click(screen, R.id.imageView4);
        assertTrue(message().startsWith("应用程序即将申请悬浮窗权限"));
        press(BUTTON_NEUTRAL);
        // Agreeing opens the system overlay-permission settings and waits for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // With overlay permission but no WeChat package, sharing stops at a toast padded with CRLF
        // on both sides.
        ShadowSettings.setCanDrawOverlays(true);
        click(screen, R.id.imageView4);
        assertEquals("\r\n没有安装微信App！\r\n", toast());

        installWeChat();
        // With WeChat installed, imageView5 starts two activities; getNextStartedActivity returns
        // them in order, WXEntryActivity first, then LauncherUI.
        click(screen, R.id.imageView5);
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qqIconOpensAndClosesTheQrCode() {
        MainActivity activity = start();
        press(BUTTON_NEUTRAL);
        // The QR code opens in its own window, found through window() because it is not in the
        // activity's view tree.
        click(activity.getWindow().getDecorView(), R.id.imageView6);
        View qrcode = window(R.id.imageView2);
        assertTrue(qrcode != null);
        // button19 closes it, and so does tapping the image itself, as the second round shows.
        click(qrcode, R.id.button19);
        assertNull(window(R.id.imageView2));
        click(activity.getWindow().getDecorView(), R.id.imageView6);
        click(window(R.id.imageView2), R.id.imageView2);
        assertNull(window(R.id.imageView2));
    }

    @Test
    public void savedRegistrationThatDoesNotMatchIsRefused() throws Exception {
        // Seeds Documents/TVG_found/con_3856 in a fake external folder with content that does not
        // belong to this device.
        ShadowEnvironment.addExternalDir("sdcard");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "TVG_found/con_3856");
        saved.getParentFile().mkdirs();
        Files.writeString(saved.toPath(), "ANOTHER_DEVICE");
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // MODE_ERRORED makes all-files access count as denied.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = start();
        press(BUTTON_NEUTRAL);
        // After agreeing, the app first announces that it found a saved registration.
        assertTrue(message().startsWith("检测到保留的注册信息"));
        press(BUTTON_NEUTRAL);
        // Neutral asks for all-files access through the system settings and waits for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());

        // Delivering the result while access is still denied gives the refusal toast.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals("读写权限被拒绝,无法完成注册！", toast());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Access is then allowed, and checkway is set to 1 before the same result is delivered
        // again.
        activity.checkway = 1;
        shadowOf(activity).receiveResult(settings, 0, null);
        idle();
        // The saved content does not match, so the restore fails: the register popup shows, ver
        // stays 0 and the trial label remains.
        assertEquals("注册信息与原注册信息不符合或已损坏,恢复注册失败！", toast());
        assertTrue(activity.registerPopup.isShowing());
        assertEquals(0, MainActivity.ver);
        assertEquals("试用版 1.0", text(activity.getWindow().getDecorView(), R.id.textView19));
    }
}
