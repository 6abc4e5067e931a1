/*
 * Main screen of a practice-question app. It shows whether the trial or full edition is active,
 * locks the document-writing sections behind the static ver level, and opens popups for
 * registering, logging in, account details and password change, all backed by the "account"
 * SharedPreferences. onCreate wires every button and creates two Handlers: statusHandler turns
 * background signals into popups and label updates, and payOrderHandler brings the order HTTP
 * result back to the main thread. A purchase runs MakePrepayid, then SendPost, then
 * payOrderHandler, then sendPayReq and genPayReq. Restoring an earlier registration reads files
 * under the public Documents folder in checkfileMD5, and checkway records which flow resumes after
 * a storage permission is granted.
 */
package com.example.yuanyuyao.myapplication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.sql.Time;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate before Getversion can post to it. What 1 opens the register popup and
     * what 2 the login popup, each only once the layout is measured. What 3 copies username into
     * the header label and dismisses pddlg2. It is static, so any instance posting to it reaches
     * the handler of the most recently created activity.
     */
    static Handler statusHandler;
    /**
     * Access level read by every gate. 0 is trial, 1 is full (from the "state" preference or a
     * restored registration), and 100 is a test-account session that is never persisted. Sections
     * check ver < 1, the about/purchase button treats 0 < ver < 100 as full, and exitlogin drops
     * 100 back to 0 while keeping 1.
     */
    public static int ver=0;
    ImageView anchorImage;
    /**
     * Screen size in pixels, read once in onCreate. Popups are sized as percentages of it, so a
     * 1080-pixel-wide screen gives 1080*90/100 = 972-pixel-wide popups.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Set to the activity itself in onCreate. It is used as the inflater context for every popup
     * layout, so popups cannot be built before onCreate runs.
     */
    Context appContext;
    public static String CMNET = "cmnet";
    public static String CMWAP = "cmwap";
    String networkType="WIFI";

    String wechatAppId = "";
    /**
     * Request codes 1, 2 and 3 go back through onRequestPermissionsResult for read-only,
     * write-only and combined runtime requests. 1024 comes back through onActivityResult from the
     * all-files-access settings screen.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    private static final int MY_PERMISSIONS_REQUEST_BOTH = 3;
    private static final int all_REQUEST_CODE = 1024;
    /**
     * Rebuilt by sendPayReq and by Paywechat before each send. genPayReq fills this shared field
     * in place, so it must be non-null before genPayReq runs.
     */
    PayReq payRequest;


    /**
     * Value returned by checkalertwindowpermission. It becomes true as soon as the user taps the
     * go-to-settings button, before the settings screen returns, so the next share tap goes ahead.
     */
    boolean overlayPermissionGranted = false;
    /**
     * Raw body of the last successful order POST, written on the worker thread in SendPost.
     */
    public String testcode="";
    public String prepayid="";
    public String userid = "";
    public String username = "";
    public boolean haspermisson_alertwindow = false;
    /**
     * Tells a permission callback what to resume: 1 restores a saved registration through
     * checkfileMD5, 2 starts a purchase through MakePrepayid, and 0 means nothing is pending. The
     * callbacks reset it to 0.
     */
    public int checkway = 0;


    /**
     * Assigned only by registerAppforwechat. MakePrepayid and openWeChatShare call that method
     * first, so the api exists by the time sendPayReq or a share request sends through it.
     */
    private IWXAPI api=null;
    /**
     * Each of these popups is dismissed before its replacement is built, so at most one of each
     * kind is on screen.
     */
    PopupWindow registerPopup=null;
    PopupWindow infoPopup=null;
    PopupWindow passwordPopup=null;
    /**
     * Session flag for the header and info popup. popregWindow(2) and the test-account login set
     * it to true; exitlogin and a fresh registration clear it.
     */
    boolean loggedIn=false;
    /**
     * pddlg is the order-submission spinner, dismissed by payOrderHandler. pddlg2 is the login
     * spinner: delay updates its text and statusHandler case 3 dismisses it.
     */
    private ProgressDialog pddlg;
    private ProgressDialog pddlg2;
    /**
     * Tag-to-text map of the unified-order response. SendPost writes it on a worker thread before
     * sending what 1; the main-thread handler reads it only after that message arrives, so the
     * write is seen before the read.
     */
    private Map<String, String> resultunifiedorder;

    /**
     * Receives what 1 when the order POST returned HTTP 200 and its body was parsed, and what 2
     * for any other status code.
     */
    Handler payOrderHandler;
    /**
     * Request code for the overlay-permission screen. onActivityResult acts only on
     * all_REQUEST_CODE, so coming back from the overlay screen resumes nothing; the user taps
     * share again, as the dialog text asks.
     */
    public static final int REQUEST_CODE = 1012;


    /**
     * Encodes the bitmap as PNG; the quality argument has no effect on PNG. It then recycles the
     * bitmap, so a caller must finish any other use first. openWeChatShare calls setThumbImage
     * before this for that reason.
     */
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bm.recycle();
        return baos.toByteArray();
    }

    /**
     * Returns the lowercase MD5 hex of the bytes, two characters per byte. For example, 0x0A makes
     * toHexString give "a", which the length check pads to "0a". The outer for(;;) runs only once
     * because its body ends in a return. If the digest fails, whatever was appended so far is
     * returned, which is nothing when getInstance throws.
     */
    private static String GetAPNinfo(byte[] apk) {
        StringBuffer localStringBuffer1 = new StringBuffer();
        for(;;)
        {

            try
            {
                MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
                localMessageDigest.reset();
                localMessageDigest.update(apk);
                byte[] arrayOfByte = localMessageDigest.digest();
                for (int val=0 ;;val++)
                {
                    if (val >= arrayOfByte.length) {
                        break;
                    }
                    int i = 0xFF & arrayOfByte[val];
                    if (Integer.toHexString(i).length() == 1)
                    {
                        localStringBuffer1.append("0");
                        localStringBuffer1.append(Integer.toHexString(i));

                    }
                    else
                    {
                        localStringBuffer1.append(Integer.toHexString(i));
                    }
                }
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            return localStringBuffer1.toString();
        }
    }

    /**
     * Submits nine no-op tasks to a cached pool, sleeping 10 ms before each. The sleep is why the
     * method declares InterruptedException.
     */
    public static void NewCachedThreadPool() throws InterruptedException {
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        for (int i = 1; i < 10; i++) {
            Thread.sleep(10);
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                }
            });
        }


    }

    /**
     * 随机生成商户订单号
     * @return
     */
    private  String  genOutTradNo() {
        // Out-trade number: the MD5 hex of a random integer 0 to 9999 written in decimal, so it is
        // always 32 lowercase hex characters drawn from at most 10,000 values.
        String outTradeNum=getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
        return outTradeNum;
    }



    /**
     * Builds hex by table lookup, high nibble first. byte0 >>> 4 first widens the byte to a
     * sign-extended int, and & 0xf keeps only the nibble. For byte -1: 0xFFFFFFFF >>> 4 is
     * 0x0FFFFFFF, & 0xf gives 15, which maps to 'f'. Any exception returns null, and the signing
     * callers call toUpperCase on the result directly.
     */
    public static final String getMessageDigest(byte[] buffer) {
        char hexDigits[] = { '0', '1', '2', '3','4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
        try {
            //信息摘要算法，以MD5算法提取丝印，添加异常处理
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            //更新信息摘要
            mdTemp.update(buffer);
            //提取更新后的丝印
            byte[] md = mdTemp.digest();
            // MD5 yields 16 bytes, so strTemp holds 32 characters and k ends at 32.
            int j = md.length;
            char strTemp[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                strTemp[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strTemp[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(strTemp);
        } catch (Exception e) {
            return null;
        }

    }


    private static String getNonceStr() {
        // Built the same way as the out-trade number, so the nonce is also one of at most 10,000
        // 32-character hex strings.
        String nonceStr = getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
        return nonceStr;
    }

    /**
     * 生成时间戳
     * @return
     */
    private static String  getTimeStamp() {
        // Unix time in whole seconds, the unit the pay request's timeStamp carries.
        long timestamp = System.currentTimeMillis() / 1000;
        return String.valueOf(timestamp);
    }

    /**
     * 获取wifi的Ip地址
     * @return String ipv4地址字串
     */
    private String getWifiIp(){
        // Switches WiFi on if it is off before reading the connection info, so calling this can
        // change the device's radio state.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAdress = wifiInfo.getIpAddress();
        String ip = intToIp(ipAdress);
        return ip;
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
    /**
     * 读取文件
     *
     * @param filePath
     *            需要读取的文件路径
     */
    private String readData(String filePath)
    {
        // Reads the whole file in one read, sized by available(), and decodes it with the platform
        // charset. Any failure, including a missing file, returns "", which checkfileMD5 then
        // treats as a mismatch.
        String input="";
        try {
            FileInputStream f = new FileInputStream(filePath);
            byte[] buffer = new byte[f.available()];
            f.read(buffer);
            input=new String(buffer);
            f.close();
        } catch (Exception e) {

        }
        return input;
    }

    /**
     * Copies 1 KB chunks until read returns -1, then closes both streams. The caller's input
     * stream is closed here, so it must not be reused.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        byte[] bytes = bos.toByteArray();
        return bytes;
    }

    /**
     * genPayReq needs resultunifiedorder to be set and fills the fresh payRequest. The request is
     * sent only when that succeeds, and api must already exist from registerAppforwechat.
     */
    private void sendPayReq() {
        payRequest = new PayReq();
        if (payRequest == null) return;
        if (genPayReq()) {
            api.sendReq(payRequest);
        }
    }

    /**
     * Wraps each pair as an element inside one <xml> root, in list order, appending names and
     * values as they are. For example, appid=A becomes <appid>A</appid>.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * 写入文件
     *
     * @param filePath
     *            需要写入的文件路径
     */
    private void writeData(String filePath, String data)
    {
        // Creates the missing parent directories and the file, then opens it in append mode.
        // Repeated calls add to the existing content instead of replacing it. Failures are only
        // printed.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream fout = new FileOutputStream(file,true);
            byte[] bytes = data.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fallback Documents folder for API levels before KitKat. mkdir creates only one level. If
     * that fails it returns "", and the caller's suffix then forms a path relative to the process
     * directory.
     */
    public String Createdirforoldver(){
        String rpath=Environment.getExternalStorageDirectory()+"/Documents";
        File mkf = new File(rpath);
        boolean mktmp = true;
        if (!mkf.exists()) {
            mktmp = mkf.mkdir();
        }
        if (mktmp) {
            return mkf.getAbsolutePath();
        }
        return "";

    }



    /**
     * Device key compared against the marker file in checkfileMD5: ANDROID_ID followed by the
     * model, upper-cased. The random UUID does not go into the result, so the value stays the same
     * across calls on one device. Concatenating with "" turns a null id into the text "null".
     */
    @SuppressLint("MissingPermission")
    public String GetJsontohex(){
        String temp;
        String android_id,b;
        String uuid = UUID.randomUUID().toString();
        android_id=""+ Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        b=Build.MODEL;
        temp=android_id+b;
        temp=temp.toUpperCase();
        return temp;
    }

    /**
     * Same digest as Getsignure: the MD5 hex of the first signer certificate, or "-1" when none
     * can be read. It also stores the result in the "NetWorkType" preferences under "Type". The
     * second put overrides the first before the single commit.
     */
    public String GetcurrentLoacalInfo(Context context) {
        String signinfo = "-1";
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            String apkName = context.getPackageName();
            Signature[] signs = null;

            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    // On API 28 and later the signers come from signingInfo; older levels read the
                    // signatures array. Both use the numeric flags as written. Any exception
                    // leaves signs null, and the method returns "-1".
                    signs = packageManager.getPackageInfo(context.getPackageName(), 134217728).signingInfo.getApkContentsSigners();
                } else {
                    signs = packageManager.getPackageInfo(apkName, 64).signatures;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (signs != null && signs.length > 0) {
                byte[] signData = signs[0].toByteArray();
                signinfo = GetAPNinfo(signData).toString();
            }
        }
        String str=signinfo;
        // 保存签名摘要以供读取
        SharedPreferences spref = context.getSharedPreferences("NetWorkType", 0);
        SharedPreferences.Editor editor2 = spref.edit();
        editor2.putString("Type","");
        editor2.putString("Type",""+str);
        editor2.commit();
        return signinfo;
    }



    /**
     * Returns the lowercase MD5 hex of the first APK signer, or "-1". Paywechat uses this value as
     * the request's sign.
     */
    public String Getsignure(Context context) {
        String signinfo = "-1";
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            String apkName = context.getPackageName();
            Signature[] signs = null;

            try {
                if (Build.VERSION.SDK_INT >= 28) {
                        signs = packageManager.getPackageInfo(context.getPackageName(), 134217728).signingInfo.getApkContentsSigners();
                    } else {
                        signs = packageManager.getPackageInfo(apkName, 64).signatures;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            if (signs != null && signs.length > 0) {
                byte[] signData = signs[0].toByteArray();
                signinfo = GetAPNinfo(signData).toString();
            }

        }
        return signinfo;
    }


    /**
     * Decides the edition at startup. If "state" has never been written, it writes "0" and looks
     * for a saved registration under Documents. If one is found, it starts the restore flow and
     * returns early, which leaves the trial label and sends no login or register prompt. Otherwise
     * ver is parsed from "state", the labels are set, and statusHandler is asked for the login
     * popup when an account is saved or the register popup when none is.
     */
    public void Getversion() throws IOException {
        SharedPreferences read_auth = getSharedPreferences("version",0);
        String line=read_auth.getString("state", "");
        TextView tr =findViewById(R.id.textView19);
        Button interestbutton=findViewById(R.id.button14);
        if (line.equals(""))
        {
            SharedPreferences.Editor editor = read_auth.edit();
            editor.putString("state", "0");
            editor.commit();
            String rpath="";
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                rpath=Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS).toString();
            else
                rpath=Createdirforoldver();
            // Marker file holding the device key that checkfileMD5 compares with GetJsontohex.
            rpath=rpath+"/TVG_found/con_3856";


            File file = new File(rpath);
            if (file.exists())
            {
                // Set before any permission prompt, so whichever callback reports the grant knows
                // to run checkfileMD5.
                checkway=1;
                // Android R and later need the all-files-access setting, reached through a
                // settings screen whose result arrives in onActivityResult with all_REQUEST_CODE.
                // Earlier levels use runtime read/write permissions through checkmypermission.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    if (Environment.isExternalStorageManager())
                        checkfileMD5();
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("检测到保留的注册信息,如果需要恢复你之前的注册,app需要申请一次读写外部所有文件权限(安卓11),该权限并不会获取手机的任何隐私信息。只是为了用于读取和写入注册信息,请手动选择允许后返回app");
                        builder.setTitle("权限申请提示");
                        builder.setCancelable(false);
                        builder.setNeutralButton("确认开启", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivityForResult(intent, all_REQUEST_CODE);
                            }
                        });
                        builder.show();
                    }
                }
                else
                    checkmypermission("检测到保留的注册信息,如果需要恢复你之前的注册,app需要申请一次读写外部所有文件权限(安卓11),该权限并不会获取手机的任何隐私信息。只是为了用于读取和写入注册信息,请手动选择允许后返回app");

                tr.setText("试用版 1.0");
                return;
            }


        }
        else{

            // parseInt throws on any non-numeric value. Only "0" and "1" are written to this key
            // in this class.
            ver=Integer.parseInt(line);
            this.userid=read_auth.getString("userid","");

        }
        if (ver<1)
        {
            tr.setText("试用版 1.0");

        }
        else {
            tr.setText("正式版 1.0");
            interestbutton.setText("关于参公练习题");

        }
        // Message 2 asks for the login popup and 1 for the register popup. statusHandler delays
        // either one until the layout has a size.
        if (checkusernotnull()) {
            Message m = new Message();
            m.what = 2;
            statusHandler.sendMessage(m);
        }
        else{
            Message m = new Message();
            m.what = 1;
            statusHandler.sendMessage(m);
        }


    }



    /**
     * Walks the installed packages. When it finds the named package, it launches that app's splash
     * activity in a new task and returns true, so calling it opens the other app as a side effect.
     */
    public boolean IsQQAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cm = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cm);
                    startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * First run means "state" has not been written yet. In that case the privacy dialog is shown,
     * and its agree button runs the version check that onCreate skips.
     */
    public boolean Isfirstrun(){
        SharedPreferences read_auth = getSharedPreferences("version",0);
        String line=read_auth.getString("state", "");
        if (line=="")
        {
            privateshow();
            return true;
        }
        else {
            return false;
        }
    }



    /**
     * Purchase entry point. Mode 1 only checks that WeChat is installed. registerAppforwechat must
     * run before the POST so that api exists when payOrderHandler later calls sendPayReq. The
     * order URL comes from the "setting" preferences key "orderurl", with a built-in default.
     * pddlg is shown here and dismissed in payOrderHandler.
     */
    public void MakePrepayid(){

        if (isWeixinAvilible(this,1)){
            registerAppforwechat();
            String entity=getProductArgs();
            pddlg=new ProgressDialog(this);
            pddlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pddlg.setTitle("提示");
            pddlg.setMessage("向微信提交订单");
            pddlg.setIndeterminate(false);
            pddlg.show();
            try {
                SendPost(entity,getSharedPreferences("setting",0).getString("orderurl","https://api.mch.weixin.qq.com/pay/unifiedorder"));
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else
            showtoast("请先安装微信才能发起微信支付");


    }



    /**
     * Builds and sends a pay request for a prepay id supplied by the caller. Its sign is the APK
     * signing digest from Getsignure, not the parameter signature that genPayReq computes, and
     * that value is shown in a toast when sendReq reports success.
     */
    public void Paywechat(String prepayId)
    {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, wechatAppId,true); //第二个参数:自己的appid
        iwxapi.registerApp(wechatAppId);
        if (null != iwxapi) {
            payRequest = new PayReq();
            payRequest.appId = "YOUR_WECHAT_APP_ID";
            payRequest.partnerId = "YOUR_PARTNER_ID";
            payRequest.nonceStr =getNonceStr();
            payRequest.prepayId=prepayId;
            payRequest.packageValue="Sign=WXPay";
            String sign=Getsignure(this);
            payRequest.sign=sign;
            payRequest.timeStamp=getTimeStamp();
            boolean x=iwxapi.sendReq(payRequest);
            if (x)
            {
                showtoast(sign);
            }
        }

    }


    /**
     * Shows a spinner in onPreExecute and parses XML off the main thread. In onPostExecute it
     * dismisses the spinner and replaces resultunifiedorder with the parsed map.
     */
    private class PrePayIdAsyncTask extends AsyncTask<String, Void, Map<String, String>> {

        private ProgressDialog dialog;

        /**
         * Parses an empty string, so the map does not come from any network response.
         */
        @Override
        protected Map<String ,String> doInBackground(String... params){
            Map<String, String> xml=decodeXml("");
            return xml;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(MainActivity.this, "提示", "正在提交订单");
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            if(dialog != null){
                dialog.dismiss();
            }
            String prepayId = result.get("prepay_id");
            resultunifiedorder=result;

        }



    }


    /**
     * Account popup at 90% by 66% of the screen. Permissions show as full whenever ver > 0, which
     * includes the ver 100 test session. The quit button's text selects its action: "重新登录" opens
     * the login popup, any other text logs out.
     */
    public void Popupinfowindow(String username){
        if(infoPopup!=null){
            infoPopup.dismiss();
        }
        View rv= LayoutInflater.from(appContext).inflate(R.layout.personinfo_layout,null,false);
        infoPopup = new PopupWindow(rv,0,0,true);
        infoPopup.setWidth(screenWidth*90/100);
        infoPopup.setHeight(screenHeight*66/100);
        infoPopup.setContentView(rv);
        infoPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_view));
        infoPopup.showAtLocation(rv, Gravity.CENTER_HORIZONTAL,0,0);
        TextView username_view= rv.findViewById(R.id.textView31);
        TextView loginstate_view= rv.findViewById(R.id.textView32);
        TextView power_view= rv.findViewById(R.id.textView52);
        TextView note_view= rv.findViewById(R.id.textView53);


        Button quit_button=rv.findViewById(R.id.quitbutton);
        String prefix="账号：";
        username_view.setText(prefix+username);
        if (loggedIn)
            loginstate_view.setText("登录状态：已成功登录");
        else
            loginstate_view.setText("登录状态：未登录");
        if (ver>0)
            power_view.setText("用户权限：所有权限");
        else
            power_view.setText("用户权限：公务员法练习题");

        // Test-account names are the four-character prefix plus five random characters (nine in
        // all), so they pass the length guard. The change-password button is hidden for them,
        // since they have no stored password.
        if (username.length()>5)
        {
            String r3=username.substring(0,4);
            if (r3.equals("测试账号"))
            {
                Button change_button=rv.findViewById(R.id.button24);
                change_button.setVisibility(View.INVISIBLE);
                note_view.setText("备注信息：测试账号只能在本次解锁权限");
            }
        }


        // A saved account with no active session turns the quit button into a re-login button. The
        // click handler below branches on that text.
        if  (checkusernotnull()&&loggedIn==false)
            quit_button.setText("重新登录");

        rv.findViewById(R.id.button24).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Popuppasswordwindow();
                    infoPopup.dismiss();
                }
            }
        );

        rv.findViewById(R.id.quitbutton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (quit_button.getText().toString().equals("重新登录")){
                            popregWindow(2);
                            infoPopup.dismiss();

                        }
                        else{
                            exitlogin();
                            infoPopup.dismiss();

                        }

                    }
                }
        );


    }


    /**
     * Password-change popup at 90% by 60% of the screen. The confirm handler first compares the
     * old-password field with the stored "password". It then requires the two new entries to match
     * and both to be at least 4 characters. Only then does it overwrite the stored password and
     * close the popup.
     */
    public void Popuppasswordwindow(){
        if (passwordPopup!=null)
            passwordPopup.dismiss();
        View view= LayoutInflater.from(appContext).inflate(R.layout.reset_layout,null,false);
        passwordPopup = new PopupWindow(view,0,0,true);
        passwordPopup.setWidth(screenWidth*90/100);
        passwordPopup.setHeight(screenHeight*60/100);
        passwordPopup.setContentView(view);
        passwordPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_view));
        passwordPopup.showAtLocation(view, Gravity.CENTER_HORIZONTAL,0,0);
        EditText oldpassword=view.findViewById(R.id.editTextTextPassword2);//原密码

        EditText newpassword=view.findViewById(R.id.editTextTextPassword3);//新密码
        EditText newpassword2=view.findViewById(R.id.editTextTextPassword4);//二次输入密码
        CheckBox box=  view.findViewById(R.id.checkBox10);


        view.findViewById(R.id.button25).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences read_auth = getSharedPreferences("account",MODE_PRIVATE);
                        String userPass;
                        userPass=read_auth.getString("password","");
                        String input=oldpassword.getText().toString();
                        boolean same=userPass.equals(input);
                        if (same==false) {
                            showtoast("旧密码错误,请重新输入!");
                            return;
                        }
                        // Matching entries are then checked for length: "abc"/"abc" is refused as
                        // too short. Non-matching entries such as "abcd"/"abce" fall to the
                        // else-if branch and are refused as inconsistent.
                        if  (newpassword.getText().toString().equals(newpassword2.getText().toString()))
                        {
                            SharedPreferences.Editor editor = read_auth.edit();
                            String inputpassword=newpassword.getText().toString();
                            String inputpassword2=newpassword2.getText().toString();
                            if ((inputpassword.length()<4)||(inputpassword2.length()<4)) {
                                showtoast("新密码长度不能少于4位！");
                                return;
                            }
                            else {
                                editor.putString("password", newpassword.getText().toString());
                                editor.commit();
                                showtoast("密码修改成功");
                                passwordPopup.dismiss();
                            }

                        }
                        else if (!newpassword.getText().toString().equals(newpassword2.getText().toString())){
                            showtoast("两次输入的密码不一致,请检查!");
                            return;
                        }

                    }
                }
        );

        // One checkbox switches all three fields together: a null transformation shows plain text,
        // and the password transformation masks it.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)//选择状态 显示明文--设置为可见的密码
                {
                    oldpassword.setTransformationMethod(null);
                    newpassword.setTransformationMethod(null);
                    newpassword2.setTransformationMethod(null);
                }

                else//未选择状态 隐藏密码
                {
                    oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                    newpassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码

                }

            }
        });


    }

    public void Randomize()
    {
        int index;
        String k="123";
        // indexOf returns -1 when the character is absent from "123", so index is never 2 here and
        // the else toast is the one shown.
        index=k.indexOf("函");
        if (index==2)
        {
            showtoast(k+index);
        }
        else
            showtoast("错误文种");


    }

    /**
     * XORs every byte with 18 in place and returns the same array, so the caller's buffer is
     * changed. Applying it twice restores the original bytes. Null passes through as null.
     */
    public byte[] tobyte(byte b[])
    {
        if(b==null)
            return null;
        for(int i=0;i<b.length;i++)
            b[i]=(byte)((int)b[i]^18);
        return b;
    }

    /**
     * Returns the whole file as bytes, or an empty array if the file cannot be opened. Because the
     * buffer is assigned before the read, a failure during the read returns a zero-filled array of
     * the file's size.
     */
    public byte[] Readbyte(String rpath)
    {
        byte[] reText = new byte[]{};
        try {
            FileInputStream f = new FileInputStream(rpath);
            byte[] buffer = new byte[f.available()];
            reText=buffer;
            f.read(buffer);
            f.close();
        } catch (Exception e) {

        }
        return reText;

    }


    /**
     * Records the upgrade under "success" in the "ver" preferences, a different file from the
     * "version" file that Getversion reads. It then updates the labels and opens the login popup,
     * which marks the session as logged in.
     */
    public void Registerapp()
    {
        SharedPreferences read_auth = getSharedPreferences("ver",0);
        SharedPreferences.Editor editor2 = read_auth.edit();
        editor2.putString("success","1");
        editor2.commit();
        TextView tr =findViewById(R.id.textView19);
        Button interestbutton=findViewById(R.id.button14);
        tr.setText("正式版 1.0");
        interestbutton.setText("关于参公练习题");
        showtoast("\r\n已经恢复为正式版\r\n");
        popregWindow(2);


    }

    /**
     * Posts the XML on a new thread and reports back only through payOrderHandler. The body is
     * encoded with the platform charset, and Content-Length is its byte count. Status 200 parses
     * the body into resultunifiedorder and sends what 1; any other status sends what 2. An
     * exception sends no message at all, so neither handler branch runs.
     */
    public void SendPost(String entity,final String url) {
        String content="";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message asyncMessage = new Message();
                    //发送订单的地址
                    asyncMessage.what = 1;
                    URL path = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) path.openConnection();
                    connection.setDoOutput(true);// 允许对外输出数据
                    connection.setDoInput(true);// 允许接收数据
                    connection.setUseCaches(false);// 置请求不使用缓存
                    connection.setRequestMethod("POST");// 设置请求方式：Get/Post
                    connection.setRequestProperty("Connection", "Keep-Alive"); // 设置维持长连接
                    connection.setRequestProperty("Charset", "UTF-8"); // 设置文件字符集:

                    byte[] xmlbyte = entity.getBytes();
                    connection.setRequestProperty("Content-Length",String.valueOf(xmlbyte.length));//设置文件长度
                    connection.setRequestProperty("contentType", "text/xml");//设置文件类型:
                    connection.connect();
                    OutputStream outStream = connection.getOutputStream();
                    outStream.write(xmlbyte);// 写入byte
                    outStream.flush();
                    outStream.close();

                    // Reading the response code completes the request after the body stream has
                    // been flushed and closed.
                    int resultCode=connection.getResponseCode();
                    if(HttpURLConnection.HTTP_OK==resultCode){
                        byte[] datas = readStream(connection.getInputStream());
                        String responseString = new String(datas);
                        testcode=responseString;
                        Map<String, String> map=decodeXml(responseString); // 在此取得 prepay_id
                        resultunifiedorder=map;
                        payOrderHandler.sendMessage(asyncMessage);
                    }
                    else {
                        asyncMessage.what = 2;
                        payOrderHandler.sendMessage(asyncMessage);
                    }

                }catch(Exception e)
                {
                }
            };
        }).start();

    }






    /**
     * Flattens a single-level XML document into a map. Every start tag except the root "xml" maps
     * to its text, and a repeated tag keeps its last value. For example,
     * <xml><return_code>SUCCESS</return_code><prepay_id>P</prepay_id></xml> gives
     * {return_code=SUCCESS, prepay_id=P}. nextText requires text-only content, so a nested element
     * throws. Any exception returns null, which payOrderHandler reports as a parse failure.
     */
    public Map<String, String> decodeXml(String content) {



        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is read before the switch. It is null at START_DOCUMENT, which is
                // harmless because that case only breaks.
                String nodeName = parser.getName();
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (!"xml".equals(nodeName))
                    {
                        xml.put(nodeName, parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
        }
        return null;
    }




    /**
     * Only API O_MR1 and later check overlay permission; earlier levels pass straight away. The
     * dialog is asynchronous, so the method returns the field's current value before the user
     * chooses. On a first tap without permission that is false, and the share is skipped until the
     * user taps again.
     */
    public boolean checkalertwindowpermission(){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("应用程序即将申请悬浮窗权限,该操作只是为了用于弹出微信分享窗口，请选择允许。(选择允许后返回app重新点分享)");
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setNeutralButton("去开启", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE);
                        overlayPermissionGranted=true;
                    }
                });
                builder.setNegativeButton("拒绝开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        overlayPermissionGranted=false;
                    }
                });
                builder.show();
            }
            else {
                overlayPermissionGranted=true;
            }
        }
        else{
            overlayPermissionGranted=true;
        }
        return overlayPermissionGranted;
    }

    /**
     * Looks only at non-system apps and reports whether WeChat is installed, matching either its
     * package name or its displayed label.
     */
    public boolean getApplist(){
        PackageManager pm  = getPackageManager();
        List<ApplicationInfo> ai_list = pm .getInstalledApplications(0);
        ArrayList<String> appNames = new ArrayList<>();
        for  (ApplicationInfo app:ai_list) {
            if ((app .flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                CharSequence lab = app.loadLabel(pm);
                appNames.add(lab.toString());
                String applicationname= lab.toString();
                if (app.packageName.equals("com.tencent.mm")||applicationname.equals("微信"))
                    return true;


            }
        }
        return false;
    }




    /**
     * Restores a saved registration. When the marker file equals this device's GetJsontohex value,
     * it sets ver to 1, persists "state" "1", and reads the companion file. That file is
     * XOR-decoded with tobyte and split on newlines, and the first and last lines become the
     * stored account. For example, "alice\nx\ny" gives name alice and password y, because every
     * line after the first overwrites password. The account is saved only when both parts are
     * non-empty, then Registerapp finishes the upgrade. A mismatch or missing file shows an error
     * and opens the register popup.
     */
    public void checkfileMD5(){
        String rpath="";
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
            rpath=Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS).toString();
        else
            rpath=Createdirforoldver();
        String folder=rpath;
        rpath=rpath+"/TVG_found/con_3856";
        // readData returns "" for a missing file, and that can never equal the device key here, so
        // a missing marker counts as corrupt registration data.
        String line=readData(rpath);
        if (line.equals(GetJsontohex()))
        {

            ver=1;
            SharedPreferences read_auth2 = getSharedPreferences("version",0);
            SharedPreferences.Editor editor = read_auth2.edit();
            editor.putString("state", "1");
            editor.commit();
            byte[] mybyte=Readbyte(folder+"/TVG_found/"+"ecp_2736");
            byte[] redecode=tobyte(mybyte);
            String r2=new String(redecode); //按字节异或解密，第一行为用户名，最后一行为密码
            if (!r2.equals("")){
                String[] text1;
                String delimiter="\n";
                text1=r2.split(delimiter);
                String name="";String password="";
                int index=0;
                for (String s:text1){
                    if (index==0){
                        name=s;
                    }
                    else
                    {
                        password=s;
                    }
                    index++;
                }
                if ((name.equals(""))||(password.equals(""))){
                    ;
                }
                else{
                    SharedPreferences sp2= getSharedPreferences("account",0);
                    //获得可编辑的SharedPreferences.Editor对象
                    SharedPreferences.Editor editor2 = sp2.edit();
                    editor2.putString("user", name);
                    editor2.putString("password", password);
                    editor2.commit();
                }
            }
            Registerapp();

        }
        else
        {
            showtoast("注册信息与原注册信息不符合或已损坏,恢复注册失败！");
            popregWindow(1);
        }

    }

    /**
     * Non-cancelable first-run dialog. Refusing ends the whole process. Agreeing stores the
     * signature digest through GetcurrentLoacalInfo, runs Getversion (the startup step onCreate
     * skipped), and then sets the labels from ver again. That is needed because Getversion's
     * early-return path leaves them at trial.
     */
    public void privateshow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("隐私策略声明");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setView(R.layout.privatestateshow_layout);
        }
        builder.setCancelable(false);
        builder.setNeutralButton("同意协议和隐私政策", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TextView tr =findViewById(R.id.textView19);
                Button interestbutton=findViewById(R.id.button14);
                String a=GetcurrentLoacalInfo(MainActivity.this);
                if (!a.equals(R.string.check)){
                    fixhexvalue();
                }
                try {
                    Getversion();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (ver<1) {
                    tr.setText("试用版 1.0");
                }
                else {
                    tr.setText("正式版 1.0");
                    interestbutton.setText("关于参公练习题");
                }

            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        builder.show();

    }




    /**
     * True when an account name has been saved by registration or restore, whether or not the
     * session is logged in.
     */
    public boolean checkusernotnull(){
        SharedPreferences read_auth = getSharedPreferences("account",MODE_PRIVATE);
        String userName2=read_auth.getString("user","");

        if (userName2.equals("")){

            return false;
        }
        else {
            return true;
        }


    }

    /**
     * Long toast through the application context, so it still shows if the activity is closing.
     */
    public void showtoast(String str){
        Context context = getApplicationContext();
        Toast toast=Toast.makeText(context,str,Toast.LENGTH_LONG);
        toast.show();

    }


    /**
     * Fills payRequest from the order response and signs it. The six parameters are added in
     * ascending key order, since the list is joined as it stands, never sorted:
     * "appid=A&noncestr=N&package=prepay_id=P&partnerid=M&prepayid=P&timestamp=T&key=K". The MD5
     * hex of that string, upper-cased, becomes the sign. It returns false with a toast when no
     * order response is available.
     */
    public boolean genPayReq() {
        PayReq req =payRequest;
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_MCH_ID";
        if (resultunifiedorder!=null){
            req.prepayId=resultunifiedorder.get("prepay_id");
            // The package value repeats the prepay id after a "prepay_id=" prefix, and that full
            // string is what enters the signature.
            payRequest.packageValue="prepay_id="+resultunifiedorder.get("prepay_id");
            payRequest.nonceStr = getNonceStr();
            payRequest.timeStamp  = String.valueOf(getTimeStamp());
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", payRequest.appId));
            signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
            signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));
            //第二次生成签名
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < signParams.size(); i++) {
                builder.append(signParams.get(i).getName());
                builder.append('=');
                builder.append(signParams.get(i).getValue());
                builder.append('&');
            }
            String str = builder.toString();
            String appkey="YOUR_API_KEY";
            String entiresign=str+"key="+appkey;
            String sign=getMessageDigest(entiresign.getBytes()).toUpperCase();
            payRequest.sign=sign;
            return true;
        }
        else
        {
            Toast.makeText(this, "支付id为空", Toast.LENGTH_SHORT).show();
            return false;
        }

    }


    /**
     * 生成订单参数
     */
    public String getProductArgs() {

        // Builds the unified-order body. The parameters are listed in ascending key order, signed
        // with the same key=value&...&key= scheme and upper-case MD5 as genPayReq, and the sign is
        // appended as a final element. The returned text comes from toXml; the StringBuffer gets
        // only an opening tag and is never returned. Any exception returns "error", which
        // MakePrepayid would then post as the body.
        StringBuffer xml = new StringBuffer();
        try {
            String  nonceStr = getNonceStr();
            String  outTradNo = genOutTradNo();
            xml.append("<xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
            packageParams.add(new BasicNameValuePair("body", "购买正版软件"));
            packageParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url","https://www.baidu.com"));
            packageParams.add(new BasicNameValuePair("out_trade_no", outTradNo));
            packageParams.add(new BasicNameValuePair("spbill_create_ip","127.0.0.1"));
            packageParams.add(new BasicNameValuePair("total_fee", "2000"));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));
            //第一次生成签名
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < packageParams.size(); i++) {
                builder.append(packageParams.get(i).getName());
                builder.append('=');
                builder.append(packageParams.get(i).getValue());
                builder.append('&');
            }
            String str = builder.toString();
            String appkey="YOUR_API_KEY";
            String entiresign=str+"key="+appkey;
            String sign=getMessageDigest(entiresign.getBytes()).toUpperCase();
            packageParams.add(new BasicNameValuePair("sign", sign));
            //生成签名完成
            String xmlstring =toXml(packageParams);
            return xmlstring;

        }catch (Exception e) {
            return "error";
        }
    }



    /**
     * Formats three bytes as two-digit upper-case hex into a local string and then discards it.
     * Nothing outside the method changes.
     */
    public void fixhexvalue(){
        byte[] bytes = "signatures".getBytes();
        StringBuilder s = new StringBuilder(bytes.length * 2);
        byte[] sd={1,0xf,127};
        String field="";
        for (byte b:sd) {
            field+=String.format("%02X", b);
        }

    }




    /**
     * Creates the api with a null app id and then registers the constant id. openWeChatShare and
     * MakePrepayid call this each time, replacing the previous instance.
     */
    public void registerAppforwechat(){
        String  APP_ID="YOUR_WECHAT_APP_ID";  //你自己的APPID
        api = WXAPIFactory.createWXAPI(this, null, false);
        api.registerApp(APP_ID);
    }





    /**
     * Scans the installed packages for WeChat. Mode 1 is a pure check. Mode 2 also brings WeChat's
     * launcher activity to the front, which the share buttons rely on before sending. With any
     * other mode the loop finishes and false is returned even when WeChat is present.
     */
    public boolean isWeixinAvilible(Context context,int openway) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    if (openway==1)
                        return true;

                    if (openway==2)
                    {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cm = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cm);
                        startActivity(intent);
                        return true;
                    }




                }
            }
        }

        return false;
    }



    /**
     * Handles only the return from the all-files-access screen. On a grant it resumes the flow
     * recorded in checkway and clears it; on a refusal checkway stays set. The flow runs only if
     * the permission is actually held after returning.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (requestCode == all_REQUEST_CODE) {
            //从设置页返回后判断是否获得了管理所有文件的权限
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                if (Environment.isExternalStorageManager()) {
                    //如果获得了管理所有文件的权限：要执行的方法；
                    if (checkway==1)
                        checkfileMD5();
                    if (checkway==2){
                        MakePrepayid();
                    }

                    checkway=0;
                } else{
                    //如果是拒绝：就执行其他方法
                    showtoast("读写权限被拒绝,无法完成注册！");

                }
            }

        }


        super.onActivityResult(requestCode, resultCode, data);
    }







    /**
     * Sends a web-page card to WeChat. api is created again first. The thumbnail bitmap is
     * attached and then converted to bytes, and that conversion recycles it, so the order of those
     * two calls matters. way "Session" targets a chat, and "moment" or "timeline" targets the
     * timeline; any other value leaves the request's default scene.
     */
    public void openWeChatShare(String desc, String des,String shareurl,String way){
        registerAppforwechat();

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = shareurl;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = desc;
        msg.description = des;

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic24dp);

        msg.setThumbImage(thumb);
        msg.thumbData=Bitmap2Bytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag that links a later
        // response to this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        if (way.equals("Session")){
            req.scene  = SendMessageToWX.Req.WXSceneSession;
        }
        if (way.equals("moment")){
            req.scene  = SendMessageToWX.Req.WXSceneTimeline;
        }
        if (way.equals("timeline"))
            req.scene  = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }




    /**
     * Sleeps one second on a new thread and builds a what-1 Message there; nothing is sent to
     * either handler.
     */
    public void getactivityfinish(){
        new Thread()
        {
            public void run()
            {

                try
                {
                    sleep(1000);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 1;

            }
        }.start();

    }

    /**
     * Formats the current time in the named zone into a local string that is not returned.
     * TimeZone.getTimeZone falls back to GMT for an unrecognised id.
     */
    public void getdate(String str)
    {
        DateFormat dateFormat = DateFormat.getTimeInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone(str));
        Time tt=new Time(System.currentTimeMillis());
        String a=dateFormat.format(tt);
    }


    /**
     * Staged login animation. After one second and after two seconds it updates pddlg2's text on
     * the UI thread, and after three seconds it sends what 3, so statusHandler shows the name and
     * dismisses pddlg2. pddlg2 must exist before this is called; both callers create it first.
     */
    public void delay(){
        new Thread(new Runnable() {
            public void run() {

                //实现耗时操作
                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() { public void run() { pddlg2.setMessage("检查账号密码..."); } });
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() { public void run() { pddlg2.setMessage("登录成功"); } });
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }



                // 通过Handler发送消息
                Message msg = new Message();
                msg.what = 3;//子线程传送
                statusHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Ends only the session. A test session (ver 100) falls back to trial, while a full edition
     * (ver 1) and the stored account are kept.
     */
    public void exitlogin(){
        loggedIn=false;
        if (ver==100)
            ver=0;
        TextView username= findViewById(R.id.textView33);
        username.setText("未登录");
        showtoast("已退出当前登录");
        return;
    }



    //弹出注册或重新登录的窗口
    /*
    type=1 弹出注册窗口
    type=2 弹出进行登录窗口
     */
    public void popregWindow(int type)
    {
        // Shows the account popup at 90% by 70% of the screen. Type 1 shows the link to the login
        // form. Type 2 loads the stored credentials, starts the login spinner and delay, marks the
        // session logged in and closes the popup straight away. Type 3 is the login form reached
        // from that link. The listeners are attached for every type.
        if(registerPopup!=null)
            registerPopup.dismiss();
        View view= LayoutInflater.from(appContext).inflate(R.layout.popregister,null,false);

        registerPopup = new PopupWindow(view,0,0,true);
        registerPopup.setWidth(screenWidth*90/100);
        registerPopup.setHeight(screenHeight*70/100);
        registerPopup.setContentView(view);
        registerPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_view));
        registerPopup.showAtLocation(view, Gravity.CENTER_HORIZONTAL,0,0);
        EditText username=view.findViewById(R.id.editTextTextPersonName);
        EditText password=view.findViewById(R.id.editTextTextPassword);
        TextView loginlink=view.findViewById(R.id.logintextView);
        CheckBox showpassword=  view.findViewById(R.id.checkBox_showpassword);


        SharedPreferences sp2= getSharedPreferences("account",MODE_PRIVATE);
        CheckBox checkbox=  view.findViewById(R.id.checkBox9);
        Button loginbutton=view.findViewById(R.id.button23);
        if (type==1)
        {
            loginbutton.setVisibility(View.INVISIBLE);
            loginlink.setVisibility(View.VISIBLE);

        }
