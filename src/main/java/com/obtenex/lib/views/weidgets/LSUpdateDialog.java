/*
 * Downloads an update package with progress, then hands the file to UpdateUtils for install.
 * onCreate sizes the window, inflates the views and applies the force flag, in that order. A tap
 * on the start button installs when updateIsDone is set. Otherwise it first warns once on a 2G, 3G
 * or 4G connection, then startUpdateGame switches between starting and pausing the HttpDownloader
 * task. The download callbacks update the progress labels and, on completion, call setInstallGame,
 * which turns the same button into the install action. Any running task is cancelled in onStop.
 */
package com.obtenex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.http.download.DownloadCallback;
import com.obtenex.lib.http.download.DownloadHandler;
import com.obtenex.lib.http.download.HttpDownloader;
import com.obtenex.lib.moudle.init.UpdateUtils;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ScreenLayout;
import com.obtenex.lib.utils.ToastUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * @see 更新游戏对话框
 */
public class LSUpdateDialog extends Dialog implements View.OnClickListener {
    private View closeBtn;
    /**
     * 主体view
     */
    private View rootView;
    /**
     * Created in initView, so startDownload works only after onCreate has run.
     */
    private HttpDownloader http;
    Context context;
    ProgressBar update_progress;
    /**
     * 是否正在下载
     */
    boolean downloading = false;
    /**
     * 是否强制更新
     */
    boolean isForceUpdate;
    Button startBut;
    /**
     * 下载进度当前、总大小
     */
    TextView progressSize;
    /**
     * 下载进度百分比
     */
    TextView progressSpeed;
    /**
     * 当前下载任务，用于暂停下载
     */
    private DownloadHandler<?> handler;

    /**
     * 更新文本内容
     */
    private String content;
    /**
     * 下载地址
     */
    private String url;

    /*是否更新完毕*/
    private boolean updateIsDone = false;
    /*游戏可安装文件*/
    private File gameFile;
    private int inProgress = 0;
    /*对话框宽度*/
    private int dialogWidth;
    /*对话框高度*/
    private int dialogHeight;
    /**
     * 对话框尺寸（width、height）
     */
    private HashMap<String, Object> dialogSize = new HashMap<String, Object>();
    /**
     * 下载进度区域
     */
    private View update_content;

    private TextView titleView;
    private TextView textViewMsg;
    /**
     * Set only from the mobile data warning's callback and never reset here, so after one
     * confirmation later taps skip the warning.
     */
    boolean isContinue = false;

    public LSUpdateDialog(Context context, boolean isForceUpdate, String content, String url) {
        super(context, ResUtil.getStyle(context, "LSDialog"));
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.content = content;
        this.url = url;

    }

