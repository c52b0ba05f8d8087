/*
 * Inflates a whole gzip byte array in memory, 4 KB at a time, and decodes it as UTF-8. Null or
 * empty input gives defValue, and so does any IOException, which is logged under the tag ZIP.
 */
package com.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip 解压
 */
public class ZIP {

    /**
     * 解压 gzip 数据为 UTF-8 文本; 出错时返回 defValue
     */
    public static String gzipDecode(byte[] data, String defValue) {
        if (data == null || data.length == 0) {
            return defValue;
        }
        // The GZIPInputStream constructor reads the header, so non-gzip data already throws here,
        // inside the try, and also falls back to defValue.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            MLog.e("ZIP", "gzipDecode " + e);
            return defValue;
        }
    }
}
