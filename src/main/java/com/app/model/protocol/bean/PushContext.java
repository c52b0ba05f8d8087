/*
 * Declares a serializable type with no fields, so instances carry no data.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class PushContext implements Serializable {
}
