package versioncheck;

/** Told whether the store publishes a newer version of this app than the installed one. */
public interface VersionCheckListener {
    void onVersionChecked(boolean result);
}
