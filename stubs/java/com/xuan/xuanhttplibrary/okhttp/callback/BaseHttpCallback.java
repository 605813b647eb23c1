// Stand-in for the xuanhttplibrary callback base (not published): parse on the worker thread,
// onSuccess / onError on the main thread.
package com.xuan.xuanhttplibrary.okhttp.callback;

import okhttp3.Call;

public abstract class BaseHttpCallback<R> {
    /** 工作线程：把响应文本转成结果 */
    public abstract R parse(String body) throws Exception;

    public abstract void onSuccess(R result);

    /** call 为 null 时请求未发出（地址无效） */
    public abstract void onError(Call call, Exception e);
}
