/*
 * Sends HTTP requests through a shared Volley request queue and turns their outcomes into SDK
 * callbacks. sendJsonRequest POSTs a JSON body and reports a ResultInfo. On success that
 * ResultInfo is built from the server's code, message and data fields; on failure it comes from
 * toResultInfo, which maps the Volley error. downloadFile fetches raw bytes with GET, writes them
 * to a file path and reports 0 or -1 through a ResultCallback. Both methods get the queue through
 * the application context, and their results arrive later through listeners rather than as return
 * values.
 */
package cn.elrero.gamesdk.core.network;

import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.ResultCallback;
import cn.yyxx.support.FileUtils;
import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.volley.VolleySingleton;
import cn.yyxx.support.volley.source.DefaultRetryPolicy;
import cn.yyxx.support.volley.source.NetworkResponse;
import cn.yyxx.support.volley.source.ParseError;
import cn.yyxx.support.volley.source.Request;
import cn.yyxx.support.volley.source.Response;
import cn.yyxx.support.volley.source.VolleyError;
import cn.yyxx.support.volley.source.toolbox.HttpHeaderParser;
import cn.yyxx.support.volley.source.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求工具类
 */
public class RequestHelper {

    /**
     * 普通JSON请求
     * @param context     上下文
     * @param requestUrl  请求路径
     * @param paramJson   请求参数
     * @param callback    请求callback
     */
    public static void sendJsonRequest(Context context, final String requestUrl, JSONObject paramJson, final IRequestCallback callback) {

        // Any exception while logging or building the request is only printed, for example a null
        // paramJson failing on toString. In that case nothing is queued and callback is not
        // invoked.
        try {
            Logger.logHandler("请求地址 : " + requestUrl+"\n");
            Logger.logHandler("请求参数 : " + paramJson.toString()+"\n");
            Logger.d("请求地址 : " + requestUrl);
            Logger.d("请求参数 : " + paramJson.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, paramJson
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A missing code or message key throws JSONException and yields code -1. The
                    // data key is optional and is read with getString, so an object or array value
                    // arrives as its JSON text.
                    ResultInfo resultInfo = new ResultInfo();
                    if (response != null) {
                        try {
                            resultInfo.code = response.getInt("code");
                            resultInfo.msg = response.getString("message");
                            if (JsonUtils.hasJsonKey(response, "data")) {
                                resultInfo.data = response.getString("data");
                            } else {
                                resultInfo.data = "";
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultInfo.code = -1;
                            resultInfo.msg = "数据解析异常";
                            resultInfo.data = "";
                        }
                    } else {
                        // A null body also becomes code -1, so callers see the same failure shape
                        // as a parse error.
                        resultInfo.code = -1;
                        resultInfo.msg = "接口请求异常";
                        resultInfo.data = "";
                    }
                    Logger.logHandler("返回内容 : " + resultInfo.toString());
                    Logger.d("onResponse : " + resultInfo.toString());
                    // callback may be null, in which case the result is only logged.
                    if (callback != null) {
                        callback.onResponse(resultInfo);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e("onErrorResponse : " + error.toString());

                    if (callback != null) {
                        // Transport and HTTP failures go through the same onResponse as successes,
                        // with the code chosen by toResultInfo.
                        callback.onResponse(toResultInfo(error));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Marks the body as UTF-8 JSON and asks for a JSON reply.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json;charset=UTF-8");
                    return headers;
                }
            };

            // Uses a 10000 ms timeout, one retry and a backoff multiplier of 1.0. Volley's policy
            // grows the timeout by timeout × multiplier on each retry, so the second attempt waits
            // 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(context.getApplicationContext(), jsonObjectRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     * @param context
     * @param url
     * @param filePath
     * @param callback
     *            onResult :0--success -1--failure
     */
    public static void downloadFile(Context context, String url, final String filePath, final ResultCallback callback) {

        // An empty or null path is rejected synchronously with -1 and no request is made. callback
        // is dereferenced on every branch, so it must not be null.
        if(TextUtils.isEmpty(filePath)){
            callback.onResult(-1, "file path is empty !!!");
        }else{
            // An anonymous Request<byte[]> keeps the body as raw bytes instead of parsing it as
            // text or JSON.
            Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onResult(-1, error.getLocalizedMessage());
                        }
                    }
            ) {

                // Volley hands the parsed bytes here, and the file is written in this method. A
                // write failure becomes -1 with a fixed message rather than a thrown exception.
                @Override
                protected void deliverResponse(byte[] response) {

                    Logger.d("volley download image file success, start to save file ...");
                    try {

                        FileUtils.saveFile(filePath, response);

                        callback.onResult(0, "缓存文件成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onResult(-1, "缓存文件失败");
                    }
                }

                // A response with no body becomes a ParseError, which Volley routes to the error
                // listener above as -1. Otherwise the bytes are returned together with the parsed
                // cache headers.
                @Override
                protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                    Response<byte[]> res;
                    try {

                        byte[] data = response.data;
                        if(data == null){
                            res = Response.error(new ParseError(response));
                        }else{
                            res = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                        }
                        return res;
                    } catch (OutOfMemoryError e) {
                        // An OutOfMemoryError here is also turned into a ParseError instead of
                        // propagating.
                        e.printStackTrace();
                        res = Response.error(new ParseError(e));
                    }
                    return res;
                }
            };
            VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(context.getApplicationContext(), request);
        }
    }

    /**
     * When an HTTP response exists, its status code is copied, so a 500 reply gives code 500 with
     * the error's message. When there is no response, such as a timeout or no connection, the code
     * is 400 with a fixed network-error message. data is always empty.
     */
    private static ResultInfo toResultInfo(VolleyError error) {

        ResultInfo resultInfo = new ResultInfo();

        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            resultInfo.code = networkResponse.statusCode;
            resultInfo.msg = error.getMessage();
        } else {
            resultInfo.code = 400;
            resultInfo.msg = "网络异常";
        }
        resultInfo.data = "";
        return resultInfo;
    }
}
