/*
 * Decides whether H5 resources need a hot update by comparing the version in a remote manifest
 * with the bundled one in assets and with any manifest already saved in the preload directory,
 * then downloads the changed entries into that directory. Control passes through asynchronous
 * callbacks: run, versionCheck, updateCheck, syncDownLoadSize, then downLoad, which starts by
 * itself on Wi-Fi or waits for the caller after code 0; each file then reports to downLoadResult.
 * All state is static and shared by these callbacks. The listener gets code 0 with the total size,
 * 1 with a percent, 2 with a bytes text, and 3 when the game should go on. The new manifest is
 * saved only after every file succeeds, so an unfinished update is checked again on the next run.
 */
package com.welrebex.Src.HotUpdate;

import android.app.Activity;
import android.util.Log;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;
import com.welrebex.Src.Util.FileUtil;
import com.welrebex.Src.Util.HttpUtil;
import com.welrebex.Src.Util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * HotUpdateMgr H5资源热更新
 * 使用流程：
 *      预先配置好版本文件（linkversion.json), 和部署好资源服务器
 * 版本文件：
 *      name路径从当前版本根目录开始写起，比如ui/comp/topBar.js,不要写ui这个版本根目录
 *      版本文件加入版本时间戳
 * 资源服务器：
 *      比如版本新增资源文件ui/comp/topBar.js,在资源服务器上路径为：cdnUrl/ui/comp/topBar.js
 */


public class HotUpdateMgr {

    public static final String TAG = "HotUpdateMgr";
    /**
     * The same manifest name is read from the CDN root, from assets under "game/", and from the
     * preload directory.
     */
    private static final String versionName = "linkversion.json";
    private static Activity activity = null;
    private static String cdnUrl = "";
    /**
     * Local directory that downloaded files go under, keeping their relative paths; it also holds
     * the last fully applied manifest.
     */
    private static String preloadPath = "";
    private static BiCallBack<Integer,String> listener = null;

    /**
     * Raw text of the remote manifest, kept so it can be written out unchanged once every download
     * succeeds.
     */
    private static String netVersionData = null;
    /**
     * Keys are resource paths relative to the version root; each value starts at 0 and is replaced
     * by the file's content length.
     */
    private static JSONObject needLoadResData = null;

    //热更新文件数量
    private static float count = 0;
    //已经下载的字节数
    private static float loadedBytes = 0;
    //下载文件总大小
    private static float totalBytes = 0;
    //下载失败次数
    private static int failCount = 0;

    /**
     * Clears the list left from any earlier run before the asynchronous version check starts.
     */
    public static void run(Activity act,String url,String path,BiCallBack<Integer,String> callback) {
        activity = act;
        cdnUrl = url;
        preloadPath = path;
        listener = callback;
        needLoadResData = null;
        versionCheck();
    }

