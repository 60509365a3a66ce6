/*
 * Serializable Gson payload naming a template by name and type. JSON "id" fills id_object, and to
 * is an untyped Object, so Gson can fill it with any JSON shape.
 */
package driver.insoftdev.androidpassenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class SNotification implements Serializable {

    @Expose
    public Object to;

    @SerializedName("id")
    @Expose
    public Integer id_object;

    @Expose
    public JSONObject req_params;

    @Expose
    public String template_name;

    @Expose
    public String template_type;


}
