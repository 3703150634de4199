/*
 * Shows the logged-in user's profile and lets them change their portrait. On each resume it fills
 * the nickname, signature and head picture from UserInfoManager and sends four status requests:
 * telephone, real name, bank card and identity photo. Their callbacks cache results in
 * UserInfoManager, update the rows and, for the first three, recompute the safety-level labels;
 * row clicks then route by those cached values. A portrait change is a chain of activity results:
 * a camera capture or gallery pick is cropped, the cropped bitmap is written to a file, and a
 * background thread uploads it. That thread posts the returned URL to a main-thread Handler, which
 * reloads the image and broadcasts the change.
 */
package com.talrivex.magnifier.activity.account.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.bvin.lib.debug.SimpleLogger;
import cn.bvin.lib.module.net.RequestListener;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.BaseActivity;
import com.talrivex.magnifier.activity.account.RegisterActivity;
import com.talrivex.magnifier.activity.account.finance.BankCardManagerActivity;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.controller.UserInfoManager;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.newmodel.account.AuthIdentityInfo;
import com.talrivex.magnifier.model.newmodel.account.CheckBankCard;
import com.talrivex.magnifier.model.newmodel.account.CheckTelephone;
import com.talrivex.magnifier.model.newmodel.account.CheckUsername;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.presenter.IdentityPhotoChecker;
import com.talrivex.magnifier.request.ResponseError;
import com.talrivex.magnifier.utils.Logger;
import com.talrivex.magnifier.utils.PhotoUtils;
import com.talrivex.magnifier.utils.ToastUtil;
import com.talrivex.magnifier.view.CircleImageView;
import com.talrivex.magnifier.view.SelectPicPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Implements the camera callback only to record the path it reports in onMediaCapturePathReady.
 */
