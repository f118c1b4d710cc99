/*
 * Sends HTTP requests with string parameters and parses a 200 reply body as a JSON object.
 * ServiceGet appends the URL-encoded parameters to the URL as a query string, while ServicePost
 * sends the same key=value&... text as a form body. Both return null instead of throwing when the
 * connection fails, the status is not 200, or the body is not a JSON object, so callers must treat
 * null as a failed request. Each connection is disconnected in a finally block whether or not the
 * call succeeded.
 */
package com.symerex.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * This is a blocking call. On the Android main thread the platform's
     * NetworkOnMainThreadException falls into the last catch, and the method returns null.
     */
    public static JSONObject ServiceGet(Map<String, String> Params, String url) {
        JSONObject servicejson = null;
        String returnData = null;
        HttpURLConnection mHttpURLConnection = null;
        try {
            StringBuilder sb = new StringBuilder(url);
            // Only values are URL-encoded; keys go in raw, and String.valueOf turns a null value
            // into the text "null". For example, {a=1, b="x y"} yields url?a=1&b=x+y, with pairs
            // in the map's iteration order.
            if (Params != null && !Params.isEmpty()) {
                sb.append("?");
                Set<Map.Entry<String, String>> set = Params.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> mapentry = it.next();
                    sb.append(mapentry.getKey() + "=" + URLEncoder.encode(String.valueOf(mapentry.getValue()), "UTF-8") + "&");
                }
                // Drops the trailing '&' left by the loop. This line is reached only after at
                // least one pair was appended, so there is always one to remove.
                sb.deleteCharAt(sb.length() - 1);
            }
            URL mURL = new URL(sb.toString());
            mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            mHttpURLConnection.setRequestMethod("GET");
            mHttpURLConnection.setRequestProperty("Content-Type", "text/html");
            mHttpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
            mHttpURLConnection.setRequestProperty("contentType", "utf-8");
            // Only the connect phase is bounded, at 5000 ms.
            mHttpURLConnection.setConnectTimeout(5000);
            // getResponseCode performs the request; the second call below reuses the stored status
            // rather than sending again.
            Log.i("gaolingshi", "mHttpURLConnection.getResponseCode():" + mHttpURLConnection.getResponseCode());
            // Any status other than 200 leaves servicejson null without reading the body.
            if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStrem = mHttpURLConnection.getInputStream();
                returnData = StreamTools.readFromStream(inStrem);
                servicejson = new JSONObject(returnData);
                Mlog.i("gaolingshi", "returnData:" + returnData);
            }

        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mHttpURLConnection != null) {
                mHttpURLConnection.disconnect();
            }
        }

        return servicejson;
    }

    /**
     * Unlike ServiceGet there is no catch for Exception, so unchecked exceptions reach the caller.
     */
    public static JSONObject ServicePost(Map<String, String> Params, String url) {
        Mlog.i("gaolingshi", "url:" + url);
        URL mURL;
        OutputStream localOutputStream = null;
        String returnData;
        JSONObject jsonObject = null;
        HttpURLConnection mHttpURLConnection = null;

        try {
            mURL = new URL(url);
            mHttpURLConnection = (HttpURLConnection) mURL
                    .openConnection();
            mHttpURLConnection.setRequestMethod("POST");
            mHttpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            mHttpURLConnection.setRequestProperty("connection", "close");
            mHttpURLConnection.setConnectTimeout(5000);
            mHttpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
            mHttpURLConnection.setRequestProperty("contentType", "utf-8");
            mHttpURLConnection.setDoOutput(true);

            // getOutputStream opens the connection, so every request property must be set before
            // this line; setting one afterwards throws IllegalStateException.
            localOutputStream = mHttpURLConnection.getOutputStream();
            StringBuilder sb = new StringBuilder();
            // A null or empty map sends an empty body; otherwise the encoding loop matches
            // ServiceGet's, without the leading '?'.
            if (Params != null && !Params.isEmpty()) {
                Set<Map.Entry<String, String>> set = Params.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> mapentry = it.next();
                    sb.append(mapentry.getKey() + "=" + URLEncoder.encode(String.valueOf(mapentry.getValue()), "UTF-8") + "&");
                }
                sb.deleteCharAt(sb.length() - 1);
            }

            Mlog.i("gaolingshi", "url:" + url);
            Mlog.i("gaolingshi", "sb.toString():" + sb.toString());
            localOutputStream.write(sb.toString().getBytes());
            localOutputStream.flush();
            // Closing the body stream before reading the status completes the request that
            // getResponseCode then waits on.
            localOutputStream.close();
            Log.i("gaolingshi", "getResponseCode:" + mHttpURLConnection.getResponseCode());

            if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream inStrem = mHttpURLConnection.getInputStream();
                returnData = StreamTools.readFromStream(inStrem);
                Mlog.i("gaolingshi", "returnData" + returnData);
                Mlog.i("gaolingshi", "返回的东西:" + returnData);
                jsonObject = new JSONObject(returnData);

            }
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (mHttpURLConnection != null) {
                mHttpURLConnection.disconnect();
            }
        }

        return jsonObject;

    }
}
