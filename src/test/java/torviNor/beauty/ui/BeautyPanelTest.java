/*
 * Opens the beauty panel window over the BeautyManager stub, which records each setting instead of
 * rendering, and checks what reaches it. The test writes a filter pack into a temporary folder: a
 * config.json with two items and an empty resource file named fresh. The stub bridge answers every
 * resource request with that pack's parent folder. It then clicks beauty level 4, switches to the
 * filter tab, waits for the list to fill, clicks the second item, and reads back the recorded
 * params, resources and saved configs.
 */
package torviNor.beauty.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import beautykit.core.BeautyManager;
import beautykit.core.bridge.ResultCallback;
import beautykit.core.bridge.TrackListener;
import beautykit.core.model.BeautyConfig;
import beautykit.core.model.FilterConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeautyPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chosenLevelAndFilterReachTheSdk() throws Exception {
        final File res = tmp.newFolder("filters", "Res");
        File fresh = new File(res, "fresh");
        fresh.createNewFile();
        Files.write(new File(res, "config.json").toPath(),
                "[{\"name\":\"原图\"},{\"name\":\"清新\",\"resourcePath\":\"fresh\",\"defaultValue\":65}]".getBytes(StandardCharsets.UTF_8));
        BeautyManager sdk = new BeautyManager(new TrackListener() {
            @Override
            public void requestResource(int type, ResultCallback callback) {
                // Whatever type is asked, it answers code 0 with the filters directory, the parent
                // of filters/Res.
                callback.onResult(0, res.getParent());
            }

            @Override
            public void report(Object track) {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyTabWindow window = new BeautyTabWindow(activity, activity, 0, new VideoManager(sdk, 0), sdk, null, "live1", false);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(getMainLooper()).idle();
        View panel = window.getContentView();

        // beauty tab (shown first): level 4
        panel.findViewById(R.id.bw_beauty_radio_4).performClick();
        // Params key 2 is white in the stub. Radio 4 sets white to 0.86 and saves level 3, so the
        // radio ids run one above the stored level.
        assertEquals(0.86f, sdk.params.get(2), 0.001f);
        assertEquals(3, ((BeautyConfig) sdk.savedConfigs.get(BeautyConfig.class)).level);

        // filter tab: the pack loads, then "清新" is chosen
        ((ViewPager) panel.findViewById(R.id.mv_lib_pre_live_beauty_viewpager)).setCurrentItem(0);
        RecyclerView list = panel.findViewById(R.id.bw_filter_recycler_view);
        // The pack loads asynchronously. Each round waits 20 ms and runs main-looper tasks, for at
        // most 100 rounds (about 2 s), until the adapter has items.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Runs delayed main-looper work for 500 ms so the list lays out and position 1 has a bound
        // view holder to click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Position 0 is 原图, which has no resource, so position 1 is 清新.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(fresh.getAbsolutePath(), sdk.resources.get(3));
        // The item's defaultValue of 65 reaches the SDK as 0.65 filter strength under key 0.
        assertEquals(0.65f, sdk.params.get(0), 0.001f);
        assertEquals("清新", ((FilterConfig) sdk.savedConfigs.get(FilterConfig.class)).name);
    }
}
