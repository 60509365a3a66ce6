/*
 * Loads a server list one page at a time and keeps every record received, in page order, so pages
 * already fetched can be served again without a request. start picks one of three paths: slice a
 * cached page, return an empty page when the request lies past the last known page, or send a
 * request. The response callback reads the paginator metadata, turns each record into the
 * configured type with Gson, and appends the page to the cache. Changing the page size clears the
 * cache and the paging state, so set it before the first start.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import android.content.Context;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ServerQuery for paginated requests
 * that caches the records of the pages already loaded
 * **/
public class SQPaged extends ServerQuery {
    /**
     * Cache slicing assumes page n begins at index (n-1)*limit, so records must only be added as
     * whole pages in ascending order.
     */
    private List records = new ArrayList<Object>();
    /**
     * When null, records are kept as raw JSONObjects instead of being converted with Gson.
     */
    private Type dataType;
    protected int limit = 10;


    public SQPaged(Context appContext, Type dataType, int method){
        super(appContext, method);
        this.reset();
        this.dataType = dataType;
    }

    public SQPaged(Context appContext, int method){
        this(appContext, null, method);
    }



    public interface PagedCallback {
        /**
         * pageRecords and allRecords are fresh copies, so callers may change them; error equals
         * SQError.NoErr on success.
         */
        void onComplete(List pageRecords, List allRecords, Integer maxPage, String error);
    }



    /**
     * Cached offsets depend on limit, so a new page size discards all cached pages.
     */
    public void setResultsPerPage(int perPage){
        this.reset();
        this.limit = perPage;
    }


    /**
     * When false, every start call sends a request, even for pages already loaded.
     */
    public boolean pagingCacheEnabled = true;

    /**
     * Both come from the paginator of the last good response; zero means nothing is loaded or the
     * cache was cleared.
     */
    public int currentPage;
    public int maxPage;

    public void start(final int page, final PagedCallback callback){

        // Clears the previous result so that a cached or empty answer does not report an earlier
        // failure.
        this.errorString = SQError.NoErr;
        this.serverResponse = null;
        this.serverResponseString = null;

        //check intended page vs paging status
        if(page <= currentPage && maxPage > 0 && pagingCacheEnabled){

            int pageCount = records.size();
            int pageOffset = this.limit;
            // Handles a short last page: with limit 10 and 25 cached records, page 3 gives min(10,
            // 25-20) = 5 records, indices 20 to 25, while page 2 gives min(10, 15) = 10.
            int pageCountInSnapshot = Math.min(pageOffset, pageCount - pageOffset * (page - 1));
            List<Object> pagingSnapshot = (records).subList((page-1)*this.limit, (page-1)*this.limit + pageCountInSnapshot);
            List<Object> pageCopy = new ArrayList<>(pagingSnapshot);

            if(callback != null){
                callback.onComplete(pageCopy, new ArrayList<>(records), this.maxPage, SQError.NoErr);
            }
        }else if(page > this.maxPage && this.maxPage != 0){
            //the page is greater than available pagination
            //simply return the cache without any processing
            if(callback != null){
                // Only reached once maxPage is known, so the first request is never answered from
                // here.
                callback.onComplete(new ArrayList<>(), new ArrayList<>(records), this.maxPage, SQError.NoErr);
            }
        }else{
            // Keeps any body already set by the caller and adds paging fields to it; a body that
            // does not parse is replaced by an empty object.
            JSONObject postjson = null;
            if(postJsonString!=null) {
                try {
                    postjson = new JSONObject(postJsonString);
                } catch (Exception e) {
                    // leave postjson is null
                }
            }
            if(postjson == null) postjson = new JSONObject();
            try {
                postjson.put("limit", this.limit);
                postjson.put("page", page);
                setPostJson(postjson);
            } catch (Exception e) {
            }
            // limit and page are sent both in the JSON body and as URL parameters.
            this.addURLParam("limit", this.limit);
            this.addURLParam("page", page);


            super.setResultCallback(new SQResult() {
                @Override
                public void onComplete() {
                    ArrayList<Object> localRecords = new ArrayList<>();
                    JSONArray rawArray = null;

                    if(SQPaged.this.errorString.equals(SQError.NoErr)){
                        //Process paging
                        try {
                            JSONObject json = SQPaged.this.serverResponse;
                            // Expects _meta.paginator with total_pages and current; if either is
                            // missing, the error is set and the cache and paging state are
                            // cleared.
                            JSONObject paging = json.getJSONObject("_meta").getJSONObject("paginator");
                            SQPaged.this.maxPage = paging.getInt("total_pages");
                            SQPaged.this.currentPage = SQPaged.this.serverResponse.getJSONObject("_meta").getJSONObject("paginator").getInt("current");

                        } catch (Exception e){
                            SQPaged.this.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                            SQPaged.this.reset();
                        }

                        //process records
                        JSONObject json = SQPaged.this.serverResponse;
                        rawArray = json.optJSONArray("records");

                        if(rawArray != null) {
                            Gson gson = CustomGson.get();
                            for (int j = 0; j < rawArray.length(); j++) {
                                try {
                                    if (SQPaged.this.dataType != null) {
                                        if (SQPaged.this.dataType.equals(Booking_Obj.class)) {
                                            Booking_Obj booking = gson.fromJson(rawArray.getJSONObject(j).toString(), Booking_Obj.class);
                                            // Booking records need this extra step after Gson
                                            // fills the fields.
                                            booking.initOptionalDetails();
                                            if (booking != null) {
                                                localRecords.add(booking);
                                            }
                                        } else {
                                            localRecords.add(gson.fromJson(rawArray.getJSONObject(j).toString(), SQPaged.this.dataType));
                                        }
                                    } else {
                                        localRecords.add(rawArray.getJSONObject(j));
                                    }

                                } catch (Exception f) {
                                    // an invalid record marks the whole response as failed
                                    SQPaged.this.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                                    SQPaged.this.reset();
                                }
                            }
                        }
                    }

                    // A page is appended only if it lies past the pages the cache already covers,
                    // so asking for a page again does not duplicate it. With limit 10 and 20
                    // cached records, totalPages is 2: page 3 is appended, page 2 is not.
                    Double totalRecords = new Double(SQPaged.this.records.size());
                    Double currentPage = new Double(page);
                    Double totalPages = Math.ceil(totalRecords / new Double(SQPaged.this.limit));
                    if(currentPage > totalPages) {
                        SQPaged.this.records.addAll(localRecords);
                    }
                    if(callback != null){
                        // On failure the callback still gets any records parsed before the error,
                        // together with the error text.
                        callback.onComplete(localRecords, new ArrayList<>(SQPaged.this.records), SQPaged.this.maxPage, SQPaged.this.errorString);
                    }
                }
            });
            super.start();
        }
    }

    /**
     * Clears the paging counters and starts a new list, so the next start call asks the server
     * again.
     */
    private void reset(){
        this.currentPage = 0;
        this.maxPage = 0;
        this.records = new ArrayList<>();
    }
}
