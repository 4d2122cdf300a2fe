/*
 * Holds one app-wide integer constant that other classes read by name.
 */
package com.ixrorel.calnevan.common;

public interface IConstants {
	/**
	 * 登录获取验证码的限制时间
	 */
	public static final int LOGIN_GET_VERIFICATION_LIMIT_TIME = 120;

}
