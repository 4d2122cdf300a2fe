package com.ixrorel.calnevan.weibo;

/**
 * Groups the Weibo app key, the OAuth redirect address and the permission scope as shared
 * constants for code that uses them.
 */
public interface Constants {
    // 合作方的应用的唯一标示(申请的那个家政小助手的appid)
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    // 这个url就是授权成功后在浏览器上显示的那个界面url就是这个地址
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    // 应用的权限控制相关内容，如果只是登录认证 这个可以留空即可
    public static final String SCOPE = "";
}
