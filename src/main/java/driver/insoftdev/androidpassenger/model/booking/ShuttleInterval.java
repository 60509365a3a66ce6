/*
 * Holds an hour and minute that are read from and written as "HH:MM" text and compared by value.
 */
package driver.insoftdev.androidpassenger.model.booking;

public class ShuttleInterval
{
    public Integer hour;
    public Integer minute;

    @Override
    public boolean equals(Object obj)
    {
        if (obj != null && obj.getClass().equals(ShuttleInterval.class))
        {
            ShuttleInterval interval = (ShuttleInterval) obj;
            return interval.hour.equals(hour) && interval.minute.equals(minute);
        }
        else
        {
            return false;
        }
    }

    public static ShuttleInterval fromString(String s)
    {
        ShuttleInterval result = null;

        try
        {
            // The colon split takes only the first two parts: "08:30" gives 8 and 30, and
            // "8:30:15" also gives 8 and 30.
            String[] parts = s.trim().split(":");
            result = new ShuttleInterval();
            result.hour = Integer.parseInt(parts[0]);
            result.minute = Integer.parseInt(parts[1]);
        }
        catch (Exception ex)
        {
            // Any failure, such as null input, a missing minute part as in "8", or non-digits,
            // returns null instead of throwing.
            result = null;
        }

        return result;
    }

    @Override
    public String toString()
    {
        // Both fields are zero-padded, so hour 8 and minute 5 print as "08:05".
        return String.format("%02d:%02d", hour, minute);
    }

}
