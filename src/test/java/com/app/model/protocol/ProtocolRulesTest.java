/*
 * Plain JUnit tests, without Robolectric, for protocol classes parsed with fastjson. They cover
 * paging flags derived from current_page and total_page, success and popup classes derived from
 * error_code, a parse-serialise-parse round trip of AlbumListP, and query lookup in ClientUrl.
 */
package com.app.model.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.app.model.protocol.bean.ClientUrl;

import org.junit.Test;

/**
 * 协议类的规则: 分页判断, 决定弹窗/充值的错误码, 以及网络层用 fastjson 解析响应.
 */
public class ProtocolRulesTest {

    /**
     * Builds a page from JSON text, so the flags are tested on objects parsed the same way the
     * network layer parses them.
     */
    private static UserListP page(int current, int total) {
        return JSON.parseObject("{\"error_code\":0,\"current_page\":" + current
                + ",\"total_page\":" + total + ",\"users\":[]}", UserListP.class);
    }

    @Test
    public void pagingDetectsFirstAndLastPage() {
        UserListP first = page(1, 3);
        assertTrue(first.isFirstPage());
        assertFalse(first.isLastPaged());

        // Page 2 of 3 is neither the first page nor the last.
        UserListP next = page(first.getCurrent_page() + 1, 3);
        assertFalse(next.isFirstPage());
        assertFalse(next.isLastPaged());

        assertTrue(page(3, 3).isLastPaged());
        // 空列表: 没有页也算最后一页, 不再加载
        assertTrue(page(1, 0).isLastPaged());
        // 还没请求过的对象按第一页对待
        assertTrue(new UserListP().isFirstPage());
    }

    @Test
    public void errorCodesDecideSuccessAndTipPopup() {
        // With no error_code at all the response counts as a general error, not as success.
        BaseProtocol missing = JSON.parseObject("{}", BaseProtocol.class);
        assertFalse(missing.isSuccess());
        assertTrue(missing.isGeneralError());
        assertFalse(missing.isTipPopupError());

        BaseProtocol ok = JSON.parseObject("{\"error_code\":0}", BaseProtocol.class);
        assertTrue(ok.isSuccess());
        assertFalse(ok.isTipPopupError());

        // Code -2 with a tip_popup object is the popup case, and the popup's title is parsed into
        // the bean.
        BaseProtocol tip = JSON.parseObject("{\"error_code\":-2,\"tip_popup\":{\"title\":\"t\"}}", BaseProtocol.class);
        assertTrue(tip.isTipPopupError());
        assertFalse(tip.isSuccess());
        assertEquals("t", tip.getTip_popup().getTitle());

        // Code -3 is a dialog error and not the tip-popup case.
        BaseProtocol dialog = JSON.parseObject("{\"error_code\":-3}", BaseProtocol.class);
        assertFalse(dialog.isTipPopupError());
        assertTrue(dialog.isDialogError());
    }

    @Test
    public void responseRoundTripsThroughFastjson() {
        // The status key here is "error" rather than "error_code", and isErrorNone still reports
        // success; page 2 of 2 makes it the last page.
        String text = "{\"error\":0,\"error_reason\":\"ok\",\"current_page\":2,\"total_page\":2,"
                + "\"max_album_num\":9,\"albums\":[{\"id\":\"5\",\"file_url\":\"http://h/a.jpg\",\"status\":1}],"
                + "\"tip_popup\":{\"style\":\"tip\",\"buttons\":[{\"content\":\"go\",\"client_url\":\"app://x\"}]}}";
        AlbumListP p = JSON.parseObject(text, AlbumListP.class);
        assertTrue(p.isErrorNone());
        assertEquals("ok", p.getError_reason());
        assertEquals(9, p.getMax_album_num());
        assertEquals("http://h/a.jpg", p.getAlbums().get(0).getFile_url());
        assertEquals("app://x", p.getTip_popup().getButtons().get(0).getClient_url());
        assertTrue(p.isLastPaged());

        String again = JSON.toJSONString(p);
        // The derived last-page flag must not be written out as a property, so serialising keeps
        // only the fields that came from the server.
        assertFalse(again.contains("lastPaged"));
        AlbumListP back = JSON.parseObject(again, AlbumListP.class);
        assertEquals(2, back.getCurrent_page());
        assertEquals("5", back.getAlbums().get(0).getId());
    }

    @Test
    public void clientUrlReadsQueryParameters() {
        // Query values are percent-decoded; the encoded name comes back as the single character
        // asserted below.
        ClientUrl url = new ClientUrl("app://chats/send?receiver_id=12&open=gift&name=%E4%BD%A0");
        assertEquals("12", url.getQuery("receiver_id"));
        assertEquals("gift", url.getQuery("open"));
        assertEquals("你", url.getQuery("name"));
        assertNull(url.getQuery("type"));
        // A key missing from the query, or a URL with no query at all, yields null.
        assertNull(new ClientUrl("app://users/me").getQuery("open"));
    }
}
