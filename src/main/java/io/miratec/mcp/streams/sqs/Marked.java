package io.miratec.mcp.streams.sqs;

import org.slf4j.Marker;

/**
 * A trait for marked objects.
 */
public interface Marked {

    /**
     * Get the marker.
     *
     * @return The marker.
     */
    Marker getMarker();

}
