/*
 * Supplies an ExposureTracker for callers that need to dispatch view exposures.
 */
package com.melvabex.gsbasecomponent.callback;

import com.melvabex.gsbasecomponent.exposure.ExposureTracker;

public interface TrackerProvider {
    ExposureTracker getTracker();
}
