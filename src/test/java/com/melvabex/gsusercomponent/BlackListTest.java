/*
 * Blocks two users through the user-setting view model, then checks the blacklist screen against
 * the server: both are listed, one is unblocked from the list, and only the other is listed when
 * the screen opens again. A BackendServer that @BeforeClass starts once serves every request, and
 * teardown logs out and stops Koin so that nothing carries into the next test.
 */
package com.melvabex.gsusercomponent;

import static com.melvabex.happywolf.AppRunner.Launch.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.melvabex.gs.repository.mvi.MviIntent;
import com.melvabex.gscommoncomponent.R;
import com.melvabex.gscommoncomponent.setting.BlackListActivity;
import com.melvabex.gscommoncomponent.setting.adapter.BlackListAdapter;
import com.melvabex.gscommoncomponent.user.GSUserManager;
import com.melvabex.gsusercomponent.view.GSUserViewState;
import com.melvabex.gsusercomponent.view.homepage.setting.GSUserSettingViewModel;
import com.melvabex.happywolf.AppRunner;
import com.melvabex.standin.BackendServer;
import com.obronix.common.serviceinfo.ServiceInfoManager;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user setting's blacklist switch, then the blacklist screen's list and unblocking, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    /**
     * Shared by every test in the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRunner.Launch.backend();
    }

    @After
    public void stopApp() {
        GSUserManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        GlobalContextExtKt.stopKoin();
        ServiceInfoManager.getInstance().setEnvironment(ServiceInfoManager.Environment.PublicEnv);
    }

    @Test
    public void blockedUsersAreListedAndOneIsUnblocked() throws IOException {
        // Creates a user on the server and signs the app in as that user through the phone login.
        AppRunner.Launch.signIn(server, "13700000011", "me");
        long first = server.addUser("13700000012", "甲");
        long second = server.addUser("13700000013", "乙");
        GSUserSettingViewModel setting = new GSUserSettingViewModel();
        // Holds the latest state that the view model emitted, where the await lambda can read it.
        AtomicReference<GSUserViewState> state = new AtomicReference<>();
        setting.getStates().subscribe(state::set);
        // Both BlackOnBuddy intents go to the view model as one stream; the await polls the latest
        // state until it shows the block and its success toast.
        setting.bindIntents(Observable.<MviIntent>just(new GSUserIntent.BlackOnBuddy(first), new GSUserIntent.BlackOnBuddy(second)));
        await(() -> state.get() != null && state.get().getData().isBlack() && "已加入黑名单".equals(state.get().getData().getToast()));

        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Measuring the list and laying it out at 1080×1920 makes it bind view holders; without
        // that, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        BlackListAdapter adapter = (BlackListAdapter) list.getAdapter();
        // The user at position 1 is remembered as the one who stays blocked.
        long kept = adapter.getData().get(1).getUid();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_unblock).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());

        // A new screen loads the list from the server again, so a single item there shows that the
        // unblock reached the server and not only the adapter.
        BlackListActivity again = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView left = again.findViewById(R.id.recycle_view);
        await(() -> left.getAdapter().getItemCount() == 1);
        assertEquals(kept, ((BlackListAdapter) left.getAdapter()).getData().get(0).getUid());
    }
}
