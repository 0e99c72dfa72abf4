/*
 * Sends HTTP GET and POST requests through Apache HttpClient, either blocking the caller or on an
 * AsyncTask. Each blocking method builds its own client, executes the request, buffers the body
 * through readBodyAndShutDown and logs any status other than 200; getString and getBytes also
 * throw on such a status. Each of the three async methods runs one blocking method in
 * doInBackground, decodes the body as UTF-8 on the main thread and reports through
 * AsyncApiListener. Each returns an AsyncHandle that mirrors the task's status and cancels it. All
 * methods are static and share no state between calls.
 */
package com.tortalix.common.remote;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {
    
    /**
     * Callbacks run on the main thread: after a cancel, AsyncTask calls onCancelled in place of
     * onPostExecute, so a cancelled request gets onCancelled and no onFinish.
     */
    public static interface AsyncApiListener {
        public void onFinish(boolean success, String message);
        public void onCancelled();
    }
    
    /**
     * Appends params to url as a query string, then runs a blocking GET. For example, url
     * "api?x=1" with {k="a b"} becomes "api?x=1&k=a+b&": the separator depends on whether url
     * already holds a "?", and the trailing "&" is kept.
     */
    public static HttpResponse getResponse(String url, Map<String, String> params) throws ClientProtocolException, IOException {
        String param = "";
        // A null or empty map leaves url untouched, with no "?" added.
        if (params != null && params.size() > 0) {
            if (url.contains("?")) {
                param+="&";
            }
            else {
                param+="?";
            }
            // Keys go in as given while values are form-encoded with the platform's default
            // charset; pair order follows the map's iteration order.
            for (Entry<String, String> e : params.entrySet()) {
                param+=e.getKey() + "=" + URLEncoder.encode(e.getValue()) + "&";
            }
        }
        
        Log.i("logistic", String.format("http get request, url=%s, param=%s", url, param));
        
        // HttpGet parses the joined string as a URI and throws IllegalArgumentException if it is
        // not valid, so unencoded keys must still form a valid URI.
        HttpGet httpRequest = new HttpGet(url + param);
        HttpClient httpClient = new DefaultHttpClient();
        // Each call builds a new client with 10 s connect and read timeouts, shut down once the
        // body has been read.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        
        HttpResponse httpResponse = httpClient.execute(httpRequest);
        // This must run before returning: once the connection manager is shut down, getString,
        // getBytes or onPostExecute can only read a buffered body.
        readBodyAndShutDown(httpClient, httpResponse);
        
        // A non-200 status is only logged here and the response is still returned, so callers
        // decide what it means.
        if (httpResponse.getStatusLine().getStatusCode() != 200) {
            Log.i("logistic", String.format("Error, status = %d! http get request, url=%s, param=%s", httpResponse.getStatusLine().getStatusCode(), url + param, param));            
        }

        return httpResponse;
        
    }
    
    /**
     * Reads the body into memory, on the caller's thread, so that the client can be shut down and
     * the body read later without the network.
     */
    private static void readBodyAndShutDown(HttpClient httpClient, HttpResponse httpResponse) throws IOException {
        // A response with no entity is left as is, and only the client is shut down.
        if (httpResponse.getEntity() != null) {
            httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
        }
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Returns the body for a 200. EntityUtils uses "UTF-8" only when the response's Content-Type
     * names no charset.
     */
    public static String getString(String url, Map<String, String> params) throws Exception {
        HttpResponse httpResponse = getResponse(url, params);       
        
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            // 取出回应字串  
            return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        }
        else {
            // A 404, for example, throws with the message "ServerClient: error response 404".
            throw new Exception("ServerClient: error response " + httpResponse.getStatusLine().getStatusCode());
        }       
        
    }
    
    /**
     * Follows the same status rule as getString, but returns the body as raw bytes with no charset
     * decoding.
     */
    public static byte[] getBytes(String url, Map<String, String> params) throws Exception {
        HttpResponse httpResponse = getResponse(url, params);
        
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            return EntityUtils.toByteArray(httpResponse.getEntity());
        }
        else {
            throw new Exception("ServerClient: error response " + httpResponse.getStatusLine().getStatusCode());
        }       
            
    }
    
    
    /**
     * Runs getResponse, which also reads the body, on a background AsyncTask and reports on the
     * main thread. onFinish(true, body) is called only for a 200 whose body could be read. A
     * transport error, a failed body read or any other status gives onFinish(false, "服务器错误").
     * A null listener is allowed.
     */
    public static AsyncHandle getStringAsync(final String url, final Map<String, String> params, final AsyncApiListener listener) {
        // Declared final so the AsyncHandle below can query and cancel this same task.
        final AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>(){

            @Override
            protected HttpResponse doInBackground(Void... params0) {
                HttpResponse httpResponse;
                try {
                    // Any exception, whether from a bad URL or the network, becomes a null
                    // response, so its cause is seen only in the printed stack trace.
                    httpResponse = getResponse(url, params);
                }
                catch (Exception e) {
                    httpResponse = null;
                    e.printStackTrace();
                } 
                return httpResponse;
            }
            
            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                // With a null listener the result is dropped, but the request still runs.
                if (listener != null){
                    if(httpResponse!=null && httpResponse.getStatusLine().getStatusCode() == 200){
                        String strResult;
                        try{
                        // No network I/O happens here on the main thread, because getResponse
                        // already buffered the body in memory.
                        strResult= EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        Log.d("logistics",strResult);
                        }catch(Exception e){
                            // The exception's message can be null, and then onFinish gets null as
                            // its message.
                            listener.onFinish(false, e.getMessage());
                            return;
                        }
                        listener.onFinish(true, strResult);
                    }   
                    else {
                        listener.onFinish(false, "服务器错误");
                    }
                }
            }
            
            // Overrides AsyncTask.onCancelled without the annotation, so changing its name or
            // signature would silently stop it being called.
            protected void onCancelled() {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        };
        
        // AsyncTask.execute must be called on the main thread, so getStringAsync must be too. The
        // task runs on AsyncTask's default executor and may wait behind other AsyncTasks in the
        // process.
        task.execute((Void)null);
        
        AsyncHandle handle = new AsyncHandle() {
            @Override
            public STATUS getStatus() {
                STATUS statusRet = STATUS.PENDING;
                // Maps each of the three AsyncTask states to the STATUS of the same name. The
                // default branch matches none of them and would return the starting PENDING.
                switch (task.getStatus()) {
                    case PENDING:
                        statusRet =  STATUS.PENDING; 
                        break;
                    case RUNNING:
                        statusRet =  STATUS.RUNNING;
                        break;
                    case FINISHED:
                        statusRet =  STATUS.FINISHED;
                        break;
                    default:
                        Log.e("getStringAsync", "fetal");
                }
                return statusRet;
            }

            @Override
            public void cancel() {
                // cancel(false) does not interrupt the running request, so getResponse still
                // completes, but onCancelled then runs instead of onPostExecute. On a task that
                // has already finished it does nothing.
                task.cancel(false);
            }
            
        };
        
        return handle;
        
    }
    
    /**
     * Sends params.toString() as a UTF-8 POST body with 30 s connect and read timeouts, and reads
     * the reply's body before the client is shut down. params must not be null, because toString
     * is called on it before the request.
     */
    public static HttpResponse getPostResponse(String url, JSONObject params) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        HttpPost httppost = new HttpPost(url);

        Log.i("logistic", params.toString());
        // StringEntity with a charset labels the body text/plain; charset=UTF-8, so this call
        // sends the server no JSON content type.
        httppost.setEntity(new StringEntity(params.toString(), "UTF-8"));
