package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * Stand-in for the platform SDK's pay listener.
 */
public interface OnPayListener {
    void onPaySuccess(PayOrderInfo info);

    void onPayCancel();

    void onPayFailed(int retCode, String retMsg);
}
