/*
 * Outcomes of a refresh: failed, skipped as too early, or done.
 */
package driver.insoftdev.androidpassenger.managers.tracking;

public enum RefreshResult {
    error,
    toEarly,
    refreshed
}
