/*
 * Collects two kinds of usage records on local storage and uploads them to a server with signed
 * HTTP POST requests. It also offers one-shot requests for update checks, a blacklist, machine
 * configuration, uuid checks and crash reports. EC records live both in an in-memory list and in
 * EcStats.json, while ES actions pile up in EsStats.json. A PostHandler on a background looper
 * thread takes add and post messages, runs each upload on a fresh thread, and retries every 30 s
 * until a failure counter shared by both kinds reaches ten, at which point the data is dropped. A
 * Wi-Fi receiver starts uploads and update checks, and release() stops the looper and unregisters
 * that receiver.
 */
package app.ecdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import app.debug.AppUtil;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.Base64Encoder;
import net.fennora.carman.utils.MD5Utils;
import net.fennora.server.FennoraUtils;
import net.fennora.server.PackageService;
import net.fennora.server.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared by the looper thread, the upload worker threads, the Wi-Fi receiver and
 * the crash handler.
 */
public class InfoManager {

    private static final String TAG = "InfoManager";

    /**
     * loadStats splits the EcStats.json text on this marker to recover the separate serialized
     * records.
     */
    final String divider = "##divider##";
    /**
     * Static so that the static postRequest/getSign can reach it; every constructor call
     * overwrites it, so the most recently built instance's context is the one used for signing.
     */
    static Context appContext;
    PostHandler handler;

    //保存数据并发控制
    final Boolean ecLock = true;
    /**
     * Writes to EcStats.json are guarded by ecLock and writes to EsStats.json by esLock.
     * Autoboxing makes both fields the same Boolean.TRUE object, so holding either one also
     * excludes holders of the other.
     */
    final Boolean esLock = true;

    /**
     * Record parsed by setPendingRecord and waiting for msgAddRecord; it is set back to null once
     * added, either by that message or by the EC upload worker.
     */
    EcJsonData pendingRecord;
    /**
     * EcJsonData items in upload order, mirrored in EcStats.json; both loadStats and the msgEcPost
     * handler clear it when it holds more than 20 items.
     */
    List records = new ArrayList();
    /**
     * Written by worker threads and read on the looper thread; while true, a new msgEcPost is
     * pushed back by retryDelayMs instead of starting a second upload.
     */
    volatile boolean ecPosting = false;
    boolean wifiOpen = false;
    /**
     * After the constructor this names the same private directory as storageDir; it holds the post
     * log and the update configuration file.
     */
    String binDir;
    final int msgEcPost = 1;  //post EC记录的消息号
    /**
     * Once failureCount reaches this value, the next EC or ES attempt discards its data instead of
     * posting.
     */
    final int maxRetries = 10;  //EC与ES失败重试最大次数
    /**
     * Shared by EC and ES uploads, and a success in either resets it; e.g. 9 EC failures followed
     * by 1 ES failure make 10, so the next attempt of either kind drops its data.
     */
    int failureCount = 0;       //记录当前时间段内上传(EC或ES)失败的次数
    /**
     * Delay before a failed or busy upload is tried again, in milliseconds (30 s).
     */
    final long retryDelayMs = 30000;
    final int msgSaveStats = 1;

    final int msgPostEs = 2;  //post es的消息
    final int msgAddRecord = 3; //增加记录到records

