/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): sends a JSON object as the body
 * and reads the reply as a JSON object.
 */
package cn.yyxx.support.volley.source.toolbox;

import cn.yyxx.support.volley.source.NetworkResponse;
import cn.yyxx.support.volley.source.ParseError;
import cn.yyxx.support.volley.source.Request;
import cn.yyxx.support.volley.source.Response;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Volley, this stub sends no JSON content type with the body and reads every reply as
 * UTF-8, ignoring any charset in its headers.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject jsonRequest;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.jsonRequest = jsonRequest;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        return jsonRequest == null ? null : jsonRequest.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
