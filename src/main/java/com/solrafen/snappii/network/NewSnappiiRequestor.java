/*
 * Sends app-server commands and Google searches over HTTP and hands back their answers, either
 * directly or through a handler on the main thread. A command call builds its URL from the
 * server_url resource plus the command name and serializes the params map with Gson. It then
 * either calls request on the caller's thread or wraps that call in runInBackground. All
 * background work shares one single-thread executor, so queued calls run one at a time in
 * submission order. The destroyed flag keeps answers still running from reaching their handlers.
 * request does the HTTP exchange and turns the status into a SyncCallResult, whose
 * getResponseOrThrow yields the body or an IOException.
 */
package com.solrafen.snappii.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.NIBA.niba.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.Address;
import com.solrafen.snappii.config.controls.Business;
import com.solrafen.snappii.interfaces.AsyncHandler;
import com.solrafen.snappii.network.commands.CustomUserLoginCommand;
import com.solrafen.snappii.network.commands.DeleteSavedCardCommand;
import com.solrafen.snappii.network.commands.GetUserCardsCommand;
import com.solrafen.snappii.network.commands.MakePaymentCommand;
import com.solrafen.snappii.network.commands.SaveCardCommand;
import com.solrafen.snappii.network.commands.ServerCommand;
import com.solrafen.snappii.network.commands.UserLoginCommand;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-server client. A command's params are posted as a JSON object to server_url + command.
 * Without a handler a call runs here and returns its result; with one it runs in the background and
 * the handler gets the body, or the server's error, on the main thread.
 */
public class NewSnappiiRequestor {

    /**
     * Created lazily by the synchronized getSharedInstance, so two threads can never create two
     * requestors.
     */
    private static NewSnappiiRequestor sharedInstance;

    /**
     * One worker thread, so background calls never overlap and finish in the order they were
     * queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because destroy writes it on the caller's thread while post reads it on the worker
     * thread.
     */
    private volatile boolean destroyed;

