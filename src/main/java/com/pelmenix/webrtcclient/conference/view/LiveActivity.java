/*
 * Runs the screen that creates or edits a live broadcast tied to a conference. It keeps the edited
 * values in one ConferenceDetail, liveInfo, which is shared with a LivePresenterImpl. onCreate
 * reads the Conference and an open type from the intent, then builds the presenter around liveInfo
 * and conferenceInfo, then sets up the views. Text watchers and the toggle write user input
 * straight into liveInfo, and every click is forwarded to the presenter, which calls back into the
 * MediaSelectionView methods here. Picked, cropped and removed images come back through
 * onActivityResult, and getPostData turns liveInfo into the JSON body.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.adapter.PictureGridAdapter;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.pelmenix.webrtcclient.conference.presenter.LivePresenter;
import com.pelmenix.webrtcclient.conference.presenter.LivePresenterImpl;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends CCIBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ToggleButton.OnToggleChangedListener,
        MediaSelectionView {

    public static int resultCodeLive = 42;
    public static String logTag = "LiveActivity";
    /**
     * Request code for the content-type chooser; onActivityResult only accepts its result when the
     * reply code equals LiveTypeActivity.resultCode.
     */
    public static int requestLiveType = 57;
    /**
     * Request code for the image manager screen, opened from a grid cell; its reply carries the
     * kept images and the deleted ids.
     */
    public static int requestLiveImg = 874;

    @BindView(R.id.add_img)
    public View add_img;

    @BindView(R.id.back_button)
    public View back_button;

    @BindView(R.id.content_type_relative)
    public View content_type_relative;

    @BindView(R.id.content_type_text)
    public TextView content_type_text;

    @BindView(R.id.delete_live_btn)
    public TextView delete_live_btn;

    @BindView(R.id.end_view)
    public View end_view;

    @BindView(R.id.gridview)
    public GridView gridview;

    @BindView(R.id.live_content)
    public TextView live_content;

    @BindView(R.id.live_content_edit)
    public EditText live_content_edit;

    @BindView(R.id.live_delete_text)
    public TextView live_delete_btn;

    @BindView(R.id.live_endbtn_group)
    public ViewGroup live_endbtn_group;

    @BindView(R.id.live_password)
    public EditText live_password;

    @BindView(R.id.live_status_text)
    public TextView live_status_text;

    @BindView(R.id.live_title_text)
    public TextView live_title_text;

    @BindView(R.id.live_title_text1)
    public EditText live_title_text1;

    @BindView(R.id.ok_text)
    public TextView ok_btn;

    @BindView(R.id.pay_type_img)
    public ImageView pay_type_img;

    @BindView(R.id.pay_type_text)
    public TextView pay_type_text;

    @BindView(R.id.pay_type_viewgroup)
    public View pay_type_viewgroup;

    @BindView(R.id.playback_btn)
    public TextView playback_btn;

    @BindView(R.id.playback_togbtn)
    public ToggleButton playback_togbtn;

    @BindView(R.id.ready_view)
    public View ready_view;

    @BindView(R.id.time2_text)
    public TextView time2_text;

    @BindView(R.id.time_text)
    public TextView time_text;

    @BindView(R.id.title_text)
    public TextView title_text;

    @BindView(R.id.type_text)
    public TextView type_text;

    @BindView(R.id.v_img_content)
    public LinearLayout v_img_content;

    @BindView(R.id.warm_up_img)
    public ImageView warm_up_img;
    private MyApplication app;
    private Bitmap bitmap = null;
    private ConferenceDetail liveInfo = new ConferenceDetail();
    private Conference conferenceInfo = new Conference();
    /**
     * Images shown in the grid: images loaded from the server as download URLs plus newly picked
     * local ones. setMediaCount keeps the total at nine or fewer.
     */
    private ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * The same objects as the server-loaded entries of selectedMedia, kept so getSelectedMedia can
     * tell new picks apart by compress path.
     */
    private ArrayList<LocalMedia> originalMedia = new ArrayList<>();
    /**
     * Ids removed in the image manager, added up across visits and returned as-is by
     * getSelectedPaths.
     */
    private ArrayList<String> removedImagePaths = new ArrayList<>();
    /**
     * 0 opens the create layout, 1 opens the modify layout. Any other value skips both branches of
     * initViews and only wires listeners.
     */
    private int openType;
    private Unbinder unbinder;
    private PopupWindow popupWindow;
    private Dialog loadingDialog;
    private LivePresenter presenter;
    private PictureGridAdapter mediaAdapter;
    /**
     * lookBack as it was when the stored attributes were shown, compared against the current value
     * in isEditing.
     */
    private boolean initialLookBack = false;

    /**
     * Both popup rows go to this activity's onClick, which hands them to the presenter, so the
     * presenter tells them apart by view id.
     */
    private void setPopupClickListeners(View view) {
        View change_img_relative = view.findViewById(R.id.change_img_relative);
        change_img_relative.setOnClickListener(this);

        View cancel_relative = view.findViewById(R.id.cancel_relative);
        cancel_relative.setOnClickListener(this);
    }

    /**
     * Drops from liveInfo's keyword list every entry equal to any entry in removeKeywords. After a
     * removal, i-- keeps the index on the element that shifted into slot i, and break stops
     * comparing the entry that is gone. Example: keywords [a,b,c] with remove [b]: at i=1, b is
     * removed and i drops to 0, so the next pass checks c at index 1.
     */
    private void removeImageUrls(ArrayList<String> removeKeywords) {
        ArrayList<String> keywordList = liveInfo.getKeywords();

        for (int i = 0; i < keywordList.size(); i++) {
            for (int j = 0; j < removeKeywords.size(); j++) {
                String key2 = removeKeywords.get(j);
                String key3 = keywordList.get(i);
                if (key3.equals(key2)) {
                    keywordList.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * The intent must carry extras with the Conference under conferenceBean, because a missing
     * bundle or bean fails here. The type defaults to 0, the create mode. Copying the conference
     * id into liveInfo is what makes getPostData send conferenceId.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        conferenceInfo = (Conference) bundle.get(AppConstants.conferenceBean);
        openType = bundle.getInt("type", 0);
        liveInfo.setConferenceId(conferenceInfo.getId());
    }

    private void initViews() {
        // Create mode shows the empty ready form and grid at once. Modify mode first picks the
        // layout from the conference state, then asks the presenter for the stored live
        // attributes.
        switch (openType) {
            case 0:
                title_text.setText(getString(R.string.str_live_create));
                ok_btn.setVisibility(View.VISIBLE);
                ready_view.setVisibility(View.VISIBLE);
                end_view.setVisibility(View.GONE);
                live_delete_btn.setVisibility(View.GONE);
                live_endbtn_group.setVisibility(View.GONE);
                initGridView();
                break;
            case 1:
                title_text.setText(getString(R.string.str_modify_meeting));
                updateLayoutForStatus();
                presenter.loadLiveAttribute();
                break;
        }

        // The conference name is only a hint. getPostData copies it into the title when the title
        // field is left blank.
        live_title_text1.setHint(conferenceInfo.getName());

        warm_up_img.setOnClickListener(this);
        back_button.setOnClickListener(this);
        content_type_relative.setOnClickListener(this);
        pay_type_viewgroup.setOnClickListener(this);
        add_img.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        playback_btn.setOnClickListener(this);
        live_delete_btn.setOnClickListener(this);
        delete_live_btn.setOnClickListener(this);
        playback_togbtn.setOnToggleChanged(this);
        // These watchers keep liveInfo in step with the fields on every edit. showProgress's
        // setText calls also fire them and write the same values back.
        live_content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                liveInfo.setIntroduce(editable.toString());
            }
        });
        live_title_text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                liveInfo.setTitle(editable.toString());
            }
        });
        live_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                liveInfo.setPassword(editable.toString());
            }
        });
    }

    /**
     * Inflates one image row per selectedMedia entry into v_img_content and loads each compress
     * path with Picasso. It appends without clearing, so each call adds another full set of rows.
     */
    private void addImageViews() {
        for (int i = 0; i < selectedMedia.size(); i++) {
            LocalMedia localMedia = selectedMedia.get(i);
            View view = View.inflate(this, R.layout.item_recycler_img, null);
            ImageView liveImgView = view.findViewById(R.id.img);

            String path = localMedia.getCompressPath();

            Picasso.get().load(path).into(liveImgView);
            v_img_content.addView(view);
        }
    }

    /**
     * An ended broadcast gets the read-only end view and its button group, with no OK button and
     * no grid. Any other state gets the editable form, the delete button and the grid. So
     * mediaAdapter stays null for ended broadcasts, which notifyAdapterChanged allows for.
     */
    private void updateLayoutForStatus() {
        if (conferenceInfo.getLiveState() == Conference.LiveState.Live_End) {
            ok_btn.setVisibility(View.GONE);
            ready_view.setVisibility(View.GONE);
            end_view.setVisibility(View.VISIBLE);
            live_endbtn_group.setVisibility(View.VISIBLE);
        } else {
            ok_btn.setVisibility(View.VISIBLE);
            ready_view.setVisibility(View.VISIBLE);
            live_delete_btn.setVisibility(View.VISIBLE);
            end_view.setVisibility(View.GONE);
            live_endbtn_group.setVisibility(View.GONE);
            initGridView();
        }
    }

    private void initGridView() {
        // The adapter is given selectedMedia itself. Later changes go through that list followed
        // by notifyAdapterChanged.
        mediaAdapter = new PictureGridAdapter(this, selectedMedia);
        gridview.setAdapter(mediaAdapter);
        gridview.setOnItemClickListener(this);
    }

    /**
     * Fills the editable form and the read-only end view from liveInfo. A free broadcast keeps the
     * pay-type row clickable with its icon, and a paid one shows the paid label with the row
     * disabled.
     */
    @Override
    public void showProgress() {
        if (liveInfo.getPriceType().equals(ConferenceDetail.PriceType.Free)) {
            pay_type_text.setText(getString(R.string.str_live_free2));
            pay_type_img.setVisibility(View.VISIBLE);
            pay_type_viewgroup.setEnabled(true);
        } else {
            pay_type_text.setText(getString(R.string.str_live_pay2));
            pay_type_img.setVisibility(View.GONE);
            pay_type_viewgroup.setEnabled(false);
        }
        // Once the broadcast has ended, the warm-up image can no longer be tapped to change it.
        if (liveInfo.getLiveState().equals(Conference.LiveState.Live_End)) {
            warm_up_img.setEnabled(false);
        }

        // Recorded before the toggle is set below, so isEditing compares against the loaded value
        // and not a user change.
        initialLookBack = liveInfo.isLookBack();

        // Each stored image key becomes a LocalMedia whose compress path is the download URL
        // template formatted with the key, an empty string and the user token. Each one goes into
        // both selectedMedia and originalMedia, and the add button is hidden.
        if (liveInfo.getKeywords().size() > 0) {
            for (int i = 0; i < liveInfo.getKeywords().size(); i++) {
                LocalMedia img = new LocalMedia();
                String url = String.format(app.buildPortalUrl(R.string.api_download_file),
                        liveInfo.getKeywords().get(i).toString(), "", app.getUserInfo().getToken());
                img.setCompressPath(url);
                selectedMedia.add(img);
                originalMedia.add(img);
            }

            add_img.setVisibility(View.GONE);
            addImageViews();
            notifyAdapterChanged();
        }

        // The warm-up image is fetched only when an image URL is present, and through the same
        // download template.
        if (!AppUtils.isBlank(liveInfo.getImgUrl())) {
            String url = String.format(app.buildPortalUrl(R.string.api_download_file), liveInfo.getImgUrl(), "",
                    app.getUserInfo().getToken());
            Picasso.get().load(url).into(warm_up_img);
        }
        live_title_text1.setText(liveInfo.getTitle());
        live_content_edit.setText(liveInfo.getIntroduce());
        content_type_text.setText(ConferenceParser.getContentTypeLabel(this, liveInfo.getType()));
        live_password.setText(liveInfo.getPassword());

        // The playback button label offers the opposite of the current state: close when lookBack
        // is on, open when it is off.
        if (liveInfo.isLookBack()) {
            playback_togbtn.setToggleOn();
            playback_btn.setText(getString(R.string.str_live_close_playback));
        } else {
            playback_togbtn.setToggleOff();
            playback_btn.setText(getString(R.string.str_live_open_playback));
        }

        live_title_text.setText(liveInfo.getTitle());
        live_content.setText(liveInfo.getIntroduce());
        type_text.setText(ConferenceParser.getContentTypeLabel(this, liveInfo.getType()));
        time_text.setText(DateUtils.formatDateWeekTime(liveInfo.getStartTime()));
        // Duration in whole minutes is (end - start) / 1000 / 60. For example, start 0 and end
        // 5,400,000 ms gives 90. An end time of 0 shows a fixed zero-minute label.
        if (liveInfo.getEndTime() != 0) {
            time2_text.setText(DateUtils.formatDurationCn(
                    (int) ((liveInfo.getEndTime() - liveInfo.getStartTime()) / 1000 / 60)));
        } else {
            time2_text.setText("0分钟");
        }
    }

    /**
     * Opens the image gallery for the request code it is given. Code 1 allows one image, used for
     * the warm-up picture, and code 188 allows nine minus the images already held, so 3 held
     * leaves 6. Any other code passes a maximum of 0. The result returns to onActivityResult under
     * the same code, and the popup is closed right after launching.
     */
    @Override
    public void setMediaCount(int requestCode) {
        int maxSelectNum = 0;

        if (requestCode == 1) {
            maxSelectNum = 1;
        } else if (requestCode == 188) {
            maxSelectNum = 9 - selectedMedia.size();
        }

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true).isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false)
                .compress(true)
                .isGif(false)
                .previewEggs(true)
                .cropCompressQuality(60)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(requestCode);

        startPreview();
    }

    @Override
    public void showToast(String s) {
        AppUtils.showToast(this, s);
    }

    /**
     * The positive button is labelled cancel and only dismisses. The negative button, labelled
     * with the caller's text, asks the presenter to delete the live attributes.
     */
    @Override
    public void showDialog(String s, String deleteText) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.str_live_delete))
                .setMessage(s)
                .setPositiveButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(deleteText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.deleteLiveAttribute();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onToggleChanged(boolean isChecked) {
        liveInfo.setLookBack(isChecked);
    }

    /**
     * Sends the current liveInfo to the type chooser. Only the type is copied back from its reply
     * in onActivityResult.
     */
    @Override
    public void clearSelection() {
        Intent intent = new Intent(this, LiveTypeActivity.class);
        intent.putExtra(AppConstants.liveBean, liveInfo);
        startActivityForResult(intent, requestLiveType);
    }

    @Override
    public void refreshList() {
        // Opens the pay-type screen without asking for a result.
        startActivity(new Intent(this, LivePayTypeActivity.class));
    }

    /**
     * Hands liveInfo, the conference and openType to the success screen, so it can tell a create
     * from a modify.
     */
    @Override
    public void notifyDataChanged() {
        Intent intent = new Intent(this, LiveSuccessActivity.class);
        intent.putExtra(AppConstants.liveBean, liveInfo);
        intent.putExtra(AppConstants.conferenceBean, conferenceInfo);
        intent.putExtra("type", openType);
        startActivity(intent);
    }

    /**
     * Builds a focusable, full-screen popup from popup_change_img and shows it at the bottom. It
     * is kept in popupWindow so startPreview and onDestroy can close it. A touch anywhere on its
     * content closes it, and returning false lets the touch carry on to the touched row's click
     * handler.
     */
    @Override
    public void dismissProgress() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_change_img, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        setPopupClickListeners(contentView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                startPreview();
                return false;
            }
        });
    }

    public void notifyAdapterChanged() {
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list holding only the selected images whose compress path matches no
     * server-loaded image, so only fresh picks are returned. Example: selected [u1,u2,p1] with
     * original [u1,u2] gives [p1]. selectedMedia itself is left unchanged.
     */
    @Override
    public ArrayList<LocalMedia> getSelectedMedia() {
        ArrayList<LocalMedia> locals = new ArrayList<>();
        locals.addAll(selectedMedia);
        for (LocalMedia media : selectedMedia)
            for (LocalMedia originalItem : originalMedia)
                if (media.getCompressPath().equals(originalItem.getCompressPath()))
                    locals.remove(media);

        return locals;
    }

    @Override
    public ArrayList<String> getSelectedPaths() {
        return removedImagePaths;
    }

    /**
     * Builds the request body from liveInfo. Image keys are joined with ';' and no trailing
     * separator, so [a,b,c] becomes "a;b;c" and an empty list becomes "".
     */
    @Override
    public JSONObject getPostData() {
        JSONObject result = new JSONObject();
        ArrayList<String> kewords = liveInfo.getKeywords();
        StringBuffer codeBuffer = new StringBuffer();

        for (int i = 0; i < kewords.size(); i++) {
            if (i != kewords.size() - 1) {
                codeBuffer.append(kewords.get(i) + ";");
            } else {
                codeBuffer.append(kewords.get(i));
            }
        }

        String imgs = codeBuffer.toString();
        int contentType = 1;
        int priceType = 1;

        // Maps Conference, Training, Lecture, Release and BBS to 1 through 5. Every other type,
        // null included, becomes 6.
        if (liveInfo.getType() == ConferenceDetail.ConferenceType.Conference) {
            contentType = 1;
        } else if (liveInfo.getType() == ConferenceDetail.ConferenceType.Training) {
            contentType = 2;
        } else if (liveInfo.getType() == ConferenceDetail.ConferenceType.Lecture) {
            contentType = 3;
        } else if (liveInfo.getType() == ConferenceDetail.ConferenceType.Release) {
            contentType = 4;
        } else if (liveInfo.getType() == ConferenceDetail.ConferenceType.BBS) {
            contentType = 5;
        } else {
            contentType = 6;
        }

        // Free is sent as payType 0, and every other price type as 1.
        if (liveInfo.getPriceType() == ConferenceDetail.PriceType.Free) {
            priceType = 0;
        } else {
            priceType = 1;
        }

        // A blank title is replaced in liveInfo itself by the hint, the conference name, so the
        // fallback also stays in liveInfo after the body is built.
        if (AppUtils.isBlank(liveInfo.getTitle())) {
            liveInfo.setTitle(live_title_text1.getHint().toString());
        }

        try {
            result.put("id", liveInfo.getId());
            result.put("conferenceId", liveInfo.getConferenceId());
            result.put("imgUrl", liveInfo.getImgUrl());
            result.put("password", liveInfo.getPassword());
            result.put("introduce", liveInfo.getIntroduce());
            result.put("introduceImgs", imgs);
            result.put("contentType", contentType);
            result.put("payType", priceType);
            result.put("lookBack", liveInfo.isLookBack());
            result.put("title", liveInfo.getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void openCamera() {
        if (!isFinishing()) {
            loadingDialog = DialogUtils.showLoadingDialog(this);
        }
    }

    @Override
    public void openGallery2() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    /**
     * Flips lookBack for the ended view's playback button, relabels the button to offer the
     * opposite action, and toasts the new state.
     */
    @Override
    public void submit() {
        liveInfo.setLookBack(!liveInfo.isLookBack());

        if (liveInfo.isLookBack()) {
            playback_btn.setText(getString(R.string.str_live_close_playback));
            showToast(getString(R.string.str_live_open_playback2));
        } else {
            playback_btn.setText(getString(R.string.str_live_open_playback));
            showToast(getString(R.string.str_live_close_playback2));
        }
    }

    /**
     * True only when the broadcast has ended and lookBack now differs from its loaded value, since
     * !current == initial holds exactly when current != initial. Example: loaded false and now
     * true gives !true == false, which is true.
     */
    @Override
    public boolean isEditing() {
        Boolean b1 = liveInfo.getLiveState().equals(Conference.LiveState.Live_End);
        Boolean b2 = !liveInfo.isLookBack() == initialLookBack;

        return b1 && b2;
    }

    /**
     * An empty or blank password passes. Otherwise the password must be exactly four characters:
     * "123" shows the PIN error and returns false, while "1234" passes. Character types are not
     * checked.
     */
    @Override
    public boolean isUploading() {
        if (!AppUtils.isBlank(liveInfo.getPassword()) && liveInfo.getPassword().length() != 4) {
            showToast(getString(R.string.str_live_pin_error));
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no popup was built or it is already hidden, so it can be called freely
     * from setMediaCount, the touch handler and onDestroy.
     */
    @Override
    public void startPreview() {
        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A type reply updates only liveInfo's type. The label is refreshed even when the reply
        // has no extras, and then shows the existing type.
        if ((requestCode == requestLiveType) && (resultCode == LiveTypeActivity.resultCode)) {
            if ((data != null) && (data.getExtras() != null)) {
                Intent intent = data;
                Bundle bundle = intent.getExtras();
                ConferenceDetail bean = (ConferenceDetail) bundle.get(AppConstants.liveBean);
                liveInfo.setType(bean.getType());
            }

            content_type_text.setText(ConferenceParser.getContentTypeLabel(this, liveInfo.getType()));
        }

        if (resultCode == RESULT_OK) {
            // A single warm-up pick goes to the crop screen under request 12312, and its reply is
            // handled at the end of this method.
            if (requestCode == 1) {
                ArrayList<LocalMedia> list = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);

                startActivityForResult(new Intent(this, CorpImgActivity.class)
                        .putExtra(AppConstants.localMediaList, list), 12312);
            } else if (requestCode == 188) {
                // Multi-picks are appended to the grid list, and the add button is hidden because
                // the grid now offers its own add cell.
                ArrayList selectList = (ArrayList) PictureSelector.obtainMultipleResult(data);

                add_img.setVisibility(View.GONE);
                selectedMedia.addAll(selectList);

                if (selectedMedia.size() > 0) {
                    notifyAdapterChanged();
                }
            }
        }

        // The image manager returns the full list to keep and the ids it deleted, and both extras
        // must be present. The grid list is replaced, the deleted ids are pruned from liveInfo's
        // keywords, and the same ids are added to removedImagePaths.
        if ((requestCode == requestLiveImg) && (resultCode == LiveImgActivity.RESULT_CODE) && (data != null) &&
                (data.getExtras() != null)) {
            Bundle bundle = data.getExtras();
            ArrayList selectList = (ArrayList) bundle.get(AppConstants.localMediaList);

            selectedMedia.clear();
            selectedMedia.addAll(selectList);

            if (selectedMedia.size() == 0) {
                add_img.setVisibility(View.VISIBLE);
            }
            notifyAdapterChanged();

            ArrayList deletedPids = (ArrayList) bundle.get(AppConstants.deletePidList);

            removeImageUrls(deletedPids);
            removedImagePaths.addAll(deletedPids);
        }

        // result of the crop screen for the warm-up image
        if ((requestCode == 12312) && (resultCode == 111) && (data != null) && (data.getExtras() != null)) {
            Bundle bundle = data.getExtras();
            String path = (String) bundle.get(AppConstants.imgPath);

            String imageUrl;
            ArrayList selectList = new ArrayList();
            LocalMedia localMedia = new LocalMedia();

            localMedia.setCompressPath(path);
            localMedia.setCompressed(true);

            if ((path.trim().toString().startsWith("https://")) || (path.trim().toString().startsWith("http://")) ||
                    path.trim().toString().startsWith("file://")) {
                imageUrl = path.trim().toString();
            } else {
                imageUrl = "file://" + path.trim().toString();
            }

            Picasso.get().load(imageUrl).into(warm_up_img);

            selectList.add(localMedia);

            // The cropped image goes to the presenter as a one-item list with 1 as the second
            // argument, the same code used to open the warm-up gallery.
            this.presenter.uploadImages(selectList, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click, including the popup rows, is handled by the presenter by view id.
        this.presenter.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        app = MyApplication.getInstance();
        unbinder = ButterKnife.bind(this);

        loadIntentData();
        this.presenter = new LivePresenterImpl(this, this, liveInfo, conferenceInfo);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        startPreview();
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * A click at the position equal to the image count, such as position 3 with three images,
     * opens the gallery for more. Any other cell opens the image manager with the current images
     * and keys.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == selectedMedia.size()) {
            setMediaCount(188);
        } else {
            Intent intent = new Intent(this, LiveImgActivity.class);
            intent.putExtra(AppConstants.localMediaList, selectedMedia);
            intent.putExtra(AppConstants.imgPidList, liveInfo.getKeywords());
            startActivityForResult(intent, requestLiveImg);
        }
    }

    /**
     * Ends this screen when the presenter asks for it.
     */
    @Override
    public void stopPreview() {
        finish();
    }
}
