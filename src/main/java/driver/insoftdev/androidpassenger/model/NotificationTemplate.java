/*
 * Describes one notification template and collects the string codes used to name templates: three
 * channel names plus per-channel template names and a few notification names. Several codes repeat
 * across channels. ScreenNew, SMSNewBooking and EmailNewBooking are all "new_booking", and
 * ScreenCancelled, SMSCancelled and EmailCancelled are all "job_cancelled". So a template name
 * alone does not identify its channel.
 */
package driver.insoftdev.androidpassenger.model;

public class NotificationTemplate {

    /**
     * Channel identifiers, declared final, unlike the template codes below, which code elsewhere
     * can reassign.
     */
    final public static String SMS = "sms";
    final public static String Email = "email";
    final public static String Screen = "screen";

    public static String SendJobAD = "send_job_ad";

    // screen template type
    public static String ScreenSendJob = "send_job";
    public static String ScreenNew = "new_booking";
    public static String ScreenConfirm = "confirm_job";
    public static String ScreenDecline = "decline_job";
    public static String ScreenDOW = "dow";
    public static String ScreenDAP = "dap";
    public static String ScreenPOB = "pob";
    /**
     * Shares the value "done" with EmailDone.
     */
    public static String ScreenDone = "done";
    public static String ScreenCancelled = "job_cancelled";
    public static String ScreenNewDriverDocument = "new_driver_document";
    public static String ScreenSOS = "driver_sos";
    public static String ScreenClientMessage = "client_message";
    public static String ScreenDriverMessage = "driver_message";
    public static String ScreenUpdate = "job_updated";

    // sms template types
    public static String SMSNewBooking = "new_booking";
    public static String SMSConfirmed = "job_confirmed";
    public static String SMSAllocated = "job_allocated";
    public static String SMSCancelled = "job_cancelled";
    public static String SMSDAP = "driver_at_pickup_to_client";

    // email template types
    public static String EmailNewBooking = "new_booking";
    public static String EmailNewBookingFromClient = "new_booking_from_client";
    public static String EmailConfirmed = "job_confirmed";
    public static String EmailAllocated = "job_allocated";
    public static String EmailCancelled = "job_cancelled";
    /**
     * Cancellation notice sent to the client, distinct from EmailCancelled although both are email
     * codes.
     */
    public static String EmailCanelledToClient = "job_cancelled_to_client";
    public static String EmailDone = "done";
    public static String EmailReferralInvite = "referral_invite";
    public static String EmailNewClient = "new_client";
    public static String EmailUpdateClient = "update_client";
    public static String EmailNewDriver = "new_driver";
    public static String EmailUpdateDriver = "update_driver";
    public static String EmailUpdateBooking = "update_booking";
    public static String EmailNewEmployee = "new_employee";
    public static String EmailUpdateEmployee = "update_employee";

    // notifications
    public static String RemotePickupRequest = "dap_eta_request";
    public static String RemotePickupResponse = "dap_eta_response";
    public static String ReadyForPickup = "ready_for_pickup";

    /**
     * Instance fields describing one template; enabled is an Integer flag, and req_params and
     * params are kept as raw strings.
     */
    public Integer id_company;
    public Integer id_template;
    public String template_name;
    public String template_type;
    public String notification_type;
    public String from;
    public String to;
    public String req_params;
    public Integer enabled;
    public String body;
    public String tag;
    public String params;
    public String template_description;
}