    public static synchronized NewSnappiiRequestor getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NewSnappiiRequestor();
        }
        return sharedInstance;
    }

    /**
     * Answers still running are dropped.
     */
    public void destroy() {
        // Set before shutdown so an answer finishing during shutdown is already dropped by post.
        // After shutdown, calls already queued still run, but the executor rejects any new
        // runInBackground call.
        destroyed = true;
        executor.shutdown();
    }

    public SyncCallResult getUserCards(GetUserCardsCommand command, AsyncHandler<String> handler) throws IOException {
        return execute(command, handler);
    }

    public SyncCallResult deleteSavedCard(DeleteSavedCardCommand command, AsyncHandler<String> handler) throws IOException {
        return execute(command, handler);
    }

    public SyncCallResult saveCard(SaveCardCommand command, AsyncHandler<String> handler) throws IOException {
        return execute(command, handler);
    }

    public SyncCallResult makePayment(MakePaymentCommand command, AsyncHandler<String> handler) throws IOException {
        return execute(command, handler);
    }

    /**
     * The login calls return nothing, so their answer only reaches the caller through the handler.
     */
    public void doUserLogin(UserLoginCommand command, AsyncHandler<String> handler) throws IOException {
        execute(command, handler);
    }

    public void doCustomUserLogin(CustomUserLoginCommand command, AsyncHandler<String> handler) throws IOException {
        execute(command, handler);
    }

    public SyncCallResult execute(ServerCommand command, AsyncHandler<String> handler) throws IOException {
        return execute(command.getCommand(), command.getParams(), handler);
    }

    public SyncCallResult execute(final String command, final Map<String, Object> params,
                                  final AsyncHandler<String> handler) throws IOException {
        // The command name is appended with no separator; for example "userLogin" becomes
        // server_url followed directly by userLogin.
        final String url = SnappiiApplication.getContext().getString(R.string.server_url) + command;
        // Gson leaves out map entries whose value is null, so builder fields never set are absent
        // from the body; an empty map gives "{}".
        final String body = new Gson().toJson(params);
        // With no handler the call runs on the calling thread. Network failures throw IOException,
        // while a server error comes back inside the result rather than being thrown.
        if (handler == null) {
            return request(url, body);
        }
        // With a handler, a server error becomes an IOException carrying the server's message, and
        // the handler receives it through onError.
        runInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return request(url, body).getResponseOrThrow();
            }
        }, handler);
        // Background callers get null; their answer arrives only through the handler.
        return null;
    }

    /**
     * A Google places text search; each result becomes a Business at its location.
     */
    public void getBusinessesListFromGoogle(String query, AsyncHandler<List<Business>> handler) {
        // The query is encoded into the URL; for example "pizza near me" becomes
        // query=pizza%20near%20me.
        final String url = googleUrl("place/textsearch/json?query=", query);
        runInBackground(new Callable<List<Business>>() {
            @Override
            public List<Business> call() throws Exception {
                List<Business> businesses = new ArrayList<>();
                // A reply without "results" gives an empty list instead of failing.
                for (JsonElement element : getJsonArray(url, "results")) {
                    JsonObject place = element.getAsJsonObject();
                    // Geometry, location, name and formatted_address must be present. A missing
                    // one throws inside call and reaches onError, so one bad result fails the
                    // whole search.
                    JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
                    Address address = new Address(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
                    businesses.add(new Business(place.get("name").getAsString(),
                            place.get("formatted_address").getAsString(),
                            place.has("website") ? place.get("website").getAsString() : null,
                            Collections.singletonList(address)));
                }
                return businesses;
            }
        }, handler);
    }

    /**
     * A Google web search; each page found becomes a Business without an address.
     */
    public void getSiteFromGoogle(String query, AsyncHandler<List<Business>> handler) {
        final String url = googleUrl("customsearch/v1?q=", query);
        runInBackground(new Callable<List<Business>>() {
            @Override
            public List<Business> call() throws Exception {
                List<Business> pages = new ArrayList<>();
                for (JsonElement element : getJsonArray(url, "items")) {
                    JsonObject item = element.getAsJsonObject();
                    // Title, snippet and link are all required; a page gets an empty address list
                    // because web results carry no location.
                    pages.add(new Business(item.get("title").getAsString(), item.get("snippet").getAsString(),
                            item.get("link").getAsString(), Collections.<Address>emptyList()));
                }
                return pages;
            }
        }, handler);
    }

    private String googleUrl(String path, String query) {
        // Uri.encode percent-encodes the query, so spaces and characters such as & cannot break
        // the URL.
        return SnappiiApplication.getContext().getString(R.string.google_api_url) + path + Uri.encode(query);
    }

    private JsonArray getJsonArray(String url, String key) throws IOException {
        // A null body makes request a GET. A reply that is not a JSON object throws, and the
        // caller's handler gets that exception.
        JsonObject json = new JsonParser().parse(request(url, null).getResponseOrThrow()).getAsJsonObject();
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Posts the body, or gets the URL when there is none. A non-200 answer is an error, with the
     * message of its {"error": ...} body when it has one.
     */
    private static SyncCallResult request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The body is written and its stream closed before getResponseCode, which
                // completes the request and waits for the reply.
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // A network failure here throws IOException straight out of request instead of
            // becoming an error result.
            int status = connection.getResponseCode();
            // Only exactly 200 counts as success; a 201 or 204 is read from the error stream and
            // reported as an error. A missing body stream gives empty text.
            InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
            SyncCallResult result = new SyncCallResult();
            if (status == HttpURLConnection.HTTP_OK) {
                result.validResponse = text;
            } else {
                // errorMessageOf never returns null, so hasError is true for every non-200 answer.
                result.errorMessage = errorMessageOf(text, status);
            }
            return result;
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            connection.disconnect();
        }
    }

    private static String errorMessageOf(String text, int status) {
        try {
            // For example, status 401 with {"error":"Bad password"} gives "Bad password", while an
            // HTML page with status 500 gives "Server error 500".
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            if (json.has("error")) {
                // If the "error" value is not a string-like primitive, getAsString throws; the
                // catch below then falls back to the status text.
                return json.get("error").getAsString();
            }
        } catch (RuntimeException e) {
            // not a JSON body: the status tells what happened
        }
        return "Server error " + status;
    }

    /**
     * Runs the call on this requestor's background thread; the handler gets its result or its error
     * on the main thread.
     */
    public <T> void runInBackground(final Callable<T> call, final AsyncHandler<T> handler) {
        // The handler must not be null. Both the result and any exception go through post, so the
        // handler only ever runs on the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Exception from the call, including runtime ones, reaches onError, but an
                    // Error is not caught here.
                    final T result = call.call();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onError(e);
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // Checked when the worker finishes, so answers completing after destroy are dropped. A
        // runnable posted before destroy still runs.
        if (!destroyed) {
            mainHandler.post(runnable);
        }
    }
}
