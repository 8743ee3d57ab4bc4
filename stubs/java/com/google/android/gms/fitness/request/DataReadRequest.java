// Stand-in for Google Fit (play-services-fitness), written for this project; not the library.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What to read from the history: data types and/or data sources, within a time range. */
public final class DataReadRequest {

    private final List<DataType> dataTypes;
    private final List<DataSource> dataSources;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        this.dataTypes = Collections.unmodifiableList(new ArrayList<DataType>(builder.dataTypes));
        this.dataSources = Collections.unmodifiableList(new ArrayList<DataSource>(builder.dataSources));
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "DataReadRequest{types=" + dataTypes + ", sources=" + dataSources + ", "
                + startMillis + "-" + endMillis + "}";
    }

    public static final class Builder {

        private final List<DataType> dataTypes = new ArrayList<DataType>();
        private final List<DataSource> dataSources = new ArrayList<DataSource>();
        private long startMillis;
        private long endMillis;
        private boolean timeSet;

        public Builder read(DataType dataType) {
            if (!dataTypes.contains(dataType)) {
                dataTypes.add(dataType);
            }
            return this;
        }

        public Builder read(DataSource dataSource) {
            if (!dataSources.contains(dataSource)) {
                dataSources.add(dataSource);
            }
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            this.startMillis = timeUnit.toMillis(start);
            this.endMillis = timeUnit.toMillis(end);
            this.timeSet = true;
            return this;
        }

        public DataReadRequest build() {
            // This stub accepts an end equal to the start and a start of zero or below; the
            // library's build() requires a start above zero and an end after it.
            if (!timeSet || endMillis < startMillis) {
                throw new IllegalStateException("Invalid time range: " + startMillis + "-" + endMillis);
            }
            if (dataTypes.isEmpty() && dataSources.isEmpty()) {
                throw new IllegalStateException("Nothing to read");
            }
            return new DataReadRequest(this);
        }
    }
}
