package com.bravatro.cyretor.util;

/**
 * 即 TimeFormatter(动态列表用的名字)
 */
public class TimeFormatUtil extends TimeFormatter {
}
