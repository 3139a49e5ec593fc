/*
 * Initializes Fresco through FrescoInitializer on the Robolectric application and checks that
 * Fresco reports itself initialized. AppContextHolder is given the application before initialize
 * runs.
 */
package com.melvabex.gsbasecomponent;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melvabex.gsbasecomponent.fresco.pipeline.FrescoInitializer;
import com.quavatro.ingkee.base.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrescoInitializerTest {

    /**
     * initialize swallows errors, so the pipeline is up only if the whole config was built.
     */
    @Test
    public void pipelineStartsWithTheDensityDecoderConfig() {
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        FrescoInitializer.initialize(RuntimeEnvironment.getApplication());
        assertTrue(Fresco.hasBeenInitialized());
    }
}