    private static void versionCheck(){
        final String versionUrl = cdnUrl + "/" + versionName;
        HttpUtil.httpRequest(versionUrl, null, new BiCallBack<Boolean, String>() {
            @Override
            public void accept(Boolean state, String data) {
                if (state) {
                    try {
                        netVersionData = data;
                        String localVersion = null;
                        String preLoadVersion = null;

                        JSONObject netJson = new JSONObject(netVersionData);
                        String netVersion = netJson.getString("version");

                        JSONObject localJson = null;
                        // If the asset is missing, localVersion stays null, Long.valueOf below
                        // throws NumberFormatException, and the catch sends code 3.
                        String localJsonStr = FileUtil.getFromAssets(activity,"game/"+versionName);
                        if (localJsonStr!=null){
                            localJson = new JSONObject(localJsonStr);
                            localVersion = localJson.getString("version");
                        }

                        JSONObject preLoadJson = null;
                        String preLoadJsonStr = FileUtil.readFile(preloadPath+"/"+versionName);
                        if (preLoadJsonStr!=null){
                            preLoadJson = new JSONObject(preLoadJsonStr);
                            preLoadVersion = preLoadJson.getString("version");
                        }

                        Log.d(TAG,"netVersion: "+netVersion+", localVersion: "+localVersion);

                        // Versions are numeric strings compared as longs. Example: net 200,
                        // preload 150, local 100 gives dis3 = 50 and dis1 = 50, so the diff runs
                        // against the preload manifest; with local 300, dis3 is below zero and net
                        // is compared with local instead.
                        if (preLoadVersion!=null){
                            Log.d(TAG,"preLoadVersion: "+preLoadVersion);
                            Long dis1 = Long.valueOf(netVersion) - Long.valueOf(preLoadVersion);
                            Long dis2 = Long.valueOf(netVersion) - Long.valueOf(localVersion);
                            Long dis3 = Long.valueOf(preLoadVersion) - Long.valueOf(localVersion);

                            // The bundled assets are newer than the downloaded files, so the
                            // preload directory is dropped before comparing against the bundled
                            // manifest.
                            if (dis3<0){//用户更新了app，删除下载目录
                                FileUtil.removeFile(preloadPath);
                                if (dis2>0) {
                                    updateCheck(localJson, netJson);
                                }else{
                                    Log.d(TAG,"无需热更");
                                    listener.accept(3,null);
                                }
                            }else {
                                if (dis1>0) {
                                    updateCheck(preLoadJson,netJson);
                                }else {
                                    Log.d(TAG,"无需热更");
                                    listener.accept(3,null);
                                }
                            }
                        }else{
                            Long dis = Long.valueOf(netVersion) - Long.valueOf(localVersion);
                            if (dis>0) {
                                updateCheck(localJson, netJson);
                            }else{
                                Log.d(TAG,"无需热更");
                                listener.accept(3,null);
                            }
                        }
                    }catch (JSONException | NumberFormatException e) {
                        //版本文件无效：不热更，用已有资源进入游戏
                        e.printStackTrace();
                        listener.accept(3,null);
                    }
                }else{
                    Log.d(TAG,versionUrl+"请求失败");
                    listener.accept(3,null);
                }
            }
        });
    }

