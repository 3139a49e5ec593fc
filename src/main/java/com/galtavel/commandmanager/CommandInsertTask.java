/*
 * Writes a command chain, together with each parent chain not yet enqueued, into the command
 * database inside one transaction, then asks the handler to refill the priority queue when any
 * written spec is ready to run. run rejects cyclic chains first. insertRecursive then walks the
 * parents depth-first, so each parent's rows exist before a child looks up its prerequisites.
 * insertIntoDatabase picks each new spec's starting state from its prerequisites and, for named
 * chains without prerequisites, applies the repetition strategy to existing specs with the same
 * name. The outcome is reported through a CommandStateHolder exposed as an Operation.
 */
package com.galtavel.commandmanager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galtavel.commandmanager.config.GaiaRepetitionStrategy;
import com.galtavel.commandmanager.dao.CommandDao;
import com.galtavel.commandmanager.dao.CommandDependency;
import com.galtavel.commandmanager.dao.CommandDependencyDao;
import com.galtavel.commandmanager.dao.CommandDependencyEntity;
import com.galtavel.commandmanager.dao.CommandSingleNameEntity;
import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class CommandInsertTask implements Runnable {
    final CommandChain chain;
    /**
     * Holds the outcome that run sets, either SUCCESS or a Failure carrying the caught throwable.
     */
    final CommandStateHolder result;
    public CommandInsertTask(CommandChain chain) {
        this.chain = chain;
        this.result = new CommandStateHolder();
    }

    public Operation getResult() {
        return result;
    }

    @Override
    public void run() {
        try {
            chain.getManager().getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 开始");
            // A cyclic chain is refused before anything is written; the exception is caught below
            // and stored as a Failure instead of escaping to the executor.
            if (chain.hasCycles()) {
                chain.getManager().getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 检查结果:" +
                        String.format("CommandChainManager has cycles (%s)", chain));
                throw new IllegalStateException(
                        String.format("CommandChainManager has cycles (%s)", chain));
            }
            // A queue fill is only requested when an insert wrote an ENQUEUED spec or replaced
            // named specs; the state still becomes SUCCESS when nothing was scheduled.
            if (runInTransaction()) {
                chain.getManager().getHandleCommand().scheduleQueueFill();
            }
            result.setState(Operation.SUCCESS);
        } catch (Throwable throwable) {
            chain.getManager().getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 异常" +throwable);
            result.setState(new Operation.OperationState.Failure(throwable));
        } finally {
            chain.getManager().getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 结束");
        }
    }

    /**
     * Inserts one chain's entries with the ids of its parent chains as prerequisites, then marks
     * the chain enqueued, even when insertIntoDatabase returned early without writing anything.
     */
    private static boolean insertChain(@NonNull CommandChain chain){
        Set<String> parentIds = CommandChain.getParentIds(chain);
        // The parent id set becomes an array that is never null, so a chain without parents passes
        // a zero-length array and insertIntoDatabase treats it as having no prerequisites.
        boolean needsScheduling = insertIntoDatabase(
                chain.getManager(),
                chain.getName(),
                chain.getRepetitionStrategy(),
                chain.getCommands(),
                parentIds.toArray(new String[0]));
        // Mark the chain as enqueued.
        chain.markEnqueued();
        return needsScheduling;
    }

    /**
     * The whole recursive insert runs in one database transaction and its Boolean flag is unboxed;
     * an exception thrown inside reaches run's catch block.
     */
    public boolean runInTransaction() {
       return chain.getManager().getDatabase().runInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return insertRecursive(chain);
            }
        }).booleanValue();
    }

    @SuppressLint("RestrictedApi")
    private static boolean insertIntoDatabase(
            CommandManager manager,
            String name,
            GaiaRepetitionStrategy repetitionStrategy,
            List<CommandEntry> entries,
            String[] prerequisiteIds) {
        manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 开始入库");
        boolean needsScheduling = false;
        CommandDatabase db = manager.getDatabase();
        // A null array and an empty array both count as having no prerequisites.
        boolean hasPrerequisite = prerequisiteIds != null && prerequisiteIds.length > 0;
        boolean hasAllSucceededPrerequisites = true;
        boolean hasFailedPrerequisites = false;
        boolean hasCancelledPrerequisites = false;
        // A null or empty name makes the chain non-unique, which skips both the repetition
        // handling and the name rows written further down.
        boolean isUnique = !TextUtils.isEmpty(name);
        // One timestamp is taken per call, so every entry inserted here gets the same addTime.
        long currentTimeMillis = System.currentTimeMillis();

        // Check prerequisites.
        if (hasPrerequisite) {
            manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 有前提条件 prerequisiteIds " +prerequisiteIds);
            for (String prerequisiteId : prerequisiteIds) {
                // A single missing prerequisite id aborts the insert: nothing of this chain is
                // written and false is returned.
                CommandSpec command = db.tagDao().getById(prerequisiteId);
                if (command == null) {
                    manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 异常结果" +
                            String.format("Prerequisite %s doesn't exist; not enqueuing", prerequisiteId));
                    return needsScheduling;
                } else {
                    // The success flag is ANDed over all prerequisites. For example, one SUCCEEDED
                    // and one CANCELLED prerequisite leave it false and set
                    // hasCancelledPrerequisites, so the new specs start CANCELLED.
                    hasAllSucceededPrerequisites &= command.state == CommandInfo.State.SUCCEEDED;
                    if (command.state == CommandInfo.State.FAILED) {
                        hasFailedPrerequisites = true;
                    } else if (command.state == CommandInfo.State.CANCELLED) {
                        hasCancelledPrerequisites = true;
                    }
                }
            }
        }

        // Process uniquely named commands.
        manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 是否唯一指令  " +isUnique);
        // Repetition strategies only apply to named chains that have no parent chains of their
        // own.
        if (isUnique && !hasPrerequisite) {
            List<CommandSpec.CommandStateRecord> existingWorkSpecIdList = db.tagDao().getStateRecordsByName(name);
            if (!existingWorkSpecIdList.isEmpty()) {
                // ADDEND appends to the existing group. Only same-named specs with no dependents,
                // the current tail, become prerequisites, and their states feed the same flags as
                // above.
                if (repetitionStrategy == GaiaRepetitionStrategy.ADDEND) {
                    //获取所有的父指令id
                    CommandDependencyDao commandDao = db.commandDao();
                    List<String> parentIds = new ArrayList<>();
                    for (CommandSpec.CommandStateRecord record : existingWorkSpecIdList) {
                        // 只把没有后续指令的旧指令作为前置条件
                        if (!commandDao.hasDependents(record.id)) {
                            hasAllSucceededPrerequisites &= record.state == CommandInfo.State.SUCCEEDED;
                            if (record.state == CommandInfo.State.FAILED) {
                                hasFailedPrerequisites = true;
                            } else if (record.state == CommandInfo.State.CANCELLED) {
                                hasCancelledPrerequisites = true;
                            }
                            parentIds.add(record.id);
                        }
                    }

                    // From insertChain this array is zero-length here, so toArray allocates a new
                    // array sized to parentIds. If every old spec already has dependents, the
                    // result stays empty and the new specs get no prerequisites.
                    prerequisiteIds = parentIds.toArray(prerequisiteIds);
                    hasPrerequisite = prerequisiteIds.length > 0;
                    manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 -  ADDEND name" + name );
                } else if (repetitionStrategy != GaiaRepetitionStrategy.NONE) {
                    // KEEP leaves the existing group alone while any same-named spec is ENQUEUED,
                    // RUNNING, COMING_WORK or IN_WORK: it only triggers a queue fill and returns
                    // without inserting. Otherwise it falls through with every other strategy
                    // except NONE, which cancels the old specs and their dependents before
                    // deleting them.
                    if (repetitionStrategy == GaiaRepetitionStrategy.KEEP) {
                        for (CommandSpec.CommandStateRecord record : existingWorkSpecIdList) {
                            if (record.state == CommandInfo.State.ENQUEUED || record.state == CommandInfo.State.RUNNING || record.state == CommandInfo.State.COMING_WORK || record.state == CommandInfo.State.IN_WORK) {
                                manager.getHandleCommand().scheduleQueueFill();
                                manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 -  KEEP name" + name);
                                return needsScheduling;
                            }
                        }
                    }
                    // We can cancel all of them.
                    cancelExisting(db, name);
                    manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 -  cancelAll name" + name);
                    // We also have to delete all of their command information.
                    CommandDao tagDao = db.tagDao();
                    // Only the specs found by name before cancelling are deleted; dependents
                    // cancelled through cancelWorkSpec keep their rows.
                    for (CommandSpec.CommandStateRecord record : existingWorkSpecIdList) {
                        tagDao.deleteById(record.id);
                    }
                    manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 是否唯一指令 delete name" +name);
                    // Replacing old specs always asks for a queue fill, even when none of the new
                    // specs is ENQUEUED.
                    needsScheduling = true;
                } else {
                    // NONE inserts the new entries next to the existing same-named ones without
                    // touching them or linking to them.
                    manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 -  NONE name" + name);
                }
            }
        }
        for (CommandEntry entry : entries) {
            CommandSpec spec = entry.getRecord();
            manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 添加指令  name " + spec.commandClassName );

            // This sets the starting state from the prerequisites. Any FAILED wins over any
            // CANCELLED, and other unfinished prerequisites leave the spec BLOCKED. When all
            // prerequisites succeeded, or there are none, the builder's state is kept.
            if (hasPrerequisite && !hasAllSucceededPrerequisites) {
                if (hasFailedPrerequisites) {
                    spec.state = CommandInfo.State.FAILED;
                } else if (hasCancelledPrerequisites) {
                    spec.state = CommandInfo.State.CANCELLED;
                } else {
                    spec.state = CommandInfo.State.BLOCKED;
                }
            }

            // If we have one ENQUEUED worker, we need to schedule.
            if (spec.state == CommandInfo.State.ENQUEUED) {
                // One ENQUEUED entry is enough to make the whole call return true.
                needsScheduling = true;
            }
            //加入时间
            spec.addTime = currentTimeMillis;
            // Insert the command spec.
            db.tagDao().insert(spec);
            // Add dependency information.
            if (hasPrerequisite) {
                // Every entry of this chain gets a dependency row on every prerequisite id, so
                // entries inserted together are siblings rather than a sequence.
                for (String prerequisiteId : prerequisiteIds) {
                    CommandDependencyEntity dep = new CommandDependencyEntity(spec.id, prerequisiteId);
                    db.commandDao().insert(dep);
                    manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 添加指令 - 添加前置条件 prerequisiteId " + prerequisiteId);
                }
            }

            // Insert the tags.
            for (String tag : entry.getTags()) {
                manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 添加指令 - 添加标签 tag " + tag);
                // One row is written per tag, keyed by the entry's workId; an empty tag set writes
                // nothing.
                db.singleNameDao().insert(new CommandDependency(tag, entry.getWorkId()));
            }

            // Insert the unique name information.
            if (isUnique) {
                manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 处理入库 - 添加指令 - 添加Name name " + name);
                // Each entry of a named chain gets its own name row.
                db.dependencyDao().insert(new CommandSingleNameEntity(name, entry.getWorkId()));
            }
        }
        manager.getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 入库完成");
        return needsScheduling;
    }


    /**
     * @param name The unique name of the commands to cancel
     */
    private static void cancelExisting(final CommandDatabase database, final String name) {
        // Looks up every spec id under the name and cancels each one, together with everything
        // reachable through its dependents, inside a transaction.
        database.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Note that this is a list of unique id strings.
                List<String> uniqueWorkSpecIds = database.tagDao().getIdsByName(name);
                // Cancel all of them.
                for (String workSpecId : uniqueWorkSpecIds) {
                    cancelWorkSpec(database, workSpecId);
                }
            }
        });
    }

    /**
     * Cancels the {@link CommandSpec} associated with {@code workSpecId}, and recursively cancels
     * the commands that depend on it.
     *
     * @param workSpecId The {@link CommandSpec} {@code id} to cancel
     */
    private static void cancelWorkSpec(CommandDatabase database, String workSpecId) {
        CommandDependencyDao dependencyDao = database.commandDao();
        LinkedList<String> stack = new LinkedList<>();
        // remove() takes the head and addAll appends to the tail, so this list works as a FIFO
        // queue and ids are visited breadth-first.
        stack.add(workSpecId);
        while (!stack.isEmpty()) {
            String id = stack.remove();
            CommandInfo.State state = database.tagDao().getState(id);
            // Specs that SUCCEEDED or FAILED keep their state; every other state, including one
            // already CANCELLED, is written as CANCELLED.
            if (state != CommandInfo.State.SUCCEEDED && state != CommandInfo.State.FAILED) {
                database.tagDao().updateState(CommandInfo.State.CANCELLED, id);
            }
            // Dependents are queued whether or not this spec changed, so the unfinished
            // descendants of a SUCCEEDED spec still get cancelled.
            List<String> parentIds = dependencyDao.getDependentIds(id);
            stack.addAll(parentIds);
        }
    }

    //递归入库
    private static boolean insertRecursive(@NonNull CommandChain chain) {
        // Do a depth-first traversal of this chain.
        List<CommandChain> parents = chain.getParents();
        boolean needsScheduling = false;
        // Parents that are already enqueued, for example because another chain shares them, are
        // only logged. The others are inserted first, so their spec rows exist before this chain
        // checks its prerequisites.
        if (parents != null) {
            for (CommandChain parent : parents) {
                if (parent.isEnqueued()) {
                    chain.getManager().getLogger().log(CommandManager.LOG_TAG,"GaiaHandleCommand 检查结果:" +
                            String.format(
                                    "Already enqueued work ids (%s).",
                                    TextUtils.join(", ", parent.getIds())));
                } else {
                    needsScheduling |= insertRecursive(parent);
                }
            }
        }
        // The non-short-circuit OR returns true if this chain or any parent insert needs
        // scheduling.
        return insertChain(chain) | needsScheduling;
    }

}