    /**
     * Used when the package is already on disk: with updateIsDone true, initView styles the button
     * as install from the start.
     */
    public LSUpdateDialog(Context context, boolean isForceUpdate, String content, String url, boolean updateIsDone, File gameFile) {
        super(context, ResUtil.getStyle(context, "LSDialog"));
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.content = content;
        this.url = url;
        this.updateIsDone = updateIsDone;
        this.gameFile = gameFile;
        Logger.w("updataIsDone=" + this.updateIsDone);
    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.getId(getContext(), id));
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayout(getContext(), "bb_view_dialog_update"), null, false);
        closeBtn = findView("img_dialog_close");
        update_content = findView("update_content");
        startBut = (Button) findView("btn_dialog_update");
        titleView = (TextView) findView("text_dialog_title");
        textViewMsg = (TextView) findView("btn_dialog_msg");
        progressSize = (TextView) findView("update_progress_size");
        progressSpeed = (TextView) findView("update_progress_speed");
        update_progress = (ProgressBar) findView("ls_progressbar");

        closeBtn.setOnClickListener(this);
        startBut.setOnClickListener(this);
        http = new HttpDownloader();
        setCanceledOnTouchOutside(false);

        setUpdateView(content);
        // Content is set inside initView, after onCreate has already requested the no-title
        // feature.
        setContentView(rootView);
        if (updateIsDone) {
            startBut.setText("马上安装");
            startBut.setBackgroundResource(ResUtil.getDrawable(context, "ls_orange"));
        }
    }

    /*下载完成后切换为安装状态*/
    final void setInstallGame(File gameFile) {
        this.gameFile = gameFile;
        updateIsDone = true;

        startBut.setText("马上安装");
        update_content.setVisibility(View.INVISIBLE);
        startBut.setBackgroundResource(ResUtil.getDrawable(context, "ls_orange"));
    }

    private void setUpdateView(String content) {
        this.textViewMsg.setText(content);
    }

    private void showToastMessage() {
        ToastUtil.mctoast(context, "亲爱的主人，为了更好的游戏体验，请务必更新哦!", 1500L);
    }

    /**
     * 正在下载则暂停，否则开始下载
     */
    final void startUpdateGame() {
        Logger.w("开始更新游戏");
        // Pause cancels the task via stopDownload; resuming calls startDownload again with the
        // same url and target.
        if (downloading) { // 正在下载
            System.out.println("点击了暂停按钮");
            downloading = false;
            startBut.setText("开始更新");
            update_content.setVisibility(View.INVISIBLE);
            startBut.setBackgroundResource(ResUtil.getDrawable(context, "ls_orange"));
            stopDownload();
        } else {
            downloading = true;
            startBut.setText("暂停更新");
            update_content.setVisibility(View.VISIBLE);
            startBut.setBackgroundResource(ResUtil.getDrawable(context, "ls_text_gray"));
            startDownload(url);
        }
    }


    /**
     * Integer division truncates: 5,767,168 bytes is 5.5 MB and shows as "5MB", and anything under
     * 1 MB shows as "0MB".
     */
    public String convert2MB(long size) {
        return (int) (size / 1024 / 1024) + "MB";
    }

    @Override
    public void onClick(View v) {
        // The close button is hidden when the update is forced, so this path is only reachable for
        // optional updates.
        if (v == closeBtn) {
            showToastMessage();
            dismiss();
        }
        if (v == startBut) {

            if (updateIsDone) {/*安装游戏*/
                UpdateUtils.installGame(true, context, gameFile);
            } else {
                if (!isContinue) {/*用户尚未确认使用流量继续下载*/
                    String netWrokType = BBCoreData.getInstance().getNetWrokType();
                    // Only these three strings count as mobile data; any other type, including
                    // wifi, starts the download directly.
                    if (netWrokType.equals("2G") || netWrokType.equals("3G") || netWrokType.equals("4G")) {
                        Logger.w("当前是流量,提示之后让用户点击下载");
                        LSDialogTips tipDialog = new LSDialogTips(context);
                        tipDialog.show();
                        // The callback runs only if the user confirms in the tips dialog, and it
                        // records that choice before starting.
                        tipDialog.setUpdateCallback(new LSDialogTips.DialogCallback() {
                            @Override
                            public void startUpdate() {
                                isContinue = true;
                                startUpdateGame();
                            }
                        });
                    } else {
                        Logger.w("当前是wifi,直接下载");
                        startUpdateGame();
                    }
                } else {
                    Logger.w("用户已经点击了继续下载，所以不在出现网络提示");
                    startUpdateGame();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, which initView
        // does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        //设置对话框的大小
        dialogSize = ScreenLayout.getDialogSize(context, 12, 6, 14, 4, "NoticeDialog");
        // The casts assume the map holds Integer values under "width" and "height".
        dialogWidth = (Integer) dialogSize.get("width");
        dialogHeight = (Integer) dialogSize.get("height");
        wlp.width = dialogWidth;
        wlp.height = dialogHeight;
        window.setAttributes(wlp);
        super.onCreate(savedInstanceState);
        // initView must run before setForce, because setForce uses closeBtn.
        initView();
        setForce(isForceUpdate);
    }

    /**
     * 设置为强制更新
     *
     * @param isforce
     */
    public void setForce(boolean isforce) {
        // A forced update can't be cancelled by back, and outside touches are already disabled in
        // initView, so the only remaining action is the update button.
        this.setCancelable(!isforce);
        closeBtn.setVisibility(isforce ? View.GONE : View.VISIBLE);
    }

    public void startDownload(String url) {
        String downloadDir = UpdateUtils.getDownloadDir(context);
        // The test is true for a null or empty directory, in which case no download starts and no
        // handler is created.
        if (downloadDir == null || "".endsWith(downloadDir)) {
            UpdateUtils.showMessage(context, "下载失败:请您检查设备存储盘情况。");
        } else {
            System.out.println("开始下载:" + url);
            final String name = UpdateUtils.getDownloadFileName(context, url);
            final String target = downloadDir + name;
            System.out.println("下载目录:" + target);
            handler = http.download(url, target, true,
                    new DownloadCallback<File>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // HTTP 416 (Range Not Satisfiable) is treated as "already fully
                            // downloaded": a non-empty file at target is installed, and an empty
                            // one is reported as a failure.
                            if (errorNo == 416) {
                                File file = new File(target);
                                if (file == null || file.length() <= 0) {
                                    UpdateUtils.showMessage(context, "下载失败:建议在WIFI下重新启动游戏~");
                                } else {
                                    setInstallGame(file);
                                    UpdateUtils.installGame(isForceUpdate, context, file);
                                }
                            } else {
                                // For any other error the button returns to the start state; 403
                                // and 404 get the invalid link message, and every other code gets
                                // the wifi advice.
                                downloading = false;
                                startBut.setText("开始更新");
                                stopDownload();
                                UpdateUtils.showMessage(context, errorNo == HttpURLConnection.HTTP_FORBIDDEN || errorNo == HttpURLConnection.HTTP_NOT_FOUND
                                        ? "下载失败:无效的下载链接~" : "下载失败:建议在WIFI下重新启动游戏~");
                            }
                        }

                        @Override
                        public void onLoading(long total, long current) {
                            // A total of 0 or less gives 0 instead of dividing by zero; e.g.
                            // 3,145,728 of 10,485,760 bytes gives 30, shown as "3MB/10MB" and
                            // "30%".
                            int progress = total > 0 ? (int) (current * 100 / total) : 0;
                            System.out.println("下载进度："+current + "/" + total);
                            // Labels are updated only while current does not exceed total, so a
                            // report with an unknown negative total leaves them unchanged.
                            if (current <= total) {
                                progressSize.setText(convert2MB(current) + "/" + convert2MB(total));
                                progressSpeed.setText(progress + "%");
                                update_progress.setProgress(progress);
                            }
                        }

                        @Override
                        public void onSuccess(File t) {
                            // A missing or empty file counts as a failure even though the
                            // downloader reported success.
                            if (t == null || t.length() <= 0) {
                                UpdateUtils.showMessage(context, "下载失败:建议在WIFI下重新启动游戏~");
                            } else {
                                setInstallGame(t);
                                UpdateUtils.showMessage(context, "下载完成：" + t.getAbsoluteFile().toString());
                                // Records the file name and byte length through UpdateUtils before
                                // the install starts.
                                UpdateUtils.recordDownload(context, name, t.length());
                                UpdateUtils.installGame(isForceUpdate, context, t);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the dialog cancels any running download.
        stopDownload();
    }

    // 取消当前下载任务
    public void stopDownload() {
        System.out.println("请求暂停");
        if (handler != null) {
            System.out.println("确认暂停");
            handler.cancel();
        }
    }
}
