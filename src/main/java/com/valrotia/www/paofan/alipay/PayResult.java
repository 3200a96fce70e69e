/*
 * Parses the raw pay result string into its status and result values. Entries with any other key
 * are ignored, and a key that never appears leaves its field null.
 */
package com.valrotia.www.paofan.alipay;

/**
 * 支付宝PayTask.pay返回的结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;//9000:支付成功 8000:等待确认
    private String result;

    public PayResult(String rawResult) {
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    private String getValue(String item, String key) {
        String prefix = key + "={";
        // Takes the text between the key's "={" and the last '}'; for example,
        // "resultStatus={9000}" gives "9000".
        return item.substring(item.indexOf(prefix) + prefix.length(), item.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
