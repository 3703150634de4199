/*
 * About screen that shows the app's version name and links for version checks, rating, online
 * customer service and phone support. onCreate binds the views, attaches listeners and runs a
 * silent version check whose result only updates the version item's text. Tapping the version item
 * repeats the check with a dialog flow that toasts when current and offers the download otherwise.
 * Both checks show a progress dialog that is dismissed in either response callback. Repeated taps
 * on the header toast channel information.
 */
package com.talrivex.magnifier.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.App;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.config.ApiConfig;
import com.talrivex.magnifier.dialog.ProgressDialog;
import com.talrivex.magnifier.model.newmodel.VersionStatusData;
import com.talrivex.magnifier.network.RequestBuilder;
import com.talrivex.magnifier.network.SimpleErrorListener;
import com.talrivex.magnifier.utils.AppInfoUtil;
import com.talrivex.magnifier.utils.MySelfUtil;
import com.talrivex.magnifier.utils.ToastUtil;
import com.talrivex.magnifier.view.AboutItem;

/**
 * @描述: 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initView; initListener dereferences them, so initView must run first or the
     * listener setup throws a NullPointerException.
     */
    private AboutItem mItemVersion, mItemQQ, mItemPhone, mItemOnLine, mItemScore;
    private TextView mAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initListener();
        // False routes the result to the version item's text instead of a toast or dialog, so
        // opening the screen never pops up anything beyond the progress dialog.
        requestUpVersionData(false);
    }

    private void initListener() {
        mAppVersion.setOnClickListener(this);
        mItemVersion.setOnClickListener(this);
        mItemQQ.setOnClickListener(this);
        mItemPhone.setOnClickListener(this);
        mItemOnLine.setOnClickListener(this);
        mItemScore.setOnClickListener(this);
        printChannel();
    }

    /**
     * Header tap counter shared across all taps of this activity instance and never reset, so the
     * toasts recur on later multiples.
     */
    int count = 0;

    private void printChannel() {
        findViewById(R.id.layout_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                String channelStr = AppInfoUtil.getChannelStr(App.getAppContext());
                // Taps 5, 10 and 15 toast the channel string and taps 7 and 14 toast its channel
                // number; tap 35 matches both, but the first branch wins so it shows the string.
                if (count % 5 == 0) {
                    ToastUtil.showLongToastMsg(channelStr);
                } else if (count % 7 == 0) {
                    ToastUtil.showLongToastMsg(AppInfoUtil.getChannelNumber(channelStr));
                }
            }
        });
    }

    private void initView() {
        mItemVersion = (AboutItem) findViewById(R.id.about_item_version);
        mItemQQ = (AboutItem) findViewById(R.id.about_item_qq);
        mItemPhone = (AboutItem) findViewById(R.id.item_phone);
        mItemOnLine = (AboutItem) findViewById(R.id.item_online_customer);
        mItemScore = (AboutItem) findViewById(R.id.about_item_score);
        mAppVersion = (TextView) findViewById(R.id.tv_version);
        mAppVersion.setText(AppInfoUtil.getVersionName(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // True sends the result through handlerVersionStatus with showLatest set, giving the
            // user visible feedback for a manual check.
            case R.id.about_item_version:
                requestUpVersionData(true);
                break;
            case R.id.about_item_score:
                gotoAppMarket();
                break;
            case R.id.item_online_customer: //在线客服
                MySelfUtil.goOnlineCus(this);
                break;
            case R.id.item_phone:
                MySelfUtil.showCallDialog(this);
                break;
        }
    }

    /**
     * isNeedHandler picks the result handling: true shows a toast or download dialog, false only
     * sets the version item's text.
     */
    private void requestUpVersionData(final boolean isNeedHandler) {
        ProgressDialog.showProgressDialog(this);
        // Sends the current version name, terminal type 1 and a fixed package name literal, and
        // parses the reply into a Response wrapping VersionStatusData via the TypeToken type.
        new RequestBuilder<com.talrivex.magnifier.model.newmodel.Response<VersionStatusData>>()
                .url(ApiConfig.getFullUrl("/user/checkVersion"))
                .put("version", AppInfoUtil.getVersionName(this))
                .put("terminalType", 1)
                .put("packageName", "com.sdb.yycp")
                .type(new TypeToken<com.talrivex.magnifier.model.newmodel.Response<VersionStatusData>>() {
                }.getType())
                .listener(new Response.Listener<com.talrivex.magnifier.model.newmodel.Response<VersionStatusData>>() {
                    @Override
                    public void onResponse(com.talrivex.magnifier.model.newmodel.Response<VersionStatusData> response) {
                        ProgressDialog.dismissProgressDialog();
                        // A failed or empty response only closes the progress dialog; nothing else
                        // in the UI changes.
                        if (response.isSuccess() && response.hasData()) {
                            if (isNeedHandler) {
                                handlerVersionStatus(response.getData(), true);
                            } else {
                                // Status 0 sets the up-to-date text; any other value sets the
                                // new-version text, matching handlerVersionStatus.
                                mItemVersion.setContentText(response.getData().getVersionStatus() == 0 ? "已是最新版本" : "有新版本可以下载！");
                            }
                        }
                    }
                })
                .errorListener(new SimpleErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Dismisses before delegating so the progress dialog never stays open
                        // after a network error.
                        ProgressDialog.dismissProgressDialog();
                        super.onErrorResponse(volleyError);
                    }
                })
                .create()
                .send(getRequestTag());
    }

    /**
     * versionStatus 0 is up to date (toasted when showLatest); any other offers the download, which the
     * positive button opens.
     */
    private void handlerVersionStatus(final VersionStatusData data, boolean showLatest) {
        if (data.getVersionStatus() == 0) {
            if (showLatest) {
                ToastUtil.showShortToastMsg("已是最新版本");
            }
        } else {
            // The negative button gets a null listener, so it only closes the dialog.
            showAlertDialog(R.string.find_new_version, R.string.version_download, R.string.negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Hands the server-supplied download URL to whichever app handles ACTION_VIEW
                    // for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownloadUrl())));
                }
            }, null);
        }
    }

    /**
     * Returns true when the package manager resolves the package; a NameNotFoundException is
     * caught, leaving packageInfo null and the result false.
     */
    private boolean checkoutPackageInstall(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens this app's store listing through a market URI; if no installed app handles it,
     * startActivity throws and the catch shows a not-found toast instead of crashing.
     */
    private void gotoAppMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Log.e("dev1", "market://details?id=" + getPackageName());
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShortToastMsg(R.string.not_find_market_app);
            e.printStackTrace();
        }
    }
}
