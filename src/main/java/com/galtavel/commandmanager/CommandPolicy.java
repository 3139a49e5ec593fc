/*
 * Describes a command's scheduling policy through four factory methods: constraint config, queue
 * switch config, repetition strategy and priority. init caches their results in package-visible
 * fields, which stay null until init runs. DEFAULT builds both configs from untouched builders and
 * picks ORDINARY priority with REPLACE repetition.
 */
package com.galtavel.commandmanager;

import com.galtavel.commandmanager.config.ConstraintConfig;
import com.galtavel.commandmanager.config.GaiaPriorityStrategy;
import com.galtavel.commandmanager.config.GaiaRepetitionStrategy;
import com.galtavel.commandmanager.config.SwitchConfig;

public abstract class CommandPolicy {

    /**
     * Each factory method receives a fresh builder from init, so a subclass shapes a config by
     * changing that builder before building it.
     */
    public static final CommandPolicy DEFAULT = new CommandPolicy() {
        @Override
        public ConstraintConfig createPriorityConfig(ConstraintConfig.Builder builder) {
            return builder.build();
        }

        @Override
        public GaiaPriorityStrategy getPriority() {
            return GaiaPriorityStrategy.ORDINARY;
        }

        @Override
        public GaiaRepetitionStrategy getRepetition() {
            return GaiaRepetitionStrategy.REPLACE;
        }

        @Override
        public SwitchConfig createQueueConfig(SwitchConfig.Builder builder) {
            return builder.build();
        }
    };
    ConstraintConfig config;
    GaiaRepetitionStrategy repetition;
    GaiaPriorityStrategy priority;
    SwitchConfig queueConfig;

    /**
     * Each call rebuilds all four values from new builders and replaces what an earlier call
     * cached.
     */
    public void init() {
        config = createPriorityConfig(new ConstraintConfig.Builder());
        repetition = getRepetition();
        queueConfig = createQueueConfig(new SwitchConfig.Builder());
        priority = getPriority();
    }


    /**
     * 创建约束配置
     *
     * @return
     */
    public abstract ConstraintConfig createPriorityConfig(ConstraintConfig.Builder builder);

    /**
     * 创建队列配置
     */
    public abstract SwitchConfig createQueueConfig(SwitchConfig.Builder builder);


    /**
     * 获取重复策略
     *
     * @return
     */
    public abstract GaiaRepetitionStrategy getRepetition();

    /**
     * 获取优先策略
     *
     * @return
     */
    public abstract GaiaPriorityStrategy getPriority();

}
