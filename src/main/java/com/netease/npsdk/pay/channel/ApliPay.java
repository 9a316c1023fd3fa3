/*
 * Runs an Alipay payment. pay sends the installed Alipay SDK version to the server and reads back
 * order info and a signature. It then calls the SDK's PayTask through reflection on a network-IO
 * thread, so the SDK is only needed at runtime. Every outcome is posted through sendMsg to
 * mHandler, which parses the result and calls the stored listener: paySuccess when resultStatus is
 * 9000, payFail with code 3 otherwise. payListener is a single slot, so a second pay started
 * before the first result arrives takes over the first result's callbacks.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

public class ApliPay {
    private static ApliPay instance = null;
    private NPPayListener payListener;
    public static synchronized ApliPay instance() {
        if (instance == null) {
            instance = new ApliPay();
        }
        return instance;
    }

    /**
     * Returns the SDK's raw result, a String or a Map depending on the path, or null when any step
     * throws or the old path has no signature; pay treats null as a failed order.
     */
    private Object invokeAlipay(Context ctx, String orderinfo, String sign) {
        Object result = null;
        try {
            Class<?> clazzPayTask = Class.forName("com.alipay.sdk.app.PayTask");
            try {
                Object listTaskM = null;
                try {
                    Constructor<?> constructor = clazzPayTask.getConstructor(Activity.class);
                    // If ctx is not an Activity, newInstance throws and the no-argument
                    // constructor is tried instead.
                    listTaskM = constructor.newInstance(ctx);
                } catch (Exception e) {
                    listTaskM = clazzPayTask.newInstance();
                }

                if (listTaskM != null) {
                    // 获取SDK版本号，根据版本号判断是否调用新方法
                    Method versionMethod = clazzPayTask.getDeclaredMethod("getVersion");
                    versionMethod.setAccessible(true);
                    String version = (String) versionMethod.invoke(listTaskM);
                    Log.d("Alipay Version ==========", version);

                    // Dots are stripped and the digits read as one number: "15.5.3" gives 1553 and
                    // takes payV2, and "15.8.11" gives 15811. A version with non-digit parts
                    // throws here and ends in a null result.
                    Integer vNumber = Integer.valueOf(version.replace(".", ""));
                    if (vNumber >= 1553) {
                        // 新版本SDK使用payV2
                        Method payOrderInfoSignMethod = clazzPayTask.getDeclaredMethod("payV2",
                                String.class, boolean.class);
                        payOrderInfoSignMethod.setAccessible(true);

                        // 新支付方式不需要orderinfo和sign拼接字符串支付
                        result = payOrderInfoSignMethod.invoke(listTaskM, orderinfo,true);
                    } else {
                        // 支付宝提供的老方式拼接字符串的方式
                        Method payOrderInfoSignMethod = clazzPayTask.getDeclaredMethod("pay",
                                String.class);
                        payOrderInfoSignMethod.setAccessible(true);

                        // The old path needs a non-empty sign. It is URL-encoded and appended, so
                        // order info a="1" with sign x+y becomes
                        // a="1"&sign="x%2By"&sign_type="RSA".
                        if (sign != null && new String(sign).isEmpty() == false) {
                            try {
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String payinfo = orderinfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
                            result = payOrderInfoSignMethod.invoke(listTaskM, payinfo);
                        }
                    }
                }
            } catch (Exception ex) {
                LogHelper.log("alipay result ex:" + ex.toString());
            }
        } catch (Throwable er) {
            LogHelper.log("alipay result Throwable:" + er.toString());
        }

        return result;
    }

    public void pay(final Context context, final NPPayListener handler) {
        payListener = handler;
        // An empty string comes back when the SDK is missing or cannot be queried, and it is still
        // sent to the server.
        String version = getAlipayVersion(context);

        IPW writer = new IPW();
        // The version goes out as UTF-8 with a ULEB128 length prefix, the same framing used to
        // read the two strings of the reply.
        writer.writeUTF8WithULEB128Length(version);

        ComReq cq = new ComReq();
        cq.request(context, 7, false,
                writer, NPSdkProtocol.APLIPAY_GET_ORDERID_REQ,
                NPSdkProtocol.APLIPAY_GET_ORDERID_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean _result, IPR reader, String echo) {
                        // A failed request is reported like a refused order.
                        if (_result) {
                            // A leading byte of 0 accepts the order. Order info and then sign
                            // follow, read in that fixed order.
                            if (reader.readU8() == 0) {
                                final String orderInfo = reader.readUTF8AsStringWithULEB128Length();
                                final String sign = reader.readUTF8AsStringWithULEB128Length();

                                // Empty order info stops here, because neither SDK path can build
                                // a request from it.
                                if ((orderInfo == null) || (orderInfo.length() == 0)) {
                                    LogHelper.log("aplipay: sign == null");
                                    sendMsg(0, "获取签名失败");
                                } else {
                                    // invokeAlipay waits on the SDK call, so it runs on the
                                    // network-IO executor and hands its result back through
                                    // sendMsg.
                                    NPExecutor.getNetworkIO().execute(new Runnable() {
                                        private Object resultInfo;

                                        @Override
                                        public void run() {
                                            resultInfo = invokeAlipay(context, orderInfo, sign);
                                            if (resultInfo == null) {
                                                sendMsg(0, "支付宝订单请求失败");
                                            } else {
                                                sendMsg(1, resultInfo);
                                            }
                                        }

                                    });
                                }
                            } else {
                                sendMsg(0, "支付宝订单请求失败");
                            }
                        } else {
                            sendMsg(0, "支付宝订单请求失败");
                        }
                    }
                });
    }

    /**
     * Builds a PayTask the same way invokeAlipay does. Any failure, including missing Alipay
     * classes caught as Throwable, leaves the version empty.
     */
    private String getAlipayVersion(Context ctx) {
        String version = "";
        try {
            Class<?> clsPayTask = Class.forName("com.alipay.sdk.app.PayTask");
            Object clsObj = null;
            try {
                Constructor<?> payTaskConst = clsPayTask.getConstructor(Activity.class);
                clsObj = payTaskConst.newInstance(ctx);
            } catch (Exception e) {
                clsObj = clsPayTask.newInstance();
            }

            if (clsObj != null) {
                // 获取SDK版本号，根据版本号判断是否调用新方法
                Method versionMethod = clsPayTask.getDeclaredMethod("getVersion");
                versionMethod.setAccessible(true);
                version = (String) versionMethod.invoke(clsObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable er) {
            er.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the text between key={ and the last closing brace, so resultStatus={9000} with key
     * resultStatus yields 9000.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * Handler() binds to the looper of the thread that builds the ApliPay instance, so that thread
     * must have a Looper, and the listener callbacks run there rather than on the executor thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // what 1 carries the SDK result; what 0 carries a failure text that is passed straight
            // to payFail.
            if ((msg.what == 1)) {
                String resultInfo = "";
                String resultStatus = "";
                String memo = "";

                if (msg.obj instanceof String) {
                    String s_result = (String) msg.obj;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.isEmpty(s_result))
                        return;

                    // The string form is semicolon-separated key={value} parts, so
                    // resultStatus={9000};memo={ok} gives status 9000 and memo ok.
                    String[] resultParams = s_result.split(";");
                    for (String resultParam : resultParams) {
                        if (resultParam.startsWith("resultStatus")) {
                            resultStatus = gatValue(resultParam, "resultStatus");
                        }
                        if (resultParam.startsWith("result")) {
                            resultInfo = gatValue(resultParam, "result");
                        }
                        if (resultParam.startsWith("memo")) {
                            memo = gatValue(resultParam, "memo");
                        }
                    }
                } else if (msg.obj instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map_result = (Map<String, String>) msg.obj;

                    for (String key : map_result.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = map_result.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            String result = map_result.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = map_result.get(key);
                        }
                    }
                }

                // Any status other than 9000, including an empty one when the key was missing,
                // counts as failure; in both cases memo is the message handed to the listener.
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (payListener != null) {
                        payListener.paySuccess(memo);
                    }
                } else {
                    if (payListener != null) {
                        payListener.payFail(3, memo);
                    }
                }
            }else if(msg.what == 0){
                if (payListener != null) {
                    payListener.payFail(3, (String)msg.obj);
                }
            }
        }
    };

    /**
     * Can be called from any thread, since delivery happens on mHandler's looper.
     */
    private void sendMsg(int what,Object obj){
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

}
