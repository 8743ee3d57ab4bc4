// Stand-in for Google Fit (play-services-fitness), written for this project; not the library.
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Entry point of the Fit stand-in. HISTORY_API is a real play-services Api whose client works
 * locally (no Google Play services). HistoryApi answers reads from an in-memory store that
 * callers fill with {@link #insertData(DataSet)}.
 */
public final class Fitness {

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<Api.ApiOptions.NoOptions>(
            "Fitness.HISTORY_API", new LocalClientBuilder(), new Api.ClientKey<LocalClient>());

    /**
     * Reads are answered from STORE alone and never go through Google Play services, as the real
     * HistoryApi does.
     */
    public static final HistoryApi HistoryApi = new LocalHistoryApi();

    private static final List<DataSet> STORE = new ArrayList<DataSet>();

    private Fitness() {
    }

    /** Stand-in only: stores a data set so later reads can return its points. */
    public static void insertData(DataSet dataSet) {
        synchronized (STORE) {
            STORE.add(dataSet);
        }
    }

    /** Stand-in only: forgets all stored data. */
    public static void clearData() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /** Whether a point lies in [start, end): instants by their time, intervals by overlap. */
    private static boolean inRange(DataPoint p, long start, long end) {
        long s = p.getStartTime(TimeUnit.MILLISECONDS);
        long e = p.getEndTime(TimeUnit.MILLISECONDS);
        if (s == e) {
            return s >= start && s < end;
        }
        return s < end && e > start;
    }

    /** One data set per requested type (points of every source) and per requested source. */
    static List<DataSet> read(DataReadRequest request) {
        // Only the request's time range, data types and data sources are used, so any aggregation
        // or time buckets that Google Fit would apply are not applied here.
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> results = new ArrayList<DataSet>();
        synchronized (STORE) {
            for (DataType type : request.getDataTypes()) {
                DataSource merged = new DataSource.Builder().setDataType(type)
                        .setType(DataSource.TYPE_DERIVED).build();
                results.add(collect(merged, start, end, true));
            }
            for (DataSource source : request.getDataSources()) {
                results.add(collect(source, start, end, false));
            }
        }
        return results;
    }

    private static DataSet collect(DataSource target, long start, long end, boolean byTypeOnly) {
        List<DataPoint> points = new ArrayList<DataPoint>();
        for (DataSet stored : STORE) {
            boolean matches = byTypeOnly
                    ? stored.getDataType().getName().equals(target.getDataType().getName())
                    : stored.getDataSource().equals(target);
            if (!matches) {
                continue;
            }
            for (DataPoint p : stored.getDataPoints()) {
                if (inRange(p, start, end)) {
                    points.add(p);
                }
            }
        }
        Collections.sort(points, new Comparator<DataPoint>() {
            @Override
            public int compare(DataPoint a, DataPoint b) {
                long x = a.getStartTime(TimeUnit.MILLISECONDS);
                long y = b.getStartTime(TimeUnit.MILLISECONDS);
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        });
        DataSet result = DataSet.create(target);
        for (DataPoint p : points) {
            result.add(p);
        }
        return result;
    }

    private static final class LocalHistoryApi implements HistoryApi {
        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            // The status is always success.
            return new DonePendingResult<DataReadResult>(new DataReadResult(read(request), Status.RESULT_SUCCESS));
        }
    }

    /** A PendingResult whose result is already known. */
    private static final class DonePendingResult<R extends Result> extends PendingResult<R> {

        private final R result;
        private boolean canceled;

        DonePendingResult(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            if (!canceled) {
                callback.onResult(result);
            }
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }

    private static final class LocalClientBuilder
            extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new LocalClient(looper, callbacks);
        }
    }

    /**
     * Client of HISTORY_API: connects at once, as nothing remote is involved. The connection is
     * reported on the GoogleApiClient's handler thread, as play-services requires.
     */
    private static final class LocalClient implements Api.Client {

        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private volatile boolean connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                    connectionCallbacks.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "Fitness stand-in client, connected=" + connected);
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
