/*
 * Backend replacement (stubs/), the server's side of an Alipay payment: the order that the app turns into the Alipay
 * SDK's order string (view/PayDialog's format), signed with this server's own RSA key. Part of Backend.java's server;
 * no Alipay service is reached (the app's PayTask is a stand-in too).
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

class Alipay {
    private static KeyPair keys;

    /** The signed order (the app's AliPayModel) for paying the given amount against orderId. */
    static JsonObject order(String orderId, String subject, double total) {
        JsonObject o = new JsonObject();
        o.addProperty("Orderid", orderId);
        o.addProperty("partner", "2088000000000001");
        o.addProperty("seller_id", "pay@localhost");
        o.addProperty("out_trade_no", orderId);
        o.addProperty("subject", subject);
        o.addProperty("body", subject);
        o.addProperty("total_fee", total);
        o.addProperty("notify_url", "http://localhost/api/alipay/Notify");
        o.addProperty("service", "mobile.securitypay.pay");
        o.addProperty("payment_type", "1");
        o.addProperty("_input_charset", "utf-8");
        o.addProperty("show_url", "m.alipay.com");
        o.addProperty("sign_type", "RSA");
        String info = "partner=\"" + Backend.text(o, "partner") + "\"&seller_id=\"" + Backend.text(o, "seller_id")
                + "\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + subject
                + "\"&total_fee=\"" + new BigDecimal(total).setScale(2, RoundingMode.HALF_UP)
                + "\"&notify_url=\"" + Backend.text(o, "notify_url") + "\"&service=\"" + Backend.text(o, "service")
                + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&show_url=\""
                + Backend.text(o, "show_url") + "\"";
        o.addProperty("sign", sign(info));
        return o;
    }

    private static synchronized String sign(String info) {
        try {
            if (keys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
            }
            Signature rsa = Signature.getInstance("SHA1withRSA");
            rsa.initSign(keys.getPrivate());
            rsa.update(info.getBytes(StandardCharsets.UTF_8));
            return URLEncoder.encode(Base64.getEncoder().encodeToString(rsa.sign()), "UTF-8");
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
