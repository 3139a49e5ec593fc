package com.galtavel.commandmanager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.List;

/**
 * Galtavel Command 的Live 查询类
 * 1、根据{@link #findLiveCommandsByName} 命令的名称查询LiveData
 * 2、根据{@link #findLiveCommandsByTag} 命令的标签查询LiveData
 */
public class LiveCommandQuery extends CommandComponent {
    /**
     * Creates a new LiveCommandQuery.
     *
     * @param manager 命令管理器
     */
    public LiveCommandQuery(CommandManager manager) {
        super(manager);
    }

    /**
     * 根据命令名称查询，结果以 LiveData 返回。
     *
     * @param name 命令名称
     * @return LiveData 数据
     */
    @NonNull
    public LiveData<List<CommandInfo>> findLiveCommandsByName(@NonNull String name) {
        // The DAO emits CommandRecord lists. COMMAND_INFO_CONVERTER maps each record to a
        // CommandInfo in order and passes a null list through as null.
        LiveData<List<CommandSpec.CommandRecord>> sourceLiveData =
                manager.getDatabase().tagDao().observeSummariesByName(name);
        // 将DAO层的CommandRecord 转换成CommandInfo 实体
        return LiveDataTransforms.transform(sourceLiveData, CommandSpec.COMMAND_INFO_CONVERTER,
                manager.getTaskExecutor());
    }

    /**
     * @param tag 命令的标签
     * @return LiveData 数据
     */
    @NonNull
    public LiveData<List<CommandInfo>> findLiveCommandsByTag(@NonNull String tag) {
        // Same conversion path as findLiveCommandsByName. Only the DAO query differs, keyed by tag
        // instead of name.
        LiveData<List<CommandSpec.CommandRecord>> sourceLiveData =
                manager.getDatabase().tagDao().observeSummariesByTag(tag);
        // 将DAO层的CommandRecord 转换成CommandInfo 实体
        return LiveDataTransforms.transform(sourceLiveData, CommandSpec.COMMAND_INFO_CONVERTER,
                manager.getTaskExecutor());
    }
}
