/*
 * Tells the user a file could not be opened, showing its name and a type icon. The extras choose
 * the source: a DocumentInfo when the document flag is set, otherwise a conference Attachment.
 * Only the object for that source is filled, and showFileIcon reads the same one. The back button
 * just finishes.
 */
package com.pelmenix.webrtcclient.conference;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.Attachment;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

/**
 * 文件打开失败页面
 */
public class OpenFileFaileActivity extends CCIBaseActivity implements View.OnClickListener{

    private TextView fileNameText;
    private ImageView fileTypeImage;
 
    private DocumentInfo documentInfo;
    private Attachment shareFile;
    private boolean fromDocument= false;
    private void readArguments() {
    	Bundle bundle = getIntent().getExtras();
    	// The flag defaults to false, so a missing extra is treated as a conference attachment.
    	fromDocument = bundle.getBoolean(AppConstants.isDocument,false);
    	//共享文档
    	if(fromDocument){
    		documentInfo= (DocumentInfo) bundle.get(AppConstants.myDocument);
    	}else{
    		//会议附件
        	shareFile= (Attachment) bundle.get(DownLoadActivity.EXTRA_CONF_FILE); 		
    	}
    }
	
	private void initViews() {
		LinearLayout backButton = (LinearLayout) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		fileNameText = (TextView) findViewById(R.id.filename_text);
	    fileTypeImage = (ImageView) findViewById(R.id.filetype_img);
	}
	
	//显示图标和文件名
    private void showFileIcon() {
        String fileName;
       if(fromDocument){
    	    fileName=documentInfo.getFileName(); 	
       }else{
    	   fileName=shareFile.getFileName();
       }
        fileNameText.setText(fileName);
        //获取后缀,显示图标；没有后缀时显示未知图标
        int dotIndex=fileName.lastIndexOf(".");
        String postfix=dotIndex>=0?fileName.substring(dotIndex, fileName.length()):"";
	    switch(postfix){
	    case ".pdf":
	    	fileTypeImage.setImageResource(R.drawable.pdf);
	    	break;
	    case ".xls":
	    case ".xlsx":
	    	fileTypeImage.setImageResource(R.drawable.excel);
	    	break;
	    case ".pptx":
	    case ".pps":
	    case ".ppt":
	    	fileTypeImage.setImageResource(R.drawable.ppt);
	    	break;
	    case ".txt":
	    	fileTypeImage.setImageResource(R.drawable.txt);
	    	break;
	    case ".doc":
	    case ".docx":
	    	fileTypeImage.setImageResource(R.drawable.word);
	    	break;
	    case ".png":
	    case ".jpeg":
	    case ".jpg":
	    case ".gif":
	    	fileTypeImage.setImageResource(R.drawable.pic);
	    	break;
	    case ".zip":
	    case ".rar5":
	    case ".rar":
	    	fileTypeImage.setImageResource(R.drawable.zip);
	    	break;
	   default:
		    fileTypeImage.setImageResource(R.drawable.unknow);
	    }
    }

	// 关闭页面
	private void closeActivity() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			this.closeActivity();
            break;

		}
	}

    //==================================onCreate========================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_file_faile);

		// readArguments must run before showFileIcon, which dereferences whichever object was
		// filled, and initViews must too, since it sets the views showFileIcon writes.
		readArguments();
		initViews();	
		showFileIcon();
	}


}
