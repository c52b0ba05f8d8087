/*
 * Client config, product channel, payment, feedback, event and dialog requests. It extends
 * UploadController, so callers get these next to whatever that class provides. Each method sends
 * one request and passes the parsed result on to the callback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.ProductChannels;

/**
 * 配置控制器: client config, product channels, payments, feedback, events (and uploads)
 */
public class ConfigController extends UploadController {

    public void addFeedback(int type, String content, String imageUrls, RequestDataCallback<BaseProtocol> callback) {
        // The int type is sent as its decimal string.
        post(BaseProtocol.class, "/api/feedbacks", callback, "type", type, "content", content, "image_urls", imageUrls);
    }

    // FeedBackPresenter sends the type key of FeedBackType ("bug", "content", ...)
    public void addFeedback(String type, String content, String imageUrls, RequestDataCallback<BaseProtocol> callback) {
        // This overload posts to the same endpoint but sends the string key unchanged.
        post(BaseProtocol.class, "/api/feedbacks", callback, "type", type, "content", content, "image_urls", imageUrls);
    }

    public void getProductChannels(RequestDataCallback<ProductChannels> callback) {
        get(ProductChannels.class, "/api/product_channels", callback);
    }

    public void pay(String price, String csale, String module, RequestDataCallback<PaymentsP> callback) {
        // price, csale and module are posted as given.
        post(PaymentsP.class, "/api/payments/pay", callback, "price", price, "csale", csale, "module", module);
    }

    public void payments(String type, String productId, String guardId, RequestDataCallback<PaymentsP> callback) {
        // A null guardId or productId is sent as an empty field.
        post(PaymentsP.class, "/api/payments", callback, "type", type, "product_id", productId, "guard_id", guardId);
    }

    public void reportEvent(String action, String name, RequestDataCallback<BaseProtocol> callback) {
        // Posts action and name with no other context.
        post(BaseProtocol.class, "/api/events", callback, "action", action, "name", name);
    }

    /**
     * Sent as a plain GET with no parameters.
     */
    public void requestClientConfig(RequestDataCallback<ClientConfigP> callback) {
        get(ClientConfigP.class, "/api/client_config", callback);
    }

    public void requestDialog(String type, String callType, RequestDataCallback<BaseProtocol> callback) {
        // type and call_type are posted as given.
        post(BaseProtocol.class, "/api/dialogs", callback, "type", type, "call_type", callType);
    }

    /**
     * 弹窗的上报地址 (report_url): 请求它即上报; api://a/b 即服务端的 /api/a/b (as UserController.requestApi)
     */
    public void requestVerifyCode(String reportUrl, RequestDataCallback<BaseProtocol> callback) {
        get(BaseProtocol.class, reportUrl.startsWith("api://") ? "/api/" + reportUrl.substring("api://".length()) : reportUrl, callback);
    }
}
