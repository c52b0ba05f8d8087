// Stand-in server, payment area: the recharge offers (seed products by type, seed payment
// channels), the channel and product list of the product pages, and orders. Paying is billing: the
// app's pay stand-ins answer unpaid, so an order stays unpaid and no balance or VIP changes here.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PaymentRoutes implements Routes {
    private final AtomicInteger nextOrderId = new AtomicInteger(1);
    /** Order id -> {id, user_id, product_id, payway, status}. */
    private final Map<Integer, JSONObject> orders = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/payments":
                // GET: what the product pages list; POST {type, product_id}: the recharge dialogs' order
                return "POST".equals(request.getMethod()) ? order(backend, userId, params.get("product_id"), params.get("type"))
                        : backend.ok(new JSONObject().fluentPut("recharge", new JSONObject().fluentPut("products", products(backend, ""))
                        .fluentPut("payment_channels", channels(backend))));
            case "/api/orders":
                return order(backend, userId, params.get("product_id"), params.get("payway"));
            default:
                return null;
        }
    }

    /** An unpaid order for a product and channel the stand-in offers. */
    private MockResponse order(Backend backend, int userId, String productId, String payway) {
        boolean product = false;
        for (Object offered : products(backend, "")) {
            product |= ((JSONObject) offered).getString("num").equals(productId);
        }
        boolean channel = false;
        for (Object offered : channels(backend)) {
            channel |= ((JSONObject) offered).getString("type").equals(payway);
        }
        if (!product || !channel) {
            return backend.error(200, -1, product ? "不支持的支付方式" : "商品不存在");
        }
        int id = nextOrderId.getAndIncrement();
        orders.put(id, new JSONObject().fluentPut("id", id).fluentPut("user_id", userId).fluentPut("product_id", productId)
                .fluentPut("payway", payway).fluentPut("status", "unpaid"));
        return backend.ok(new JSONObject().fluentPut("order_id", id));
    }

    /**
     * The seed's products whose id starts with the type ("" for all), as the dialogs read them: a
     * diamond product's num is its diamonds and amount its price; a VIP product's num is its id;
     * the tag is the type (ProductAdapter's DIAMOND_TAG / VIP_TAG), which the product pages list by.
     */
    static JSONArray products(Backend backend, String type) {
        JSONArray products = new JSONArray();
        JSONArray all = backend.seed().getJSONArray("products");
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject product = all.getJSONObject(i);
            String id = product.getString("id");
            if (id.startsWith(type)) {
                products.add(Backend.copy(product).fluentPut("num", id.startsWith("diamond") ? product.getString("amount") : id)
                        .fluentPut("amount", product.getString("price")).fluentPut("tag", id.substring(0, id.indexOf('_'))).fluentPut("tip", "")
                        .fluentPut("client_amount_text", "¥" + product.getIntValue("price"))
                        .fluentPut("original_amount_text", "").fluentPut("is_selected", products.isEmpty()));
            }
        }
        return products;
    }

    /** The seed's payment channels, the first one chosen. */
    static JSONArray channels(Backend backend) {
        JSONArray channels = new JSONArray();
        JSONArray all = backend.seed().getJSONArray("payment_channels");
        for (int i = 0; all != null && i < all.size(); i++) {
            channels.add(Backend.copy(all.getJSONObject(i)).fluentPut("is_selected", i == 0));
        }
        return channels;
    }

    /**
     * The recharge offer of a product type ("diamond", "vip") that the app opens as its dialog; the
     * diamond offer asks the user to stay when its dialog is closed (its leave-recharge popup).
     */
    static JSONObject offer(Backend backend, String type, String title, String description) {
        return new JSONObject().fluentPut("type", "app_popup").fluentPut("product_type", type).fluentPut("title", title)
                .fluentPut("description", description).fluentPut("balance_amount_text", description)
                .fluentPut("products", products(backend, type)).fluentPut("payment_channels", channels(backend))
                .fluentPut("recharge_url", "url://m/products/" + type).fluentPut("show_close_popup", "diamond".equals(type))
                .fluentPut("close_popup", new JSONObject().fluentPut("svga", false).fluentPut("content", "充值钻石即可继续送礼和通话，确定要离开吗？"));
    }
}
