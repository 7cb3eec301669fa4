/*
 * One class serves as many small adapters, each choosing its behaviour by `kind` and keeping its
 * single piece of state in `mXmlParserStack`. Each constructor stores one object there and sets
 * `kind`, and every interface method then casts that field to the type its own constructor stored.
 * A method therefore only works on an instance built with the matching constructor. The adapters
 * include a stream-to-file encoder backed by a buffer pool, several task callbacks for location
 * services and settings checks, a registration-response parser, a cursor-to-map loader, interval
 * lists, a counter, and a JSON config reader walked by slash paths.
 */
package androidx.appcompat.app;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.compose.foundation.lazy.IntervalList;

import metrics.Counter;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation$ResultHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.service.zak;
import com.google.android.gms.common.internal.service.zaq;
import com.google.android.gms.common.internal.service.zar;
import com.google.android.gms.common.internal.zaaa;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.util.zzb;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.location.zzam;
import com.google.android.gms.internal.location.zzav;
import com.google.android.gms.internal.location.zzay;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.measurement.zzha;
import com.google.android.gms.internal.measurement.zzhd;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.zzu;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.tasks.m_2;
import com.google.firebase.messaging.GmsRpc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import resource.HomeStore;

import config.IoUtils;

import runtime.Intrinsics;

/**
 * Implements several unrelated callback and codec interfaces so that one class can fill any of
 * these roles. The role in use is fixed by whichever constructor ran.
 */
