/*
 * Shows the installed version and, on a button press, starts an apk download through
 * ApkDownloader, then shows progress and hands the finished file to the system installer. Progress
 * arrives as Message objects on the static progressHandler, whose arg1 is read as a percentage. At
 * 100 the handler builds a file Uri for gjcr.apk under external storage, starts an ACTION_VIEW
 * intent and closes the screen. The handler and apkUrl are static so other code can reach them.
 * progressHandler stays null until onCreate has run.
 */
package com.ralneria.gjcr1.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.common.AppConfig;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.utils.ApkDownloader;

import java.io.File;
import java.net.URI;

public class UpdateActivity extends Activity {
    private ApkDownloader apkDownloader = ApkDownloader.getInstance();
    private Button updateButton;
    private ProgressBar progressBar;
    private TextView versionText;
    public static int downloadProgress;
    // gjcr.apk at the root of the update host (scheme, host and port of AppConfig.updateListUrl())
    public static String apkUrl = URI.create(AppConfig.updateListUrl()).resolve("/gjcr.apk").toString();
    /**
     * Assigned in onCreate, so messages sent before then have no handler, and each later activity
     * instance replaces it.
     */
    public static ProgressHandler progressHandler;

    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only the write permission is checked, but both permissions are requested together with
     * request code 1. The call does not wait for the user's answer, so the button can be pressed
     * before permission is granted.
     */
    public void requestStoragePermission(Activity activity) {
        try {
            // 检测是否有写的权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updateapk);
        this.requestStoragePermission(this);
        versionText = findViewById(R.id.textview_id);
        updateButton = findViewById(R.id.button_id);
        progressBar = findViewById(R.id.progressBar_id);
        versionText.setText("当前版本:" + GameConfig.getVersionName());
        // Created on the main thread, so handleMessage runs there and may touch the views
        // directly.
        progressHandler = new ProgressHandler();
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    apkDownloader.downloadApk(UpdateActivity.this);
                } catch (Exception e) {
                }
            }
        });
    }

    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // For arg1 45 the bar is set to 45, made visible, and the label shows 45%.
                progressBar.setProgress(msg.arg1);
                progressBar.setVisibility(View.VISIBLE);
                versionText.setText("下载进度：" + msg.arg1 + "%");
                // Only exactly 100 starts installation; a larger value just updates the bar and
                // label.
                if (msg.arg1 == 100) {
                    progressBar.setVisibility(View.GONE);
                    // download finished: launch the package installer on the saved apk
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    StringBuilder b = new StringBuilder();
                    b.append(Environment.getExternalStorageDirectory());
                    b.append("/gjcr.apk");
                    intent1.setDataAndType(Uri.fromFile(new File(b.toString())), "application/vnd.android.package-archive");
                    startActivity(intent1);
                    // Closes this screen right after handing the apk to the installer.
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
