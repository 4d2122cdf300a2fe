/*
 * Stand-in for the Tencent QQ open SDK (not served here): hears how a share ended.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);
}
