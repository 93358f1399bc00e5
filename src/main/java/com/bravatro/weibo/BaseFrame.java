/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.bravatro.weibo;

public interface BaseFrame {
}
