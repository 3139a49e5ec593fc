/*
 * Represents one step of a command chain: the constructor builds each Command.Builder into a
 * CommandEntry and records its id, and parents link back to earlier steps. setParams,
 * setCommandClass and addParam never change this chain; they return a new chain with this one as
 * its only parent. merge returns an empty chain whose parents are the given chains. build inserts
 * the chain through the manager's handler, and hasCycles walks the parent links looking for an id
 * that appears again further up a path.
 */
package com.galtavel.commandmanager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galtavel.commandmanager.config.GaiaRepetitionStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandChain extends CommandChainBuilder {

    private final CommandManager manager;

    /**
     * Entries built from this step's builders, in the builders' order.
     */
    private final List<CommandEntry> commands;
    /**
     * Ids of this step only, index-aligned with commands.
     */
    private final List<String> ids;
    /**
     * 包含所有父链及自身的任务id
     */
    private final List<String> allIds;
    private final List<CommandChain> parents;
    /**
     * KEEP for chains made by setParams or merge; for a parentless chain, the first entry's
     * repetition strategy replaces the constructor argument.
     */
    private GaiaRepetitionStrategy repetitionStrategy;
    private String name;
    /**
     * Only markEnqueued sets this; build reads it but never sets it.
     */
    private boolean enqueued;
    /**
     * Operation from the insertCommand call, returned again by build calls made once enqueued is
     * set.
     */
    private Operation enqueueOperation;

    public CommandChain(CommandManager manager, String name, List<Command.Builder> builders) {
        // Parentless chain: the first builder's repetition strategy replaces NONE, and an empty
        // builder list leaves NONE.
        this(manager, name, GaiaRepetitionStrategy.NONE, builders, null);
    }

    // 串联
    @NonNull
    @Override
    public CommandChainBuilder setCommandClass(@NonNull Class<? extends Command> commandClass) {
        getManager().getLogger().log("GaiaCommandManager","then  GaiaCommand "+commandClass);
        // Each call creates a fresh builder for the class, so the new entry gets its own random id
        // and goes through build's policy lookup.
        return setParams(Collections.singletonList(Command.newBuilder(commandClass)));
    }

    @NonNull
    @Override
    public CommandChainBuilder setParams(@NonNull List<Command.Builder> params) {
        // The child shares this chain's manager and name and uses KEEP; its constructor builds the
        // entries at once, so the builders' build methods run during this call.
        getManager().getLogger().log("GaiaCommandManager","then  List<GaiaCommand.Builder> "+params);
        // 串联模式
        // 同时new了一个新的CommandChain作为链表
        return new CommandChain(manager, name, GaiaRepetitionStrategy.KEEP, params, Collections.singletonList(this));
    }
    @NonNull
    @Override
    public CommandChainBuilder addParam(@NonNull Command.Builder param) {
        getManager().getLogger().log("GaiaCommandManager","then  GaiaCommand.Builder "+param);
        return setParams(Collections.singletonList(param));
    }
    @NonNull
    @Override
    protected CommandChainBuilder merge(@NonNull List<CommandChainBuilder> builders) {
        // Each builder must be a CommandChain, or the cast fails with ClassCastException.
        List<CommandChain> parents = new ArrayList<>(builders.size());
        for (CommandChainBuilder chainBuilder : builders) {
            CommandChain chain = (CommandChain) chainBuilder;
            // 这里是将chainBuilder已经分好等待的函数链条添加到了parents
            parents.add(chain);
        }

        // 当builders包含多个函数,就会创建一个空串器进行并串联
        return new CommandChain(manager, null, GaiaRepetitionStrategy.KEEP, null, parents);
    }

    /**
     * 以给定的parents作为父链，把builders构建为指令条目加入当前链；
     * 没有parent时，由第一个指令决定整条链的重复策略
     */
    public CommandChain(CommandManager manager,
                         String name,
                         GaiaRepetitionStrategy repetitionStrategy,
                         List<Command.Builder> builders, List<CommandChain> parents) {
        this.parents = parents;
        this.manager = manager;
        this.name = name;
        this.repetitionStrategy = repetitionStrategy;
        // A null builder list, as merge passes, gives an empty step that only joins its parents.
        int size = builders != null ? builders.size() : 0;
        commands = new ArrayList<>();
        ids = new ArrayList<>(size);
        allIds = new ArrayList<>();
        if (parents != null) {
            for (CommandChain parent : parents) {
                // allIds collects every ancestor's ids, so a chain joined from two parents that
                // share an ancestor lists that ancestor's ids twice.
                allIds.addAll(parent.allIds);
            }
        }
        for (int i = 0; i < size; ++i) {
            // 通过bulider进行构建 参数id将会注入
            CommandEntry entry = builders.get(i).build();
            // The repetition strategy for the entire chain is specified
            if (parents == null && i == 0) {
                // Only the first entry of a parentless chain sets the strategy; the strategies of
                // later entries are not read here.
                this.repetitionStrategy = entry.getRecord().repetitionStrategy;
            }
            commands.add(entry);
            String id = entry.getWorkId();
            ids.add(id);
            allIds.add(id);
        }
    }

    public CommandManager getManager() {
        return manager;
    }

    public List<String> getIds() {
        return ids;
    }

    public List<CommandEntry> getCommands() {
        return commands;
    }

    public List<CommandChain> getParents() {
        return parents;
    }

    public GaiaRepetitionStrategy getRepetitionStrategy() {
        return repetitionStrategy;
    }

    public String getName() {
        return name;
    }

    /**
     * 检查当前的工作链中是否存在环
     * @return 存在环时为true
     */
    public boolean hasCycles() {
        getManager().getLogger().log("GaiaCommandManager","GaiaHandleCommand hasCycles() 入库检查");
        // A fresh set per call; detectCycle adds and removes ids on it as it goes up the parent
        // links.
        return detectCycle(this, new HashSet<String>());
    }

    public boolean isEnqueued() {
        return enqueued;
    }

    public void markEnqueued() {
        enqueued = true;
    }

    @Override
    @SuppressLint("RestrictedApi")
    @NonNull
    public Operation build() {
        // 此时执行任务
        getManager().getLogger().log("GaiaCommandManager","enqueue()");
        // 没开始了再开始
        if (!enqueued) {
            // 这里就 入库 接着等待启动,
            enqueueOperation = manager.getHandleCommand().insertCommand(this);
        } else {
            getManager().getLogger().log("GaiaCommandManager",
                    String.format(
                            "Already enqueued work ids (%s)", TextUtils.join(", ", ids)));
        }
        // On a repeated call after markEnqueued, this returns the stored Operation instead of
        // inserting again.
        return enqueueOperation;
    }

    /**
     * 沿父链向上检查，已处理的id再次出现在父链中即为环
     * @param current 当前链
     * @param processedIds 已处理的id
     * @return 存在环时为true
     */
    static boolean detectCycle(@NonNull CommandChain current, @NonNull Set<String> processedIds) {
        // 将自己的id丢进去
        processedIds.addAll(current.ids);

        // Example: this step has id c and its parent has ids p and c; processedIds is {c} and the
        // parent ids are {p, c}, so true is returned.
        Set<String> idsInCurrent = getParentIds(current);
        for (String id : processedIds) {
            if (idsInCurrent.contains(id)) {
                return true;
            }
        }
        // The search goes depth-first up every parent, carrying the ids of the path walked so far.
        List<CommandChain> parents = current.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (CommandChain parent : parents) {
                if (detectCycle(parent, processedIds)) {
                    return true;
                }
            }
        }
        // 移除掉自己的
        processedIds.removeAll(current.ids);
        // This step's ids are removed on the way back, so sibling branches are checked only
        // against their own path and a parent reached through two branches is not taken for a
        // cycle.
        return false;
    }

    public static Set<String> getParentIds(CommandChain current) {
        // Only the direct parents' own ids are collected, not those of their ancestors; deeper
        // levels are reached by the recursion in detectCycle.
        Set<String> result = new HashSet<>();
        List<CommandChain> parents = current.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (CommandChain parent : parents) {
                result.addAll(parent.ids);
            }
        }
        return result;
    }
}
