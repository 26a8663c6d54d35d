package com.bratelio.user.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of an OkHttp request, on the main thread. T (an entity or a List of entities) is read from
 * the anonymous subclass: new ResultCallback&lt;List&lt;Scene&gt;&gt;() {...}.
 */
public abstract class ResultCallback<T> {
    final Type mType;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    /**
     * result is null when the server answers success without data.
     */
    public abstract void onSuccess(T result);

    /**
     * msg is the server's message or a local one, never null.
     */
    public abstract void onFailure(String msg);
}
