/*
 * Runs first-launch setup: it shows a five-page swipeable guide, checks for an SD card, and
 * fetches the word database when no prepared data exists. If APPData is not initialised and the
 * database file is missing, it asks before downloading. A worker thread then streams a zip to a
 * .tmp file and renames it, and an unzip thread extracts it next. The background threads never
 * touch views; they post Message codes to the handler, which updates the UI and starts each next
 * stage. After extraction succeeds, the handler stops the animation loops, calls APPData.init and
 * reveals the start button that opens Welcome.
 */
package com.solritra.wordsKY.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.view.BaseActivity;
import com.solritra.wordsKY.core.FileManage;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.data.APPData;
import com.solritra.wordsKY.net.DownloadFile;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.UrlPath;
import com.solritra.wordsKY.view.widget.ViewPagerAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * Implements both listeners so the dots and the start button share one onClick, and page swipes
 * can move the dot highlight.
 */
public class Init extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * @see private static final int[] pics
     * @see private List<View> views
     * @see private ViewPagerAdapter vpAdapter
     * @see private ViewPager vp
     *       viewpager图片展示所用变量，使用viewpager展示引导页面
     * @see private ImageView[] dots
     * @see private int currentIndex
     *      viewpager原点，highlight显示
     * 
     */
    private static final int[] pics = { R.drawable.img01, R.drawable.img02, R.drawable.img03, R.drawable.img04,
            R.drawable.img05, };
    /**
     * One ImageView per entry of pics, in the same order, handed to the pager adapter.
     */
    private List<View> views;
    private ViewPagerAdapter vpAdapter;
    private ViewPager vp;
    /**
     * Taken from the children of the ll layout; the one disabled dot marks the current page and
     * all others stay enabled.
     */
    private ImageView[] dots;
    /**
     * Index of the dot that is currently disabled; setCurDot re-enables it before moving the
     * highlight.
     */
    private int currentIndex;

    /**
     * @see private static final String tag
     *      此类中所有的Log信息前缀
     * @see private static final int UPDATE_USER_INFO
     *      更新下载状态
     * @see private static final int UNZIP_PB
     *      更新解压状态,显示文件解压进行中,进度没有现实
     * @see private static final int UPDATE_PROGRESS
     *      更新下载进度
     * @see private static final int UPDATE_UNZIP_STATUS
     *      更新文件解压的状态,显示正在解压的文件名
     * @see private static final int DOWNLOAD_SUCCEED
     *      下载成功
     * @see private static final int DOWNLOAD_FALE
     *      下载失败
     * @see private static final int UnFILE_SUCCEED
     *      文件解压成功
     * @see private static final int UnFILE_FALE
     *      文件解压失败
     * @see private TextView tv_topShow
     * @see private TextView tv_bottomShow
     * @see private ProgressBar pb_progress
     *      下载文件和解压文件进度展示
     * @see private LinearLayout layout_initShow
     *      初始化进度显示界面
     * @see private LinearLayout layout_BeginNext
     *      初始化成功后显示的界面
     * @see private Button btn_start
     *      初始化文件下载成功后进入系统
     * @see private ImageView img_scan
     *      初始下载文件和解压文件时的LOGO
     * 
     */
    private static final String tag = "Init-->";
    /**
     * Message codes shared by the worker threads and the handler; each thread sends only these
     * values in msg.what.
     */
    private static final int UPDATE_USER_INFO = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int DOWNLOAD_SUCCEED = 4;
    private static final int DOWNLOAD_FALE = 5;
    private static final int UnFILE_SUCCEED = 6;
    private static final int UnFILE_FALE = 7;
    private static final int UPDATE_UNZIP_STATUS = 8;
    private static final int UNZIP_PB = 9;

    private TextView tv_topShow;
    private TextView tv_bottomShow;
    private ProgressBar pb_progress;
    private LinearLayout layout_initShow;
    private LinearLayout layout_BeginNext;
    private Button btn_start;
    private ImageView img_scan;

    /**
     * Running byte total; each UPDATE_PROGRESS message carries only one chunk's length, so the
     * handler adds it here.
     */
    private int progress;
    private int downloadFileSize = 1;
    /**
     * Loop flag for threadUnZipShow; the handler clears it on unzip success and on any failure.
     */
    private boolean unStatus = true;
    /**
     * Loop flag for unZIPPBShow, cleared in the same handler branches as unStatus.
     */
    private boolean unZipPBShow = true;
    /**
     * Becomes true only in the UnFILE_SUCCEED branch, after extraction has finished.
     */
    public boolean initDone = false;

    /**
     * Overwritten on every getBitmap call, so it holds only the last decoded guide image.
     */
    private Bitmap bitmap;

    /**
     * 数据库文件下载线程
     */
    Thread downloadThread = new Thread() {
        @Override
        public void run() {
            boolean downSatus = downLoad(UrlPath.DATA_DB, FilePath.DATA_All);
            if (downSatus)
                handler.sendEmptyMessage(DOWNLOAD_SUCCEED);
            else
                handler.sendEmptyMessage(DOWNLOAD_FALE);
        }
    };

    /**
     * Started by the handler on DOWNLOAD_SUCCEED, so it runs only after the zip has been renamed
     * into place.
     */
    Thread unFile = new Thread() {
        @Override
        public void run() {
            boolean zipRresult = UnZIP(FilePath.DATA_All, FilePath.DATA);
            if (zipRresult) {
                // The zip is deleted only after a successful extraction; a failed delete is just
                // logged and still reports success.
                boolean delete = FileManage.deleteFile(FilePath.DATA_All);
                if (!delete) {
                    Log.e("tag", tag + "数据库zip文件删除失败");
                }
            }
            if (zipRresult)
                handler.sendEmptyMessage(UnFILE_SUCCEED);
            else
                handler.sendEmptyMessage(UnFILE_FALE);
        }
    };
    /**
     * Posts three growing status texts one second apart; unStatus is checked only at the loop top,
     * so up to three more updates can follow after it is cleared.
     */
    Thread threadUnZipShow = new Thread() {
        @Override
        public void run() {
            while (unStatus) {
                try {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "文件解压中.");
                    message.setData(bundle);
                    message.what = UPDATE_USER_INFO;
                    handler.sendMessage(message);
                    sleep(1000);
                    Message message1 = new Message();
                    message1.what = UPDATE_USER_INFO;
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("msg", " 文件解压中..");
                    message1.setData(bundle1);
                    handler.sendMessage(message1);
                    sleep(1000);
                    Message message2 = new Message();
                    message2.what = UPDATE_USER_INFO;
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("msg", "  文件解压中...");
                    message2.setData(bundle2);
                    handler.sendMessage(message2);
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Posts UNZIP_PB every 100 ms; with the bar maximum set to 50, one full sweep takes about 5
     * seconds.
     */
    Thread unZIPPBShow = new Thread() {
        @Override
        public void run() {
            while (unZipPBShow) {
                try {
                    handler.sendEmptyMessage(UNZIP_PB);
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 该类的Hander处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_USER_INFO:
                tv_topShow.setText(msg.getData().getString("msg"));
                break;
            case UPDATE_PROGRESS:
                // Example: chunks of 5000 and 3000 bytes raise progress from 0 to 8000.
                progress = progress + msg.getData().getInt("progress");
                pb_progress.setProgress(progress);
                // downloadFileSize starts at 1 and is set from the server size before the download
                // begins, so the division never divides by zero. Example: 250000 of 1000000 bytes
                // gives 25%. The product is taken as a long, so large files do not overflow.
                tv_bottomShow.setText(progress * 100L / downloadFileSize + "%");
                break;
            // The real unzip progress is unknown, so the bar maximum drops to 50 and UNZIP_PB
            // turns it into a repeating sweep.
            case DOWNLOAD_SUCCEED:
                unFile.start();
                unZIPPBShow.start();
                pb_progress.setMax(50);
                tv_topShow.setText("正在解压单词库文件");
                layout_initShow.setVisibility(View.VISIBLE);
                break;
            case UnFILE_SUCCEED:
                // Clearing both flags ends the two display loops; APPData.init runs last, once the
                // extracted files exist.
                unStatus = false;
                initDone = true;
                unZipPBShow = false;
                layout_initShow.setVisibility(View.GONE);
                layout_BeginNext.setVisibility(View.VISIBLE);
                img_scan.setImageResource(R.drawable.icon_scan_succes);
                tv_topShow.setText("离线文件准备完成");
                Toast.makeText(Init.this, "实例化完成！", Toast.LENGTH_SHORT).show();
                APPData.init(Init.this);
                break;
            // Download and unzip failures share this branch: the progress layout is hidden and the
            // loops stop, but the activity stays open with no retry.
            case DOWNLOAD_FALE:
            case UnFILE_FALE:
                layout_initShow.setVisibility(View.GONE);
                Toast.makeText(Init.this, "实例化失败！", Toast.LENGTH_SHORT).show();
                unStatus = false;
                unZipPBShow = false;
                break;
            case UPDATE_UNZIP_STATUS:
                tv_bottomShow.setText(msg.getData().getString("msg"));
                tv_topShow.setText("正在解压离线库文件");
                break;
            // Advances the bar by one and wraps it. Example: at 49 the next value is 50, which
            // reaches the maximum of 50 and is reset to 0.
            case UNZIP_PB:
                int pro_int = pb_progress.getProgress();
                pro_int++;
                if (pro_int >= pb_progress.getMax()) {
                    pro_int = 0;
                }
                pb_progress.setProgress(pro_int);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getView must run before init, because init and the handler write to the views it looks
        // up.
        setContentView(R.layout.init);
        // 获取网络连接状态
        Judge.getNetWorkInfo(Init.this);

        getView();

        loadImage();

        // Without an SD card, init is skipped and the dialog's only button closes the activity.
        if (Judge.sdcard()) {
            init();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("当然SD卡不可用，请查看SD是否正在使用中或者破损。").setPositiveButton("我知道了",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Init.this.finish();
                        }
                    });
            AlertDialog dg = builder.create();
            dg.show();
        }

    }

    /**
     * Builds one page per guide image, then initDots, which needs at least pics.length child views
     * in the ll layout.
     */
    private void loadImage() {
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageBitmap(getBitmap(pics[i]));
            views.add(iv);
        }
        vp = (ViewPager) findViewById(R.id.viewpager);
        vpAdapter = new ViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
        initDots();
    }

    /**
     * 获取本地的图片
     * 
     * @param resId
     *            图片ID
     * @return
     */
    private Bitmap getBitmap(int resId) {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory of
        // each guide image.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Purgeable decoding lets the system reclaim pixel memory and decode it again later from
        // the shared input.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        opt.outWidth = 480;
        InputStream is = getResources().openRawResource(resId);
        bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            // The stream is closed after decoding; a close failure is only printed and the decoded
            // bitmap is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Each dot's tag holds its page index, so onClick can map a tapped dot back to a page.
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        dots = new ImageView[pics.length];

        for (int i = 0; i < pics.length; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);
    }

    /**
     * 设置当前的引导页
     */
    private void setCurView(int position) {
        if (position < 0 || position >= pics.length) {
            return;
        }
        vp.setCurrentItem(position);
    }

    /**
     * 这只当前引导小点的选中
     */
    private void setCurDot(int positon) {
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    // 当前页面被滑动时调用
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int arg0) {
        // 设置底部小点选中状态
        setCurDot(arg0);
    }

    /**
     * The start button opens Welcome and closes this activity; any other clicked view must be a
     * dot carrying an Integer tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_to_next) {
            Intent intent = new Intent(Init.this, Welcome.class);
            startActivity(intent);
            Init.this.finish();
        } else {
            // If setCurView already caused onPageSelected to update the dots, the equality check
            // in setCurDot makes this second call do nothing.
            int position = (Integer) v.getTag();
            setCurView(position);
            setCurDot(position);
        }
    }

    /**
     * Caches the views and wires the start button into the shared onClick.
     */
    private void getView() {
        tv_topShow = (TextView) findViewById(R.id.tv_top_show);
        tv_bottomShow = (TextView) findViewById(R.id.tv_bottom_show);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        layout_initShow = (LinearLayout) findViewById(R.id.layout_progress_show);
        layout_BeginNext = (LinearLayout) findViewById(R.id.layout_start);
        btn_start = (Button) findViewById(R.id.btn_go_to_next);
        img_scan = (ImageView) findViewById(R.id.img_scan);
        btn_start.setOnClickListener(this);
    }

    /**
     * There are three outcomes: data already initialised opens Welcome; an existing database file
     * initialises APPData and opens Welcome; otherwise a download is offered. Without a network
     * nothing happens and the guide stays shown.
     */
    private void init() {
        if (!APPData.isInit(this)) {
            File file = new File(FilePath.DB);
            if (file.exists()) {
                APPData.init(this);
                Intent intent = new Intent(Init.this, Welcome.class);
                startActivity(intent);
                Init.this.finish();
            } else {
                // 判断网络连接状态
                Judge judge = new Judge(this);
                if (judge.netWork()) {
                    String netWork = judge.NetWorkStatus();
                    // The server-side size is fetched here, on the calling thread, before the
                    // dialog appears.
                    double dbSize = DownloadFile.getDownLoadFileInfo(UrlPath.DATA_DB);
                    String showSize = DownloadFile.getShowFileSize(dbSize);
                    // The cast truncates any fraction. Setting the size before the dialog makes
                    // the bar maximum and the percentage divisor both match the file length.
                    downloadFileSize = (int) dbSize;
                    pb_progress.setMax(downloadFileSize);
                    // A display size of "0" is taken to mean the size query failed, so no download
                    // is offered.
                    if (!"0".equals(showSize)) {
                        showInitDialog(showSize, netWork);
                    } else {
                        Toast.makeText(this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
                        Log.e("Tag", "得到下载文件大小 失败");
                    }
                }
            }
        } else {
            Intent intent = new Intent(Init.this, Welcome.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * data文件下载提示框
     * 
     * @param fileSize
     *            data文件大小
     * 
     * @param networdType
     *            当前网络状态 3G or WIFI
     */
    private void showInitDialog(final String fileSize, String networdType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dlg = builder.setCancelable(false).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.timeout_dialog);
        Button ok = (Button) window.findViewById(R.id.btn_continue);
        TextView tv_tile = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);

        tv_message.setText("第一次运行需要下载" + fileSize + "的基本库，建议使用WIFI下载，您当前" + networdType);
        tv_tile.setText("需要初始化数据！");
        // The btn_continue button is labelled to decline and closes the activity without
        // downloading.
        ok.setText("不同意");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                Init.this.finish();
            }
        });
        Button cancel = (Button) window.findViewById(R.id.btn_return);
        // The btn_return button is labelled to accept; it shows the progress layout and starts the
        // download thread.
        cancel.setText("同意");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_topShow.setText("离线文件下载中");
                layout_initShow.setVisibility(View.VISIBLE);
                downloadThread.start();
            }
        });
    }

    /**
     * Returns true only when the body is fully copied and the temp file is renamed to fileName;
     * URL and I/O errors return false.
     */
    private boolean downLoad(String urlPath, String fileName) {
        boolean succeed = true;
        // The temp name cuts the path at its first dot anywhere and appends .tmp, so fileName must
        // contain a dot. Example: "/sd/words/data.zip" becomes "/sd/words/data.tmp".
        String fileTemp = fileName.substring(0, fileName.indexOf(".")) + ".tmp";
        URL url = null;
        try {
            url = new URL(urlPath);
            HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.connect();
            BufferedInputStream bis = new BufferedInputStream(httpUrl.getInputStream());
            DownloadFile.createDipPath(fileTemp);
            FileOutputStream osm = new FileOutputStream(fileTemp);
            int len = 0;
            byte[] b2 = new byte[5000];
            // Each read is at most 5000 bytes, and every chunk posts its own length for the
            // handler to add up.
            while ((len = bis.read(b2)) != -1) {
                osm.write(b2, 0, len);
                // 跟新界面上进度条的刻度！
                Message message = new Message();
                message.what = UPDATE_PROGRESS;
                Bundle bundle = new Bundle();
                bundle.putInt("progress", len);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            // Streams are flushed and closed before the rename, so the final name appears only
            // after all bytes are written.
            osm.flush();
            bis.close();
            osm.close();
            httpUrl.disconnect();
            File f = new File(fileTemp);
            // A failed rename is a failed download.
            succeed = f.renameTo(new File(fileName));
        } catch (MalformedURLException e) {
            succeed = false;
            e.printStackTrace();
        } catch (IOException e) {
            succeed = false;
            e.printStackTrace();
        }
        return succeed;
    }

    /**
     ZIP文件解压缩！
     */
    public boolean UnZIP(String sourceFileName, String desDir) {
        boolean result = true;
        try {
            // Uses the ZipFile from org.apache.tools.zip, whose getEntries returns a raw
            // Enumeration, hence the unchecked cast.
            @SuppressWarnings("resource")
            ZipFile zf = new ZipFile(new File(sourceFileName));
            @SuppressWarnings("unchecked")
            Enumeration<ZipEntry> en = zf.getEntries();
            byte[] b = new byte[2048];
            int length;
            // Canonical form of the target, compared against each entry's resolved path.
            String basePath = new File(desDir).getCanonicalPath();
            while (en.hasMoreElements()) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                message.what = UPDATE_UNZIP_STATUS;

                ZipEntry ze = en.nextElement();
                // The entry name is joined to desDir by plain string concatenation, with no
                // separator added.
                File f = new File(desDir + ze.getName());
                // An entry that resolves outside desDir aborts the whole extraction with an
                // IOException, which is caught below and returns false.
                if (!isInsideDir(f, basePath)) {
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                bundle.putString("msg", ze.getName());
                message.setData(bundle);
                handler.sendMessage(message);

                if (ze.isDirectory()) {
                    f.mkdirs();
                } else {
                    // Creates missing parent folders, because zips need not list directory entries
                    // before the files inside them.
                    if (!f.getParentFile().exists())
                        f.getParentFile().mkdirs();
                    OutputStream outputStream = new FileOutputStream(f);
                    InputStream inputStream = zf.getInputStream(ze);
                    // Copies in 2048-byte blocks until read returns no more data.
                    while ((length = inputStream.read(b)) > 0)
                        outputStream.write(b, 0, length);
                    inputStream.close();
                    outputStream.close();
                }
            }
            zf.close();
        } catch (FileNotFoundException e) {
            result = false;
            e.printStackTrace();
        } catch (ZipException e) {
            result = false;
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Example: with base
     * "/sd/data", the entry "../x" resolves to "/sd/x" and is rejected. Adding the separator to
     * the prefix also keeps "/sd/database" from matching "/sd/data".
     */
    private static boolean isInsideDir(File file, String basePath) throws IOException {
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
