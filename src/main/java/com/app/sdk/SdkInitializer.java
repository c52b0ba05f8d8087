// Stand-in for the one-tap carrier sign-in SDK (an outside service): the same initializer as
// com.app.quicklogin.SdkInitializer, under the name the app module uses.
package com.app.sdk;

/**
 * 同 com.app.quicklogin.SdkInitializer
 */
public class SdkInitializer extends com.app.quicklogin.SdkInitializer {

    private SdkInitializer() {
    }
}
