/*
 * Sends form POSTs through xUtils. It first rewrites the URL's scheme and host when the api.server
 * property is set, as the test base does.
 */
package com.sz.beautyforever_hospital.util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

public class XUtil {
    /**
     * 表单POST, 回调在主线程. 值为null的参数不发送.
     * 设置了系统属性 api.server (如 http://127.0.0.1:8080) 时, 它替换地址的协议和主机, 路径不变.
     */
    public static <T> Callback.Cancelable Post(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(server(url));
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return x.http().post(requestParams, callback);
    }

    private static String server(String url) {
        String server = System.getProperty("api.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return path < 0 ? server : server + url.substring(path);
    }
}
