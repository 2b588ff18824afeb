package com.zalnolin.yinyuehui.util.netreq;

import com.zalnolin.yinyuehui.model.BaseResBody;

/**
 * 网络请求回调
 */
public interface NetCallBack<T> {

    /**
     * 执行成功后的回调
     *
     * @param resData 返回数据实体
     * @param msg     服务区返回的信息
     */
    void onSuccess(T resData, String msg);

    /**
     * 执行失败后的回调
     *
     * @param resBody 返回实体
     */
    void onFailure(BaseResBody resBody);
}
