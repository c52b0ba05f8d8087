// Stand-in server: verification (the hub's states, Alipay real-name). Binding a phone, the ID card
// and the real-person check are answered in SettingsRoutes.
package backend;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class VerifyRoutes implements Routes {

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        JSONObject me = userId == null ? null : backend.users().get(userId);
        if (me == null) {
            return null;
        }
        synchronized (me) {
            states(me);
            if ("/api/auths/aliverify".equals(path)) {
                return "POST".equals(request.getMethod()) ? startAliverify(backend, me, params) : aliverifyResult(backend, me);
            }
        }
        // every other path is another area's; they now see the user's verification states
        return null;
    }

    /** A state not yet held: a bound mobile counts as verified, anything else as not started (-1). */
    private static void states(JSONObject me) {
        if (!me.containsKey("mobile_auth")) {
            String mobile = me.getString("mobile");
            me.put("mobile_auth", mobile != null && !mobile.isEmpty() ? 1 : -1);
        }
        for (String key : new String[]{"idcard_auth", "real_person_status", "alipay_auth"}) {
            if (!me.containsKey(key)) {
                me.put(key, -1);
            }
        }
    }

    /** POST name, id_number: the request is handed to Alipay; its answer never comes to the stand-in. */
    private static MockResponse startAliverify(Backend backend, JSONObject me, Map<String, String> params) {
        String name = params.getOrDefault("name", "").trim();
        String number = params.getOrDefault("id_number", "").trim();
        if (name.isEmpty() || !number.matches("\\d{14}[\\dXx]|\\d{17}[\\dXx]")) {
            return backend.error(200, -1, "姓名或身份证号码有误");
        }
        me.put("aliverify", new JSONObject().fluentPut("name", name).fluentPut("id_number", number));
        me.put("alipay_auth", 0);
        return aliverifyResult(backend, me);
    }

    /** GET: the state of the last request (0 while Alipay has not answered). */
    private static MockResponse aliverifyResult(Backend backend, JSONObject me) {
        if (!me.containsKey("aliverify")) {
            return backend.error(200, -1, "请先提交实名信息");
        }
        int status = me.getIntValue("alipay_auth");
        return backend.ok(new JSONObject().fluentPut("status", status)
                .fluentPut("status_text", status == 1 ? "认证成功" : "等待支付宝认证结果"));
    }
}
