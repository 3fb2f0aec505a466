/*
 * Sets up a Qiniu upload manager and fetches an upload token. Its list methods report zero rows
 * and return no views. init builds the configuration and manager, then starts the token request,
 * so token stays an empty string until that background request finishes.
 */
package com.oblania.daoxila.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.oblania.daoxila.utils.ServerUrl;
import com.qiniu.android.storage.Zone;

import java.io.File;

public class MyAdapter extends BaseAdapter {
    public UploadManager uploadManager;
    public String token = "";
    /**
     * Files above 512 KB are sent in 256 KB chunks, so a 1 MB file goes up as four chunks.
     */
    public void init(){
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时的片大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {	// keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    // The chunk record key is the file name alone, so two files with the same name
                    // share one upload record.
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域
                .build();
        uploadManager = new UploadManager(config);
        getQnTokenData();
    }
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
    /**
     * Runs the HTTP GET on a new thread and stores the response in token. On any exception the
     * token keeps its previous value and the error is logged and printed.
     */
    public void getQnTokenData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                        token = SyncHttp.httpGet("http://203.0.113.41:8080/w/token/getUpToken0", "");
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }



}
