/*
 * Describes a release: its version code and name, a title and description, a force-update flag and
 * two package ids. Values are read only through getters, and nothing in the class assigns them, so
 * unset fields stay 0, false or null.
 */
package com.ralnorix.booster.model;

import android.support.annotation.NonNull;

public class LastVersion {

    private int versionCode;
    private String versionName;
    private String title;
    private String description;
    private boolean forceUpdate;
    private String packageId;
    private String advertisedPackageId;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getAdvertisedPackageId() {
        return advertisedPackageId;
    }

    @NonNull
    @Override
    public String toString() {
        return "LastVersion{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", packageId='" + packageId + '\'' +
                ", advertisedPackageId='" + advertisedPackageId + '\'' +
                '}';
    }
}
