/*
 * Room entity for one queued command. It holds the spec id, the command class to run, the
 * priority, repetition, timing and constraint strategies, input and output data, the state and the
 * WorkManager id the command runs under. CommandEnqueuer reads these fields to build a work
 * request. The two nested record classes read subsets of this table's columns, and
 * COMMAND_INFO_CONVERTER maps CommandRecord lists to CommandInfo lists for the query classes.
 * compareTo orders specs by priority, then by add time.
 */
package com.galtavel.commandmanager.dao;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galtavel.commandmanager.CommandInfo;
import com.galtavel.commandmanager.CommandType;
import com.galtavel.commandmanager.config.ConstraintConfig;
import com.galtavel.commandmanager.config.GaiaPriorityStrategy;
import com.galtavel.commandmanager.config.GaiaRepetitionStrategy;
import com.galtavel.commandmanager.config.SwitchConfig;
import com.galtavel.commandmanager.config.TimingConfig;
import com.galtavel.commandmanager.data.InOutConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 命令的执行实体类，这是执行命令的开始。
 */
@Entity
public class CommandSpec implements Comparable<CommandSpec> {

    /**
     * Also the work input key under which CommandEnqueuer stores the spec id. tagWithPrefix is
     * restricted WorkManager API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    public static final String TAG = androidx.work.Logger.tagWithPrefix("CommandSpec");

    /**
     * A null list maps to null rather than to an empty list. Otherwise each record converts in
     * order, one CommandInfo per record.
     */
    public static final androidx.arch.core.util.Function<List<CommandRecord>, List<CommandInfo>> COMMAND_INFO_CONVERTER =
            new androidx.arch.core.util.Function<List<CommandRecord>, List<CommandInfo>>() {
                @Override
                public List<CommandInfo> apply(List<CommandRecord> input) {
                    if (input == null) {
                        return null;
                    }

                    List<CommandInfo> output = new ArrayList<>(input.size());
                    for (CommandRecord record : input) {
                        output.add(record.toCommandInfo());
                    }
                    return output;
                }
            };

    @NonNull
    @ColumnInfo(name = "priority_strategy")
    public GaiaPriorityStrategy priorityStrategy = GaiaPriorityStrategy.ORDINARY;

    @NonNull
    @ColumnInfo(name = "execution_strategy")
    public SwitchConfig executionStrategy = SwitchConfig.DEFAULT;

    @NonNull
    @ColumnInfo(name = "repetition_strategy")
    public GaiaRepetitionStrategy repetitionStrategy = GaiaRepetitionStrategy.NONE;

    @NonNull
    @ColumnInfo(name = "timing_strategy")
    public TimingConfig timingStrategy = TimingConfig.DEFAULT;

    @NonNull
    @ColumnInfo(name = "constraints_strategy")
    public ConstraintConfig constraintsStrategy = ConstraintConfig.DEFAULT;

    /**
     * Defaults to the class name of InOutConfig.EMPTY, matching the default input value.
     */
    @NonNull
    @ColumnInfo(name = "input_class_name")
    public String inputClassName = InOutConfig.EMPTY.getClass().getName();

    @NonNull
    @ColumnInfo(name = "input")
    public InOutConfig input = InOutConfig.EMPTY;

    @NonNull
    @ColumnInfo(name = "output")
    public InOutConfig output = InOutConfig.EMPTY;

    /**
     * 发送命令的时间（毫秒）
     */
    @ColumnInfo(name = "add_time")
    public long addTime;

    /**
     * 命令执行状态
     */
    @NonNull
    @ColumnInfo(name = "state")
    public CommandInfo.State state = CommandInfo.State.ENQUEUED;

    /**
     * Chooses the worker in CommandEnqueuer: RXCOMMAND uses GaiaCommandRxWorker, COROUTINE is not
     * enqueued, and any other value uses GaiaCommandWorker.
     */
    @NonNull
    @ColumnInfo(name = "command_type")
    public CommandType commandType = CommandType.COMMAND;

    @ColumnInfo(name = "end_exe_time")
    public long endExeTime;

    @ColumnInfo(name = "work_id")
    public String workId;

    /**
     * 唯一识别的 id
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    public String id;

    /**
     * 命令所在的类名
     */
    @NonNull
    @ColumnInfo(name = "command_class_name")
    public String commandClassName;


    /**
     * Only the id and class name are required. Every other column starts at the defaults above,
     * and addTime and endExeTime start at 0.
     */
    public CommandSpec(@NonNull String id, @NonNull String commandClassName) {
        this.id = id;
        this.commandClassName = commandClassName;
    }

    /**
     * 按优先级比较，优先级相同时按 {@link #addTime} 先后比较。
     * @param other 比较对象
     */
    @Override
    public int compareTo(CommandSpec other) {
        // Reference equality is enough here because the strategy values are enum constants.
        if(this.priorityStrategy == other.priorityStrategy){//一样的优先级
            //FIFO
            return Long.compare(this.addTime, other.addTime);
        } else {
            // A lower ordinal sorts first. For example, ordinals 0 and 2 give -2, which places
            // this spec ahead. Enum ordinals are small non-negative ints, so the subtraction
            // cannot overflow.
            return this.priorityStrategy.ordinal() - other.priorityStrategy.ordinal();
        }
    }

    /**
     * 是否有重复时间
     */
    public boolean isPeriodic() {
        // Any non-zero delay counts as periodic, a negative one included; 0 means a single run.
        return timingStrategy.getDelayMillis() != 0;
    }

    /**
     * 只查询 id 和状态字段
     */
    @SuppressWarnings("WeakerAccess")
    public static class CommandStateRecord {
        @ColumnInfo(name = "id")
        public String id;

        @ColumnInfo(name = "state")
        public CommandInfo.State state;


    }

    /**
     * 数据库的数据字段返回，可以直接转换成 CommandInfo 列表。
     * @see com.galtavel.commandmanager.LiveCommandQuery
     * @see com.galtavel.commandmanager.RxCommandQuery
     */
    @SuppressWarnings("WeakerAccess")
    public static class CommandRecord {

        @ColumnInfo(name = "id")
        public String id;

        @ColumnInfo(name = "state")
        public CommandInfo.State state;


        @ColumnInfo(name = "output")
        public InOutConfig output;

        // 命令名称
        @ColumnInfo(name = "command_class_name")
        public String commandClassName;

        // 将对象转化成CommandInfo
        /**
         * @see CommandSpec#COMMAND_INFO_CONVERTER
         */
        @SuppressWarnings("WeakerAccess")
        public CommandInfo toCommandInfo() {
            // UUID.fromString throws IllegalArgumentException when id is not in UUID form, so
            // every id read through CommandRecord must be a UUID string.
            return new CommandInfo(
                    UUID.fromString(id),
                    commandClassName,
                    state,
                    output);
        }
    }


}
