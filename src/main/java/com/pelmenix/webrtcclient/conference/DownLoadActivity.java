/*
 * Downloads one file over HTTP on a background thread into the "cci" folder of external storage,
 * shows its progress, then hands it to a viewer app. readIntent picks the source from the
 * launching Intent: a plain URL saved under a fixed spreadsheet name, a DocumentInfo document, or
 * an Attachment. The worker thread writes the bytes and posts message codes to mProgressHandler: 1
 * for done, 2 for progress and 3 for failure. The handler updates the bar and opens the file or
 * closes the page. The worker and the handler share fileLength, downedFileLength and the mode
 * flags, and each download loop stops once the activity is finishing, for example after the cancel
 * button.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.HttpConnector;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.FileIntents;
import com.pelmenix.webrtcclient.conference.model.Attachment;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 下载文件界面
 */
public class DownLoadActivity extends CCIBaseActivity implements View.OnClickListener
{

    /** 会议文件在Intent中的键 */
    public static String EXTRA_CONF_FILE = "CONFILEBEAN";

    /** 会议文件实体 */
    private Attachment msg;

    /** 需要下载的文件的大小 */
    private int fileLength;
    
    /** 已下载文件的大小，该值实时改变 */
    private int downedFileLength = 0;
    
    /** 进度条对象 */
    private ProgressBar mProgressBar;

    /** 电子文档 **/
    private DocumentInfo myDocument;

    /** 应用对象 */
    private MyApplication mApp;

    /** 进度处理handler */
    private Handler mProgressHandler = new Handler()
    {
        // The no-argument Handler binds to the Looper of the thread that builds the activity, so
        // these cases run on the main thread even though the worker threads post the messages.
        @Override
        public void handleMessage(Message msg)
        {
            // 已取消（页面关闭）则不再更新或打开文件
            if (isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                // Done. The full bar stays visible for one second, then the file is opened by the
                // opener that matches the download mode: the fixed URL file or the attachment or
                // document path.
                case 1:
                    //进度条置满，同时打开文件
                    
                    mProgressBar.setProgress(100);
                    SystemClock.sleep(1000);
                    if(isUrlDownload){
                        openSignInResult();
                    }else{
                        openFile();
                    }
                    break;
                    
                case 2:
                    // In URL mode fileLength is never set and stays 0, so the bar stays at 0 until
                    // case 1 fills it. The zero check also avoids a division by zero.
                    int progress = 0;
                    if (fileLength > 0)
                    {
                        // The 100L makes the product a long, so large sizes cannot overflow int.
                        // For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                        progress = (int) (downedFileLength * 100L / fileLength);
                    }
                    Log.d("progress", "downedFileLength   " + downedFileLength);
                    Log.d("progress", "fileLength   " + fileLength);
                    Log.d("progress", "progress   " + progress);
                    mProgressBar.setProgress(progress);
                    break;
                // Sent by either worker for a non-200 response or for any exception, including a
                // file name rejected by isInsideSaveDir.
                case 3:
                    //下载失败，提示后关闭页面
                    AppUtils.showToast(DownLoadActivity.this, getString(R.string.str_error_request));
                    closeActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /** 文件保存地址 */
    private File saveDir;
    
    /** 是否电子文档 */
    private boolean isMyData = false;
    
    /** 是否从url下载 */
    private boolean isUrlDownload = false;
    
    /** url地址 */
    private String url = "";
    
    /**
     * Must run after readIntent, because it reads isUrlDownload and isMyData and dereferences
     * whichever of myDocument or msg that mode filled in.
     */
    private void initViews()
    {
        TextView mFileNameView = (TextView) findViewById(R.id.filename_text);
        if(isUrlDownload){
            mFileNameView.setText("签到结果.xls");
        }
        else{
            mFileNameView.setText(isMyData ? myDocument.getFileName() : msg.getFileName());
        }
        
        // 设置取消下载点击监听
        TextView mCancleTextView = (TextView) findViewById(R.id.cancle_text);
        mCancleTextView.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);
    }

    
    /**
     * Fetches downloadUrl on a new thread and always writes to the same fixed file, which
     * openSignInResult later opens by the same path.
     */
    private void downloadFromUrl(final String downloadUrl)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpURLConnection conn = HttpConnector.openConnection(downloadUrl);
                    
                    // The server session is passed as a JSESSIONID cookie whose value is the
                    // current user's token.
                    conn.setRequestProperty("cookie",
                    		"JSESSIONID=" + mApp.getUserInfo().getToken());
                    conn.connect();
                    int code = conn.getResponseCode();
                    Log.d("DownLoadActivity", "code    " + code);
                    if (code == HttpURLConnection.HTTP_OK)
                    {
                        InputStream is = conn.getInputStream();
                        Log.d("conn.length", "" + conn.getContentLength());
                        FileOutputStream fos = null;
                        if (is != null)
                        {
                            File file = null;
                            
                            // This path must match the one built in openSignInResult. A file left
                            // from an earlier run is deleted before the new bytes are written.
                            file = new File(Environment.getExternalStorageDirectory() + "/cci/" + "签到结果.xls");
                            if(file.exists()){
                                file.delete();
                            }
                            
                            Log.d("file path", file.getPath());
                            
                            fos = new FileOutputStream(file);
                            byte[] buf = new byte[1024];
                            
                            int ch = -1;
                            
                            // isFinishing is checked before each 1024-byte read, so closing the
                            // page stops the transfer between chunks. Each chunk adds its length
                            // to downedFileLength and posts a code 2.
                            while (!isFinishing() && (ch = is.read(buf)) != -1)
                            {
                                fos.write(buf, 0, ch);
                                
                                Message msg = Message.obtain();
                                msg.what = 2;
                                
                                //设置已下载文件的大小
                                downedFileLength = downedFileLength + ch;
                                
                                //发消息通知进度条更新进度
                                mProgressHandler.sendMessage(msg);
                            }
                            // This is also reached when the loop stopped because the page is
                            // finishing; the handler then drops the code 1.
                            notifyDownloadDone();
                        }
                        
                        fos.flush();
                        
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    else
                    {
                        mProgressHandler.sendEmptyMessage(3);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any failure, from connecting through writing, is reported to the main thread
                    // as code 3.
                    mProgressHandler.sendEmptyMessage(3);
                }
            }
        }.start();
    }
    
    
    /**
     * Only the fields for the chosen mode are filled: url in URL mode, otherwise myDocument or msg
     * by the isDocument flag. The others keep their defaults, so later code branches on the same
     * flags.
     */
    private void readIntent()
    {
        Bundle b = getIntent().getExtras();
        isUrlDownload = b.getBoolean(AppConstants.isUrl, false);
        if(isUrlDownload){
            url = b.getString(AppConstants.url, "");
        }
        else{
            isMyData = b.getBoolean(AppConstants.isDocument, false);
            
            if (isMyData)
            { // 如果是电子文档
                myDocument = (DocumentInfo) b.get(AppConstants.myDocument);
            }
            else
            { // 其它类型文件
                msg = (Attachment) b.get(EXTRA_CONF_FILE);
            }
        }
    }

