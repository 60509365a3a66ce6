/*
 * Integer codes that name booking fields and actions, from addresses and times to checkpoint
 * invalidation; the class holds only constants and no state.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

public class BookingData {
    public static final int PickupAddress = 0;
    public static final int ViaAddress = 1;
    public static final int DropoffAddress = 2;
    /**
     * The codes are not contiguous: 3, 6, 7, 9, 14 and 16 are not assigned, so they cannot index a
     * dense array, and a new code must differ from every existing one.
     */
    public static final int PickupTime = 4;
    public static final int Duration = 5;
    public static final int CarType = 8;
    public static final int Luggage = 10;
    public static final int Observations = 11;
    public static final int BookingDetails = 12;
    public static final int RemoveReturnPickup = 13;
    public static final int TravelService = 15;
    public static final int DropoffTime = 17;
    public static final int InvalidateCheckpoint = 18;
}