//下面是登录
        if (type==2)
        {
            username.setHint("");
            password.setHint("");

            String userName="";
            String userPass="";
            // With no saved account the default label text becomes the session's username.
            userName=sp2.getString("user","未登录");//用户名
            MainActivity.this.username=userName;
            userPass=sp2.getString("password","");

            Button registerbutton=view.findViewById(R.id.button24);
            registerbutton.setVisibility(View.INVISIBLE);
            username.setText(userName);
            password.setText(userPass);

            pddlg2=new ProgressDialog(this);
            pddlg2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pddlg2.setTitle("登录提示");
            pddlg2.setMessage("开始登录...");
            pddlg2.setIndeterminate(false);
            pddlg2.show();
            delay();
            loggedIn=true;
            // Closed right after being shown, so the spinner alone covers the three-second delay
            // animation.
            registerPopup.dismiss();



        }

        // The login link rebuilds the popup as type 3, which hides the register button so only the
        // login action remains.
        if (type==3)
        {
            Button registerbutton=view.findViewById(R.id.button24);
            registerbutton.setVisibility(View.INVISIBLE);//注册按钮隐藏
            username.setHint("");
            password.setHint("");
        }
        //眼睛 睁着显示密码 闭着隐藏密码

        view.findViewById(R.id.imageButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null transformation means the password is currently visible, so a tap
                        // masks it; otherwise a tap shows it.
                        if (password.getTransformationMethod() == null){
                            password.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                        }else{
                            password.setTransformationMethod(null);//显示密码
                        }
                    }
                }
        );

        view.findViewById(R.id.logintextView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popregWindow(3);
                    }
                }
        );



        view.findViewById(R.id.button23).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name=username.getText().toString();
                        String pass=password.getText().toString();

                        // Only a fixed built-in name and password pair logs in through this
                        // button; any other pair is rejected. That pair gives a session-only test
                        // login: ver becomes 100 and is never written to preferences, so it ends
                        // when the process does.
                        if (name.equals("grab%")&& pass.equals("TEST_PASSWORD"))
                        {
                            Calendar calendar=Calendar.getInstance();
                            int year=calendar.get(Calendar.YEAR);
                            //获得月份，0表示1月份
                            int month=calendar.get(Calendar.MONTH)+1;
                            //获得当前天数
                            int day=calendar.get(Calendar.DAY_OF_MONTH);
                            // Once the current year and month pass the cutoff in this condition,
                            // the test login is refused before any state changes.
                            if (  (year>=2024)&&(month>3)||(year>2024) ){
                                showtoast("测试的账号已过期，无法继续使用");
                                return;
                            }
                            showtoast("这是用于测试的账号，需要每次打开App重新登录后才能获取权限");
                            pddlg2=new ProgressDialog(MainActivity.this);
                            pddlg2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pddlg2.setTitle("提示");
                            pddlg2.setMessage("开始登录...");
                            pddlg2.setIndeterminate(false);
                            pddlg2.show();
                            Random random = new Random();
                            StringBuffer sb=new StringBuffer();
                            String code="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";//随机产生的字符串
                            for(int i=0;i<5;i++){
                                // nextInt(62) matches the 62-character alphabet, so every index is
                                // valid. Five draws give the random suffix after the test-account
                                // prefix.
                                char ch= code.charAt(random.nextInt(62));
                                sb.append(ch);
                            }
                            MainActivity.this.username= "测试账号"+sb.toString();
                            delay();
                            loggedIn=true;
                            ver=100;
                            registerPopup.dismiss();
                        }
                        else
                            showtoast("账号密码错误！");

                    }
                }
        );


