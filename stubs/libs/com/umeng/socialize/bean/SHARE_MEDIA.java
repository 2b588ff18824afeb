// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): the share/sign-in platforms,
// each with the name the share board shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five platforms exist here; the SDK's enum lists many more.
     */
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public String getShowWord() {
        return showWord;
    }
}
