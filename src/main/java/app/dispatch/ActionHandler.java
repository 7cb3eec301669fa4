/*
 * Routes one object into many callback roles: each instance pairs an int kind with a payload, and
 * each interface method casts the payload to the type it needs. apply and onAvailable branch on
 * kind; the other methods ignore it and always expect one payload type. apply covers a gzip JSON
 * POST mapped to transport responses, logging dropped-event rows, returning the payload, and
 * wrapping a query in a composed source. The rest start topic sync, queue topic subscriptions,
 * count down a latch, wire an analytics listener or store a provided value, and judge whether
 * cached campaigns are still fresh.
 */
package app.dispatch;

import analytics.ConnectorEventLogger;

import android.database.Cursor;
import android.util.Log;

import androidx.compose.ui.platform.c1_2;

import breadcrumbs.BreadcrumbHandler;

import campaigns.FetchResponse;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.messaging.FirebaseMessaging;

import connector.AnalyticsConnector;

import crashreport.AnalyticsBridge;
import crashreport.AnalyticsListener;

import deferred.Deferred;
import deferred.Provider;

import emitters.CreateOperator;

import encoding.DataEncoder;

import engine.CacheFilter;
import engine.DataSource;
import engine.KoinComponentHelper;
import engine.ProviderHolder;
import engine.Query;
import engine.QueryCall;

import events.Encoding;

import functions.Condition;
import functions.Mapper;

import internal.Defaults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lambdas.Callback;

import listeners.ListenerRegistry;

import logging.TimedEventLogger;

import messages.MessagePayload;

import metrics.DroppedEvent;

import model.RequestBody;
import model.ServerResponse;

import operators.CallableSource;
import operators.ComposedSource;

import persistence.EventStore;

import retry.Retrier;

import sources.OnSubscribe;

import state.StateHolder;

import support.ComposableLambdaKt;

import tasks.Continuation;
import tasks.SuccessContinuation;
import tasks.SuccessListener;
import tasks.Task;
import tasks.TaskImpl;
import tasks.TaskSource;

import text.Strings;

import topics.TopicOperation;
import topics.TopicStore;
import topics.TopicSubscriber;

import transport.CctTransportBackend;

/**
 * Implements several callback interfaces at once; {@code kind} selects the behaviour
 * and {@code payload} carries the captured object.
 */
