/*
 * Holds six values in Object fields and acts in one of two roles, depending on which constructor
 * filled them. Built from a FusedLocationProviderClient and its companion objects, accept casts
 * the fields back and hands secondaryValue, title and a zzam tied to the given
 * TaskCompletionSource to the client's zzf under its lock. Built from six cn providers, a() pulls
 * values from them and constructs a cz rooted in the external files directory. A method called on
 * an instance built for another role, including by the view-typed constructor, throws
 * ClassCastException.
 */
package eu.dalrevio.android.databinding;

import android.content.Context;
import android.os.RemoteException;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.zzam;
import com.google.android.gms.location.zzap;
import com.google.android.gms.location.zzx;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.assetpacks.aw;
import com.google.android.play.core.assetpacks.bz;
import com.google.android.play.core.assetpacks.cz;
import com.google.android.play.core.assetpacks.dl;
import com.google.android.play.core.assetpacks.s_2;
import com.google.android.play.core.internal.cj;
import com.google.android.play.core.internal.cl;
import com.google.android.play.core.internal.cn;

import eu.dalrevio.android.main.home.measurements.chart.GasChart;

import java.io.File;
import java.util.Objects;

public final class HomeMeasurementsGasShortBinding implements RemoteCall, cn {
    /**
     * Each constructor stores its arguments in these six slots. accept casts them back to the
     * first constructor's types, and a() expects the second constructor's cn providers.
     */
    public final Object constraintLayout;
    public final Object chart;
    public final Object primaryValue;
    public final Object secondaryValue;
    public final Object title;
    public final Object rootView;

    public HomeMeasurementsGasShortBinding(FusedLocationProviderClient rootView, zzap constraintLayout, LocationCallback chart, zzx primaryValue, zzba secondaryValue, ListenerHolder title) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.chart = chart;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.title = title;
    }

    // Registers the location request with the client, completing the task through the wrapped callback.
    @Override
    public void accept(Object object, TaskCompletionSource source) throws RemoteException {
        FusedLocationProviderClient rootView = (FusedLocationProviderClient) this.rootView;
        zzap constraintLayout = (zzap) this.constraintLayout;
        LocationCallback chart = (LocationCallback) this.chart;
        zzx primaryValue = (zzx) this.primaryValue;
        zzba secondaryValue = (zzba) this.secondaryValue;
        ListenerHolder title = (ListenerHolder) this.title;
        zzaz client = (zzaz) object;
        // Fails with NullPointerException when no client was stored, before any request object is
        // built.
        Objects.requireNonNull(rootView);
        // A fresh zzx is built from the client, zzap, callback and stored zzx, and paired with
        // source; the stored primaryValue is not passed on directly.
        zzam zzam = new zzam(source, new zzx(rootView, constraintLayout, chart, primaryValue));
        // Writes the client's attribution tag into the stored secondaryValue on every call, before
        // the request is handed over.
        secondaryValue.zzk = rootView.getContextAttributionTag();
        // zzf.zze runs while holding zzf's monitor, so concurrent calls on the same client are
        // serialized.
        synchronized (client.zzf) {
            client.zzf.zze(secondaryValue, title, zzam);
        }
    }

    public HomeMeasurementsGasShortBinding(cn rootView, cn constraintLayout, cn chart, cn primaryValue, cn secondaryValue, cn title) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.chart = chart;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.title = title;
    }

    public HomeMeasurementsGasShortBinding(ConstraintLayout rootView, GasChart chart, ConstraintLayout constraintLayout, TextView primaryValue, TextView secondaryValue, TextView title) {
        this.rootView = rootView;
        this.chart = chart;
        this.constraintLayout = constraintLayout;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.title = title;
    }

    // Builds a cz from the provided values, under the given subfolder of the external files directory when one is set.
    @Override
    public Object a() {
        String str = (String) ((cn) this.rootView).a();
        aw appUpdateManager = (aw) ((cn) this.constraintLayout).a();
        bz appUpdateInfoProvider = (bz) ((cn) this.chart).a();
        // primaryValue must be an s_2 rather than any cn, or the cast throws ClassCastException.
        Context context = ((s_2) (cn) this.primaryValue).a();
        dl playCoreVersion = (dl) ((cn) this.secondaryValue).a();
        // title is passed to cl.b instead of having a() called on it, unlike the other five
        // providers.
        cj lazyProvider = cl.b((cn) this.title);
        Object ignored = cz.a;
        // Example: with str "x" the directory is new File(getExternalFilesDir(null), "x"). With
        // str null it is the external files directory itself.
        return str != null ? new cz(new File(context.getExternalFilesDir((String) null), str), appUpdateManager, appUpdateInfoProvider, context, playCoreVersion, lazyProvider) : new cz(context.getExternalFilesDir((String) null), appUpdateManager, appUpdateInfoProvider, context, playCoreVersion, lazyProvider);
    }
}
