/*
 * Runs a list of ServerQuery objects and reports one combined result string through a
 * StringCallback. executeAsync starts every query at once and reports after the last one finishes,
 * passing the last error seen or NoErr. executeSync starts them one at a time, each from the
 * previous one's completion, and stops at the first error. An empty list reports NoErr immediately
 * in both modes.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import driver.insoftdev.androidpassenger.interfaces.StringCallback;

import java.util.List;

public class SQHelper {
    private List<ServerQuery> queries;
    private StringCallback callback = null;
    private int requestsStarted = 0;
    private int requestsFinished = 0;
    /**
     * Starts as the NoErr sentinel and is replaced when a query reports an error.
     */
    private String errorString = SQError.NoErr;

    public SQHelper(List<ServerQuery> queries, StringCallback callback){
        this.callback = callback;
        this.queries = queries;
        requestsStarted = queries.size();
    }

    /**
     * Each completion counts once; with three queries the callback fires when the third finishes,
     * whatever the order. A later error overwrites an earlier one.
     */
    private void asyncRequestFinished(String errorCode){
        requestsFinished ++;
        if(!errorCode.equals(SQError.NoErr)){
            SQHelper.this.errorString = errorCode;
        }

        if(requestsFinished >= queries.size()){
            callback.onComplete(errorString);
        }
    }

    public void executeAsync(){
        if(queries.size() > 0){
            for(final ServerQuery query : queries){
                requestsStarted ++;
                query.start(new SQResult() {
                    @Override
                    public void onComplete() {
                        asyncRequestFinished(query.errorString);
                    }
                });
            }
        }else{
            // With no queries, one synthetic completion makes requestsFinished 1, which already
            // passes the size check against 0, so the callback gets NoErr.
            asyncRequestFinished(SQError.NoErr);
        }
    }





    /**
     * requestsFinished doubles as the index of the next query, so incrementing it before
     * executeNextSync moves the chain forward.
     */
    private void syncRequestFinished(String errorCode){
        requestsFinished ++;

        //if there is an error term, otherwise continue
        if(!errorCode.equals(SQError.NoErr)){
            errorString = errorCode;
            // The first error ends the chain, and the remaining queries are never started.
            callback.onComplete(errorCode);
        }else if(requestsFinished >= queries.size()){
            callback.onComplete(errorString);
        }else{
            executeNextSync();
        }
    }

    private void executeNextSync(){
        if(queries.size() > 0 ){
            ServerQuery query = queries.get(requestsFinished);
            query.start(new SQResult() {
                @Override
                public void onComplete() {
                    // requestsFinished has not been incremented yet here, so this picks the same
                    // query that just completed.
                    ServerQuery query = queries.get(requestsFinished);
                    syncRequestFinished(query.errorString);
                }
            });
        }else{
            syncRequestFinished(SQError.NoErr);
        }
    }
    public void executeSync(){
        executeNextSync();
    }
}
