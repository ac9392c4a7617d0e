/*
 * Stand-in for Google Fit: where data comes from. The stand-in has no devices: every source is an
 * app's. Sources are equal when their stream identifiers are.
 */
package com.google.android.gms.fitness.data;

public final class DataSource {

    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private String appPackageName;
    private DataType dataType;
    private String name;
    private String streamName;
    private int type;

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Object getDevice() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getStreamIdentifier() {
        return String.join(":", String.valueOf(type), dataType.getName(), appPackageName, name, streamName);
    }

    public String getStreamName() {
        return streamName;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataSource && ((DataSource) other).getStreamIdentifier().equals(getStreamIdentifier());
    }

    @Override
    public int hashCode() {
        return getStreamIdentifier().hashCode();
    }

    public static final class Builder {

        private final DataSource source = new DataSource();

        public Builder setAppPackageName(String appPackageName) {
            source.appPackageName = appPackageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setName(String name) {
            source.name = name;
            return this;
        }

        public Builder setStreamName(String streamName) {
            source.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        /**
         * Builds without checks and returns its one instance, while Google Fit throws
         * IllegalStateException when no data type is set.
         */
        public DataSource build() {
            return source;
        }
    }
}
