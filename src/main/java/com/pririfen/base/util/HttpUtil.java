/*
 * Sends fire-and-forget HTTP requests through one static Volley queue, each request carrying its
 * own form parameters. init must run before quick_request, which builds a request, attaches the
 * parameters and queues it, and Volley later calls getParams to read them. Responses and errors
 * are only logged.
 */
package com.pririfen.base.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.Set;

public class HttpUtil extends StringRequest {

    private Map<String, String> params;

    private static RequestQueue requestQueue;

    public static void init(Context ctx) {
        requestQueue = Volley.newRequestQueue(ctx);
    }

    /**
     * 发送通用请求
     * 只发送post请求，不等待结果,发出之后就返回
     */
    public static void quick_request(String method, String url, Map<String, String> params) {

        // Only the exact lower-case string post selects POST; POST in capitals or anything else
        // becomes GET.
        int http_method = "post".equals(method) ? Request.Method.POST : Request.Method.GET;

        //创建成功监听器
        Response.Listener<String> success_listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("HttpUtil.java", "succ");
            }
        };

        //创建失败监听器
        Response.ErrorListener error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("HttpUtil.java", "error==" + volleyError.getMessage());
            }
        };

        HttpUtil request = new HttpUtil(http_method, url, success_listener, error_listener);

        //读取请求 参数
        if (http_method == Request.Method.POST) {
            try {
                // A null value in params, a null map, or a queue missing because init was not
                // called throws here and is logged, so the request is not sent.
                request.setParams(params);
                //将request加入到请求队列
                requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return;
    }

    public HttpUtil(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null until setParams succeeds.
        return this.params;
    }

    public void setParams(Map<String, String> map) throws Exception {

        // Rejects the whole map if any value is null, before storing it; the map itself is stored,
        // not copied.
        Set set = map.keySet();
        for (Object key : set) {
            if (map.get(key) == null) {
                throw new Exception("post params cannot be null");
            }
        }

        this.params = map;
    }
}