public class ProfileActivity extends BaseActivity implements
        PhotoUtils.LaunchCameraCallback {

    /**
     * Status codes from the last responses; all start at 0, so updateSafeView shows the low level
     * until both the real-name and bank-card responses have set a non-zero value.
     */
    private int mTelephoneStatus;
    private int mRealNameStatus;
    private int mIdentityStatus;
    private int mBankcardStatus;
    /**
     * Read from the "showOther" extra in onCreate; false hides the promotion, level, phone,
     * real-name, bank-card and identity rows.
     */
    private boolean mShowOtherLL;
    /**
     * Request codes are consecutive, 10000, 10001 and 10002, for camera capture, gallery pick and
     * crop; onActivityResult dispatches on them.
     */
    private final static int CAMERA_CODE = 10000;
    private final static int PHOTO_CODE = CAMERA_CODE + 1;
    private final static int PHOTO_REQUEST_CUT = PHOTO_CODE + 1;
    private String mCurrentPhotoPath;
    /**
     * Reused for both the camera output file and the cropped JPEG; each step creates a fresh file
     * through PhotoUtils.createImageFile.
     */
    private File mCameraFile;
    /**
     * The low, mid and high labels are toggled by updateSafeView, which shows one and hides the
     * other two when the status pair matches one of its cases.
     */
    private TextView mLow;
    private TextView mMid;
    private TextView mHigh;
    private TextView mUserSafeLevel;
    private TextView mCompleteInfo;

    /**
     * Sends no "showOther" extra, so processIntent reads false and the status rows stay hidden.
     */
    public static void enter(Activity context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    public static void enter(Activity context, boolean showOther) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("showOther", showOther);
        context.startActivity(intent);
    }

    /**
     * Sets the key named by which to true in a bundle stored under "UPDATE" and adds CLEAR_TOP;
     * when the intent reaches a running instance, onNewIntent reads that bundle and acts only on
     * "PHONE_NUMBER".
     */
    public static void update(Context context, String which) {
        Intent intent = new Intent(context, ProfileActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putBoolean(which, true);
        intent.putExtra("UPDATE", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The camera uri is restored first because a capture result may arrive at a recreated
     * instance. processIntent must run before setShowOther, which reads mShowOtherLL. initViews
     * must run before setListener, which uses the popup window that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        if (savedInstanceState != null) {
            takeCameraUri = savedInstanceState.getParcelable("takeCameraUri");
        }
        processIntent(getIntent());
        initViews();
        setShowOther();
        setListener();
    }

    private void setShowOther() {
        findViewById(R.id.promotion_code).setVisibility(
                mShowOtherLL ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_level).setVisibility(
                mShowOtherLL ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_phone).setVisibility(
                mShowOtherLL ? View.VISIBLE : View.GONE);
        findViewById(R.id.real_name).setVisibility(
                mShowOtherLL ? View.VISIBLE : View.GONE);
        findViewById(R.id.bankcard).setVisibility(
                mShowOtherLL ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_identity).setVisibility(
                mShowOtherLL ? View.VISIBLE : View.GONE);
    }

    /**
     * Called again after each image change so the white border of width 5 stays on the portrait;
     * it does nothing before the view has been looked up.
     */
    private void borderColor() {
        if (mIvHeadPortrait != null) {
            mIvHeadPortrait.setBorderColor(getResources().getColor(
                    R.color.app_main_white));
            mIvHeadPortrait.setBorderWidth(5);
        }
    }

    /**
     * Choosing the camera goes to takeCameraPhoto. Choosing the gallery starts an image pick under
     * PHOTO_CODE, and onActivityResult then sends the picked uri to the crop step.
     */
    private void setListener() {
        mSelectPicPopupWindow
                .setCameraSelectListener(new SelectPicPopupWindow.ViewClickListener() {
                    @Override
                    public void onClick() {
                        takeCameraPhoto();
                    }
                });

        mSelectPicPopupWindow
                .setPhotoSelectListener(new SelectPicPopupWindow.ViewClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, PHOTO_CODE);
                    }
                });
    }

    /**
     * Defaults to false when the extra is absent, as with the one-argument enter.
     */
    private void processIntent(Intent intent) {
        mShowOtherLL = intent.getBooleanExtra("showOther", false);
    }

    private CircleImageView mIvHeadPortrait;

    private void initViews() {

        mLow = (TextView) findViewById(R.id.tv_low);
        mMid = (TextView) findViewById(R.id.tv_mid);
        mHigh = (TextView) findViewById(R.id.tv_high);
        mUserSafeLevel = (TextView) findViewById(R.id.tv_user_safe_level);
        mCompleteInfo = (TextView) findViewById(R.id.tv_complete_info);
        mIvHeadPortrait = (CircleImageView) findViewById(R.id.iv_head_portrait);
        mSelectPicPopupWindow = new SelectPicPopupWindow(this);
        mSelectPicPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        borderColor();

    }

    private SelectPicPopupWindow mSelectPicPopupWindow;

    /**
     * Runs on every return to this screen, so rows changed on a child screen are refreshed. The
     * four requests are independent and may answer in any order; each of the first three calls
     * updateSafeView with whatever statuses are known so far.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserInfoManager.getInstance().isLogin()) {
            updateNickname();
            updateSignature();
            updateHeadPic();
            requestTelephoneStatus();
            requestRealNameStatus();
            requestBankCardStatus();
            requestIdentityStatus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the PHONE_NUMBER flag is handled. The progress dialog shown here is dismissed by
        // the telephone request's success or error callback.
        if (intent.hasExtra("UPDATE")) {
            final Bundle bundle = intent
                    .getBundleExtra("UPDATE");
            if (bundle.containsKey("PHONE_NUMBER")
                    && bundle.getBoolean("PHONE_NUMBER")) {
                ProgressDialog.showProgressDialog(this);
                requestTelephoneStatus();

            }
        }
    }

    /**
     * Keeps the current text when the stored nickname is null or empty; updateSignature does the
     * same for the signature.
     */
    private void updateNickname() {
        TextView nickname = (TextView) findViewById(R.id.tv_nickname);
        final String nicknameStr = UserInfoManager.getInstance()
                .getNickName();
        if (!TextUtils.isEmpty(nicknameStr)) {
            nickname.setText(nicknameStr);
        }
    }

    private void updateSignature() {
        TextView signature = (TextView) findViewById(R.id.tv_signature);
        final String signatureStr = UserInfoManager.getInstance()
                .getPersonSign();
        if (!TextUtils.isEmpty(signatureStr)) {
            signature.setText(signatureStr);
        }
    }

    private Bitmap mUserFaceBitmap;
    private String mUserFaceUrl = "";

    /**
     * Changes nothing when no head-picture URL is stored. A locally held bitmap takes priority;
     * otherwise Picasso loads the stored URL into the portrait view.
     */
    private void updateHeadPic() {
        UserInfoManager userInfoMgr = UserInfoManager.getInstance();
        if (!TextUtils.isEmpty(userInfoMgr.getHeadPic())) {
            if (UserInfoManager.getLocalBitmap() == null) {
                Log.e("uploadPhoto", "uploadPhoto: +++++++++++++2"
                        + UserInfoManager.getInstance().getHeadPic());
                Picasso.with(this).load(UserInfoManager.getInstance().getHeadPic())
                        .into(mIvHeadPortrait);
            } else {
                mIvHeadPortrait.setImageBitmap(UserInfoManager
                        .getLocalBitmap());
                Log.e("uploadPhoto", "uploadPhoto: ++++++++++++1");
            }
            borderColor();
        }
    }

    /**
     * Posts the token to the phone-check endpoint. Both callbacks dismiss the progress dialog
     * because onNewIntent may have shown one. A response whose success flag is false shows its
     * message as a toast and leaves the row unchanged.
     */
    private void requestTelephoneStatus() {
        new RequestBuilder<Response<CheckTelephone>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.CHECK_TEL))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<Response<CheckTelephone>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<CheckTelephone>>() {
                    @Override
                    public void onResponse(
                            Response<CheckTelephone> response) {
                        ProgressDialog.dismissProgressDialog();
                        if (response.isSuccess()) {
                            updateTelephoneStatusView(response.getData());
                        } else {
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                    }
                }).errorListener(new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialog.dismissProgressDialog();
                        new SimpleErrorListener(true)
                                .onErrorResponse(error);
                    }
                }).create().send(getRequestTag());
    }

    /**
     * Status 0 shows the unbind text in the title color. Any other value shows the returned number
     * and stores it as the bound phone, which the password-change click requires to be non-empty.
     * The whole response is also cached and read by the phone row's click.
     */
    private void updateTelephoneStatusView(CheckTelephone checkTelephone) {
        final TextView phoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mTelephoneStatus = checkTelephone.getStatus();
        UserInfoManager.getInstance().setBindTelInfo(checkTelephone);
        if (mTelephoneStatus == 0) {
            phoneNumber.setText(R.string.unbind);
            phoneNumber.setTextColor(getResources().getColor(
                    R.color.bg_app_title));
        } else {
            phoneNumber.setText(checkTelephone.getTele());
            phoneNumber.setTextColor(getResources().getColor(
                    R.color.gray_dark));
            UserInfoManager.getInstance().setBindTele(
                    checkTelephone.getTele());
        }
        updateSafeView();
    }

    /**
     * Works like the phone request but shows no progress dialog and passes errors straight to
     * SimpleErrorListener; requestBankCardStatus follows the same pattern.
     */
    private void requestRealNameStatus() {
        new RequestBuilder<Response<CheckUsername>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.CHECK_USER_NAME))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<Response<CheckUsername>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<CheckUsername>>() {
                    @Override
                    public void onResponse(Response<CheckUsername> response) {
                        if (response.isSuccess()) {
                            updateRealNameStatusView(response.getData());
                        } else {
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                    }
                }).errorListener(new SimpleErrorListener()).create()
                .send(getRequestTag());
    }

    /**
     * Status 0 shows not-filled text in the title color. Status 2 shows already_write, and any
     * other non-zero value shows verify_done. For any non-zero status the name and ID number are
     * cached; the bank-card click uses that ID number as its gate.
     */
    private void updateRealNameStatusView(CheckUsername checkUsername) {
        final TextView realNameStatus = (TextView) findViewById(R.id.tv_real_name_status);
        mRealNameStatus = checkUsername.getStatus();
        UserInfoManager.getInstance().setRealNameInfo(checkUsername);
        if (mRealNameStatus == 0) {
            realNameStatus.setText(R.string.no_write);
            realNameStatus.setTextColor(getResources().getColor(
                    R.color.bg_app_title));
        } else {
            realNameStatus.setTextColor(getResources().getColor(
                    R.color.gray_dark));

            realNameStatus
                    .setText(mRealNameStatus == 2 ? R.string.already_write
                            : R.string.verify_done);
            UserInfoManager.getInstance().setBindRealname(
                    checkUsername.getUserName());
            UserInfoManager.getInstance().setBindID(
                    checkUsername.getIdCardNum());
        }
        updateSafeView();
    }

    private void requestBankCardStatus() {
        new RequestBuilder<Response<CheckBankCard>>()
                .url(ApiConfig.getFullUrl(ApiConfig.ApiURL.CHECK_BANK_CARD))
                .put("token", UserInfoManager.getInstance().getToken())
                .type(new TypeToken<Response<CheckBankCard>>() {
                }.getType())
                .listener(new com.android.volley.Response.Listener<Response<CheckBankCard>>() {
                    @Override
                    public void onResponse(Response<CheckBankCard> response) {
                        if (response.isSuccess()) {
                            updateBankCardStatusView(response.getData());
                        } else {
                            ToastUtil.showShortToastMsg(response.getMsg());
                        }
                    }
                }).errorListener(new SimpleErrorListener()).create()
                .send(getRequestTag());
    }

    /**
     * On success the row is refreshed from the identity info stored in UserInfoManager, not from
     * the result argument. A ResponseError failure shows its message as a toast; any other error
     * goes to SimpleErrorListener.
     */
    private void requestIdentityStatus() {
        new IdentityPhotoChecker(
                UserInfoManager.getInstance().getToken())
                .query(new RequestListener<Response<AuthIdentityInfo>>() {

                    @Override
                    public void onRequestStart(
                            Request<Response<AuthIdentityInfo>> request) {
                    }

                    @Override
                    public void onRequestSuccess(
                            Response<AuthIdentityInfo> result) {
                        updateIdentityStatusView();
                    }

                    @Override
                    public void onRequestFailure(VolleyError error) {
                        if (error instanceof ResponseError) {
                            ToastUtil.showShortToastMsg(error.getMessage());
                        } else {
                            new SimpleErrorListener().onErrorResponse(error);
                        }
                    }
                });
    }

    /**
     * Same scheme as the real-name row: 0 is not filled, 2 is already_write, and any other value
     * is bind_done, with the bank name and number cached.
     */
    private void updateBankCardStatusView(CheckBankCard checkBankCard) {
        final TextView bankcardStatus = (TextView) findViewById(R.id.tv_bankcard_status);
        mBankcardStatus = checkBankCard.getStatus();
        UserInfoManager.getInstance().setBankCardInfo(checkBankCard);
        if (checkBankCard.getStatus() == 0) {
            bankcardStatus.setText(R.string.no_write);
            bankcardStatus.setTextColor(getResources().getColor(
                    R.color.bg_app_title));
        } else {
            bankcardStatus.setTextColor(getResources().getColor(
                    R.color.gray_dark));
            bankcardStatus
                    .setText(mBankcardStatus == 2 ? R.string.already_write
                            : R.string.bind_done);
            UserInfoManager.getInstance().setBankName(
                    checkBankCard.getBankName());
            UserInfoManager.getInstance().setBankNum(
                    checkBankCard.getBankNum());
        }
        updateSafeView();
    }

    /**
     * Does nothing when no identity info is stored. Status -1 hides the identity row even when
     * showOther made it visible. Statuses 0, 1 and 2 show the row with gray pending, green success
     * or red fail text. Any other value leaves the row as it was, though the status is still
     * recorded.
     */
    private void updateIdentityStatusView() {
        final TextView identityStatus = (TextView) findViewById(R.id.tv_identity_status);
        AuthIdentityInfo identityInfo = UserInfoManager.getInstance()
                .getIdentityInfo();
        if (identityInfo != null) {
            mIdentityStatus = identityInfo.getStatus();
            switch (identityInfo.getStatus()) {
                case -1:
                    findViewById(R.id.auth_identity).setVisibility(View.GONE);
                    break;
                case 0:
                    findViewById(R.id.auth_identity).setVisibility(View.VISIBLE);
                    identityStatus.setText(Html.fromHtml("<font color=\"" + Color.GRAY + "\">"
                            + getString(R.string.pending_approval) + "</font>"));
                    break;
                case 1:
                    findViewById(R.id.auth_identity).setVisibility(View.VISIBLE);
                    identityStatus.setText(Html.fromHtml("<font color=\"" + Color.GREEN + "\">"
                            + getString(R.string.success) + "</font>"));
                    break;
                case 2:
                    findViewById(R.id.auth_identity).setVisibility(View.VISIBLE);
                    identityStatus.setText(Html.fromHtml("<font color=\"" + Color.RED + "\">"
                            + getString(R.string.fail) + "</font>"));
                    break;
            }
        }
    }

    /**
     * Routes clicks by view id. The phone row does nothing until a telephone status has been
     * cached. With status 0 it starts phone binding; with any other status it opens phone
     * management.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.nickname) {
            Intent intent = new Intent(this, ChangeNicknameActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.signature) {
            Intent intent = new Intent(this, ChangeSignatureActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_phone) {
            CheckTelephone bindPhoneState = UserInfoManager.getInstance()
                    .getBindTelInfo();
            if (bindPhoneState != null) {
                if (bindPhoneState.getStatus() == 0) {
                    // 未绑定
                    RegisterActivity.bindPhoneNumber(this);
                } else {
                    MobilePhoneActivity.enter(this);
                }
            }
        } else if (v.getId() == R.id.real_name) {

            startVerifyRealNameActivity();

        } else if (R.id.bankcard == v.getId()) {

            // The bank-card screen needs an ID number cached from a non-zero real-name response;
            // without one, the user is asked to verify their real name first.
            if (UserInfoManager.getInstance().getBindID() != null
                    && UserInfoManager.getInstance().getBindID().length() > 0) {
                Intent intent = new Intent(this, BankCardManagerActivity.class);
                // The status goes as a string, so status 2 becomes "2".
                intent.putExtra(BankCardManagerActivity.EXTRA_BANK_STATU, "" + mBankcardStatus);
                startActivity(intent);
            } else {

                showRealNameVerifyDialog();
            }

        } else if (v.getId() == R.id.auth_identity) {

            AuthIdentityActivity.enter(this);

        } else if (v.getId() == R.id.modify_password) {
            // Password change silently does nothing unless a bound phone number has been cached.
            if (UserInfoManager.getInstance().getBindTele() != null
                    && UserInfoManager.getInstance().getBindTele().length() > 0) {
                ChangePwdActivity.enter(this);
            }
        } else if (v.getId() == R.id.promotion_code) {
            Intent intent = new Intent(this, PromotionCodeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.head_portrait) {
            // The popup is shown at the bottom center of the window; the anchor view only supplies
            // the window to attach to.
            mSelectPicPopupWindow
                    .showAtLocation(findViewById(R.id.tv_complete_info),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mSelectPicPopupWindow.setOutsideTouchable(false);
        }
    }

    /**
     * Passes the current real-name status as a string, for example 0 becomes "0".
     */
    private void startVerifyRealNameActivity() {
        Intent intent = new Intent(this, VerifyRealnameActivity.class);
        intent.putExtra("status", "" + mRealNameStatus);
        startActivity(intent);
    }

    /**
     * The positive button dismisses the dialog and opens real-name verification; the negative
     * button only dismisses it.
     */
    public void showRealNameVerifyDialog() {
        showAlertDialog(R.string.quest_realname_verify, R.string.auth,
                R.string.negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        startVerifyRealNameActivity();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * A 0 in either status gives low. Both 2 gives mid. Both 1 gives high, turns the level label
     * green and hides the complete-info prompt. A mixed pair such as real name 1 and bank card 2
     * matches no branch and leaves the labels as they were.
     */
    private void updateSafeView() {
        if (mRealNameStatus == 0 || mBankcardStatus == 0) {
            mMid.setVisibility(View.GONE);
            mHigh.setVisibility(View.GONE);
            mLow.setVisibility(View.VISIBLE);
        } else if (mRealNameStatus == 2 && mBankcardStatus == 2) {
            mLow.setVisibility(View.GONE);
            mHigh.setVisibility(View.GONE);
            mMid.setVisibility(View.VISIBLE);
        } else if (mRealNameStatus == 1 && mBankcardStatus == 1) {
            mLow.setVisibility(View.GONE);
            mMid.setVisibility(View.GONE);
            mHigh.setVisibility(View.VISIBLE);
            mUserSafeLevel.setTextColor(getResources().getColor(
                    R.color.green_bright));
            mCompleteInfo.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper. This lets networkTask hand the uploaded URL back for UI work; only a "value" of "ok"
     * is acted on.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            if (val.equals("ok")) {
                String s = data.getString("url");
                Log.e("handleMessage", "handleMessage: " + s);
                // 清除镜像
                Picasso.with(ProfileActivity.this).invalidate(s);
                Picasso.with(ProfileActivity.this).load(s).into(mIvHeadPortrait);
                borderColor();
                ToastUtil.showShortToastMsg(R.string.portraitsture);
                // 发送广播
                Intent intent = new Intent().setAction("com.talrivex.magnifier.action.update_portrait");
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Runs on a plain background thread started from onActivityResult. It uploads the cropped file
     * at mLocalPhotoPath as a multipart body with "token" and "photoFile" parts, so that path
     * must be set before the thread starts.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // The URL is the host plus a fixed path, not built through getFullUrl as the other
            // requests are.
            String requestURL = ApiConfig.getHost() + "/user/user/updPhoto";
            MultipartEntity entity = new MultipartEntity();
            try {
                // If encoding fails, only the token part is skipped and the upload still goes
                // ahead.
                StringBody stringParam = new StringBody(UserInfoManager
                        .getInstance().getToken());
                entity.addPart("token", stringParam);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            File file = new File(mLocalPhotoPath);
            entity.addPart("photoFile", new FileBody(file));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(requestURL);
            httpPost.setEntity(entity);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Two checks must pass: an HTTP 200 status and a JSON body whose own code is 200.
                // An empty body or any other code does nothing, with no toast.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String strResult = EntityUtils.toString(response
                            .getEntity());
                    if (!TextUtils.isEmpty(strResult)) {
                        Gson gson = new Gson();
                        Response<String> headPortraitResponse = gson
                                .fromJson(
                                        strResult,
                                        new TypeToken<Response<String>>() {
                                        }.getType());
                        if (headPortraitResponse.getCode().intValue() == 200) {
                            Logger.e("uploadPhoto", "uploadPhoto: "
                                    + headPortraitResponse + "上传图片的线程");
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("value", "ok");
                            bundle.putString("url",
                                    headPortraitResponse.getData());
                            message.setData(bundle);
                            // The new URL is stored before the message is posted, so a later
                            // updateHeadPic loads it when no local bitmap is held.
                            setHeadPic(headPortraitResponse.getData());
                            handler.sendMessage(message);

                        }
                    }
                } else {
                    // Only a non-200 HTTP status or an exception shows the error toast.
                    ToastUtil.showShortToastMsg(R.string.portraitserror);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShortToastMsg(R.string.portraitserror);
            } finally {
                // Shutting down the connection manager in finally releases the connections whether
                // or not the request threw.
                httpClient.getConnectionManager().shutdown();
            }
        }
    };
    private String mLocalPhotoPath;
    /**
     * Set before the camera is launched and saved in onSaveInstanceState, so it can be cropped
     * after the screen is recreated.
     */
    private Uri takeCameraUri;
    /**
     * Static, so the value is shared by every instance and outlives any single one.
     */
    private static String mCameraPhotoPath;

    /**
     * Non-OK results, such as a cancelled pick or capture, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SimpleLogger.log_e("activity", "个人资料------onActivityResult    " + resultCode
                + "   " + requestCode);

        if (resultCode == RESULT_OK) {
            // For request code 2027 the result is passed back to this screen's caller, using that
            // code as the result code with the same data, and the screen finishes.
            if (2027 == requestCode) {
                setResult(requestCode, data);
                finish();
            }
            if (PHOTO_CODE == requestCode) {
                if (data != null && data.getData() != null) {
                    pictureCrop(data.getData());
                }
            } else if (CAMERA_CODE == requestCode) {
                // When the capture result carries no uri, the file passed as EXTRA_OUTPUT in
                // takeCameraPhoto is cropped instead.
                if (data != null && data.getData() != null) {
                    pictureCrop(data.getData());
                } else {
                    pictureCrop(takeCameraUri);
                }
            } else if (PHOTO_REQUEST_CUT == requestCode) {
                // A crop result without its bitmap uploads nothing.
                if (data != null && data.getParcelableExtra("data") != null) {
                    try {
                        // The 300 by 300 bitmap returned through return-data is written as a JPEG
                        // at quality 100 to a new file. It is then recycled, because only the file
                        // is needed from here on.
                        mCameraFile = PhotoUtils.createImageFile();
                        mCameraPhotoPath = mCameraFile.getAbsolutePath();
                        Bitmap bm = data.getParcelableExtra("data");
                        FileOutputStream out = new FileOutputStream(mCameraFile);
                        // The stream is flushed only when compression succeeds but is closed
                        // either way, unless a write has already thrown.
                        if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            out.flush();
                        }
                        out.close();
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }
                        mLocalPhotoPath = mCameraPhotoPath;
                        // Each crop starts its own upload thread; the activity does not wait for
                        // it.
                        Thread thread = new Thread(networkTask);
                        thread.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onMediaCapturePathReady(String mediaCapturePath) {
        mCurrentPhotoPath = mediaCapturePath;
    }

    /**
     * 图片裁剪
     * @param uri 原图uri
     */
    private void pictureCrop(Uri uri) {
        // A null uri, such as a missing camera uri, starts no crop.
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // Aspect ratio 1 to 1 makes the crop square.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY是剪切的大小
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            // Makes the crop result carry the bitmap in its "data" extra, which onActivityResult
            // reads.
            intent.putExtra("return-data", true);

            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }
    }

    /**
     * The file and its uri are created before launch so the camera writes the full image there. If
     * creating the file throws, no camera is launched.
     */
    protected void takeCameraPhoto() {
        // 调用相机拍照的Intent
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            mCameraFile = PhotoUtils.createImageFile();
            mCameraPhotoPath = mCameraFile.getAbsolutePath();
            takeCameraUri = Uri.fromFile(mCameraFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    takeCameraUri);
            startActivityForResult(takePictureIntent, CAMERA_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the URL returned by the upload in UserInfoManager.
     */
    private void setHeadPic(String headPic) {
        UserInfoManager.getInstance().setHeadPic(headPic);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SimpleLogger.log_e("activity", "个人资料------onPause");

    }

    /**
     * Saves only the camera uri; the status fields are requested again in onResume.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SimpleLogger.log_e("activity", "个人资料------onSaveInstanceState");
        // The camera writes to this uri, and its result may come back to a recreated screen.
        outState.putParcelable("takeCameraUri", takeCameraUri);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimpleLogger.log_e("activity", "个人资料------onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleLogger.log_e("activity", "个人资料------onDestroy");

    }

}
