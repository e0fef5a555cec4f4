// Stands in for Google Play services' PeriodicTask, written from the app's calls: a task to run
// in the service class every period seconds (within the last flex seconds of it), kept by
// GcmNetworkManager under its tag.
package com.google.android.gms.gcm;

public class PeriodicTask {

    final String tag;
    final Class<? extends GcmTaskService> service;
    final long period;
    final long flex;
    final boolean persisted;
    final boolean updateCurrent;
    final int requiredNetwork;
    final boolean requiresCharging;

    private PeriodicTask(Builder b) {
        tag = b.tag;
        service = b.service;
        period = b.period;
        flex = b.flex;
        persisted = b.persisted;
        updateCurrent = b.updateCurrent;
        requiredNetwork = b.requiredNetwork;
        requiresCharging = b.requiresCharging;
    }

    public String getTag() {
        return tag;
    }

    public String getServiceName() {
        return service.getName();
    }

    public static class Builder {
        private String tag;
        private Class<? extends GcmTaskService> service;
        private long period;
        private long flex;
        private boolean persisted;
        private boolean updateCurrent;
        private int requiredNetwork;
        private boolean requiresCharging;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setPeriod(long seconds) {
            period = seconds;
            return this;
        }

        public Builder setFlex(long seconds) {
            flex = seconds;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        /**
         * Builds with no checks in this stub, so a missing service or tag is accepted as null. The
         * library's build() throws IllegalArgumentException when either is missing.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