// 发起请求
        HttpResponse httpResponse = httpClient.execute(httppost);  
        readBodyAndShutDown(httpClient, httpResponse);


        
        if (httpResponse.getStatusLine().getStatusCode() != 200) {
            Log.i("logistic", String.format("Error, status = %d! http get request, url=%s, param=%s", httpResponse.getStatusLine().getStatusCode(), url, params.toString()));            
        }

        return httpResponse;
        
    }
    /**
     * Works like getStringAsync, but posts params as a JSON body through getPostResponse. A null
     * params makes getPostResponse throw NullPointerException in the background, which is caught
     * and reported as onFinish(false, "服务器错误").
     */
    public static AsyncHandle postStringAsync(final String url, final JSONObject params, final AsyncApiListener listener) {
        final AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>(){

            @Override
            protected HttpResponse doInBackground(Void... params0) {
                HttpResponse httpResponse;
                try {
                    httpResponse = getPostResponse(url, params);
                }
                catch (Exception e) {
                    httpResponse = null;
                    e.printStackTrace();
                } 
                return httpResponse;
            }
            
            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                if (listener != null){
                    // Only a 200 with a readable body reaches onFinish(true, ...); the null
                    // response left by a failed request falls to the else branch.
                    if(httpResponse!=null && httpResponse.getStatusLine().getStatusCode() == 200){
                        String strResult;
                        try{
                        strResult= EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        Log.d("logistics",strResult);
                        }catch(Exception e){
                            listener.onFinish(false, e.getMessage());
                            return;
                        }
                        listener.onFinish(true, strResult);
                    }   
                    else {
                        listener.onFinish(false, "服务器错误");
                    }
                }
            }
            
            // Called on the main thread in place of onPostExecute once a cancelled task's
            // background work ends.
            protected void onCancelled() {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        };
        
        task.execute((Void)null);
        
        AsyncHandle handle = new AsyncHandle() {
            @Override
            public STATUS getStatus() {
                STATUS statusRet = STATUS.PENDING;
                switch (task.getStatus()) {
                    case PENDING:
                        statusRet =  STATUS.PENDING; 
                        break;
                    case RUNNING:
                        statusRet =  STATUS.RUNNING;
                        break;
                    case FINISHED:
                        statusRet =  STATUS.FINISHED;
                        break;
                    default:
                        Log.e("getStringAsync", "fetal");
                }
                return statusRet;
            }

            @Override
            public void cancel() {
                // This does not stop a POST that has already been sent, so the server may still
                // act on it even though the listener hears onCancelled.
                task.cancel(false);
            }
            
        };
        
        return handle;
        
    }
    /**
     * Posts jsonObject as the body to url, with params added as a query string built exactly as in
     * getResponse. For example, url "api" with {id="7"} posts to "api?id=7&". jsonObject must not
     * be null, since toString is called on it before the request.
     */
    public static HttpResponse getPostResponse(String url, Map<String, String> params, JSONObject jsonObject) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        
        String param = "";
        if (params != null && params.size() > 0) {
            if (url.contains("?")) {
                param+="&";
            }
            else {
                param+="?";
            }
            for (Entry<String, String> e : params.entrySet()) {
                param+=e.getKey() + "=" + URLEncoder.encode(e.getValue()) + "&";
            }
        }
        
        Log.i("logistic", String.format("http get request, url=%s, param=%s", url, param));
        
        // url is reassigned so the error log below shows the full address with its query.
        url+=param;
        
        HttpPost httppost = new HttpPost(url);

        Log.i("logistic", jsonObject.toString());
        httppost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
