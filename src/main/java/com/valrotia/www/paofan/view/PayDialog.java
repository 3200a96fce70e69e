/*
 * A payment dialog that shows an amount and, on confirm, completes an order in one of two modes.
 * With the first constructor it pays an existing order; with the second it first creates a new
 * order on the server. orderId stays null only in new-order mode, and pay, payOk, the handler and
 * payByAlipay all branch on it. pay posts a request, and its callback calls payOk directly or
 * calls payByAlipay. payByAlipay runs PayTask on a background thread, and mHandler brings the
 * result back, where success ends in payOk, which reports the payment to the server and closes the
 * screen or switches the order tab.
 */
package com.valrotia.www.paofan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.valrotia.www.paofan.R;
import com.valrotia.www.paofan.activity.BuyActivity;
import com.valrotia.www.paofan.activity.OrderActivity;
import com.valrotia.www.paofan.alipay.AliPayModel;
import com.valrotia.www.paofan.alipay.PayResult;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.Ordermodel;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.Constant;
import com.valrotia.www.paofan.tools.OkHttpClientManager;
import com.valrotia.www.paofan.tools.Tools;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Mode is fixed at construction; the later steps read the shared fields orderId, price, payType
 * and newOrderId rather than passing them along.
 */
public class PayDialog extends Dialog {
    private ImageView back;
    private TextView priceTv;
    private TextView pay;
    private TextView payTypeTv;
    /**
     * When price is exactly 0, the Alipay step is skipped in both modes and the order goes
     * straight to payOk.
     */
    private float price;
    private Context context;
    private int index;
    private String orderId;
    private String orderNum;

    private boolean isToday;
    private String time;
    private String addressId;
    private int takeType;
    private int payType;
    private String storeId;
    private String couponId;
    private String memo;
    private List<Ordermodel> ordermodels;

    /**
     * Existing-order mode: payType is forced to 1, so the dialog shows the Alipay label; the
     * new-order fields keep their defaults (ordermodels null, isToday false). context must be an
     * OrderActivity, because payOk and payByAlipay cast it in this mode.
     */
    public PayDialog(Context context, String orderId, int index, float price, String orderNum) {
        super(context);
        this.orderId = orderId;
        this.context = context;
        this.index = index;
        this.price = price;
        this.orderNum = orderNum;
        this.payType = 1;
    }

    /**
     * New-order mode: these values are only read when OrderAddRequest and its Ordertype are built
     * in pay. context must be a BuyActivity for the Alipay path, because payByAlipay casts it.
     */
    public PayDialog(Context context, float price, List<Ordermodel> ordermodels, boolean isToday, String time, String addressId, int takeType, int payType, String storeId, String couponId, String memo) {
        super(context);
        this.price = price;
        this.context = context;
        this.ordermodels = ordermodels;
        this.isToday = isToday;
        this.time = time;
        this.addressId = addressId;
        this.takeType = takeType;
        this.payType = payType;
        this.storeId = storeId;
        this.couponId = couponId;
        this.memo = memo;
        Log.i("paofan", "price,dialog=" + price);
        Log.i("paofan", "couponId,paydialog==" + couponId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        setCanceledOnTouchOutside(true);
        back = (ImageView) findViewById(R.id.pay_dialog_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDialog.this.cancel();
            }
        });
        priceTv = (TextView) findViewById(R.id.pay_dialog_price);
        // The float is concatenated directly, e.g. 12.5f shows "12.5元" and 12f shows "12.0元".
        priceTv.setText(price + "元");
        pay = (TextView) findViewById(R.id.pay_dialog_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        payTypeTv = (TextView) findViewById(R.id.pay_dialog_pay_type);
        // Only payType 0 and 1 set a label; any other value leaves the text from the layout.
        if (payType == 0) {
            payTypeTv.setText("货到付款");
        } else if (payType == 1) {
            payTypeTv.setText("支付宝");
        }

    }