    /**
     * 
     * <下载文件>
     */
    private void downloadFile()
    {
        // Downloads the document or attachment on a new thread. The expected length comes from the
        // object's own size metadata, not from the response header.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // 需要下载的文件的大小
                    if (isMyData)
                    {
                        fileLength = myDocument.getSize();
                    }
                    else
                    {
                        fileLength = (int) msg.getSize();
                    }
                    
                    // 下载路径
                    String code = URLEncoder.encode(URLEncoder.encode(
                            isMyData ? myDocument.getFileName()
                                    : msg.getFileName(), "UTF-8"), "UTF-8");
                    String downloadUrl;
                    if (isMyData)
                    {
                        // The download URL template gets three arguments in order: the pid path,
                        // an empty string and the user token.
                        downloadUrl = String.format(mApp.buildPortalUrl(R.string.api_download_file),
                                myDocument.getPidPath(), "", mApp.getUserInfo().getToken());
                    }
                    else
                    {
                        downloadUrl = String.format(mApp.buildPortalUrl(R.string.api_download_file),
                                msg.getPidPath(), "", mApp.getUserInfo().getToken());
                    }
                    
                    // 打印路径
                    Log.d(isMyData ? "loadFile filepath myDocument" : "loadFile filepath",
                            isMyData ? myDocument.getPidPath() : msg.getPidPath());
                    Log.d("loadFile filename", code);
                    Log.d("loadFile url", downloadUrl);
                    // 开始下载文件
                    HttpURLConnection conn = HttpConnector.openConnection(downloadUrl);
                    conn.setRequestProperty("cookie",
                    		"JSESSIONID=" + mApp.getUserInfo().getToken());
                    conn.connect();
                    int code1 = conn.getResponseCode();
                    Log.d("DownLoadActivity", "code    " + code1);
                    if (code1 == HttpURLConnection.HTTP_OK)
                    {
                        InputStream is = conn.getInputStream();
                        Log.d("conn.length", "" + conn.getContentLength());
                        FileOutputStream fos = null;
                        if (is != null)
                        {
                            File file;
                            if (isMyData)
                            {
                                // The local name is the document id followed by the trimmed file
                                // name. openFile rebuilds exactly this name, so both must change
                                // together.
                                file = new File(saveDir.getPath(),
                                        myDocument.getDocumentId()
                                                + myDocument.getFileName().trim());
                            }
                            else
                            {
                                // For attachments the local name is the trimmed id followed by the
                                // trimmed file name, which openFile also mirrors.
                                file = new File(saveDir.getPath(),
                                        msg.getId().trim()
                                                + msg.getFileName().trim());
                            }
                            // A file name containing parts such as "../" could resolve outside
                            // saveDir. Such a name is rejected before any file is created and ends
                            // as code 3.
                            if (!isInsideSaveDir(file))
                            {
                                throw new IOException("Invalid file name: " + file.getPath());
                            }
                            Log.d("file path", file.getPath());
                            
                            fos = new FileOutputStream(file);
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            // Same chunked loop as the URL download: cancel is honoured between
                            // reads, and each chunk posts a code 2.
                            while (!isFinishing() && (ch = is.read(buf)) != -1)
                            {
                                fos.write(buf, 0, ch);
                                Message msg = Message.obtain();
                                msg.what = 2;
                                
                                //设置已下载文件的大小
                                downedFileLength = downedFileLength + ch;
                                
                                //发消息通知进度条更新进度
                                mProgressHandler.sendMessage(msg);
                            }
                            notifyDownloadDone();
                        }
                        fos.flush();
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    else
                    {
                        mProgressHandler.sendEmptyMessage(3);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mProgressHandler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /**
     * 
     * <打开下载的文件>
     */
    private void openFile()
    {
        // Called from the handler after code 1. It rebuilds the local path with the same id and
        // name rule that downloadFile used to write it.
        File file;
        if (isMyData)
        {
            file = new File(saveDir.getPath(), myDocument.getDocumentId()
                            + myDocument.getFileName().trim());
        }
        else
        {
            file = new File(saveDir.getPath(), msg.getId().trim()
                            + msg.getFileName().trim());
        }
        try
        {
            // FileIntents chooses the viewing Intent. When no installed app handles it,
            // startActivity throws ActivityNotFoundException.
            startActivity(FileIntents.openFileIntent(this, file));
            closeActivity();
        }
        catch (ActivityNotFoundException e)
        {
            // With no viewer app, the same source object is passed on to OpenFileFaileActivity
            // under the same extra keys that readIntent reads here.
            Intent oIntent = new Intent(this, OpenFileFaileActivity.class);
            
            if (isMyData)
            {
                oIntent.putExtra(AppConstants.isDocument, true);
                oIntent.putExtra(AppConstants.myDocument, myDocument);
            }
            else
            {
                oIntent.putExtra(EXTRA_CONF_FILE, msg);
            }
            
            startActivity(oIntent);
            closeActivity();
        }
    }

    /**
     * <判断文件是否位于保存目录内>
     */
    private boolean isInsideSaveDir(File file) throws IOException
    {
        // Canonical paths resolve ".." segments and symbolic links before the prefix test. For
        // example, base /sdcard/cci and target /sdcard/cci/../a.doc canonicalise to /sdcard/a.doc,
        // which fails.
        String base = saveDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator stops a sibling such as /sdcard/cci2/a.doc from passing against
        // the base /sdcard/cci. It also means saveDir itself returns false.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * <后台下载完成时调用，通知界面进行后续操作（如打开文件、关闭页面）>
     */
    private void notifyDownloadDone()
    {
        // Code 1 makes the handler fill the bar and open the file on the main thread, unless the
        // page is already finishing.
        Message msg = Message.obtain();
        msg.what = 1;
        mProgressHandler.sendMessage(msg);
    }

    /**
     * 
     * <关闭页面>
     */
    private void closeActivity()
    {
        // After finish, isFinishing returns true, which ends both download loops and makes the
        // handler ignore later messages.
        finish();
    }

    /**
     * 
     * <打开签到结果文件>
     */
    private void openSignInResult()
    {
        // Same fixed path that downloadFromUrl writes. If no viewer app is found, only a toast is
        // shown, with no fallback page.
        File file = new File(Environment.getExternalStorageDirectory() + "/cci/" + "签到结果.xls");
        try
        {
            startActivity(FileIntents.openFileIntent(this, file));
            closeActivity();
        }
        catch (ActivityNotFoundException e)
        {
            AppUtils.showToast(this, "打开失败！");
            closeActivity();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Cancel only closes the page. The worker threads notice this through isFinishing and stop
        // at the next chunk.
        switch (v.getId())
        {
            case R.id.cancle_text:
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppUtils.setFullScreenMode(this);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load);
        mApp = MyApplication.getInstance();
        // readIntent must come before initViews and the downloads, because both read the mode
        // flags and the source objects it sets.
        readIntent();
        initViews();
       
        // The folder is created before either download starts. downloadFile and isInsideSaveDir
        // use saveDir, and the URL download writes into the same folder by its own path string.
        saveDir = new File(Environment.getExternalStorageDirectory() + "/cci/");
        if (!saveDir.exists())
        {
            saveDir.mkdirs();
        }

        if(isUrlDownload){
            downloadFromUrl(url);
        }
        else{
            downloadFile();  
        }
    }
}