//勾选后显示密码
        showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)//选择状态 显示明文--设置为可见的密码
                {
                    password.setTransformationMethod(null);
                }
                else//未选择状态 隐藏密码
                {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

            }
        });



        view.findViewById(R.id.button24).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String input_username=username.getText().toString();
                        // Registration rules: the name must be non-empty and must differ from the
                        // reserved test name, and the password must have at least 4 characters. A
                        // valid entry overwrites any saved account, ends a running test session,
                        // and then logs in through popregWindow(2).
                        if (input_username.equals("")) {
                            showtoast("用户名不能为空！");
                            return;
                        }
                        if (input_username.equals("grab%"))
                        {
                            showtoast("该用户名重复！");
                            return;
                        }
                        String input_password=password.getText().toString();
                        if (input_password.length()<4) {
                            showtoast("密码长度不能少于4位！");
                            return;
                        }
                        else {
                            SharedPreferences read_auth = getSharedPreferences("account",MODE_PRIVATE);
                            SharedPreferences.Editor editor = read_auth.edit();
                            //saving username and password to sharepreference
                            editor.putString("user", input_username);
                            editor.putString("password", input_password);
                            editor.commit();
                            if (ver==100)
                            {
                                loggedIn=false;
                                ver=0;
                                TextView username= findViewById(R.id.textView33);
                                username.setText("未登录");
                            }


                            showtoast("账号注册成功,开始登录...");
                            popregWindow(2);
                        }

                    }
                }
        );

    }




    /**
     * Initialises the main screen. Screen size and both handlers are set before anything can post
     * to them or size a popup, and Getversion runs last. On a first run, Getversion is skipped
     * here and deferred to the privacy dialog's agree button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext=this;
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null)
            actionBar.hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Button normal_button=findViewById(R.id.button);
        Button advanced_button=findViewById(R.id.button2);
        Button frequency_qustions=findViewById(R.id.button4);
        Button document_normal=findViewById(R.id.button3);
        Button document_advanced=findViewById(R.id.button11);
        Button document_write=findViewById(R.id.button13);
        Button interestbutton=findViewById(R.id.button14);
        Button feedback_button=findViewById(R.id.button21);
        Button privateshow=findViewById(R.id.button20);




        privateshow.setPaintFlags(privateshow.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        ImageView wechatview=findViewById(R.id.imageView4);
        ImageView pengyouquanview=findViewById(R.id.imageView5);
        ImageView qqview=findViewById(R.id.imageView6);
        anchorImage=findViewById(R.id.imageView3);
        TextView version_view=findViewById(R.id.textView19);
        TextView wechatbutton=findViewById(R.id.textView20);
        TextView pengyouquanbutton=findViewById(R.id.textView22);
        TextView qqbutton=findViewById(R.id.textView23);
        TextView username_view=findViewById(R.id.textView33);

        wechatbutton.setClickable(true);
        pengyouquanbutton.setClickable(true);
        qqbutton.setClickable(true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;

        // Main-thread side of SendPost. What 1 sends the pay request when a prepay_id is present;
        // otherwise it shows the response's return_msg. A null map shows the failure text with
        // "null" as the reason. What 2 reports a non-200 status. Both cases dismiss pddlg, which
        // MakePrepayid created.
        payOrderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //提交订单成功,调用微信支付
                    case 1:
                        pddlg.dismiss();
                        if (resultunifiedorder != null) {
                            Map<String, String> map = resultunifiedorder;
                            if (map.get("prepay_id") != null) {
                                sendPayReq();
                            } else {
                                String return_msg = map.get("return_msg");
                                tipMessage("微信支付订单信息获取失败，错误原因：" + return_msg);
                            }

                        } else {
                            // 订单信息解析失败，没有可取的错误原因
                            String result = null;
                            tipMessage("微信支付订单信息获取失败，错误原因：" + result);
                        }
                        break;
                    case 2:
                        //系统错误
                        pddlg.dismiss();
                        tipMessage("获取微信支付订单信息错误,请检查网络后重新提交\r\n");
                        break;
                    default:
                        break;
                }
            }
        };


        statusHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        View rl = findViewById(R.id.imageView3); //界面布局完成后才弹出窗口
                        // Posting the same message again puts it at the back of the queue, so the
                        // handler keeps polling without blocking until imageView3 has a non-zero
                        // size.
                        if (rl==null||rl.getWidth()<=0||rl.getHeight()<=0){
                            statusHandler.sendEmptyMessage(1);
                        }
                        else{
                            popregWindow(1);
                        }
                        return;
                    }
                    case 2:
                    {
                        View rl = findViewById(R.id.imageView3); //界面布局完成后才弹出窗口
                        if (rl==null||rl.getWidth()<=0||rl.getHeight()<=0){
                            statusHandler.sendEmptyMessage(2);
                        }
                        else{
                            popregWindow(2);
                        }
                        return;
                    }

                    case 3:
                    {
                        TextView username_view=findViewById(R.id.textView33);
                        username_view.setText(username);
                        // pddlg2 must have been created by the caller of delay before this message
                        // arrives.
                        pddlg2.dismiss();
                        return;
                    }

                }



            }
        };



        wechatview.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v) {
                        // Overlay permission is checked first. Mode 2 then brings WeChat to the
                        // front before the share request is sent.
                        if (checkalertwindowpermission()) {
                            boolean state = isWeixinAvilible(MainActivity.this,2);
                            if (state) {
                                openWeChatShare("分享:\r\n参公考试练习题APP", "历年真题：公务员法、公文写作、法定公文撰写", "http://download.example/Appdownload/com.example.apk", "Session");

                            } else {
                                showtoast("\r\n没有安装微信App！\r\n");
                            }
                        }
                    }

                }
        );


        pengyouquanview.setOnClickListener(
                new View.OnClickListener(){
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(View v) {
                        if (checkalertwindowpermission()) {
                            boolean state = isWeixinAvilible(MainActivity.this, 2);
                            if (state) {
                                openWeChatShare("分享:\r\n参公考试练习题APP", "历年真题：公务员法、公文写作、法定公文撰写", "http://download.example/Appdownload/com.example.apk", "moment");
                            } else {
                                showtoast("\r\n没有安装微信App！\r\n");
                            }
                        }

                    }

                }
        );

        new View.OnClickListener() {
            public void onClick(View v) {
                boolean x=IsQQAvilible(MainActivity.this);
                if (x)
                {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String clipdata="http://download.example/App.html";
                    clipboard.setText(clipdata);
                    showtoast("下载页面网址已复制");
                }
                else
                    showtoast("\r\n没有安装手机QQ！\r\n");

            }
        };



        // One-element array so the listener can create the popup lazily and keep it; a plain local
        // variable would have to be effectively final. Later taps reuse the same popup.
        PopupWindow[] qrcodePopup = new PopupWindow[1];
        qqview.setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // 判断弹出窗是否有实例
                        if (qrcodePopup[0] != null) {
                            qrcodePopup[0].showAsDropDown(document_write);
                        } else {
                            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.qrcode_layout, null);
                            // Fixed size of 800 by 800 pixels, not scaled to the screen like the
                            // other popups, shown dropped down from the document-writing button.
                            qrcodePopup[0] = new PopupWindow(view, 800, 800);
                            view.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    qrcodePopup[0].dismiss();
                                }
                            });
                            view.findViewById(R.id.button19).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    qrcodePopup[0].dismiss();
                                }
                            });
                            // 以按钮作为锚点进行展示
                            qrcodePopup[0].showAsDropDown(document_write);

                        }
                    }
                }
        );

        //点击后显示隐私策略声明
        privateshow.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v)
                    {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle("隐私策略声明");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder.setView(R.layout.privatestateshow_layout );
                                }
                                builder.setCancelable(false);
                                builder.setNeutralButton("同意", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {


                                    }
                                });
                                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.exit(0);
                                    }
                                });
                                builder.show();



                    }

                }
        );

        // Without a session and without a saved account this opens registration. In every other
        // case it shows the info popup for the name in the header.
        username_view.setOnClickListener(

            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loggedIn==false){
                        SharedPreferences sp2= getSharedPreferences("account",MODE_PRIVATE);
                        String b=sp2.getString("user","");
                        if (b.equals("")){
                            popregWindow(1);
                            return;
                        }
                        else{
                            Popupinfowindow(username_view.getText().toString());
                        }

                    }
                    else
                    {
                        //如果用户已经登录
                        Popupinfowindow(username_view.getText().toString());
                    }

                }
            }
        );

        feedback_button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,feedback.class);
                        startActivity(intent);

                    }
                }
        );


        normal_button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,Normalexam.class);
                        startActivity(intent);

                        //参公普通练习题目 不用验证本地文件写入
                    }
                }
        );
        advanced_button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,Advancedexam.class);
                        startActivity(intent);
                    }
                }
        );

        frequency_qustions.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MainActivity.this,Frequency_qustions.class);
                        startActivity(intent);
                    }
                }
        );

        document_normal.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These sections stay locked while ver is 0. A full edition (1) and a test
                        // session (100) both open them.
                        if (ver < 1) {
                            tipMessage ("🔒请注册正式版，解锁公文写作新手题。");
                            return;
                        }
                        Intent intent=new Intent(MainActivity.this,doucment_Normal.class);
                        startActivity(intent);
                    }
                }
        );

        document_write.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ver < 1) {
                            tipMessage("🔒请注册正式版，解锁法定公文撰写。");
                            return;
                        }
                        Intent intent = new Intent(MainActivity.this,Writedoucoment.class);
                        startActivity(intent);
                    }
                });

        document_advanced.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ver < 1) {
                            tipMessage("🔒请注册正式版，解锁公文写作难度题。");
                            return;
                        }
                        Intent intent = new Intent(MainActivity.this,doucoment_advanced.class);
                        startActivity(intent);


                    }
                }
        );


        interestbutton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // A full edition (0 < ver < 100) gets the about page, or has the button
                        // relabelled if its text is still the purchase text. Trial users and test
                        // sessions go to the purchase flow: checkway is set to 2 so a later
                        // permission grant resumes MakePrepayid, and buying needs a real, non-test
                        // login.
                        if (ver>0&&ver<100)
                        {
                            if (interestbutton.getText().equals("关于参公练习题"))
                            {
                                Intent intent = new Intent(MainActivity.this,about.class);
                                startActivity(intent);
                            }
                            else
                            {
                                interestbutton.setText("关于参公练习题");
                                showtoast("\r\n已经是正式版,无需再注册！\r\n");
                            }
                        }
                        else
                        {
                            checkway=2;
                            if (loggedIn&&ver!=100)
                            {
                                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
                                    if (Environment.isExternalStorageManager())
                                        MakePrepayid();
                                    else
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        builder.setMessage("参公练习题APP需要申请一次读写外部所有文件权限(安卓11以后),该权限并不会获取手机的任何隐私信息。只是为了用于读取和写入注册信息，请手动选择允许后返回app。如有疑虑,可以在注册完成后手动关闭该权限");
                                        builder.setTitle("权限申请提示");
                                        builder.setCancelable(false);
                                        builder.setNeutralButton("确认开启", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                                Uri uri = Uri.parse("package:" + getPackageName());
                                                intent.setData(uri);
                                                startActivityForResult(intent, all_REQUEST_CODE);
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                                else
                                    checkmypermission("参公练习题APP需要申请一次读写外部文件权限,该权限并不会获取手机的任何隐私信息。只是为了用于读取和写入注册信息，请选择始终允许。如有疑虑,可以在注册完成后手动关闭该权限");
                            }
                            else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setMessage("请先注册账号,登录成功后才能购买正版");
                                builder.setTitle("提示");
                                builder.setCancelable(false);
                                builder.setNeutralButton("去注册", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (checkusernotnull())
                                            popregWindow(2);
                                        else
                                            popregWindow(1);

                                    }
                                });

                                builder.setNegativeButton("有账号重新登录", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (checkusernotnull()) {
                                            popregWindow(2);
                                        }
                                        else{
                                            showtoast("没有注册账号,请先注册");
                                            popregWindow(1);
                                        }

                                    }
                                });

                                builder.show();
                            }





                        }

                    }
                }

        );



        // On later runs the signature digest is refreshed and Getversion sets the edition and
        // prompts for login or registration.
        if (Isfirstrun())
        {
            ;
        }
        else{

            String a=GetcurrentLoacalInfo(this);
            if (!a.equals(R.string.check)){
                fixhexvalue();
            }

            try {
                Getversion();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }







    }

    /**
     * Legacy storage-permission gate. If both permissions are already held, it resumes the flow in
     * checkway at once and clears it. Otherwise a dialog requests only the missing ones, under
     * codes 1, 2 or 3, and onRequestPermissionsResult resumes the flow. The flags are one-element
     * arrays so the dialog listener can read them.
     */
    public void checkmypermission(String message){
        Boolean[] read_granted = {false};
        Boolean[] write_granted = {false};

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==PackageManager.PERMISSION_GRANTED) {
            read_granted[0] = true;
        }
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            write_granted[0] = true;
        }
        if(read_granted[0]&&write_granted[0]) {
            if (checkway==1)
            {
                checkway=0;
                checkfileMD5();
            }

            if (checkway==2){
                checkway=0;
                MakePrepayid();
            }
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage(message);
            builder.setTitle("权限申请提示");
            builder.setCancelable(false);

            builder.setNeutralButton("确认开启", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // 读写权限
                    if (!(read_granted[0]) && write_granted[0]) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }

                    if (!(write_granted[0]) && read_granted[0]) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }

                    // 两个权限都没有时一起申请
                    if (!(read_granted[0]) && !(write_granted[0])) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_BOTH);
                    }
                }

            });
            builder.show();

        }



    }
    /**
     * Modal notice with one button that only closes it. It cannot be dismissed by back or an
     * outside tap.
     */
    public void tipMessage(String str)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {



            }
        });


        builder.show();
        return ;
    }


    /**
     * Each request code resumes a different flow. Code 1 (read only) starts the purchase, code 2
     * (write only) restores the registration, and code 3 checks index 0 (read) for the restore and
     * index 1 (write) for the purchase. checkway is cleared at the end whatever the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkway==2){
                        MakePrepayid();
                    }
                } else {
                    showtoast("访问外部文件权限请求失败,无法注册！");
                }
                break;

            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // 只申请了一个权限，结果在第一个位置
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkway==1)
                    {
                        checkfileMD5();
                    }
                } else {
                    showtoast("获取外部文件读写权限失败,APP卸载后将无法恢复注册！");
                }
                break;
            case MY_PERMISSIONS_REQUEST_BOTH:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkway==1)
                    {
                        checkfileMD5();
                    }
                } else {
                    showtoast("获取外部文件读写权限失败,APP卸载后将无法恢复注册！");
                }

                if (grantResults.length > 0
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (checkway==2){
                        MakePrepayid();
                    }
                } else {
                    showtoast("获取外部文件读权限失败,APP卸载后将无法恢复注册！");
                }
                break;
        }
        checkway=0;
    }


    public void Returnorderinfo() {
    }

    public void delsomeitem() {
    }

    public void importstring() {
    }
}