    /**
     * Shows its own loading dialog, then posts one of two asynchronous requests; every callback
     * path dismisses that loader, whether on error or on response.
     */
    private void pay() {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        // New-order mode: the server creates the order and returns its id together with the Alipay
        // fields.
        if (orderId == null) {
            OkHttpClientManager.ResultCallback<MyResponse<AliPayModel>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<AliPayModel>>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

                @Override
                public void onResponse(MyResponse<AliPayModel> response) {
                    if (response.isState()) {
                        // payType 0 settles without Alipay, so the returned order id goes straight
                        // to payOk.
                        if (payType == 0) {
                            payOk(response.getDataInfo().getOrderid());
                        } else {
                            if (price == 0) {
                                payOk(response.getDataInfo().getOrderid());
                            } else {
                                // Saved so the handler, which runs later on Alipay success, can
                                // pass the new id to payOk; orderId itself stays null so the mode
                                // check still holds.
                                newOrderId = response.getDataInfo().getOrderid();
                                payByAlipay(response.getDataInfo());
                            }
                        }

                    } else {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The loader closes once the next step has started; payOk and the Alipay
                    // screen do not depend on it.
                    dialog.dismiss();
                }
            };
            String url = "http://203.0.113.10/api/OrderInfo/OrderInfoAdd";
            // The body is built twice, once to send and once to log; each build reads the login
            // info and recomputes Eatdate.
            OkHttpClientManager.postAsyn(url, resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new OrderAddRequest(ordermodels))));
            Log.i("paofan", "json==" + new Gson().toJson(new OrderAddRequest(ordermodels)));
        } else {
            OkHttpClientManager.ResultCallback<MyResponse<AliPayModel>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<AliPayModel>>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

                @Override
                public void onResponse(MyResponse<AliPayModel> response) {
                    if (response.isState()) {
                        Log.i("paofan", "11212121");
                        // Existing order: a zero price is marked paid at once, otherwise the
                        // returned signing fields go to Alipay.
                        if (price == 0) {
                            payOk(response.getDataInfo().getOrderid());
                        } else {
                            Log.i("paofan", "44444111");
                            payByAlipay(response.getDataInfo());
                        }
                    } else {
                        Log.i("paofan", "11113333334455");
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            };
            Log.i("paofan", "payJson==" + new Gson().toJson(new SignatureRequest(orderId)));
            String url = "http://203.0.113.10/api/alipay/Signatures";
            // SignatureRequest receives orderId here, and it is sent under the JSON key orderNo.
            OkHttpClientManager.postAsyn(url, resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new SignatureRequest(orderId))));
        }

    }

    /**
     * Reports a completed payment for the given id. On success it closes the loader and this
     * dialog, then either finishes the calling activity or moves OrderActivity's pager to
     * Constant.ORDER_WAIT_TAKE. On failure it only shows the server message, so the dialog stays
     * open.
     */
    private void payOk(String orderId) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, R.string.request_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.isState()) {
                    dialog.dismiss();
                    PayDialog.this.dismiss();
                    Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
                    // PayDialog.this.orderId is the field, not the parameter, so this tests the
                    // dialog's mode rather than the id just paid.
                    if (PayDialog.this.orderId == null) {
                        ((Activity) context).finish();
                    } else {
                        PayDialog.this.dismiss();
                        ((OrderActivity) context).viewPager.setCurrentItem(Constant.ORDER_WAIT_TAKE);
                    }
                } else {
                    dialog.dismiss();
                    Log.i("paofan", "false");
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The body carries Orderid plus the login info captured when OrderPaymentRequest is
        // constructed.
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/OrderInfo/OrdersPayment", resultCallback, new OkHttpClientManager.Param(new Gson().toJson(new OrderPaymentRequest(orderId))));
    }

    /**
     * Serialized by Gson, so field names become JSON keys; renaming Ordertype fields or
     * ordermodels changes what the server receives.
     */
    private class OrderAddRequest {
        Ordertype ordertype;

        UserLoginInfo userLoginInfo;
        public List<Ordermodel> ordermodels;

        public OrderAddRequest(List<Ordermodel> ordermodels) {
            userLoginInfo = Tools.getUserLoginInfo(context);
            ordertype = new Ordertype();
            this.ordermodels = ordermodels;
            // Eatdate is a yyyy-MM-dd day plus " " plus time; with time "12:00" it becomes today's
            // date followed by " 12:00" when isToday, or the next day's date otherwise.
            Date d = new Date();
            Log.i("paofan", "couponid==" + ordertype.Couponid);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            if (isToday) {
                String today = sf.format(d);
                ordertype.setEatdate(today + " " + time);
            } else {
                String today = sf.format(d);
                try {
                    // Parsing the formatted day drops the time of day, so adding DAY_IN_MILLIS
                    // lands on the next day's midnight; if parsing fails, d keeps the current
                    // time, and adding a day still yields the next date.
                    d = sf.parse(today);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                d.setTime(d.getTime() + DateUtils.DAY_IN_MILLIS);
                String nextDay = sf.format(d);
                ordertype.setEatdate(nextDay + " " + time);
            }
        }

        /**
         * The field initializers copy PayDialog's fields when Ordertype is constructed inside
         * OrderAddRequest. takeType and payType are sent as strings, e.g. 1 becomes "1".
         */
        private class Ordertype {
            String Addressid = addressId;

            public void setEatdate(String eatdate) {
                Eatdate = eatdate;
            }

            String Eatdate;
            String Takemealtype = takeType + "";
            String Paymenttype = payType + "";
            String Couponid = couponId;
            String Storeid = storeId;
            String Memo = memo;
        }
    }

    /**
     * Body for the payment-confirmation call; Gson sends Orderid and userLoginInfo.
     */
    private class OrderPaymentRequest {
        private OrderPaymentRequest(String orderId) {
            Orderid = orderId;
        }

        private String Orderid;
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(context);
    }

    /**
     * Body for the signature call; the constructor parameter is stored as orderNo, whatever id the
     * caller passes.
     */
    private class SignatureRequest {
        private SignatureRequest(String orderNum) {
            orderNo = orderNum;
        }

        private String orderNo;
        UserLoginInfo userLoginInfo = Tools.getUserLoginInfo(context);
    }

    private String responseOrderId;
    /**
     * Tags messages that carry an Alipay result string, so handleMessage can tell them from any
     * other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String newOrderId;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay in payByAlipay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // New-order mode pays the id saved as newOrderId in pay; existing mode
                        // pays orderId.
                        if (orderId == null) {
                            payOk(newOrderId);
                        } else {
                            payOk(orderId);
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                        // 最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Neither the pending result nor a failure calls payOk, so the dialog
                            // stays open and the server is not told the order was paid.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败，请到待付款中查看", Toast.LENGTH_SHORT).show();

                        }

                    }
                    break;
                }
                default:
                    break;
            }


        }

    };

    /**
     * 支付宝支付业务
     */
    private void payByAlipay(AliPayModel alipay) {
        // Every order parameter and the signature come from the server response; nothing is signed
        // on the device.
        responseOrderId = alipay.getOrderid();
        String subject = alipay.getSubject();
        String payInfo = "";
        // total_fee is passed through Tools.baoliuliangwei before it goes into the order string.
        String price = Tools.baoliuliangwei(alipay.getTotal_fee());
        String body = alipay.getBody();
        String outTradeNo = alipay.getOut_trade_no();
        String PARTNER = alipay.getPartner();
        String SELLER = alipay.getSeller_id();
        String NOTIFY_URL = alipay.getNotify_url();
        String showUrl = alipay.getShow_url();
        String service = alipay.getService();
        String paymentType = alipay.getPayment_type();
        String charset = alipay.get_input_charset();
        String sign = alipay.getSign();
        String signType = alipay.getSign_type();

        // 订单
        String orderInfo = getOrderInfo(subject, body, price, PARTNER, SELLER, outTradeNo, NOTIFY_URL,
                showUrl, service, paymentType, charset);

        // 完整的符合支付宝参数规范的订单信息，签名由服务端提供
        payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType(signType);
        // The full string is written to the log, including the signature.
        Log.i("paofan", "payInfo==" + payInfo);
        final String finalPayInfo = payInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = null;
                // PayTask needs the hosting activity, and the cast follows the mode, so each mode
                // must be opened from the matching activity.
                if (orderId == null) {
                    payTask = new PayTask((BuyActivity) context);
                } else {
                    payTask = new PayTask((OrderActivity) context);
                }
                // 调用支付接口，获取支付结果
                String result = payTask.pay(finalPayInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result back to the handler's thread, where the UI and payOk can be
                // touched.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType(String signType) {
        // E.g. "RSA" gives sign_type="RSA", which payByAlipay appends after the &sign= part.
        return "sign_type=\"" + signType + "\"";
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(String subject, String body, String price, String PARTNER, String SELLER, String orderId, String NOTIFY_URL, String showUrl, String service, String paymentType, String charset) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";

        // 服务接口名称
        orderInfo += "&service=" + "\"" + service + "\"";

        // 支付类型
        orderInfo += "&payment_type=" + "\"" + paymentType + "\"";

        // 参数编码
        orderInfo += "&_input_charset=" + "\"" + charset + "\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=" + "\"" + showUrl + "\"";

        // Each value is wrapped in double quotes and joined with &, e.g.
        // partner="P"&seller_id="S"&…; the parameter named orderId carries the server's
        // out_trade_no, not the dialog's orderId field.
        return orderInfo;
    }
}