public final class ActionHandler implements androidx.activity.result.b_2, mapping.Function, Retrier.Attempt,
        EventStore.Function, Deferred.Handler,
        Continuation, Mapper, Condition, OnSubscribe,
        SuccessListener, SuccessContinuation {
    /**
     * apply handles kinds 3, 6 and 11 and onAvailable handles 7; any other value takes that
     * method's default branch.
     */
    public final int kind;
    public final Object payload;

    public ActionHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void subscribe(CreateOperator.Emitter emitter) {
        ((ListenerRegistry) this.payload).listener.getClass();
    }

    @Override
    public final Object apply(Object obj) {
        // Any throwable, including checked IOExceptions from openConnection or getResponseCode, is
        // passed to rethrow so apply need not declare it.
        try {
            int kind = this.kind;
            Object target = this.payload;
            switch (kind) {
                case 3:
                    CctTransportBackend transportBackend = (CctTransportBackend) target;
                    CctTransportBackend.Request request = (CctTransportBackend.Request) obj;
                    transportBackend.getClass();
                    ComposableLambdaKt.logFormat(request.url, "CctTransportBackend", "Making request to: %s");
                    HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    // Connect timeout is fixed at 30000 ms (30 s); the read timeout comes from the
                    // backend.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(transportBackend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed here; 301, 302 and 307 are returned below with
                    // their Location so the caller can resend.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"));
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The API key header is sent only when the request carries a key.
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Resources close in reverse order, so the gzip stream is finished before the
                    // underlying output stream closes.
                    try (OutputStream outputStream = connection.getOutputStream();
                            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                        DataEncoder encoder = transportBackend.encoder;
                        RequestBody body = request.body;
                        encoder.encode(new BufferedWriter(new OutputStreamWriter(gzipOutputStream)), body);
                    } catch (ConnectException | UnknownHostException e) {
                        Log.e(ComposableLambdaKt.tag("CctTransportBackend"), "Couldn't open connection, returning with 500", e);
                        return new CctTransportBackend.Response(500, null, 0);
                    } catch (EncodingException | IOException e) {
                        Log.e(ComposableLambdaKt.tag("CctTransportBackend"), "Couldn't encode request, returning with 400", e);
                        return new CctTransportBackend.Response(400, null, 0);
                    }
                    int responseCode = connection.getResponseCode();
                    String statusLine = Strings.concat("Status Code: ", responseCode);
                    Log.i(ComposableLambdaKt.tag("CctTransportBackend"), statusLine);
                    String contentTypeLine = "Content-Type: " + connection.getHeaderField("Content-Type");
                    Log.i(ComposableLambdaKt.tag("CctTransportBackend"), contentTypeLine);
                    String contentEncodingLine = "Content-Encoding: " + connection.getHeaderField("Content-Encoding");
                    Log.i(ComposableLambdaKt.tag("CctTransportBackend"), contentEncodingLine);
                    // Example: 307 returns 307 with the Location as a URL; 404 returns 404 with no
                    // URL and zero wait; only 200 reads a body.
                    if (!(responseCode == 302 || responseCode == 301 || responseCode == 307)) {
                        if (responseCode != 200) {
                            return new CctTransportBackend.Response(responseCode, null, 0);
                        }
                        // The body is gunzipped only when the response declares gzip
                        // Content-Encoding; the parsed waitMillis becomes the response's third
                        // field.
                        try (InputStream inputStream = connection.getInputStream();
                                InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                        ? new GZIPInputStream(inputStream)
                                        : inputStream) {
                            return new CctTransportBackend.Response(responseCode, null,
                                    ServerResponse.parse(new BufferedReader(new InputStreamReader(stream))).waitMillis);
                        }
                    } else {
                        return new CctTransportBackend.Response(responseCode, new URL(connection.getHeaderField("Location")), 0);
                    }
                case 6:
                    EventStore eventStore = (EventStore) target;
                    Cursor cursor = (Cursor) obj;
                    Encoding encoding = EventStore.DEFAULT_ENCODING;
                    eventStore.getClass();
                    // Each row gives a count in column 0 and a string in column 1, recorded as
                    // dropped for reaching max retries; an empty cursor records nothing.
                    while (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        eventStore.recordDropped(count, DroppedEvent.Reason.MAX_RETRIES_REACHED, cursor.getString(1));
                    }
                    return null;
                case 11:
                    // Kind 11 ignores its input and returns the captured payload.
                    MessagePayload messagePayload = (MessagePayload) target;
                    return messagePayload;
                default:
                    // Kinds other than 3, 6 and 11 treat the payload as a KoinComponentHelper and
                    // the input as a Query.
                    KoinComponentHelper koinComponentHelper = (KoinComponentHelper) target;
                    Query query = (Query) obj;
                    DataSource dataSource = koinComponentHelper.dataSource;
                    // getClass() here only forces a null check, so a null data source fails before
                    // any source is built.
                    dataSource.getClass();
                    QueryCall queryCall = new QueryCall(dataSource, query);
                    CallableSource callableSource = new CallableSource(queryCall);
                    androidx.room.f_2 mapper = new androidx.room.f_2(8, koinComponentHelper, query);
                    Defaults.NoOp noOp = Defaults.NO_OP;
                    // The result wraps a CallableSource running the query through QueryCall,
                    // combined with Defaults.NO_OP and an f_2 holding the helper and the query.
                    return new ComposedSource(callableSource, noOp, mapper);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void b(Object obj) {
        ((Callback) ((StateHolder) this.payload).getValue()).invoke(obj);
    }

    @Override
    public final Object continueAfter(Task task) {
        ((CountDownLatch) this.payload).countDown();
        return null;
    }

    @Override
    public final void onSuccess(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.payload;
        TopicSubscriber subscriber = (TopicSubscriber) obj;
        com.google.firebase.messaging.a_2 messagingStore = FirebaseMessaging.l;
        FirebaseMessaging.a_2 autoInit = firebaseMessaging.g;
        boolean enabled;
        // a() runs under the same lock before c is read; an explicit c wins, and only when it is
        // null does the code ask autoInit.this$0.a.g().
        synchronized (autoInit) {
            autoInit.a();
            Boolean bool = autoInit.c;
            enabled = bool != null ? bool.booleanValue() : autoInit.this$0.a.g();
        }
        // Sync starts only when that setting resolves to true; otherwise the subscriber is left
        // idle.
        if (enabled) {
            subscriber.startSync();
        }
    }

    @Override
    public final void onAvailable(Provider provider) {
        int kind = this.kind;
        Object obj = this.payload;
        switch (kind) {
            case 7:
                AnalyticsBridge bridge = (AnalyticsBridge) obj;
                bridge.getClass();
                ComposableLambdaKt.LOGGER.log("AnalyticsConnector now available.");
                AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
                ConnectorEventLogger eventLogger = new ConnectorEventLogger(analyticsConnector);
                AnalyticsListener listener = new AnalyticsListener();
                // Registration tries the origin "clx" first and falls back to "crash", warning
                // when only the fallback succeeds; if both return null, a listener is taken to be
                // registered already.
                AnalyticsConnector.Handle handle = analyticsConnector.registerListener("clx", listener);
                if (handle == null) {
                    // Level 3 is Log.DEBUG, so the message is written only when debug logging is
                    // enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics",
                                "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
                    }
                    handle = analyticsConnector.registerListener("crash", listener);
                    if (handle != null) {
                        Log.w("FirebaseCrashlytics",
                                "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                                null);
                    }
                }
                if (handle != null) {
                    ComposableLambdaKt.LOGGER.log("Registered Firebase Analytics listener.");
                    c1_2 breadcrumbSource = new c1_2(9);
                    TimedEventLogger timedEventLogger = new TimedEventLogger(eventLogger, TimeUnit.MILLISECONDS);
                    // Under one bridge lock, the queued pendingHandlers are replayed into the new
                    // source, then the listener and bridge both get that source and the same
                    // millisecond TimedEventLogger.
                    synchronized (bridge) {
                        for (BreadcrumbHandler handler : (ArrayList<BreadcrumbHandler>) bridge.pendingHandlers) {
                            breadcrumbSource.a(handler);
                        }
                        listener.breadcrumbSource = breadcrumbSource;
                        listener.eventLogger = timedEventLogger;
                        bridge.breadcrumbSource = breadcrumbSource;
                        bridge.eventLogger = timedEventLogger;
                    }
                    return;
                }
                ComposableLambdaKt.LOGGER.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
                return;
            default:
                ((ProviderHolder) obj).value = provider.get();
                return;
        }
    }

    @Override
    public final Task continueOnSuccess(Object obj) {
        String topic = (String) this.payload;
        TopicSubscriber subscriber = (TopicSubscriber) obj;
        com.google.firebase.messaging.a_2 messagingStore = FirebaseMessaging.l;
        subscriber.getClass();
        // Builds a subscribe operation tagged "S" for the captured topic.
        TopicOperation operation = new TopicOperation("S", topic);
        TopicStore store = subscriber.store;
        // The serialized operation is appended to the store's queue under the store lock, then
        // enqueued with a TaskSource; startSync runs only after both steps.
        synchronized (store) {
            store.queue.add(operation.serialized);
        }
        TaskSource taskSource = new TaskSource<>();
        subscriber.enqueue(operation, taskSource);
        TaskImpl task = taskSource.task;
        subscriber.startSync();
        // The caller receives the TaskSource's task, not the result of startSync.
        return task;
    }

    @Override
    public final boolean test(Object obj) {
        CacheFilter cacheFilter = (CacheFilter) this.payload;
        FetchResponse response = (FetchResponse) obj;
        cacheFilter.getClass();
        // A nonzero expiration alone decides freshness: fresh only while now is below it, and once
        // passed the cache file is never consulted.
        long expiration = response.expirationTimestamp();
        long now = cacheFilter.clock.now();
        File file = new File(cacheFilter.application.getApplicationContext().getFilesDir(), "fiam_eligible_campaigns_cache_file");
        if (expiration != 0) {
            if (now < expiration) {
                return true;
            }
        } else if (!file.exists()) {
            return true;
        } else {
            // Example: last modified at 1,000 and now 86,400,999 gives 86,400,999 < 86,401,000, so
            // true; at now 86,401,000 it returns false.
            if (now < file.lastModified() + TimeUnit.DAYS.toMillis(1L)) {
                return true;
            }
        }
        return false;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...) as an exit the
        // compiler sees.
        throw (T) thrown;
    }
}