public class LayoutIncludeDetector implements load.Encoder, transcode.ResourceTranscoder, RemoteCall, zzhd,
		BaseImplementation$ResultHolder, Continuation, config.ConfigReader,
		Counter {

	 /**
	  * Holds the object the current `kind` works on, for example an ArrayPool, a
	  * TaskCompletionSource, an AtomicLong or a parsed JSONObject. It stays null for kind 17.
	  */
	 public Object mXmlParserStack;
  // Selects which of the behaviours below this instance provides.
  public int kind;

	/**
	 * Builds a pool with the given size and keep-alive and hands it to the RealConnectionPool
	 * constructor, so the instance ends up as kind 26.
	 */
	public LayoutIncludeDetector(int size,long time,TimeUnit unit){
		this((connection.RealConnectionPool)(new connection.RealConnectionPool(concurrent.TaskRunner.INSTANCE,size,time,unit)));

	Intrinsics.checkNotNullParameter(unit, "timeUnit");
	}

	/**
	 * Copies the whole input stream into the file through one pooled 64 KiB buffer. It returns
	 * true only if end of stream was reached without an IOException. The input stream is not
	 * closed here.
	 */
	@Override
	public boolean encode(Object input, File file, load.Options options) {
    InputStream stream = (InputStream) input;
    OutputStream output = null;
            // The buffer is borrowed from the ArrayPool held by kind 7 and must be handed back,
            // which the finally block does on every path.
            byte[] buffer = ((pool.ArrayPool)(this.mXmlParserStack)).get(65536, byte[].class);
            boolean ex = false;
            try {
                output = new FileOutputStream(file);
                        while(true) {
                            int read = stream.read(buffer);
                            // A read result of -1 marks end of stream. That is the only place `ex`
                            // becomes true, so any IOException before it leaves the result false.
                            if(read == -1) {
                                output.close();
                                ex = true;
                                break;
                            }

                            output.write(buffer, 0, read);
                        }
           } catch (IOException e) {
			   // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
			   // for this tag. The method then returns false instead of throwing.
			   if (Log.isLoggable("StreamEncoder", 3)) {
				Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
			}
           } finally {
            // Closes the file on every path, including after a failed write. A close error here is
            // ignored so that it cannot hide the result already decided.
            if(output != null) {
                try {
                        output.close();
                    } catch (IOException ignored) {
                        }
            }

            ((pool.ArrayPool)(this.mXmlParserStack)).put(buffer);
           }
        return ex;
    }

    /**
     * Runs a remote call against the connected client and completes the given
     * TaskCompletionSource. The branch is chosen by `kind`.
     */
    @Override
    public void accept(Object client, Object taskSource) throws RemoteException {
        switch(kind) {
        // Passes the held telemetry object to the service and completes the task with null, since
        // this call yields no value.
        case 9:
            zaaa telemetry = (zaaa)(this.mXmlParserStack);
            zar telemetryClient = (zar)client;
            Api<Api.ApiOptions.NoOptions> api = zaq.zac;
            ((zak) telemetryClient.getService()).zaa(telemetry);
            ((TaskCompletionSource)taskSource).zza.zza((Object)null);
            return;
        default:
            // Every kind other than 9 and 11 arrives here and treats the field as a
            // FusedLocationProviderClient. It completes the task with a last location fetched from
            // the service.
            FusedLocationProviderClient locationClient = (FusedLocationProviderClient)(this.mXmlParserStack);
            zzaz locationService = (zzaz)client;
            TaskCompletionSource locationSource = (TaskCompletionSource)taskSource;
            String attributionTag = locationClient.getContextAttributionTag();
            Location location;
            // Only when the service's feature list contains zzu.zzc is the caller's attribution
            // tag passed on. Otherwise the call that takes no tag is used.
            if(zzb.contains(locationService.getAvailableFeatures(), zzu.zzc)) {
                zzav engine = locationService.zzf;
                engine.zza.zza.checkConnected();
                location = engine.zza.zza().zzn(attributionTag);
            } else {
                zzav fallbackEngine = locationService.zzf;
                fallbackEngine.zza.zza.checkConnected();
                location = fallbackEngine.zza.zza().zzm();
            }

            locationSource.zza.zza(location);
            return;
        // Sends a settings check. The new kind-12 instance wraps the task source so that its
        // setResult later completes the task with a response or an exception.
        case 11:
            LocationSettingsRequest settingsRequest = (LocationSettingsRequest)(this.mXmlParserStack);
            zzaz settingsService = (zzaz)client;
            TaskCompletionSource settingsSource = (TaskCompletionSource)taskSource;
            LayoutIncludeDetector resultHolder = new LayoutIncludeDetector(settingsSource);
            settingsService.checkConnected();
            boolean hasRequest;
            if(settingsRequest != null) {
                hasRequest = true;
            } else {
                hasRequest = false;
            }

            // Fails with an exception when no settings request was stored, before anything is sent
            // to the service.
            zzf.checkArgument(hasRequest, "locationSettingsRequest can\'t be null nor empty.");
            zzay callback = new zzay(resultHolder);
            ((zzam) settingsService.getService()).zzt(settingsRequest, callback, (String)null);
            return;
        }
    }

    /**
     * Under a lock on the held object's `a`, only the first completion sets `c` and stores the
     * exception in `e`. A call after either completion returns early. The `b.a` notification runs
     * after the lock is released.
     */
    public void setException(Exception exception) {
        synchronized(((m_2)(this.mXmlParserStack)).a) {
            if(((m_2)(this.mXmlParserStack)).c) {
                return;
            }

            ((m_2)(this.mXmlParserStack)).c = true;
            ((m_2)(this.mXmlParserStack)).e = exception;
        }

        ((m_2)(this.mXmlParserStack)).b.a((com.google.android.play.core.tasks.m_2)(this.mXmlParserStack));
    }

    /**
     * Kind 25 counter: adds `delta` atomically, so concurrent callers never lose an update. A
     * negative delta lowers the count.
     */
    @Override
    public void add(long delta) {
        ((AtomicLong)(this.mXmlParserStack)).getAndAdd(delta);
    }

    /**
     * Reads one float from the interval list at index `list` in the kind-3 array. Both indices
     * must be within the sizes given to that constructor.
     */
    public float getIntervalValue(int list, int index) {
        return ((Float[])((IntervalList[])(this.mXmlParserStack))[list].intervals)[index].floatValue();
    }

    public IntervalList getIntervalList(int list) {
        return ((IntervalList[])(this.mXmlParserStack))[list];
    }

    /**
     * Kind 4: removes the view from the overlay of the ViewGroup captured at construction.
     */
    public void removeView(View view) {
        ((ViewGroupOverlay)(this.mXmlParserStack)).remove(view);
    }

    /**
     * Stores the value boxed as a Float, replacing any earlier value at that slot.
     */
    public void setIntervalValue(int list, int index, float value) {
        ((Float[])((IntervalList) ((IntervalList[])(this.mXmlParserStack))[list]).intervals)[index] = Float.valueOf(value);
    }

    /**
     * Kind 12 callback for a settings check. Success completes the task with a
     * LocationSettingsResponse. A failure completes it with an exception instead.
     */
    @Override
    public void setResult(Object value) {
        LocationSettingsResult result = (LocationSettingsResult)value;
        Status status = result.zza;
        if(status.isSuccess()) {
            TaskCompletionSource source = (TaskCompletionSource)(this.mXmlParserStack);
            LocationSettingsResponse response = new LocationSettingsResponse(result);
            source.zza.zza(response);
        } else {
            Status failure = result.zza;
            boolean resolvable;
            // A failure status whose `zze` is set becomes a ResolvableApiException, so the caller
            // can act on it. Any other failure becomes a plain ApiException.
            if(failure.zze != null) {
                resolvable = true;
            } else {
                resolvable = false;
            }

            ApiException exception;
            TaskCompletionSource source;
            if(resolvable) {
                source = (TaskCompletionSource)(this.mXmlParserStack);
                exception = new ResolvableApiException(failure);
                source.zza.zza(exception);
            } else {
                source = (TaskCompletionSource)(this.mXmlParserStack);
                exception = new ApiException(failure);
                source.zza.zza(exception);
            }
        }
    }

    /**
     * Turns the service reply bundle into a token. "registration_id" wins over "unregistered". An
     * "error" of "RST" becomes INSTANCE_ID_RESET, and any other error text is thrown as is.
     */
    @Override
    public Object then(Task task) throws IOException {
        Bundle bundle = (Bundle)((Task<?>) task).getResult(IOException.class);
        // A missing bundle is reported the same way as an unrecognised one, as
        // SERVICE_NOT_AVAILABLE.
        if(bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        } else {
            String result;
            String registrationId = bundle.getString("registration_id");
            if(registrationId != null) {
                result = registrationId;
            } else {
                String unregistered = bundle.getString("unregistered");
                if(unregistered != null) {
                    result = unregistered;
                } else {
                    String error = bundle.getString("error");
                    if("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }

                    if(error != null) {
                        throw new IOException(error);
                    }

                    String response = String.valueOf(bundle);
                    // The extra 21 is the length of "Unexpected response: ", so the builder never
                    // has to grow.
                    StringBuilder message = new StringBuilder(response.length() + 21);
                    message.append("Unexpected response: ");
                    message.append(response);
                    Log.w("FirebaseMessaging", message.toString(), new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }

            return result;
        }
    }

    /**
     * Kind 10: runs the loader's query and builds a map from column 0 to column 1. A later row
     * with the same key overwrites the earlier one.
     */
    @Override
    public Object zza() {
        zzha loader = (zzha)(this.mXmlParserStack);
        Cursor cursor = loader.zzc.query(loader.zzd, zzha.zza, (String)null, (String[])null, (String)null);
        // A null cursor gives an empty map and nothing needs closing.
        if(cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            // A cursor with zero rows still reaches the finally block, so it is closed before the
            // empty map is returned.
            if(count == 0) {
                return Collections.emptyMap();
            }

            Map map;
            // Up to 256 rows use the compact ArrayMap. With larger counts, sizing a HashMap to
            // `count` with load factor 1.0 avoids rehashing: for 300 rows the table rounds up to
            // 512, and 300 entries never reach that threshold.
            if(count <= 256) {
                map = new androidx.collection.ArrayMap(count);
            } else {
                map = new HashMap(count, 1.0F);
            }

            while(cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }
            return map;
        } finally {
            cursor.close();
        }
    }

    /**
     * Mirrors setException but stores the value in `d`. Whichever of the two runs first wins, and
     * later calls do nothing.
     */
    public void trySetResult(Object value) {
        synchronized(((m_2)(this.mXmlParserStack)).a) {
            if(((m_2)(this.mXmlParserStack)).c) {
                return;
            }

            ((m_2)(this.mXmlParserStack)).c = true;
            ((m_2)(this.mXmlParserStack)).d = value;
        }

        ((m_2)(this.mXmlParserStack)).b.a((com.google.android.play.core.tasks.m_2)(this.mXmlParserStack));
    }

    /**
     * Kind 8: wraps the bitmap resource using the Resources stored at construction, so the
     * drawable is only created when it is first used.
     */
    @Override
    public HomeStore<BitmapDrawable> transcode(HomeStore<Bitmap> toTranscode, load.Options options) {
        return bitmap.LazyBitmapDrawableResource.obtain((Resources)(this.mXmlParserStack), toTranscode);
    }

	 /**
	  * Kind 3: creates `count` interval lists, each built with `capacity`. Those sizes bound the
	  * indices accepted by the interval accessors.
	  */
	 public LayoutIncludeDetector(int count, int capacity) {
        
        kind = 3;
        IntervalList[] lists = new IntervalList[count];

        for(int index = 0; index < count; ++index) {
            lists[index] = new IntervalList(capacity);
        }

        this.mXmlParserStack = lists;
    }
	
	
	 /**
	  * Kind 4 keeps only the group's overlay, which removeView later uses.
	  */
	 public LayoutIncludeDetector(ViewGroup group) {
        this.kind = 4;
        this.mXmlParserStack = group.getOverlay();
    }

    public LayoutIncludeDetector(Resources resources) {
        this.kind = 8;
        this.mXmlParserStack = resources;
    }

    public LayoutIncludeDetector(GmsRpc rpc) {
        this.kind = 20;
        this.mXmlParserStack = rpc;
    }

    /**
     * Kind 22 parses the stream at once. A null, unreadable or malformed stream leaves an empty
     * JSONObject, so later lookups return their defaults.
     */
    public LayoutIncludeDetector(InputStream stream) {
        this.kind = 22;
        this.mXmlParserStack = this.readJsonConfig(stream);
    }

    public LayoutIncludeDetector(Geocoder geocoder) {
        this.kind = 24;
        this.mXmlParserStack = geocoder;
    }

    /**
     * Sets `kind` to `type` and creates the state that kind needs. Any type not listed, for
     * example 5, gets an empty ArrayDeque.
     */
    public LayoutIncludeDetector(int type) {
        this.kind = type;
        switch(type) {
        case 2:
            this.mXmlParserStack = new registry.Registry();
            return;
        case 6:
            this.mXmlParserStack = handler.HandlerFactory.create(Looper.getMainLooper());
            return;
        // Kind 17 keeps no state, so the field stays null.
        case 17:
            return;
        case 18:
            this.mXmlParserStack = new m_2();
            return;
        case 19:
            this.mXmlParserStack = new Bundle();
            return;
        case 23:
            this.mXmlParserStack = new holder.ValueHolder();
            return;
        case 25:
            this.mXmlParserStack = new AtomicLong();
            return;
        case 26:
            this.mXmlParserStack = new connection.RealConnectionPool(concurrent.TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
            return;
        default:
            this.mXmlParserStack = new ArrayDeque();
        }
    }

    /**
     * Kind 1 keeps the given value exactly as passed.
     */
    public LayoutIncludeDetector(Object value) {
        this.kind = 1;
        this.mXmlParserStack = value;
    }

    public LayoutIncludeDetector(places.PlacesDataSource placesDataSource) {
        this.kind = 27;
        Intrinsics.checkNotNullParameter(placesDataSource, "placesDataSource");
        this.mXmlParserStack = placesDataSource;
    }

    public LayoutIncludeDetector(Field field) {
        this.kind = 21;
        this.mXmlParserStack = field;
    }

    public LayoutIncludeDetector(pool.ArrayPool arrayPool) {
        this.kind = 7;
        this.mXmlParserStack = arrayPool;
    }

    public LayoutIncludeDetector(data.DataSource dataSource) {
        this.kind = 28;
        this.mXmlParserStack = dataSource;
    }

    /**
     * Rejects a null wrapper with "null reference" before storing it as kind 14.
     */
    public LayoutIncludeDetector(IObjectWrapper wrapper) {
        this.kind = 14;
        Objects.requireNonNull(wrapper, "null reference");
        this.mXmlParserStack = wrapper;
    }

    public LayoutIncludeDetector(FusedLocationProviderClient client) {
        this.kind = 13;
        this.mXmlParserStack = client;
    }

    public LayoutIncludeDetector(IProjectionDelegate delegate) {
        this.kind = 15;
        this.mXmlParserStack = delegate;
    }

    public LayoutIncludeDetector(IUiSettingsDelegate uiSettings) {
        this.kind = 16;
        this.mXmlParserStack = uiSettings;
    }

    /**
     * Kind 12: the instance completes this source from setResult. The kind-11 branch of accept
     * builds one of these.
     */
    public LayoutIncludeDetector(TaskCompletionSource completionSource) {
        this.kind = 12;
        this.mXmlParserStack = completionSource;
    }

    public LayoutIncludeDetector(zaaa telemetry) {
        this.kind = 9;
        this.mXmlParserStack = telemetry;
    }

    public LayoutIncludeDetector(zzha loader) {
        this.kind = 10;
        this.mXmlParserStack = loader;
    }

    public LayoutIncludeDetector(LocationSettingsRequest settingsRequest) {
        this.kind = 11;
        this.mXmlParserStack = settingsRequest;
    }

	 /**
	  * Looks up a slash path in the kind-22 JSON config and returns the value at its last segment
	  * as text, or `s2` when it cannot.
	  */
	 @Override
	  public String getString(String s, String s2) {
        int i;
        String ss[];
		// A path ending in "/" names no key, so the default is returned without parsing.
		if (s.endsWith("/")) {
            return s2;
        } 
		
		 else {
            // The first segment is skipped by the loop. "/a/b" splits into "", "a", "b", and the
            // lookup becomes get("b") on object "a". A path without any "/", such as "a", yields
            // one segment, so the loop never runs and the default is returned.
            ss = s.split("/");
        }
        try {	Object x;
            x = mXmlParserStack;
            // Each segment before the last must name a nested object. A missing key or a
            // non-object value raises JSONException, which is logged before the default is
            // returned.
            for (i = 1; i < ss.length; i++) {
                if (i == ss.length - 1) {
                    return ((JSONObject) x).get(ss[i]).toString();
                }
                x = ((JSONObject) x).getJSONObject(ss[i]);
            }
        } catch (JSONException exception) {
            Log.w("InputStreamReader", (new StringBuilder()).append("JSONException when reading 'path': ").append(s).toString());
        }
        return s2;
    }

    /**
     * Reads the whole stream as UTF-8 and parses it as one JSON object. On a null stream, an
     * IOException or a JSONException it returns an empty object, logging an error for the last
     * two.
     */
    public JSONObject readJsonConfig(InputStream inputstream) {
        String message;
		if (inputstream != null) {
            message = "JSONException when reading the 'Config' from InputStream.";
            try {
                return new JSONObject(IoUtils.toString(inputstream, "UTF-8"));
            } catch (IOException io) {
                message = "IOException when reading the 'Config' from InputStream.";
            } catch (JSONException je) {
            }
            Log.e("InputStreamReader", message);
        }
        // Reached for a null stream and after either caught exception, so callers always get a
        // usable object.
        return new JSONObject();
    }
	
	
	
	/**
	 * Kind 26: keeps the given connection pool. The (size, time, unit) constructor also ends up
	 * here.
	 */
	public LayoutIncludeDetector(connection.RealConnectionPool delayQueue) {
		 this.kind = 26;
        this.mXmlParserStack = delayQueue;
	}
	
	

}
