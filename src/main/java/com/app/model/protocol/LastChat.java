/*
 * Response type that adds no fields, so it carries only what BaseProtocol holds.
 */
package com.app.model.protocol;

public class LastChat extends BaseProtocol {
}
