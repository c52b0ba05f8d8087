/*
 * Empty Serializable class with no fields or methods, only the default constructor.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Strategy implements Serializable {
}
