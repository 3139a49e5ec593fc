/*
 * Robolectric tests for CommandManager that cover recovery at start-up, stored specs, chained
 * commands passing output on, builder setters, repetition strategies for commands with the same
 * name, refusal of cycles, cancellation, and the LiveData and Rx queries. setUp initializes
 * WorkManager, and each test then starts the manager through its initializer content provider.
 * tearDown clears the manager's static instances and WorkManager's delegate so the next test
 * starts fresh. All database access runs on one background thread. await polls a condition while
 * draining the main looper, so callbacks posted there get to run.
 */
package com.galtavel.commandmanager;

import static com.galtavel.commandmanager.CommandInfo.State.BLOCKED;
import static com.galtavel.commandmanager.CommandInfo.State.CANCELLED;
import static com.galtavel.commandmanager.CommandInfo.State.SUCCEEDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.galtavel.commandmanager.config.ConstraintConfig;
import com.galtavel.commandmanager.config.GaiaPriorityStrategy;
import com.galtavel.commandmanager.config.GaiaRepetitionStrategy;
import com.galtavel.commandmanager.dao.CommandDao;
import com.galtavel.commandmanager.dao.CommandSpec;
import com.galtavel.commandmanager.data.InOutConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandManagerTest {

    /**
     * Input and output payload shared by both test commands.
     */
    public static class Text extends InOutConfig {
        public String text;
    }

    /** A plain command: upper-cases its input. */
    public static class Upper extends Command<Text> {
        @Override
        public CommandResult execute(Context context, Text input) {
            Text out = new Text();
            out.text = input.text.toUpperCase();
            return wrapSuccess(out);
        }
    }

    /** An Rx command: appends "!" to the output of its prerequisite. */
    public static class Suffix extends AbstractCommandWorker<Text> {
        @Override
        public Single<CommandResult> createWork(Context context, Text input) {
            Text out = new Text();
            // Reads the prerequisite's output from this input under the Text class name; this is
            // how "GO" becomes "GO!" in the chain test.
            out.text = ((Text) input.get(Text.class.getName())).text + "!";
            return Single.just(wrapSuccess(out));
        }
    }

    /**
     * A single thread, so database calls run in order and off the main thread.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric leaves the app context's ApplicationInfo.processName null once the manifest
        // has application meta-data, so WorkManager is told its process here, or it runs nothing
        WorkManager.initialize(app, new Configuration.Builder()
                .setDefaultProcessName(app.getPackageName()).build());
    }

    @After
    public void tearDown() throws Exception {
        // Clearing both static instances lets the next test's start() build a new manager instead
        // of running into the existing one.
        for (String name : new String[]{"sInstance", "sFallbackInstance"}) {
            Field field = CommandManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Drops WorkManager's instance so the next setUp can initialize it again; WorkManager
        // throws on a second initialize.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void startRunsCommandLeftRunningByEarlierRun() throws Exception {
        // Acts out an earlier process: a spec marked RUNNING is written straight to the database,
        // and the database is closed before the manager starts.
        CommandDatabase earlier = CommandDatabase.getInstance(app, false);
        CommandSpec spec = Command.newBuilder(Upper.class).setInput(text("a")).build().getRecord();
        spec.state = CommandInfo.State.RUNNING;
        bg(() -> {
            earlier.tagDao().insert(spec);
            return null;
        });
        earlier.close();

        CommandManager manager = start();
        // A second initialize after start() must throw, which shows that the provider already set
        // up the instance.
        assertThrows(IllegalStateException.class, () -> CommandManager.initialize(app));
        // The leftover RUNNING spec must be picked up and run to the end, turning input "a" into
        // "A".
        await(() -> state(manager, spec.id) == SUCCEEDED);
        assertEquals("A", output(manager, spec.id));
    }

    @Test
    public void aStoredSpecKeepsItsSwitchOn() throws Exception {
        CommandManager manager = start();
        CommandSpec spec = Command.newBuilder(Upper.class).setPolicy(CommandPolicy.DEFAULT).setSwitchEnabled(true)
                .build().getRecord();
        bg(() -> {
            manager.getDatabase().tagDao().insert(spec);
            return null;
        });
        // Reads the spec back to check that the switch flag survives the database round trip
        // inside executionStrategy.
        assertTrue(bg(() -> manager.getDatabase().tagDao().getById(spec.id)).executionStrategy.getEnabled());
    }

    @Test
    public void chainRunsAfterPrerequisiteWithItsOutput() throws Exception {
        CommandManager manager = start();
        Command.Builder first = Command.newBuilder(Upper.class).setInput(text("go"))
                .setPolicy(CommandPolicy.DEFAULT)
                .setPriority(GaiaPriorityStrategy.HIGH)
                .setRepetition(GaiaRepetitionStrategy.NONE)
                .setConstraints(new ConstraintConfig.Builder())
                .addTag("chain");
        Command.Builder second = Command.newBuilder(Suffix.class);
        // second is added after the named first, so it runs only after first succeeds and receives
        // first's output "GO".
        manager.beginWith("chain", first).addParam(second).build();

        // Waiting on the second spec alone is enough, because it can reach SUCCEEDED only after
        // its prerequisite has finished.
        await(() -> state(manager, second.spec.id) == SUCCEEDED);
        assertEquals("GO!", output(manager, second.spec.id));
        // a named command is unique work under its class name
        assertFalse(WorkManager.getInstance().getWorkInfosForUniqueWork(Upper.class.getName())
                .get().isEmpty());
    }

    @Test
    public void setterAfterPolicyOutlivesBuild() {
        // The policy is set before priority and repetition; the assertions check that build()
        // keeps those later values.
        CommandSpec spec = Command.newBuilder(Upper.class).setPolicy(CommandPolicy.DEFAULT)
                .setPriority(GaiaPriorityStrategy.EXTREMELY_HIGH)
                .setRepetition(GaiaRepetitionStrategy.KEEP)
                .build().getRecord();
        assertEquals(GaiaPriorityStrategy.EXTREMELY_HIGH, spec.priorityStrategy);
        assertEquals(GaiaRepetitionStrategy.KEEP, spec.repetitionStrategy);
    }

    @Test
    public void sameNameFollowsRepetitionStrategy() throws Exception {
        CommandManager manager = start();
        CommandDao dao = manager.getDatabase().tagDao();
        // Each strategy uses its own name, so the rounds don't interfere. Pending commands wait
        // for charging, so the first one is still queued when the second arrives.
        for (GaiaRepetitionStrategy strategy : GaiaRepetitionStrategy.values()) {
            String old = enqueue(manager, strategy.name(), pending(strategy));
            String fresh = enqueue(manager, strategy.name(), pending(strategy));
            CommandSpec oldSpec = bg(() -> dao.getById(old));
            CommandSpec freshSpec = bg(() -> dao.getById(fresh));
            switch (strategy) {
                // NONE: the two commands stay independent, with the old one not cancelled and the
                // new one not blocked.
                case NONE:
                    assertNotEquals(CANCELLED, oldSpec.state);
                    assertNotEquals(BLOCKED, freshSpec.state);
                    break;
                // ADDEND: the new command is blocked, and the old one is its only prerequisite.
                case ADDEND:
                    assertEquals(BLOCKED, freshSpec.state);
                    assertEquals(List.of(old),
                            bg(() -> manager.getDatabase().commandDao().getPrerequisiteIds(fresh)));
                    break;
                // KEEP: the old spec stays and the new one is never stored.
                case KEEP:
                    assertNotNull(oldSpec);
                    assertNull(freshSpec);
                    break;
                // REPLACE: the old spec is removed and the new one is stored.
                case REPLACE:
                    assertNull(oldSpec);
                    assertNotNull(freshSpec);
                    break;
            }
        }
    }

    @Test
    public void chainWithCycleIsRefused() throws Exception {
        CommandManager manager = start();
        Command.Builder builder = Command.newBuilder(Upper.class);
        // Adding the same builder after itself makes a one-node cycle; the operation must fail and
        // store nothing.
        Operation operation = manager.beginWith(builder).addParam(builder).build();
        await(() -> operation.getState().getValue() instanceof Operation.OperationState.Failure);
        assertNull(bg(() -> manager.getDatabase().tagDao().getById(builder.spec.id)));
    }

    @Test
    public void cancelByNameIdTagAndAll() throws Exception {
        CommandManager manager = start();
        String named = enqueue(manager, "a", pending(GaiaRepetitionStrategy.NONE));
        String plain = enqueue(manager, null, pending(GaiaRepetitionStrategy.NONE));
        String tagged = enqueue(manager, null, pending(GaiaRepetitionStrategy.NONE).addTag("c"));
        String other = enqueue(manager, null, pending(GaiaRepetitionStrategy.NONE));
        // Cancelling by name is checked against the WorkManager id as well, so the test waits
        // until the named spec has one.
        await(() -> workId(manager, named) != null);

        cancel(manager.cancelByName("a"));
        assertEquals(CANCELLED, state(manager, named));
        // Cancellation must reach WorkManager's own record, not only the command database.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance()
                .getWorkInfoById(UUID.fromString(workId(manager, named))).get().getState());
        cancel(manager.cancelById(UUID.fromString(plain)));
        assertEquals(CANCELLED, state(manager, plain));
        cancel(manager.cancelByTag("c"));
        assertEquals(CANCELLED, state(manager, tagged));
        // Cancelling by tag must leave untagged specs alone; other is cancelled only by cancelAll.
        assertNotEquals(CANCELLED, state(manager, other));
        cancel(manager.cancelAll());
        assertEquals(CANCELLED, state(manager, other));
    }

    @Test
    public void queriesObserveByNameAndTag() throws Exception {
        CommandManager manager = start();
        manager.beginWith("watched", Command.newBuilder(Upper.class).setInput(text("hi"))
                .addTag("seen")).build();
        LiveData<List<CommandInfo>> live = manager.getOutputQuery().findLiveCommandsByName("watched");
        // Room-backed LiveData only computes values while it has an active observer, so an empty
        // one is attached.
        live.observeForever(infos -> { });
        await(() -> live.getValue() != null && !live.getValue().isEmpty()
                && live.getValue().get(0).getState() == SUCCEEDED);
        assertEquals("HI", ((Text) live.getValue().get(0).getInputData()).text);

        RxCommandQuery rx = manager.getStatusQuery();
        // The completable, maybe and single streams end on their own, while the flowable and
        // observable keep emitting, so the wait below checks termination for the first three and a
        // value count for the last two.
        TestObserver<Void> completable = rx.completableByName("watched").test();
        TestSubscriber<List<CommandInfo>> flowable = rx.flowableByTag("seen").test();
        TestObserver<List<CommandInfo>> maybe = rx.maybeByName("watched").test();
        TestObserver<List<CommandInfo>> observable = rx.observableByTag("seen").test();
        TestObserver<List<CommandInfo>> single = rx.singleByTag("seen").test();
        await(() -> completable.isTerminated() && flowable.valueCount() > 0 && maybe.isTerminated()
                && observable.valueCount() > 0 && single.isTerminated());
        completable.assertComplete();
        assertEquals(SUCCEEDED, flowable.values().get(0).get(0).getState());
        assertEquals(SUCCEEDED, maybe.values().get(0).get(0).getState());
        assertEquals(SUCCEEDED, observable.values().get(0).get(0).getState());
        assertEquals("HI", ((Text) single.values().get(0).get(0).getInputData()).text);
    }

    private CommandManager start() {
        // Creating the initializer content provider sets up the manager the same way an app start
        // does.
        Robolectric.buildContentProvider(GaiaCommandManagerInitializer.class).create();
        return CommandManager.getInstance();
    }

    private static Text text(String value) {
        Text text = new Text();
        text.text = value;
        return text;
    }

    /** Charging is never reported here, so WorkManager holds these back. */
    private static Command.Builder pending(GaiaRepetitionStrategy strategy) {
        return Command.newBuilder(Upper.class).setInput(text("x"))
                .setPolicy(CommandPolicy.DEFAULT)
                .setRepetition(strategy)
                .setConstraints(new ConstraintConfig.Builder().setRequiresCharging(true));
    }

    private static String enqueue(CommandManager manager, String name, Command.Builder builder)
            throws Exception {
        // Waiting for SUCCESS makes sure the spec is stored before its id is returned for lookups.
        Operation operation = manager.beginWith(name, builder).build();
        await(() -> operation.getState().getValue() == Operation.SUCCESS);
        return builder.spec.id;
    }

    private static void cancel(Operation operation) throws Exception {
        // A cancel call returns an Operation; waiting for SUCCESS means the state change has been
        // written before the test reads it.
        await(() -> operation.getState().getValue() == Operation.SUCCESS);
    }

    private static CommandInfo.State state(CommandManager manager, String id) {
        // Looked up through bg because the database rejects calls on the main thread.
        return bg(() -> manager.getDatabase().tagDao().getState(id));
    }

    private static String workId(CommandManager manager, String id) {
        return bg(() -> manager.getDatabase().tagDao().getById(id).workId);
    }

    private static String output(CommandManager manager, String id) {
        return ((Text) bg(() -> manager.getDatabase().tagDao().getById(id)).output).text;
    }

    /** Room refuses the main thread. */
    private static <T> T bg(Callable<T> call) {
        try {
            // Any exception from the call arrives wrapped by the future and is rethrown as an
            // AssertionError, so the test fails at that point.
            return BACKGROUND.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; a condition that is still false by then fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks posted to the main looper so far; under Robolectric they wait until
            // the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the background threads time to make progress between checks.
            Thread.sleep(10);
        }
    }
}