    /**
     * Refreshed from the newest record by loadStats and setPendingRecord; checkUuid and
     * postErrorReport send them as request headers.
     */
    JSONObject deviceInfo,clientInfo;
    /**
     * Fallback JSON texts that postErrorReport parses when deviceInfo or clientInfo is still null.
     */
    String deviceInfoJson, clientInfoJson;
    /**
     * Uncaught-exception handler that was in place before installCrashReporter; every crash is
     * passed on to it after reporting.
     */
    Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Append-only log of post results, deleted by logPostResult after every 500 entries.
     */
    File logFile;
    /**
     * Counts logPostResult calls since the log was last deleted; it lives only in memory, so it
     * restarts at 0 with each new instance.
     */
    int reportCount;
    /**
     * Start time of the minimum 60 s gap between update checks started by the Wi-Fi receiver.
     */
    long lastDownloadTime;
    String storageDir;
    {
        // Fixed device description, used only by postErrorReport when no record has supplied
        // device info yet.
        deviceInfoJson=" {\n" +
                "        \"device_id\": \"1234567\",\n" +
                "        \"model\": \"Samsung I9505 Galaxy S4\",\n" +
                "        \"resolution\": \"1080x1920\",\n" +
                "        \"chip\":\"A5\",\n" +
                "        \"sys_version\": \"wince6.0\",\n" +
                "        \"mac\": \"1F3D2EF4\",\n" +
                "        \"imei\": \"490154203237512\",\n" +
                "        \"imsi\": \"404685505601234\",\n" +
                "        \"phone_num\": \"13888888888\",\n" +
                "        \"carrier\": \"cmcc\",\n" +
                "        \"machine_id\": \"33\",\n" +
                "        \"bluetooth\": \"4.0\",\n" +
                "        \"area\": \"wuhan\",\n" +
                "        \"network\": \"wifi\",\n" +
                "        \"location\": {\n" +
                "            \"longitude\": 114.51005,\n" +
                "            \"latitude\": 30.561933\n" +
                "        }\n" +
                "    }";
        // Client description built from the app's package name, version name, version code and
        // build flavor.
        clientInfoJson=" {\n" +
                "        \"package_name\": \"" + AppUtil.getPackageName() + "\",\n" +
                "        \"version_name\": \"" + AppUtil.getVersionName() + "\",\n" +
                "        \"version_code\": \"" + AppUtil.getVersionCode() + "\",\n" +
                "        \"channel\": \"" + SpUtil.getBuildFlavor(AppContext.getApplication()) + "\"\n" +
                "    }";
        reportCount = 0;
        lastDownloadTime = System.currentTimeMillis();
        // Instance initializers run before the constructor body, and the constructor replaces this
        // value with a private app directory.
        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Order matters: storageDir must point at the private directory before loadStats reads
     * EcStats.json, and the handler must exist before any message is sent. The crash reporter is
     * installed only in the process whose package name matches the fixed server package string.
     */
    public InfoManager(Context ctx) {
        L.d(TAG, "construct FennoRaClientInfoManager");
        appContext = ctx;

        storageDir = ctx.getDir("my-bins",Context.MODE_PRIVATE).getAbsolutePath();

        // create thread to upload para-pack info
        final HandlerThread handlerThread = new HandlerThread("post_stats_info_thread");
        // The thread has to be started before getLooper, which waits until the thread's looper is
        // ready.
        handlerThread.start();
        handler = new PostHandler(handlerThread.getLooper());

        //载入之前持久保存的数据
        binDir = appContext.getDir("my-bins",Context.MODE_PRIVATE).getAbsolutePath();

        loadStats();

        // Records left over from an earlier run are posted again right away.
        if(records.size() >=1)
            handler.sendEmptyMessage(msgEcPost);

        //监听wifi状态
        IntentFilter intent = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        // Registered on the application context so it is not tied to ctx's lifetime; release()
        // unregisters it through the same context.
        appContext.getApplicationContext().registerReceiver(wifiReceiver, intent);

        //init wifi open
        WifiManager wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);   //获取wifiManager
        // If Wi-Fi is already on, another msgEcPost is sent; a duplicate already queued by the
        // check above is dropped when the handler calls removeMessages.
        if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
            wifiOpen = true;
            handler.sendEmptyMessage(msgEcPost);
        }

