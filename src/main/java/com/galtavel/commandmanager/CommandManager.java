/*
 * Builds and wires the command subsystem around one application context. It creates a command
 * database, a background task executor, the CommandHandler that inserts chains, a priority queue
 * of CommandSpec, a started CommandDispatcher, and the query components used to observe results.
 * Public beginWith and beginWithTime calls create CommandChain objects, and the cancel calls run
 * CancelRunnable tasks on the background executor, each returning an Operation at once.
 * Construction also tries to load auto-commands by reflection and enqueue them; without them it
 * only schedules a queue fill. A process-wide instance is kept in static fields guarded by sLock.
 */
package com.galtavel.commandmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galtavel.commandmanager.log.Logger;
import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 指令管理器类
 */
public class CommandManager {
    public static final String LOG_TAG = "GaiaCommandManager";

    /**
     * Once initialize has run, this and sFallbackInstance hold the same object; both are read and
     * written only under sLock.
     */
    private static CommandManager sInstance;
    private static CommandManager sFallbackInstance;
    private static final Object sLock = new Object();

    private boolean logEnabled;
    private CommandDatabase database;
    private TaskExecutor taskExecutor;
    private CommandEnqueuer workerFactory;
    // 命令队列
    private PriorityBlockingQueue<CommandSpec> commandQueue;
    private CommandHandler handleCommand;

    private CommandDispatcher dispatcher;
    //CommandComponents 命令组件
    private CommandComponents outManager;

    /**
     * The default logger prints at info level only while logEnabled is true; setLogger replaces
     * it, and with it this check.
     */
    private Logger logger = new Logger() {
        @Override
        @SuppressLint("RestrictedApi")
        public void log(String tag, String message) {
            if (logEnabled) {
                Log.i(tag, message);
            }
        }
    };

    private Context context;

    /**
     * 命令管理器构造器
     * 开始初始化
     *
     * @param context
     */
    public CommandManager(@NonNull Context context) {
        // 获取上下文
        this.context = context.getApplicationContext();

        // 获取是否开启日志配置
        logEnabled = this.context.getResources().getBoolean(R.bool.command_log);
        // The flag is read before the first log call, because the default logger drops messages
        // while logEnabled still has its initial false value.
        logger.log(LOG_TAG, "GaiaCommandManager 开始初始化");
        // 获取命令数据库
        database = CommandDatabase.getInstance(this.context, this.context.getResources().getBoolean(R.bool.command_db_test));
        logger.log(LOG_TAG, "GaiaCommandManager  CommandDatabase 初始化完成");

        // 获取任务执行器
        taskExecutor = new DefaultTaskExecutor();
        logger.log(LOG_TAG, "GaiaCommandManager  TaskExecutor 初始化完成");

        // 获取指令处理器
        handleCommand = new CommandHandler(this);
        logger.log(LOG_TAG, "GaiaCommandManager  HandleCommand 初始化完成");

        // 获取指令创建工厂
        workerFactory = new CommandEnqueuer();
        logger.log(LOG_TAG, "GaiaCommandManager  WorkerCreateFactory 初始化完成");

        // 命令队列
        commandQueue = new PriorityBlockingQueue<>();
        logger.log(LOG_TAG, "GaiaCommandManager  BlockingQueue 初始化完成");

        //命令消息分配器
        dispatcher = new CommandDispatcher(this);
        // Order matters here: the command queue and the handler exist before the dispatcher is
        // given this manager and started.
        dispatcher.start();
        logger.log(LOG_TAG, "GaiaCommandManager  CommandDispatcher 初始化完成");

        //输出管理器
        outManager = new CommandComponents(this);
        logger.log(LOG_TAG, "GaiaCommandManager  OutManager 初始化完成");

        // Auto-commands come from a class loaded by name through its public no-argument
        // constructor. Any failure, including the class being absent, is only logged and leaves
        // the provider null.
        CommandInputProvider commandInputProvider = null;
        try {
            logger.log(LOG_TAG, "GaiaCommandManager AutoCommand 自动指令开始");
            Class<?> autoWorkCommmands = Class.forName("com.galtavel.commandmanager.AutoCommandsImpl");
            commandInputProvider = (CommandInputProvider) autoWorkCommmands.getConstructor().newInstance();
        } catch (Exception e) {
            logger.log(LOG_TAG, "GaiaCommandManager  auto commands exception "+e);
        } finally {
            logger.log(LOG_TAG, "GaiaCommandManager AutoCommand 自动指令结束");

        }
        // Without a provider, only a queue fill is scheduled. With one, the provider's single
        // commands and its chains are built, and each insert task schedules its own fill when it
        // writes an ENQUEUED spec or replaces named specs.
        if (commandInputProvider == null) {
            handleCommand.scheduleQueueFill();
        } else {
            enqueueCommands(commandInputProvider.getParams());
            enqueueChains(commandInputProvider.getParamGroups());
        }
        logger.log(LOG_TAG, "GaiaCommandManager 初始化结束");
    }

