/*
 * Completion callback with no arguments: ServerQuery.start and SQHelper call onComplete when a
 * query finishes, and results are read from the query's own fields.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

public interface SQResult {
    void onComplete();
}
