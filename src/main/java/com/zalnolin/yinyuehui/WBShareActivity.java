package com.zalnolin.yinyuehui;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @description 微博分享的回调Activity配置
 */
public class WBShareActivity extends WBShareCallBackActivity{
    // 在微博客户端回调的操作放在 WBShareCallBackActivity 基类
}
