package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * Stand-in for the platform SDK's order query listener.
 */
public interface OnQueryPayOrderListener {
    void onQuerySuccess(List<PayOrderInfo> orders);

    void onQueryFailed(int retCode, String retMsg);
}
