/*
 * Checks under Robolectric that the manifest's application is GSApplication and that starting it
 * leaves a Koin context in GlobalContext.
 */
package com.melvabex.happywolf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromTheManifestStartsKoin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GSApplication);
        // Koin's getOrNull returns null when no context has been started, so a non-null result
        // shows the application's start ran it.
        assertNotNull(GlobalContext.INSTANCE.getOrNull());
    }
}