    //比较需要热更新哪些文件
    private static void updateCheck(JSONObject oldVersionJson, JSONObject newVersionJson){
        // A new map for each check, so entries from an earlier check never carry over.
        needLoadResData =  new JSONObject();
        Iterator<String> iterator = newVersionJson.keys();
        while(iterator.hasNext()) {
            try {
                String key = iterator.next();
                // Every key except "version" is treated as a resource path, and its value is
                // compared only as a string.
                if (!key.equals("version")) {
                    // Keys that resolve outside the preload directory, such as "../x.js", are
                    // skipped and never downloaded.
                    if (!isInsidePreloadPath(key)) {
                        Log.d(TAG,"资源路径无效: "+key);
                        continue;
                    }
                    // A key missing from the old manifest gives null, so a newly added file is
                    // always queued.
                    String oldValue = oldVersionJson.optString(key, null);
                    String newValue = newVersionJson.getString(key);
                    if (oldValue == null || !oldValue.equals(newValue)) {
                        needLoadResData.put(key, 0);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        int size = needLoadResData.length();
        Log.d(TAG,"检测完毕，需要热更新"+size+"个文件");
        // Nothing changed, for example when every value matches, so the game goes on at once with
        // code 3.
        if(size==0){
            listener.accept(3,null);
        }else{
            syncDownLoadSize();
        }
    }

    //资源路径必须位于下载目录内
    private static boolean isInsidePreloadPath(String resUrl) {
        try {
            // Canonical paths resolve ".." and symlinks; the trailing separator stops "/data/pre"
            // from matching "/data/pre2/x.js".
            String base = new File(preloadPath + "/").getCanonicalPath();
            String target = new File(preloadPath + "/" + resUrl).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    //同步获取下载的文件大小
    private static void syncDownLoadSize(){
        count = 0;
        totalBytes = 0;
        Iterator<String> iterator = needLoadResData.keys();
        while(iterator.hasNext()) {
            final String resUrl = iterator.next();
            // One length request for each file, all in flight together; the shared counter tells
            // when the last reply has arrived.
            HttpUtil.getUrlContentLength(cdnUrl+"/"+resUrl, new CallBack<Integer>() {
                @Override
                public void accept(Integer value) {
                    try {
                        needLoadResData.put(resUrl,value);
                        count++;
                        totalBytes += value;
                        // Example: with three queued files, the third reply makes count 3 and
                        // moves on to the download step.
                        if (count==needLoadResData.length()) {
                            if (Util.isWIFI(activity)) {
                                downLoad();
                            }else{
                                // Off Wi-Fi the formatted total size goes to the caller, which has
                                // to call downLoad() itself to go on.
                                listener.accept(0, Util.byteConversion(totalBytes));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //开始下载
    public static void downLoad(){
        if (needLoadResData.length()==0){
            return;
        }

        // count is reused here, now counting finished downloads instead of size replies.
        count = 0;
        loadedBytes = 0;
        failCount = 0;
        Iterator<String> iterator = needLoadResData.keys();
        while(iterator.hasNext()) {
            final String resUrl = iterator.next();
            downLoad( resUrl ,new BiCallBack<Boolean,String>() {
                @Override
                public void accept(Boolean success, String resUrl) {
                    downLoadResult(success, resUrl);
                }
            });
        }
    }

    //下载资源
    private static void downLoad(final String resUrl,final  BiCallBack<Boolean,String> callback){
        // "ui/comp/topBar.js" splits into directory "ui/comp" and name "topBar.js"; "a.js" has no
        // slash and keeps an empty directory.
        int idx = resUrl.lastIndexOf("/");
        String filePath = "";
        String fileName = "";
        if (idx==-1){
            fileName = resUrl;
        }else {
            filePath = resUrl.substring(0, idx);
            fileName = resUrl.substring(idx + 1, resUrl.length());
        }
        HttpUtil.loadRes(cdnUrl+"/"+resUrl, preloadPath+"/"+filePath, fileName, new CallBack<File>() {
            @Override
            public void accept(File value) {
                // A null File from loadRes counts as a failed download.
                if (value!=null){
                    callback.accept(true, resUrl);
                }else{
                    callback.accept(false, resUrl);
                }
            }
        });
    }

    //单个资源下载结果
    private static void downLoadResult(Boolean success, String loadResUrl){
        if (success){
            try {
                count++;
                // Adds the size found in syncDownLoadSize, not the number of bytes actually
                // written.
                loadedBytes += needLoadResData.getInt(loadResUrl);
                Log.d(TAG,"资源:"+loadResUrl+"热更完成，当前下载数为："+count+"，总数为："+needLoadResData.length());
                // Example: 150 of 400 bytes gives 37.5, which Math.ceil turns into the double
                // 38.0, sent as "38.0".
                listener.accept(1,""+Math.ceil((loadedBytes / totalBytes) * 100));
                listener.accept(2,Util.byteConversion(loadedBytes) +"/"+Util.byteConversion(totalBytes));
                if( count == needLoadResData.length()){
                    Log.d(TAG,"热更新完毕");
                    // The manifest is written only here, so a later run diffs against this
                    // version.
                    FileUtil.writeToFile(preloadPath,versionName,netVersionData);
                    listener.accept(3,null);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Log.d(TAG,"资源:"+loadResUrl+"热更失败");
            //失败次数超过文件数就不再重试：用已有资源进入游戏，版本文件不写入，下次启动再检查
            if (++failCount > needLoadResData.length()) {
                if (failCount == needLoadResData.length() + 1) listener.accept(3,null);
                return;
            }
            // Retries the same file at once, with no delay.
            downLoad( loadResUrl ,new BiCallBack<Boolean,String>() {
                @Override
                public void accept(Boolean success, String resUrl) {
                    downLoadResult(success, resUrl);
                }
            });
        }
    }
}
