/*
 * Defines the base for user commands, whose execute method receives a typed input config and
 * returns a CommandResult built with the protected static helpers. Command.Builder collects the
 * worker class, tags, input, delay and a CommandPolicy into a CommandSpec with a fresh random id,
 * and build turns it into a CommandEntry. The policy setters other than setPolicy need a policy to
 * be set first. The input type is read back by reflection from the generic superclass through
 * workerType.
 */
package com.galtavel.commandmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.galtavel.commandmanager.config.ConstraintConfig;
import com.galtavel.commandmanager.config.GaiaPriorityStrategy;
import com.galtavel.commandmanager.config.GaiaRepetitionStrategy;
import com.galtavel.commandmanager.config.SwitchConfig;
import com.galtavel.commandmanager.config.TimingConfig;
import com.galtavel.commandmanager.dao.CommandSpec;
import com.galtavel.commandmanager.data.InOutConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class Command<I extends InOutConfig>{
    //一般单次单一配置，所以只要存在消息的将其放在构建期内有效。
    // 意思是说该构建器本身就是为了构建单一唯一的任务(这意味着不存在泛型来进行构建)
    public static final class Builder{
        /**
         * Read in build for its CommandMeta annotations and to decide whether the command is an
         * AbstractCommandWorker.
         */
        Class<? extends Command> workerClass;

        // 可以添加多种tag
        Set<String> tags ;

        // 包含成名 描述 策略
        CommandSpec spec;
        // 计时带入
        TimingConfig.Builder timingBuilder;
        // 策略：描述参数 时间 优先级
        CommandPolicy policy;

        //是否不设置策略，默认使用
        boolean configOnly;

        /**
         *  首先找到一个唯一的uiid，任务工作类
         *  初始化为指令条目
         *  任务时间设置@TimingConfig
         */
        public Builder(Class<? extends Command> workerClass){
            tags=new HashSet<>();
            timingBuilder=new TimingConfig.Builder();
            // Each builder gets a new random id when it is created, so the spec id is fixed before
            // any setter runs.
            UUID id = UUID.randomUUID();
            spec = new CommandSpec(id.toString(), workerClass.getName());

            this.workerClass = workerClass;
            // The fully qualified class name is always in the tag set, so the set is never empty.
            tags.add(workerClass.getName());
        }

        /**
         * 写入一个输入参数
         * @param config
         * @return
         * @param <I>
         */
        @NonNull
        public <I extends InOutConfig> Builder setInput(@NonNull I config){
            // The input object itself is stored, and its class name is written both into the
            // config and into the spec so the concrete type can be found by name.
            spec.input=config;
            config.setInputAndOutPutClass(config.getClass().getName());
            // 进行最后的一次处理,吧名字添加进去
            spec.inputClassName=config.getClass().getName();
            return this;
        }

        // 设置开关配置
        @NonNull
        public Builder setSwitchEnabled(boolean enabled){
            // Throws unless setPolicy ran first, because the switch config is written into that
            // policy's queueConfig, which build copies to executionStrategy.
            if (policy==null){
                throw new NullPointerException("config 为空 请先设置config");
            }
            SwitchConfig built = new SwitchConfig.Builder()
                    .setEnabled(enabled)
                    .build();
            policy.queueConfig=built;
            return this;
        }

        @NonNull
        public <I extends CommandPolicy> Builder setPolicy(@NonNull I config){

            // All policy setters write into the object stored here, so the caller's policy object
            // changes too. A later setPolicy call drops the values those setters wrote. The hooks
            // run here, so build() keeps what the setters wrote afterwards.
            policy=config;
            policy.init();
            return this;
        }

        /**
         * 设置任务优先策略
         * @param priority 优先策略
         * @return
         */
        @NonNull
        public Builder setPriority(
                @NonNull GaiaPriorityStrategy priority){
            // Like the other policy setters, this writes into the object passed to setPolicy and
            // fails with NullPointerException when none was set.
            if (policy==null){
                throw new NullPointerException("config 为空 请先设置config");
            }

            policy.priority=priority;
            return this;
        }

        /**
         * 指定任务重复策略用来锁定任务之间的唯一性
         * @param repetition 重复策略
         * @return
         */
        @NonNull
        public Builder setRepetition(
                @NonNull GaiaRepetitionStrategy repetition){
            if (policy==null){
                throw new NullPointerException("config 为空 请先设置config");
            }
            policy.repetition=repetition;
            return this;
        }

        // 重点 设置约束类型
        @NonNull
        public Builder setConstraints(@NonNull ConstraintConfig.Builder constraints) {
            if (policy==null){
                throw new NullPointerException("config 为空 请先设置config");
            }
            // The constraint builder is built once, at this call; the resulting config is what
            // build later copies into constraintsStrategy.
            ConstraintConfig config = constraints.build();
            policy.config=config;
            return this;
        }

        // 是否只对config处理
        Builder setConfigOnly(boolean oonly){
            // With configOnly set, build skips both annotation lookups and copies strategies only
            // when a policy was set.
            this.configOnly=oonly;
            return this;
        }

        public Builder addTag(String tag) {
            // Null or empty tags are ignored; addTags below adds its entries without this check.
            if(tag==null||tag.length()<1)return this;
            tags.add(tag);
            return this;
        }

        public Builder addTags(List<String> tags) {
            this.tags.addAll(tags);
            return this;
        }

        public Builder setDelayMillis(long delay) {
            // The delay goes into the timing builder, which becomes timingStrategy only on the
            // paths in build that copy strategies; with configOnly and no policy, the delay is not
            // used.
            timingBuilder.setDelayMillis(delay);
            return this;
        }

        /**
         * Unless configOnly is set, strategies come from the explicit policy, else the class's
         * CommandMeta.Policy annotation, else CommandPolicy.DEFAULT. For example, with no
         * setPolicy call and an annotation whose value is CommandPolicy.class, the shared DEFAULT
         * is initialised and its priority, repetition, queueConfig and config are copied.
         */
        CommandEntry build(){
            // 存在配置里面
            if(!configOnly){
                // 未设置策略时，从目标类的注解中取策略
                if(policy==null){
                    CommandMeta.Policy annotation = workerClass.getAnnotation(CommandMeta.Policy.class);
                    if(annotation!=null){
                        try {
                            CommandPolicy annotationPolicy;
                            // 存在默认值那就默认设置
                            if(annotation.value()== CommandPolicy.class){
                                // The annotation's default value selects the shared DEFAULT
                                // instance rather than a new object, so init runs on that shared
                                // instance on each such build.
                                annotationPolicy = CommandPolicy.DEFAULT;
                            }else {
                                // Other policy classes are created reflectively and need an
                                // accessible no-argument constructor; failures become a
                                // RuntimeException naming the worker class.
                                annotationPolicy = annotation.value().newInstance();
                            }
                            // init runs before any policy field is read, the same order setPolicy
                            // uses.
                            annotationPolicy.init();
                            spec.priorityStrategy=annotationPolicy.priority;
                            spec.timingStrategy=timingBuilder.build();
                            spec.repetitionStrategy=annotationPolicy.repetition;
                            spec.executionStrategy=annotationPolicy.queueConfig;
                            spec.constraintsStrategy=annotationPolicy.config;

                        } catch (IllegalAccessException e) {
                            throw new RuntimeException("指令->"+workerClass.getName()+" 初始化异常");
                        } catch (InstantiationException e) {
                            throw new RuntimeException("指令->"+workerClass.getName()+" 初始化异常");
                        }
                    }else {
                        // Same values as the path where the annotation's value is
                        // CommandPolicy.class.
                        CommandPolicy.DEFAULT.init();
                        spec.priorityStrategy=CommandPolicy.DEFAULT.priority;
                        spec.timingStrategy=timingBuilder.build();
                        spec.repetitionStrategy=CommandPolicy.DEFAULT.repetition;
                        spec.executionStrategy=CommandPolicy.DEFAULT.queueConfig;
                        spec.constraintsStrategy=CommandPolicy.DEFAULT.config;
                    }

                }else {
                    spec.priorityStrategy=policy.priority;
                    spec.timingStrategy=timingBuilder.build();
                    spec.repetitionStrategy=policy.repetition;
                    spec.executionStrategy=policy.queueConfig;
                    spec.constraintsStrategy=policy.config;

                }
                // 进行tag标识把指定的多种tg都放进去
                CommandMeta.Tags annotation = workerClass.getAnnotation(CommandMeta.Tags.class);
                // Annotation tags are merged into the set, so any duplicates of tags added by hand
                // collapse; this happens only when configOnly is false.
                if(annotation!=null)  tags.addAll(Arrays.asList(annotation.value()));
            }else {
                // With configOnly and no policy, the spec's strategy fields are left untouched.
                if(policy!=null){
                    spec.priorityStrategy=policy.priority;
                    spec.timingStrategy=timingBuilder.build();
                    spec.repetitionStrategy=policy.repetition;
                    spec.executionStrategy=policy.queueConfig;
                    spec.constraintsStrategy=policy.config;
                }
            }

            // Any subclass of AbstractCommandWorker is marked RXCOMMAND; other classes keep the
            // spec's existing commandType.
            if(AbstractCommandWorker.class.isAssignableFrom(workerClass)){
                spec.commandType=CommandType.RXCOMMAND;
            }
            return new CommandEntry(this);
        }
    }

    /**
     * Runs on a worker thread with the input already typed as I; the returned result is built with
     * the helpers below.
     */
    @NonNull
    @WorkerThread
    public abstract CommandResult execute(
            @NonNull Context context,
            @NonNull I inputConfig);


    /**
     * 新建一个成功状态({@link CommandResult.Success}) 并对这个状态赋值。
     *
     * @param output 输出数据
     * @param <O>    InOutConfig 子类
     * @return {@link CommandResult}
     */
    @NonNull
    protected static <O extends InOutConfig> CommandResult wrapSuccess(O output) {
        return new CommandResult.Success<>(output);
    }

    /**
     * 构建失败 {@link CommandResult}
     *
     * @param output 失败的输出数据
     * @param <O>    {@link InOutConfig}子类
     * @return {@link CommandResult.Failure}
     */
    @NonNull
    protected static <O extends InOutConfig> CommandResult.Failure wrapFailure(O output) {
        return new CommandResult.Failure<>(output);
    }

    /**
     * 新建一个成功状态({@link CommandResult.Success}) , 但是建立一个空的state里面无数据
     *
     * @return {@link CommandResult.Success}
     */
    @NonNull
    protected static CommandResult newEmptySuccess() {
        return new CommandResult.Success<>();
    }

    /**
     * 构建失败 {@link CommandResult}
     *
     * @return {@link CommandResult.Failure}
     */
    @NonNull
    protected static CommandResult.Failure newEmptyFailure() {
        return new CommandResult.Failure<>();
    }

    /**
     * 新建一个重试结果
     *
     * @return {@link CommandResult.Retry}
     */
    @NonNull
    protected static CommandResult.Retry newRetry() {
        // A Retry result carries no output data.
        return new CommandResult.Retry();
    }

    //指定了I为InOutConfig的派生类，所以可以通过下面方法获取实例化的类型
    @SuppressWarnings("unchecked")
    @NonNull
    private Class<? extends InOutConfig> getWorkerClass() {
        //首先获取类型
        final Type type = getClass().getGenericSuperclass();
        // 直接继承未指定泛型参数
        if (type instanceof Class) {
            // Reached when the concrete class extends Command without type arguments, or extends a
            // non-generic subclass of Command, since only the direct generic superclass is
            // inspected.
            throw new RuntimeException("Missing type parameter.");
        }
        //转化为ParameterizedType
        final ParameterizedType pType = (ParameterizedType) type;
        Type[] types = pType.getActualTypeArguments();
        // The first type argument must be a plain class; a type variable or a parameterized type
        // such as List<String> would fail this cast.
        return (Class) types[0];
    }

    @NonNull
    Class<? extends InOutConfig> workerType(){
        return getWorkerClass();
    }

    /**
     * Same as calling the Builder constructor; the builder's spec id is chosen at this point.
     */
    public static final Builder newBuilder(Class<? extends Command> worker){
        return new Builder(worker);

    }

}
