package com.maning.mndialoglibrary;

/**
 * Stand-in for the MNDialog library's progress dialog (no registry serves it as a jar). The app
 * only asks whether that library's dialog is showing; this stand-in never shows one.
 */
public class MProgressDialog {
    public static boolean isShowing() {
        return false;
    }
}