        /*记录post结果的log文件**/
        logFile = new File(binDir + "/postLog");
        //除了服务的进程，其他进程不打印错误信息
        if("net.fennora.server".equalsIgnoreCase(ctx.getPackageName()))
            installCrashReporter();
    }

    /*发送http post请求*/
    public static JSONObject postRequest(String url, String content, String deviceInfo, String clientInfo) {
        // Returns the parsed JSON reply when the status is 200 and the body is non-empty. It
        // returns null on any other status, an empty body, or any exception. The business code is
        // not enforced here: a reply with a non-zero code is still returned, so callers check
        // "code" themselves.
        try {
            L.d(TAG,"[doPostRequest] start url: " + url);
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect phase is bounded here, at 5 s.
            con.setConnectTimeout(5000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // The bytes sent are the Base64 text of content, not the raw JSON.
            String body = Base64Encoder.encode(content);

            JSONObject reJson = null;   //返回的数据
            int retHttp = -1; //返回包的状态码

            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setRequestProperty("Connection", "Keep-Alive");
            // Unix time in seconds as text, e.g. 1234567890123 ms becomes "1234567890"; the same
            // value goes into the signature and after its comma.
            String timestamp = (System.currentTimeMillis() / 1000) + "";
            con.setRequestProperty("X-SIGN", getSign(url, timestamp));
            con.setRequestProperty("X-BIZ", "yl");
            con.setRequestProperty("X-DEVICE", Base64Encoder.encode(deviceInfo));
            // If clientInfo is null, the header is set to null rather than to an encoded value.
            if(clientInfo!=null)
                con.setRequestProperty("X-CLIENT", Base64Encoder.encode(clientInfo));
            else
                con.setRequestProperty("X-CLIENT", clientInfo);
            OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8);
            osw.write(body);
            osw.close();
            con.connect();
            retHttp = con.getResponseCode();
            L.d(TAG,"[doPostRequest] body: " + content);
            L.d(TAG,"[doPostRequest] retHttp: " + retHttp);
            // For a status other than 200, no body is read and the connection is closed at once.
            if (retHttp != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                return null;
            }
            // Because Accept-Encoding is set by hand, HttpURLConnection does not decompress for
            // us, so the stream is wrapped in GZIPInputStream only when the server declares gzip.
            boolean gzipped = false;
            String encoding = con.getHeaderField("Content-Encoding");
            if (encoding != null && !encoding.isEmpty()) {
                gzipped = "gzip".equalsIgnoreCase(encoding);
            }

            InputStream is = con.getInputStream();
            InputStreamReader in = null;
            StringBuffer respOut = new StringBuffer();
            try {
                if (gzipped) {
                    in = new InputStreamReader(new GZIPInputStream(new BufferedInputStream(is)), StandardCharsets.UTF_8);
                } else {
                    in = new InputStreamReader(new BufferedInputStream(is), StandardCharsets.UTF_8);
                }
                // Reads 100 chars at a time until read returns -1 at end of stream.
                char[] tempBuf = new char[100];
                int numRead;
                while ((numRead = in.read(tempBuf)) > 0) {
                    respOut.append(tempBuf, 0, numRead);
                }
            } finally {
                // Closing the reader also closes the wrapped stream; the raw stream is closed
                // directly only if no reader was built.
                if (in != null) {
                    in.close();
                } else {
                    is.close();
                }
                con.disconnect();
            }
            content = respOut.toString();
            L.d(TAG,"[doPostRequest] response: " + content);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            String code = null;
            try {
                reJson = new JSONObject(content);
                // If the reply has no "code", opt returns null and toString throws, e.g.
                // {"msg":"x"}. That exception is caught and logged, code stays null, and the
                // parsed reply is returned below.
                code = reJson.opt("code").toString();

            } catch (Exception e) {
                L.e(TAG,e);
            }
            // A missing, empty or "0" code returns the reply; if parsing itself failed, reJson is
            // still null here.
            if (code == null || code.isEmpty() || code.equals("0")) {
                return reJson;
            }
            // Every branch just breaks, so any non-zero code also ends up returning the reply.
            switch (code) {
                case "1001":
                    break;
                case "1002":
                    break;
                case "1003":
                    break;
                case "1004":
                    break;
                case "1005":
                    break;
                case "1006":
                    break;
                case "1007":
                    break;
                case "1008":
                    break;
                case "1009":
                    break;
                case "1010":
                    break;
                case "1011":
                    break;
                default:
                    break;
            }
            return reJson;
        } catch (Exception e) {
            L.e(TAG,e);
        }
        return null;
    }

    private static String getSign(String url, String timestamp) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String path = url.substring(ServerUrl.baseUrl.length() - 1);
            String plainText = AppUtil.getImei(appContext) + "SIGN_SALT_PLACEHOLDER" + path + timestamp;
            String sign = MD5Utils.Md5(plainText).toUpperCase();
            return sign + "," + timestamp;
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // Reached on any exception, e.g. appContext still null or a URL shorter than the base;
        // this literal text then becomes the X-SIGN header.
        return "getSign wrong";
    }


    /**
     * Called only from the constructor. It rebuilds records from EcStats.json and takes
     * deviceInfo/clientInfo from the last record that parses.
     */
    private void loadStats(){
        if(records.size() > 20 ) { //不允许过大
            records.clear();
        }
        File file = new File(storageDir + "/EcStats.json");
        if (file.exists()) {
            String jsonStr = StatsUtil.readStatsFile(storageDir + "/EcStats.json");
            if(jsonStr != null){

                EcJsonData tmp;
                // More than 10 divider-separated pieces counts as corrupt: the file is deleted and
                // nothing is loaded. E.g. 11 pieces means deleted, while 10 pieces are all parsed.
                String[] arr = jsonStr.split(divider);

                //异常
                if(arr.length > 10) {
                    //删除这系列记录,重新计数
                    file.delete();
                    return;
                }
                for(int i=0;i<arr.length;i++){
                    // Pieces that EcJsonData.parse returns null for are skipped silently.
                    tmp = EcJsonData.parse(arr[i]);
                    if(tmp != null)
                        records.add(tmp);
                }
                if( !records.isEmpty() ){
                    //deviceInfo
                    tmp = (EcJsonData)records.get(records.size()-1);
                    deviceInfo = StatsUtil.buildDeviceInfo(appContext, tmp);
                    clientInfo = tmp.getPackageInfo();
                }
            }
        }
    }

    /**
     * Returns true when the record may be removed. That is the case when device or client info
     * cannot be built (the record is dropped) or when the server code is 0. It returns false on a
     * null reply or any other code.
     */
    private boolean postEcData(EcJsonData ecData){
        L.d(TAG, "EC postEcData start");
        JSONObject deviceInfo=null,clientInfo=null;

        deviceInfo = StatsUtil.buildDeviceInfo(appContext, ecData);
        clientInfo = ecData.getPackageInfo();
        JSONArray recordsData = ecData.getEcData();
        JSONObject sendData = new JSONObject();
        JSONObject node = new JSONObject();

        if(deviceInfo == null || clientInfo == null) {
            L.d(TAG, "EC postEcData info null");
            return true;    //不管它，删掉吧
        }

        try {
            L.d(TAG, "EC postEcData deviceInfo:" + deviceInfo.toString() );
            L.d(TAG, "EC postEcData clientInfo:" + clientInfo.toString() );

            // Payload shape: {"context":{"ecData":[...]}}.
            node.put("ecData", recordsData);
            sendData.put("context", node);

            JSONObject json = postRequest(ServerUrl.baseUrl + "v1.0/yl-record.json", sendData.toString(),
                    deviceInfo.toString(), clientInfo.toString());
            if (json == null)
                return false;
            // optInt yields 0 when "code" is missing, so a reply with no code counts as success
            // here.
            String result = "" + json.optInt("code");
            if (result.equals("0"))
                return true;
            return false;
        } catch (JSONException e) {
            L.e(TAG,e);
        }
        return false;
    }


    /**
     * Uploads the whole EsStats.json in one request, using freshly built device and app info
     * rather than the cached fields. It returns true when the file cannot be read, so the caller
     * treats that case as sent.
     */
    private boolean postEsData(){

        L.d(TAG, "ES postEsData start");
        //使用默认的deviceInfo,clientInfo
        JSONObject sendData = new JSONObject();
        JSONObject node = new JSONObject();

        String jsonStr = StatsUtil.readStatsFile(storageDir + "/EsStats.json");
        if(jsonStr == null){
            //出错了 丢弃该记录
            return true;
        }
        //包装数据
        try{
            // The action text is wrapped by StatsUtil and only its context.ecServerData array is
            // forwarded, as {"context":{"ecServerData":[...]}}.
            node.put("ecServerData", StatsUtil.wrapEcServerData(jsonStr).optJSONObject("context").optJSONArray("ecServerData"));
            sendData.put("context",node);
            JSONObject json = postRequest(ServerUrl.baseUrl + "v1.0/yl-record.json", sendData.toString(),
                    StatsUtil.buildDeviceInfo(appContext,null).toString(), StatsUtil.buildAppInfo(appContext).toString());
            if(json == null)
                return false;
            String result = "" + json.optInt( "code");
            if(result.equals("0"))
                return true;
            return false;
        }catch(JSONException e){
            L.e(TAG,e);
        }
        return false;
    }

    private void logPostResult(String postJson, Boolean success){
        // On the 501st call since the last reset, the log is deleted and the counter set to 0, and
        // this entry then starts a new file.
        if( ++reportCount > 500 ){
            logFile.delete();
            reportCount = 0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\nPost action finish at :");
        sb.append(System.currentTimeMillis());
        if(success)
            sb.append(", result : SUCCESS.\n");
        else
            sb.append(", result : FAIL..\n");
        // Entry format: blank line, the posted JSON, then "Post action finish at :<millis>, result
        // : SUCCESS." or "FAIL..".
        StatsUtil.writeFile(logFile,"\n" + postJson + sb.toString(),true);
    }

    /**
     * Runs on post_stats_info_thread and handles three messages: msgEcPost, msgPostEs and
     * msgAddRecord. The two post messages start worker threads, so the looper is free to accept
     * new records while an upload runs.
     */
    private class PostHandler extends Handler {

        public PostHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case msgEcPost:
                        // Queued duplicates are dropped, since one pass already uploads every
                        // record in the list.
                        handler.removeMessages(msgEcPost);
                        // An upload is already running, so this request is pushed back 30 s
                        // instead of starting a second worker.
                        if(ecPosting){
                            handler.sendEmptyMessageDelayed(msgEcPost, retryDelayMs);
                            break;
                        }
                        ecPosting = true;

                        // More than 20 records are cleared from memory only, without posting;
                        // EcStats.json is left as is.
                        if(records.size() > 20 ){ //异常情况防止过多的放入records中
                            records.clear();
                            ecPosting = false;
                            return;
                        }

                        new Thread("post_old_ecdata") {
                            @Override
                            public void run() {

                                try{
                                    // Retry limit reached: each record is logged as failed, then
                                    // the list is cleared and the file deleted. failureCount is
                                    // reset so later records start fresh.
                                    if(failureCount >= maxRetries){
                                        //重试多次失败 丢弃
                                        failureCount = 0;
                                        //丢弃records中的元素，并记录日志
                                        for (EcJsonData record : (List<EcJsonData>) records)
                                            logPostResult(record.getJson().toString(), false);
                                        records.clear();

                                        synchronized (ecLock){
                                            File file = new File(storageDir + "/EcStats.json");
                                            file.delete();
                                        }
                                        return;
                                    }

                                    // Records are posted in order and the loop stops at the first
                                    // failure. E.g. with 5 records where the third fails,
                                    // FailPostIndex is 2: records 0 and 1 are logged as sent, and
                                    // records 2 to 4 stay and are rewritten to the file.
                                    boolean ret=false;  //记录提交结果
                                    int FailPostIndex = -1;  //记录失败的索引值
                                    //循环发送,失败后记录其后所有的索引(包括失败)
                                    for(int i=0; i<records.size() ; i++){
                                        EcJsonData mEcdata =(EcJsonData)records.get(i);
                                        ret = postEcData(mEcdata);
                                        if( ! ret){
                                            //更新失败的记录
                                            FailPostIndex = i;
                                            break;
                                        }
                                    }

                                    //把成功发送的数据删除 并记录success log
                                    for(int i = 0; i< ( FailPostIndex == -1 ? records.size() : FailPostIndex ) ; i++){
                                        logPostResult(((EcJsonData) records.get(i)).getJson().toString(), true);
                                    }

                                    // After a partial failure, the list keeps only the failed
                                    // record and those after it, and EcStats.json is rebuilt from
                                    // them.
                                    if(FailPostIndex != -1){
                                        //重新整理records中的数据和 EcStats文件.
                                        records = records.subList(FailPostIndex, records.size());

                                        File file = new File(storageDir + "/EcStats.json");
                                        boolean append;
                                        for(int i=0;i<records.size();i++){
                                            // The first write truncates the file and the later
                                            // ones append, so the file ends up holding exactly the
                                            // remaining records.
                                            append = ( i == 0 ? false : true);
                                            synchronized (ecLock){
                                                StatsUtil.writeFile(file,((EcJsonData)records.get(i)).getJson().toString(), append);
                                            }
                                        }
                                        //设置重试机制
                                        handler.sendEmptyMessageDelayed(msgEcPost, retryDelayMs);
                                        // Counts one failure per pass, not per record.
                                        failureCount++;
                                    }else{
                                        // Every record was accepted: memory, the counter and the
                                        // file are all reset.
                                        records.clear();
                                        failureCount = 0;
                                        synchronized (ecLock){
                                            File file = new File(storageDir + "/EcStats.json");
                                            file.delete();
                                        }
                                    }

                                    //加入这时候加入records的pending记录   并改变ecPosting的状态
                                    if(pendingRecord != null){
                                        // A record set by setPendingRecord during the upload is
                                        // added now; msgAddRecord checks contains() before adding,
                                        // so a record that is already present is not added twice.
                                        records.add(pendingRecord);
                                        pendingRecord = null;
                                    }
                                    ecPosting = false;

                                }catch(Exception e){
                                    L.e(TAG,e);
                                }finally{
                                    // The finally block clears the flag even after an exception or
                                    // the early return of the discard branch, so later msgEcPost
                                    // messages are not blocked for good.
                                    ecPosting = false;
                                }

                            }//thread run 结束
                        }.start();
                        break;

                   case msgPostEs:
                       // As with EC, queued duplicates are dropped before a single worker uploads
                       // the whole ES file.
                       handler.removeMessages(msgPostEs);
                       new Thread("post_esdata"){
                           public void run(){
                               try{
                                   // Retry limit reached: the current file contents are logged as
                                   // failed and the file is deleted without another request.
                                   if(failureCount >= maxRetries){
                                       //重试多次失败 丢弃
                                       failureCount = 0;

                                       //记录并删除数据
                                       String tmp = StatsUtil.readStatsFile(storageDir + "/EsStats.json");
                                       // tmp may be null if the file cannot be read; it is logged
                                       // as is.
                                       logPostResult(tmp,false);

                                       synchronized (esLock){
                                           File file = new File(storageDir + "/EsStats.json");
                                           file.delete();
                                       }
                                       return;
                                   }
                                   boolean ret;
                                   ret=postEsData();
                                   // A failed request leaves the file in place, reschedules in 30
                                   // s and counts one failure.
                                   if( ( ! ret ) ){
                                       //http失败  记录并设置重试机制
                                       handler.sendEmptyMessageDelayed(msgPostEs, retryDelayMs);
                                       failureCount++;
                                       return;
                                   }

                                   //记录并删除数据
                                   failureCount = 0;
                                   // The file is read again after the successful post, so the log
                                   // shows what is on disk at that moment.
                                   String tmp = StatsUtil.readStatsFile(storageDir + "/EsStats.json");
                                   logPostResult(tmp,true);

                                   synchronized (esLock){
                                       File file = new File(storageDir + "/EsStats.json");
                                       file.delete();
                                   }
                               }catch(Exception e){
                                   L.e(TAG,e);
                               }

                           }//run
                       }.start();//thread
                       break;

                   case msgAddRecord:
                       // msg.obj is the EcJsonData that setPendingRecord passed to obtainMessage.
                       EcJsonData added = (EcJsonData) msg.obj;
                       if(!records.contains(added))
                           records.add(added);
                       //把它写到文件里
                       File file = new File(storageDir + "/EcStats.json");
                       synchronized (ecLock){
                           // Appends when the file already exists and creates it otherwise, always
                           // under ecLock.
                           StatsUtil.writeFile(file,added.json.toString(),file.exists());
                       }
                       // Clears the pending slot only if it still holds this same object; a newer
                       // pending record set in the meantime is kept.
                       if(pendingRecord == added)
                           pendingRecord = null;
                       // Each added record triggers an upload attempt, which is pushed back if one
                       // is already running.
                       handler.sendEmptyMessage(msgEcPost);
                       break;
               }
            }catch(Exception e){
                L.e(TAG,e);
            }

        }
    }

    //检测wifi开启时上传以及发起更新了
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        // The state comes from the intent extra and defaults to disabled. Enabled schedules both
        // uploads in 15 s and, if more than 60 s have passed since lastDownloadTime, an update
        // check on its own thread. Any other state just clears wifiOpen.
        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                L.d(TAG,"wifi open!");
                wifiOpen = true;
                handler.sendEmptyMessageDelayed(msgEcPost,15000);
                handler.sendEmptyMessageDelayed(msgPostEs,15000);
                if(System.currentTimeMillis() - lastDownloadTime > 60000) {
                    new Thread("wifi_open_thread") {
                        @Override
                        public void run() {
                            super.run();
                            L.d(TAG,"start downloadThread");
                            // No check is started while PackageService.downloadState equals 1.
                            if (PackageService.downloadState != 1) {
                                // Building an InfoManager here has the constructor's full effects:
                                // a new looper thread, loading stats and registering another Wi-Fi
                                // receiver.
                                if (PackageService.infoManager == null)
                                    PackageService.infoManager = new InfoManager(context);
                                //read configuration
                                String packageName;
                                int platform;
                                int channel;
                                String version;
                                int versionCode;
                                // Without the configuration file, no request is made and only
                                // lastDownloadTime is updated.
                                if (new File(binDir + "/net_fennora_devicesInfo.json").exists()) {
                                    L.d(TAG,"file exist");
                                    try {
                                        JSONObject confJson = null;
                                        confJson = new JSONObject(StatsUtil.readStatsFile(binDir + "/net_fennora_devicesInfo.json"));
                                        channel = confJson.optInt("channel");
                                        versionCode = confJson.optInt("version_code");
                                        platform = confJson.optInt("platform");
                                        version = confJson.optString("version_name");
                                        packageName = confJson.optString("package_name");
                                        JSONObject info = null;
                                        // Waits 10 s before the update request is sent.
                                        Thread.sleep(10000);
                                        info = PackageService.infoManager.checkEcUpdate(null, packageName, channel, version, versionCode);
                                        if (info == null) {
                                            L.d(TAG,"send error");
                                            // This early return skips the update of
                                            // lastDownloadTime below, so the next Wi-Fi enable
                                            // tries the check again.
                                            return;
                                        }
                                        String result = info.optString("code");
                                        if (result.equals("0") && info.has("context")) {
                                            // Platform 0 selects the .apk file name, and any other
                                            // value the .zip.
                                            String fileName = (platform == 0 ?
                                                    "Easyconnected.apk" : "Easyconnected.zip");
                                            FennoraUtils.verifyFileSum(fileName, info.optJSONObject("context").optJSONObject("client_version"));
                                        }
                                    } catch (Exception e) {
                                        L.e(TAG,e);
                                    }
                                }
                            }
                            // Set when the worker finishes, which includes the 10 s wait, so the
                            // 60 s gap is counted from the end of the last check.
                            lastDownloadTime = System.currentTimeMillis();
                        }//run
                    }.start();
                }//if >  one minute
                return;
            }
            wifiOpen = false;
        }
    };

    /**
     * Stores {methodName: msg} in EsStats.json. A missing file gets {"actions":[tmp]}.
     * "startConnecting" appends a new ",{"actions":[tmp]}" group, and any other name goes into the
     * newest group's array.
     */
    public void recordEsAction(String methodName,String msg) throws JSONException{
        JSONObject tmp = new JSONObject();
        tmp.put(methodName, msg);

        File file = new File(storageDir + "/EsStats.json");
        synchronized (esLock){
            if(! file.exists()){
                JSONArray arr = new JSONArray();
                arr.put(tmp);
                JSONObject node = new JSONObject();
                node.put("actions",arr);
                StatsUtil.writeFile(file,node.toString(),false);
            }else{
                //在已生成的Actions中找个合适的位置放tmp
                if(methodName.equals("startConnecting")){
                    JSONArray arr = new JSONArray();
                    arr.put(tmp);
                    JSONObject node = new JSONObject();
                    node.put("actions",arr);
                    String appendText = "," + node.toString();

                    StatsUtil.writeFile(file, StatsUtil.readStatsFile(storageDir + "/EsStats.json")+appendText, false);
                }else{
                    String content = StatsUtil.readStatsFile(storageDir + "/EsStats.json");
                    StringBuffer sbuf = new StringBuffer(content);
                    // Inserted before the last ']' in the file, i.e. at the end of the newest
                    // actions array. E.g. {"actions":[{"a":"1"}]} plus ("b","2") gives
                    // {"actions":[{"a":"1"},{"b":"2"}]}. The existing file must contain a ']'.
                    sbuf.insert(content.lastIndexOf("]"),"," + tmp.toString());
                    StatsUtil.writeFile(file,sbuf.toString(),false);
                }
            }
        }
    }

    public void setPendingRecord(String record) {
        // Text that does not parse leaves pendingRecord null, and nothing is queued.
        pendingRecord = EcJsonData.parse(record);
        if( pendingRecord != null){
            deviceInfo = StatsUtil.buildDeviceInfo(appContext, pendingRecord);
            clientInfo = pendingRecord.getPackageInfo();
            // The record is written and added on the looper thread, which then starts an upload.
            handler.sendMessage(handler.obtainMessage(msgAddRecord, pendingRecord));
        }
    }

    //返回服务器的checked字段,出错时返回"error"
    public String checkUuid(JSONObject uuidJson){
        // Returns context.checked from the reply. A null reply, a missing context, or
        // deviceInfo/clientInfo still null all throw, are swallowed, and yield "error".
        try{
            JSONObject retObj = postRequest(ServerUrl.baseUrl + "v1.0/yl-check-uuid.json",uuidJson.toString(),
                    deviceInfo.toString(),clientInfo.toString());
            String code = retObj.optJSONObject("context").optString("checked");
            // optString never returns null, so a missing "checked" returns an empty string rather
            // than "error".
            if(code != null)
                return code;
        }catch(Exception e){
        }
        return "error";
    }

    /**
     * dataObj may be null, as in the Wi-Fi receiver's call, in which case device info is built
     * without a record. The full reply is returned only when code is 0 (optInt gives 0 when it is
     * missing); otherwise null.
     */
    public JSONObject checkEcUpdate(EcJsonData dataObj,String packageName,int channel,String version,int versionCode){
        try{
            L.d(TAG, " checkECupdate() start");
            JSONObject tmp = new JSONObject();
            tmp.put("package_name",packageName);
            tmp.put("channel",channel);
            tmp.put("version_code",versionCode);
            tmp.put("version_name",version);
            JSONObject sendData = new JSONObject();
            sendData.put("context",tmp);

            JSONObject json = postRequest(ServerUrl.baseUrl + "v1.0/yl-ec-check-for-update.json", sendData.toString(),
                    StatsUtil.buildDeviceInfo(appContext,dataObj).toString(), StatsUtil.buildAppInfo(appContext).toString());
            if(json == null)
                return null;
            String result = "" + json.optInt("code");
            if(result.equals("0")){
                //将url 替换为https
                JSONObject tmp1 = json.optJSONObject("context");
                if( tmp1 != null && (tmp1 = tmp1.optJSONObject("client_version")) != null){
                    String url = tmp1.optString("file_url");
                    if(url.length() > 0 && url.startsWith("http:")){
                        tmp1.put("file_url",url.replace("http:","https:"));
                        L.d(TAG, " checkECupdate() change file_url https: " + json);
                    }
                }
                return json;
            }
            return null;
        }catch(Exception e){
            L.e(TAG,e);
        }
        return null;
    }

    public JSONObject checkBlackList(){
        try{
            L.d(TAG, " checkBlackList start");
            JSONObject reJson = new JSONObject();
            // The body sends the literal string "null" as context, not a JSON null.
            reJson.put("context", "null");
            String url = ServerUrl.baseUrl + "v1.0/yl-eco-black-list.json";
            // Only JSONException is caught here, so other runtime exceptions from building the
            // info or the request reach the caller.
            JSONObject ret = postRequest(url, reJson.toString(), StatsUtil.buildDeviceInfo(appContext,null).toString(),
                    StatsUtil.buildAppInfo(appContext).toString());
            if(ret == null)
                return null;
            String result = "" + ret.optInt( "code");
            if(result.equals("0"))
                return ret;
            return null;
        }catch(JSONException e){
            L.e(TAG,e);
        }
        return null;
    }

    public JSONObject getMachineConfig(){
        try{
            L.d(TAG, " getMachineCfg start");
            JSONObject reJson = new JSONObject();
            reJson.put("context", "null");
            String url = ServerUrl.baseUrl + "v1.0/yl-config.json";
            // Same request pattern as checkBlackList against the config endpoint, but every
            // exception is caught and yields null.
            JSONObject json = postRequest(url,reJson.toString(), StatsUtil.buildDeviceInfo(appContext,null).toString(),
                    StatsUtil.buildAppInfo(appContext).toString());
            if(json == null)
                return null;
            String result = "" + json.optInt("code");
            if(result.equals("0"))
                return json;
            return null;
        }catch(Exception e){
            L.e(TAG,e);
        }
        return null;
    }

    public boolean postErrorReport(JSONObject sendData){
        try{

            JSONObject deviceInfo, clientInfo;
            // The cached fields are used when set; otherwise the fixed JSON texts from the
            // initializer are parsed.
            deviceInfo = (this.deviceInfo == null ? new JSONObject(deviceInfoJson ) : this.deviceInfo);
            clientInfo = (this.clientInfo == null ? new JSONObject(clientInfoJson) : this.clientInfo);

            // A null report returns true with no request, so callers treat it as sent.
            if(sendData == null)
                return true;
            String url = ServerUrl.baseUrl + "v1.0/yl-error-report.json";
            JSONObject ret = postRequest(url, sendData.toString(), deviceInfo.toString(),clientInfo.toString());
            if(ret == null)
                return false;
            // A reply with code 0 (or no code) gives true; a null reply, another code or any
            // exception gives false.
            String result = "" + ret.optInt("code");
            if(result.equals("0")){
                L.d(TAG, "post success , data:" + sendData.toString());
                return true;
            }
        }catch(Exception e){
        }
        return false;
    }

    /*  记录所有没处理的异常信息 */
    private void installCrashReporter(){

        // The previous handler is saved before being replaced so every crash can be passed on to
        // it afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Builds {"context":{"errors":[{"data":{"name","detail","error_level":1}}]}}.
                // detail is a header line followed by one "Class.method(File:line)" line per stack
                // frame.
                try {
                    String name = e.toString();
                    StringBuffer str = new StringBuffer();
                    //记录eLog信息
                    str.append("Exception in thread '" + t.getName() + "'" + e + " at ");
                    for ( StackTraceElement s : e.getStackTrace() ){
                        String clazzName = s.getClassName();
                        String fname = s.getFileName();
                        int line = s.getLineNumber();
                        String display = clazzName+"."+s.getMethodName()+ "(" + fname + ":" + line + ")";
                        str.append(display +"\n");
                    }
                    JSONObject error_data = new JSONObject();
                    JSONObject data_parent = new JSONObject();
                    JSONArray errors = new JSONArray();
                    JSONObject parent = new JSONObject();
                    JSONObject context = new JSONObject();
                    try{
                        error_data.put("name", name);
                        error_data.put("detail", str);
                        error_data.put("error_level",1);
                        data_parent.put("data",error_data);
                        errors.put(data_parent);
                        parent.put("errors",errors);
                        context.put("context",parent);

                        final JSONObject report = context;
                        Thread poster = new Thread("post_error_report") {
                            @Override
                            public void run() {
                                if ( postErrorReport(report) )
                                    logPostResult(report.toString(),true);
                                else
                                    logPostResult(report.toString(),false);
                            }
                        };
                        poster.start();
                        // join keeps the crashing thread waiting until the report has been posted
                        // and logged, before the previous handler runs.
                        poster.join();
                    }catch(JSONException e1){
                        L.e(TAG,e1);
                    }

                }catch(Exception e2){
                    L.e(TAG,e2);
                }
                // Called whether or not reporting succeeded, so the usual crash handling still
                // follows.
                defaultHandler.uncaughtException(t,e);
            }
        });
    }

    //release 相关资源
    public void release(){
        if (handler != null) {
            // Quitting the looper drops the messages still queued, including pending retries;
            // worker threads that have already started keep running.
            handler.getLooper().quit();
        }
        if (wifiReceiver != null) {
            // The field is set to null afterwards, so a second release() call skips unregistering.
            appContext.getApplicationContext().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }
}
