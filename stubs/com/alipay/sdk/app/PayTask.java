/*
 * A small working replacement, written for this project, for the Alipay SDK's PayTask (the
 * registry does not serve the SDK, and a payment service cannot be reached from here). Only what
 * the app calls: pay(orderInfo, showPayLoading) answers in the SDK's result format,
 * resultStatus={...};memo={...};result={...}. Every payment answers unpaid, as if the user
 * cancelled (6001), unless a test has called answerPaidForTests(true); nothing in the app calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: true makes every following pay() answer paid (9000), false unpaid again.
     */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Unlike the SDK, reaches no payment service and ignores showPayLoading.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