// 发起请求
        HttpResponse httpResponse = httpClient.execute(httppost);  
        readBodyAndShutDown(httpClient, httpResponse);
        
        if (httpResponse.getStatusLine().getStatusCode() != 200) {
            Log.i("logistic", String.format("Error, status = %d! http get request, url=%s, param=%s", httpResponse.getStatusLine().getStatusCode(), url, jsonObject.toString()));            
        }

        return httpResponse;
        
    }
    /**
     * Runs getPostResponse(url, params, jsonObject) in the background and reports the same way as
     * getStringAsync. A null params map just adds no query string, but a null jsonObject ends as
     * onFinish(false, "服务器错误").
     */
    public static AsyncHandle postJsonAsync(final String url, final Map<String, String> params, final JSONObject jsonObject, final AsyncApiListener listener) {
        final AsyncTask<Void, Void, HttpResponse> task = new AsyncTask<Void, Void, HttpResponse>(){

            @Override
            protected HttpResponse doInBackground(Void... params0) {
                HttpResponse httpResponse;
                try {
                    httpResponse = getPostResponse(url, params, jsonObject);
                }
                catch (Exception e) {
                    httpResponse = null;
                    e.printStackTrace();
                } 
                return httpResponse;
            }
            
            @Override
            protected void onPostExecute(HttpResponse httpResponse) {
                if (listener != null){
                    if(httpResponse!=null && httpResponse.getStatusLine().getStatusCode() == 200){
                        String strResult;
                        try{
                        strResult= EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        Log.d("logistics",strResult);
                        }catch(Exception e){
                            listener.onFinish(false, e.getMessage());
                            return;
                        }
                        listener.onFinish(true, strResult);
                    }   
                    else {
                        listener.onFinish(false, "服务器错误");
                    }
                }
            }
            
            // listener.onCancelled runs here instead of onFinish, as in the other two tasks.
            protected void onCancelled() {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        };
        
        task.execute((Void)null);
        
        AsyncHandle handle = new AsyncHandle() {
            @Override
            public STATUS getStatus() {
                STATUS statusRet = STATUS.PENDING;
                switch (task.getStatus()) {
                    case PENDING:
                        statusRet =  STATUS.PENDING; 
                        break;
                    case RUNNING:
                        statusRet =  STATUS.RUNNING;
                        break;
                    case FINISHED:
                        statusRet =  STATUS.FINISHED;
                        break;
                    default:
                        Log.e("getStringAsync", "fetal");
                }
                return statusRet;
            }

            @Override
            public void cancel() {
                // A non-interrupting cancel, as in the other handles: the request runs to
                // completion and only the callback changes.
                task.cancel(false);
            }
            
        };
        
        return handle;
        
    }
}
