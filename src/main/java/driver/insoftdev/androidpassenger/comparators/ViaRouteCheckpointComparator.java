/*
 * Sorts RouteCheckpoint objects into ascending order of their index field.
 */
package driver.insoftdev.androidpassenger.comparators;

import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;

import java.util.Comparator;

public class ViaRouteCheckpointComparator implements Comparator<RouteCheckpoint>
{
	@Override
	public int compare(RouteCheckpoint o1, RouteCheckpoint o2) {
		// Returns the difference of the two indexes: index 2 against index 5 gives -3, so the
		// checkpoint with index 2 sorts first.
		return o1.index - o2.index;
	}
}
