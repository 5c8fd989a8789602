/*
 * Shows the first image of a passed media list under a screen-wide 16:9 frame and lets the user
 * drag the image with one finger. On confirm, it saves the framed region as a JPEG and returns
 * that file's path. onCreate binds the views, reads the list, sizes the frame and loads the image.
 * Dragging shifts the ImageView matrix, and cropping captures the layout's drawing cache and cuts
 * out the centred frame area.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 裁切图片
 */
public class CorpImgActivity extends CCIBaseActivity implements View.OnClickListener {

    @BindView(R.id.crop_handler_layout)
    public RelativeLayout mCropLayout;

    @BindView(R.id.crop_handler_img)
    public ImageView mCorpImg;

    /**
     * Selection frame: resized to 16:9 at startup and treated as centred in mCropLayout when
     * cropping.
     */
    @BindView(R.id.crop_handler_select)
    public View mCropView;

    @BindView(R.id.back_img)
    public ImageView back_img;

    @BindView(R.id.ok_btn)
    public TextView ok_btn;

    private ArrayList<LocalMedia> mediaList;
    private Unbinder unbinder;

    /**
     * Last pointer position; each move translates the image by the change since the previous
     * event.
     */
    private float touchX;
    private float touchY;
    private int offsetY = 0;
    private int offsetX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_corp_img);
        // Binding needs the inflated layout, so it has to follow setContentView.
        unbinder = ButterKnife.bind(this);

        // The list is loaded first because setupViews reads its first item.
        loadMediaList();

        setupViews();
    }

    private void loadMediaList() {
        Bundle bundle = getIntent().getExtras();
        mediaList = (ArrayList<LocalMedia>) bundle.get(AppConstants.localMediaList);
    }

    private void setupViews()
    {
        adjustCropViewSize();

        back_img.setOnClickListener(this);
        ok_btn.setOnClickListener(this);

        String imgPath = mediaList.get(0).getCompressPath();
        if (!imgPath.trim().toString().startsWith("https://") && !imgPath.trim().toString().startsWith("http://")
                && !imgPath.trim().toString().startsWith("file://")) {
            imgPath = "file://" + imgPath.trim().toString();
        } else {
            imgPath = imgPath.trim().toString();
        }

        Picasso.get().load(imgPath).into(mCorpImg);

        mCorpImg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float moveY = event.getY();
                        // The matrix shifts by the change since the last event, e.g. a move from
                        // x=100 to x=130 moves the image 30 px right. invalidate below redraws it.
                        mCorpImg.getImageMatrix().postTranslate(moveX - touchX, moveY - touchY);
                        touchX = event.getX();
                        touchY = event.getY();
                        break;

                    default:
                        break;
                }
                mCorpImg.invalidate();
                // Returning true keeps the gesture, so later ACTION_MOVE events keep arriving.
                return true;
            }
        });
    }

    private void adjustCropViewSize() {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCropView.getLayoutParams();
        lp.width = screenWidth;
        // Integer division floors the height, e.g. a width of 1080 gives 1080*9/16 = 607.
        lp.height = lp.width * 9 / 16;
        mCropView.setLayoutParams(lp);
    }

    /**
     * 裁剪图片
     */
    private Bitmap cropBitmap()
    {
        int w = mCropLayout.getWidth(); // 得到图片的宽，高
        int h = mCropLayout.getHeight();
        int wh = mCropView.getWidth();
        // These offsets centre the frame in the layout, e.g. a 1080x1920 layout and a 1080x607
        // frame give offsetX 0 and offsetY 656.
        offsetY = (h - mCropView.getHeight()) / 2;
        offsetX = (w - wh) / 2;
        mCropLayout.setDrawingCacheEnabled(true);
        // The drawing cache renders the layout as displayed, so it includes the dragged image
        // position.
        mCropLayout.buildDrawingCache();
        // A 2 dp inset is trimmed from each edge; at density 3 that is 6 px, so the example above
        // crops a 1068x595 region starting at (6, 662).
        int dValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        Bitmap bmp = mCropLayout.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(bmp, offsetX + dValue, offsetY + dValue, mCropView.getWidth() - dValue * 2, mCropView.getHeight() - dValue
                * 2);
        mCropLayout.destroyDrawingCache();
        return bitmap;
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch(viewId){
            case R.id.back_img:{
                closeActivity();
            }break;

            case R.id.ok_btn:{
                Bitmap bitmap = cropBitmap();
                // The name is timestamped to the second, so two saves within one second write to
                // the same file.
                String imgPath = "cropTemp_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpeg";
                try {
                    File appDir = new File(Environment.getExternalStorageDirectory() + "/cci/");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    File file = new File(appDir.getPath(), File.separator + imgPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream output = new FileOutputStream(file);
                    if (output != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
                        output.close();
                    }

                    Intent intent = new Intent();
                    intent.putExtra(AppConstants.imgPath, file.getAbsolutePath());
                    // Result code 111 carries the absolute path under AppConstants.imgPath. If
                    // saving throws, no result is set, but the activity still closes.
                    setResult(111, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeActivity();
            }break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        if(unbinder != null){
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