    /**
     * 获取命令管理器实例单例
     *
     * @return
     */
    public static CommandManager getInstance() {
        // Returns null when initialize has never run.
        synchronized (sLock) {
            if (sInstance != null) {
                return sInstance;
            } else {
                return sFallbackInstance;
            }
        }

    }

    CommandDatabase getDatabase() {
        return database;
    }

    CommandEnqueuer getWorkerFactory() {
        return workerFactory;
    }

    CommandHandler getHandleCommand() {
        return handleCommand;
    }

    Logger getLogger() {
        return logger;
    }

    /**
     * 获取输出
     *
     * @return
     */
    CommandComponents getOutManager() {
        return outManager;
    }

    PriorityBlockingQueue<CommandSpec> getCommandQueue() {
        return commandQueue;
    }

    /**
     * 获取任务执行器
     *
     * @return
     */
    TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * 获取指令状态接口
     *
     * @return
     */
    public CommandObserver getStateQuery() {
        return outManager.getObserver();
    }

    /**
     * 获取指令输出接口
     *
     * @return
     */
    public LiveCommandQuery getOutputQuery() {
        return outManager.getLiveQuery();
    }

    /**
     * 获取状态与输出接口
     *
     * @return
     */
    public RxCommandQuery getStatusQuery() {
        return outManager.getRxQuery();
    }


    static void initialize(@NonNull Context context) {
        synchronized (sLock) {
            // The first call creates the manager and stores it in both fields, so any later call
            // throws.
            if (sInstance != null && sFallbackInstance != null) {
                throw new IllegalStateException("GaiaCommandManager initialized error");
            }
            if (sInstance == null) {
                context = context.getApplicationContext();
                if (sFallbackInstance == null) {
                    sFallbackInstance = new CommandManager(context);
                }
                sInstance = sFallbackInstance;
            }
        }
    }

    /**
     * 取消指令 根据name
     *
     * @param name 指令名
     * @return 指令操作 实现已兼容LiveData
     */
    @NonNull
    public Operation cancelByName(@NonNull String name) {
        // The Operation is returned before the background cancel has run; the other cancel methods
        // below follow the same pattern.
        CancelRunnable runnable = CancelRunnable.forName(name, this);
        taskExecutor.executeOnBackground(runnable);
        return runnable.getResult();
    }




    /**
     * 开始于时间
     *
     * @param command 命令
     * @param time    时间
     * @return
     */
    @NonNull
    public Operation beginWithTime(@NonNull Class<? extends Command> command, long time) {
        logger.log(LOG_TAG, "beginWithTime GaiaCommand " + command + " time " + time);
        // A null name is passed, so this chain is not treated as a named chain by the insert path.
        return  beginWithTime(null, Command.newBuilder(command), time);
    }

    /**
     * 开始于时间
     *
     * @param command   命令
     * @param time      时间
     * @return
     */
    @NonNull
    public Operation beginWithTime(@NonNull Command.Builder command, long time) {
        return beginWithTime(null, command, time);
    }


    /**
     * 开始于时间
     *
     * @param name      命令名
     * @param command   命令
     * @param time      时间
     * @return
     */
    @NonNull
    public Operation beginWithTime(String name, @NonNull Command.Builder command, long time) {
        logger.log(LOG_TAG, "beginWithTime name " +name +" GaiaCommand.builder " + command + " time" +time);
        // The delay is set on the given builder, which is then wrapped in a one-entry chain and
        // built at once; the Operation comes from that build.
        command.setDelayMillis(time);
        return new CommandChain(this, name, Collections.singletonList(command)).build();
    }


