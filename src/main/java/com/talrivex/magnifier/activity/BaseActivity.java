/*
 * Base for the app's screens: it inflates a layout and hands the root to an initViews hook, queues
 * Volley requests tagged with the class name, routes their answers to overridable hooks, builds
 * alert dialogs, runs repeating jobs on the main thread and can watch connectivity. Subclasses
 * override only the empty hooks they need. onDestroy cancels queued requests carrying the tag and
 * drops every pending schedule post, while the network receiver stays registered until
 * unregisterNetworkReceiver is called.
 */
package com.talrivex.magnifier.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrivex.magnifier.App;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.utils.ToastUtil;

import cn.bvin.lib.module.net.RequestListener;

/**
 * 界面基类: the activity is the listener of the requests it adds (addRequest), whose answers arrive in
 * onRequestSuccess / onRequestFailure; onDestroy cancels its requests and stops its schedule.
 */
public class BaseActivity<T> extends FragmentActivity implements Response.Listener<T>,
        Response.ErrorListener, RequestListener<T> {

    /**
     * Main-looper handler that owns every schedule runnable; removeCallbacksAndMessages(null) in
     * onDestroy empties it, so all jobs stop together.
     */
    private final Handler mScheduleHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver mNetworkReceiver;

    /**
     * Every instance of one class shares this tag, for example "MainActivity", so cancelAll in
     * onDestroy matches requests that any instance of the class queued with it.
     */
    public String getRequestTag() {
        return getClass().getSimpleName();
    }

    /** Inflates the layout, shows it, then calls initViews(View). */
    public void initViews(int layoutId) {
        // Inflated with no parent and set as content before initViews(View) runs, so findViewById
        // already works inside that hook.
        View rootView = getLayoutInflater().inflate(layoutId, null);
        setContentView(rootView);
        initViews(rootView);
    }

    public void initViews(View rootView) {
    }

    public void parserIntent(Intent intent) {
    }

    public void initData() {
    }

    /** Calls onRequestStart, tags the request and queues it. */
    public void addRequest(Request<T> request) {
        // The start hook sees the request before it is queued, and the tag is set before add so
        // cancelAll in onDestroy can match it.
        onRequestStart(request);
        request.setTag(getRequestTag());
        App.getRequestQueue().add(request);
    }

    @Override
    public void onResponse(T response) {
        // Volley callbacks are forwarded to the RequestListener hooks, so subclasses override only
        // those.
        onRequestSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onRequestFailure(error);
    }

    @Override
    public void onRequestStart(Request<T> request) {
    }

    @Override
    public void onRequestSuccess(T result) {
    }

    @Override
    public void onRequestFailure(VolleyError error) {
    }

    public void showAlertDialog(int msg, int positive, DialogInterface.OnClickListener positiveListener,
                                boolean cancelable) {
        new SimpleAlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(positive, positiveListener)
                .setCancelable(cancelable)
                .create()
                .show();
    }

    /**
     * Unlike the one-button variant, this leaves cancelability at the builder's default.
     */
    public void showAlertDialog(int msg, int positive, int negative,
                                DialogInterface.OnClickListener positiveListener,
                                DialogInterface.OnClickListener negativeListener) {
        new SimpleAlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create()
                .show();
    }

    /** Sends empty message 0 to the handler after delay, then every period, until onDestroy. */
    public void startScheduleJob(final Handler handler, long delay, final long period) {
        // Example: delay 1000 and period 5000 send message 0 at about 1 s, 6 s and 11 s; each call
        // starts its own independent chain.
        mScheduleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                // Re-posting itself keeps the chain alive; the only stop is
                // removeCallbacksAndMessages in onDestroy.
                mScheduleHandler.postDelayed(this, period);
            }
        }, delay);
    }

    /** Toasts R.string.network_error when the connection is lost. */
    public void registerNetworkReceiver() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // No active network gives null, which counts as lost, as does a network that is
                // present but not connected.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    ToastUtil.showShortToastMsg(R.string.network_error);
                }
            }
        };
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetworkReceiver() {
        // The null check makes a second call, or a call without registering first, a no-op.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getRequestQueue().cancelAll(getRequestTag());
        mScheduleHandler.removeCallbacksAndMessages(null);
    }
}
