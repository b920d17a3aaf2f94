/*
 * Stands in for the outside utility library cn.yyxx.support (its HTTP request kit): sends requests over
 * HttpURLConnection on background threads, waits and retries as each request's retry policy says, and hands the
 * parsed reply or the error to the request on the main thread.
 */
package cn.yyxx.support.volley.source;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Volley, whose queue sends nothing until start() is called and which keeps a response
 * cache, this stub sends each request as soon as it is added and caches nothing.
 */
public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public void add(final Request<?> request) {
        executor.execute(() -> perform(request));
    }

    private <T> void perform(final Request<T> request) {
        DefaultRetryPolicy policy = request.retryPolicy;
        int timeout = policy.initialTimeoutMs;
        int retries = 0;
        while (true) {
            try {
                NetworkResponse networkResponse = send(request, timeout);
                if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                    // Here every reply outside 2xx becomes a plain VolleyError, where Volley gives
                    // ClientError, ServerError or AuthFailureError depending on the status.
                    deliverError(request, new VolleyError(networkResponse));
                    return;
                }
                final Response<T> response = request.parseNetworkResponse(networkResponse);
                if (response.error != null) {
                    deliverError(request, response.error);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> request.deliverResponse(response.result));
                return;
            } catch (SocketTimeoutException e) {
                // Only a timeout is tried again, each time with the timeout grown by the backoff multiplier.
                if (retries++ >= policy.maxNumRetries) {
                    deliverError(request, new VolleyError(e));
                    return;
                }
                timeout += (int) (timeout * policy.backoffMultiplier);
            } catch (IOException e) {
                deliverError(request, new VolleyError(e));
                return;
            }
        }
    }

    private void deliverError(final Request<?> request, final VolleyError error) {
        new Handler(Looper.getMainLooper()).post(() -> request.errorListener.onErrorResponse(error));
    }

    private NetworkResponse send(Request<?> request, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(request.method == Request.Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                }
            }
            Map<String, String> headers = new HashMap<>();
            for (String name : connection.getHeaderFields().keySet()) {
                if (name != null) {
                    headers.put(name, connection.getHeaderField(name));
                }
            }
            return new NetworkResponse(statusCode, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }
}