    /**
     * Replacing the logger means the command_log resource flag no longer decides what is printed.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * 取消指令根据id
     *
     * @param id 指令id
     * @return
     */
    @NonNull
    public Operation cancelById(@NonNull UUID id) {
        CancelRunnable runnable = CancelRunnable.forId(id, this);
        taskExecutor.executeOnBackground(runnable);
        return runnable.getResult();
    }


    /**
     * 取消指令 根据tag
     *
     * @param tag tag
     * @return
     */
    @NonNull
    public Operation cancelByTag(@NonNull String tag) {
        CancelRunnable runnable = CancelRunnable.forTag(tag, this);
        taskExecutor.executeOnBackground(runnable);
        return runnable.getResult();
    }


    /**
     * 取消指令所有的
     *
     * @return
     */
    @NonNull
    public Operation cancelAll() {
        CancelRunnable runnable = CancelRunnable.forAll(this);
        taskExecutor.executeOnBackground(runnable);
        return runnable.getResult();
    }

    /**
     * 队列指令
     *
     * @param builders 指令构造器
     */
    void enqueueCommands(@NonNull List<Command.Builder> builders) {
        logger.log(LOG_TAG, "enqueueCommand List<GaiaCommand.Builder> "+builders);
        for (Command.Builder builder : builders) {
            // Each builder is marked config-only and built as its own unnamed, single-entry chain.
            beginWith(builder.setConfigOnly(true)).build();
        }
    }

    /**
     * 队列指令
     *
     * @param chains 指令链
     */
    void enqueueChains(@NonNull List<ArrayList<Command.Builder>> chains) {
        logger.log(LOG_TAG, "enqueueCommandChainBuilder  List<ArrayList<GaiaCommand.Builder>> "+chains);
        for (ArrayList<Command.Builder> builders : chains) {
            CommandChainBuilder chain = null;
            int size = builders.size();
            // The first builder starts the chain and each later one is added with addParam, so
            // every inner list needs at least one builder before build() is called.
            for (int i = 0; i < size; i++) {
                Command.Builder builder = builders.get(i);
                if (i == 0) {
                    chain = beginWith(builder.setConfigOnly(true));
                } else {
                    chain = chain.addParam(builder.setConfigOnly(true));
                }
            }
            chain.build();
        }
    }


    /**
     * 从单个指令开始创建指令链
     *
     * @param command 指令类
     * @return
     */
    @NonNull
    public CommandChainBuilder beginWith(@NonNull Class<? extends Command> command) {
        logger.log(LOG_TAG, "beginWith command " + command );
        // The class's simple name becomes the chain name, so the insert path treats this chain as
        // named and applies the repetition strategy to it; beginWith(Builder) gives an unnamed
        // chain instead.
        return beginWith(command.getSimpleName(), Collections.singletonList(Command.newBuilder(command)));
    }

    /**
     * 从单个指令开始创建指令链和命令名
     *
     * @param command 指令类
     * @param name    命令名
     * @return
     */
    @NonNull
    public CommandChainBuilder beginWith(String name, @NonNull Class<? extends Command> command) {
        logger.log(LOG_TAG, "beginWith name " + name +" GaiaCommand " + command );
        return beginWith(name, Collections.singletonList(Command.newBuilder(command)));
    }

    /**
     * 从单个指令开始创建指令链
     *
     * @param builder 指令构造器
     * @return
     */
    @NonNull
    public CommandChainBuilder beginWith(@NonNull Command.Builder builder) {
        return beginWith(null, Collections.singletonList(builder));
    }

    /**
     * 从单个指令开始创建指令链和命令名
     *
     * @param name    命令名
     * @param builder 指令构造器
     * @return
     */
    @NonNull
    public CommandChainBuilder beginWith(String name, @NonNull Command.Builder builder) {
        return beginWith(name, Collections.singletonList(builder));
    }

    /**
     * 从多个指令开始创建指令链和命令名
     *
     * @param name     命令名
     * @param builders 指令构造器
     * @return
     */
    @NonNull
    public CommandChainBuilder beginWith(String name, @NonNull List<Command.Builder> builders) {
        logger.log(LOG_TAG, "beginWith name " + name + " List<Builder> " + builders );
        // The chain is only created here; callers in this class follow it with build().
        return new CommandChain(this, name, builders);
    }
}
