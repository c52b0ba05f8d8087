// Stand-in for the app's obfuscated JSON exception type (no registry serves it under this name):
// fastjson's JSONException.
package com.alibaba.jw;

import com.alibaba.fastjson.JSONException;

public class rx_2 extends JSONException {

    public rx_2() {
        super();
    }

    public rx_2(String message) {
        super(message);
    }

    public rx_2(String message, Throwable cause) {
        super(message, cause);
    }
}
