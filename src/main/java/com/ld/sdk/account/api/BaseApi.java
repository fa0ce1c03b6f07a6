/*
 * Subclasses supply only a secret and the shared form fields. post merges these with the call's
 * own fields, signs the encoded body and enqueues the call. Replies arrive on an OkHttp thread,
 * and deliver moves them to the main looper before any callback runs, handing over either raw text
 * or a Gson-parsed value depending on the callback's kind.
 */
package com.ld.sdk.account.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.listener.RequestCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * The request layer of AccountApi and GameServiceApi. A request POSTs form fields to ApiConfig's
 * host with a "sign" header: md5 of the form text followed by the app secret. The JSON reply,
 * {"code":200,"message":"...","data":...}, is parsed with Gson into the type the callback names
 * and handed to it on the main looper; a failed request hands over null ("" to a
 * StringResultCallback). Both APIs share one client, so a tag cancels a call of either.
 */
abstract class BaseApi {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The app secret that signs requests. */
    abstract String secret();

    /** The form fields, as name, value pairs, that every request of this API carries. */
    abstract String[] common();

    /** md5 hex of the content followed by the app secret. */
    final String sign(String content) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((content + secret()).getBytes("UTF-8"));
            // Signum 1 keeps the 16-byte digest non-negative, and %032x left-pads with zeros, so a
            // digest that starts with a zero byte still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // Any digest or encoding error yields an empty sign header, and the request is still
            // sent.
            return "";
        }
    }

    /** Sends fields given as name, value pairs; tag names the call for cancel. */
    final void post(String path, Object tag, Object callback, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // The call's fields go first, then common(). Both arrays need an even length, because
        // pairs[i + 1] is read for every even i.
        for (String[] pairs : new String[][]{fields, common()}) {
            for (int i = 0; i < pairs.length; i += 2) {
                // A null value is sent as an empty string, so the field still appears in the
                // signed text.
                form.add(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        }
        FormBody body = form.build();
        Buffer text = new Buffer();
        try {
            // The body is encoded once into a buffer, so the signature covers the same url-encoded
            // name=value&... text that is sent.
            body.writeTo(text);
        } catch (IOException ignored) {
            // a Buffer does not fail
        }
        Request request = new Request.Builder().url(ApiConfig.getInstance().getHostUrl() + path).post(body)
                .header("sign", sign(text.readUtf8())).tag(tag).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the callback gets null text, which deliver turns into "" or
                // a null result.
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                deliver(callback, response.body().string());
            }
        });
    }

    /**
     * tag must be non-null. Matching uses equals on the request tag over both queued and running
     * calls, so a call posted with a null tag is never matched.
     */
    static void cancel(Object tag) {
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Object callback, String text) {
        if (callback instanceof StringResultCallback) {
            MAIN.post(() -> ((StringResultCallback) callback).onResult(text == null ? "" : text));
            return;
        }
        Object result = parse(callback, text);
        MAIN.post(() -> ((RequestCallback<Object>) callback).callback(result));
    }

    /**
     * The reply as the callback's type argument: the whole reply for an ApiResponse type, otherwise
     * its data, which only a success carries.
     */
    private static Object parse(Object callback, String text) {
        Type type = ApiResponse.class;
        // Only interfaces that the callback's own class declares are scanned. A lambda, or a class
        // that leaves the type argument unwritten, keeps the ApiResponse default.
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == RequestCallback.class) {
                type = ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        try {
            if (text == null) {
                return null;
            }
            // For example, RequestCallback<LdBitResultInfo> gets the whole reply, code and message
            // included, whatever the code.
            if (ApiResponse.class.isAssignableFrom(TypeToken.get(type).getRawType())) {
                return new Gson().fromJson(text, type);
            }
            // For example, RequestCallback<VipInfo> parses ApiResponse<VipInfo> and passes data
            // only when code is 200, and null otherwise.
            ApiResponse<?> reply = new Gson().fromJson(text, TypeToken.getParameterized(ApiResponse.class, type).getType());
            return reply != null && reply.isSuccess() ? reply.data : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
