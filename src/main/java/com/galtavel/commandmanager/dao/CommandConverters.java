/*
 * Room type converters that turn command fields into column values and back. Enums are stored as
 * their names, command states as fixed integer codes, config objects as fastjson JSON, and string
 * arrays as comma-joined text. Each writer has a matching reader, so a value written by one method
 * is read back by its pair. StateCodes holds the shared integer codes and ready-made lists of
 * them.
 */
package com.galtavel.commandmanager.dao;

import androidx.room.TypeConverter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.galtavel.commandmanager.CommandInfo;
import com.galtavel.commandmanager.CommandType;
import com.galtavel.commandmanager.config.ConstraintConfig;
import com.galtavel.commandmanager.config.GaiaPriorityStrategy;
import com.galtavel.commandmanager.config.GaiaRepetitionStrategy;
import com.galtavel.commandmanager.config.SwitchConfig;
import com.galtavel.commandmanager.config.TimingConfig;
import com.galtavel.commandmanager.data.InOutConfig;

public class CommandConverters {
    /**
     * Integer codes stored for each CommandInfo.State; stateToInt and intToState both map through
     * these constants, so renumbering one misreads rows already saved.
     */
    public interface StateCodes {
        int ENQUEUED = 0;
        int RUNNING = 1;
        int SUCCEEDED = 2;
        int FAILED = 3;
        int BLOCKED = 4;
        int CANCELLED = 5;
        int COMING_WORK = 6;
        int IN_WORK = 7;
        /**
         * Builds the text "(2, 3, 5)", a parenthesised comma-separated list of the finished codes
         * in the form of an SQL IN list.
         */
        String FINISHED_STATES = "("
                + SUCCEEDED
                + ", " + FAILED
                + ", " + CANCELLED
                + ")";
        
        /**
         * Builds "(1, 6, 7)" in the same form; ENQUEUED (0) and BLOCKED (4) appear in neither
         * list.
         */
        String ACTIVE_STATES = "("
                + RUNNING
                + ", " + COMING_WORK
                + ", " + IN_WORK
                + ")";
    }
    
    @TypeConverter
    public static String join(String[] vals) {
        StringBuilder sb = new StringBuilder();
        
        // no array... just return an empty string.
        if (vals == null) {
            return "";
        }
        
        int count = vals.length;
        
        for (int i = 0; i < count; i++) {
            // The separator goes before every element but the first, so {"a", "b"} yields "a,b"
            // with no trailing comma, and a one-element array yields that element alone.
            if (i != 0) {
                sb.append(",");
            }
            
            sb.append(vals[i]);
        }
        
        return sb.toString();
    }
    
    @TypeConverter
    public static String[] split(String val) {
        // Inverse of join: "a,b" gives {"a", "b"}. String.split drops trailing empty pieces, so
        // "a," gives {"a"}.
        return val.split(",");
    }
    
    @TypeConverter
    public static ConstraintConfig parseConstraintConfig(String input) {
        return JSON.parseObject(input, ConstraintConfig.class);
    }
    
    @TypeConverter
    public static SwitchConfig parseSwitchConfig(String input) {
        // SupportNonPublicField lets fastjson set the private enabled field, which SwitchConfig
        // exposes only through a getter with no setter.
        return JSON.parseObject(input, SwitchConfig.class, Feature.SupportNonPublicField);
    }
    
    @TypeConverter
    public static InOutConfig parseInOutConfig(String input) {
        // An empty column means no config; inOutConfigToString writes "" for InOutConfig.EMPTY, so
        // that sentinel survives a write and read.
        if (input.isEmpty()) {
            return InOutConfig.EMPTY;
        }
        // The first pass reads the JSON only as the base type to learn the concrete class name
        // stored in it; the second pass parses the same text as that class so its subclass fields
        // are kept.
        InOutConfig tmp = JSON.parseObject(input, InOutConfig.class);
        try {
            return (InOutConfig) JSON.parseObject(input, Class.forName(tmp.getInputAndOutPutClass()));
        } catch (ClassNotFoundException ignored) {
            // A stored class name that cannot be resolved yields EMPTY instead of failing the
            // read.
            return InOutConfig.EMPTY;
        }
    }
    
    @TypeConverter
    public static GaiaRepetitionStrategy parseRepetitionStrategy(String input) {
        // valueOf needs the exact constant name written by repetitionStrategyToString; any other
        // text throws IllegalArgumentException.
        return GaiaRepetitionStrategy.valueOf(input);
    }
    
    @TypeConverter
    public static GaiaPriorityStrategy parsePriorityStrategy(String input) {
        return GaiaPriorityStrategy.valueOf(input);
    }
    
    @TypeConverter
    public static TimingConfig parseTimingConfig(String input) {
        // fastjson fills delayMillis through the public no-arg constructor and setDelayMillis, not
        // the Builder, so the Builder's one-minute minimum is not checked on read.
        return JSON.parseObject(input, TimingConfig.class);
    }
    
    @TypeConverter
    public static String priorityStrategyToString(GaiaPriorityStrategy input) {
        // name() gives exactly the text that parsePriorityStrategy's valueOf expects back.
        return input.name();
    }
    
    @TypeConverter
    public static String switchConfigToString(SwitchConfig input) {
        return JSON.toJSONString(input);
    }
    
    @TypeConverter
    public static String repetitionStrategyToString(GaiaRepetitionStrategy input) {
        return input.name();
    }
    
    @TypeConverter
    public static String timingConfigToString(TimingConfig input) {
        return JSON.toJSONString(input);
    }
    
    @TypeConverter
    public static String constraintConfigToString(ConstraintConfig input) {
        return JSON.toJSONString(input);
    }
    
    @TypeConverter
    public static int stateToInt(CommandInfo.State state) {
        // Switching on a null state throws NullPointerException before any case is tried; the
        // throw below is reached only by a constant with no case here.
        switch (state) {
            case ENQUEUED:
                return StateCodes.ENQUEUED;
            case RUNNING:
                return StateCodes.RUNNING;
            case SUCCEEDED:
                return StateCodes.SUCCEEDED;
            case FAILED:
                return StateCodes.FAILED;
            case BLOCKED:
                return StateCodes.BLOCKED;
            case CANCELLED:
                return StateCodes.CANCELLED;
            case COMING_WORK:
                return StateCodes.COMING_WORK;
            case IN_WORK:
                return StateCodes.IN_WORK;
        }
        throw new IllegalArgumentException("Could not convert " + state + " to int");
    }
    
    @TypeConverter
    public static String commandTypeToString(CommandType type) {
        return type.name();
    }
    
    @TypeConverter
    public static CommandType parseCommandType(String type) {
        return CommandType.valueOf(type);
    }
    
    @TypeConverter
    public static CommandInfo.State intToState(int state) {
        // Reverse of stateToInt; a stored code outside 0 to 7 falls through to the throw.
        switch (state) {
            case StateCodes.ENQUEUED:
                return CommandInfo.State.ENQUEUED;
            case StateCodes.RUNNING:
                return CommandInfo.State.RUNNING;
            case StateCodes.SUCCEEDED:
                return CommandInfo.State.SUCCEEDED;
            case StateCodes.FAILED:
                return CommandInfo.State.FAILED;
            case StateCodes.BLOCKED:
                return CommandInfo.State.BLOCKED;
            case StateCodes.CANCELLED:
                return CommandInfo.State.CANCELLED;
            case StateCodes.COMING_WORK:
                return CommandInfo.State.COMING_WORK;
            case StateCodes.IN_WORK:
                return CommandInfo.State.IN_WORK;
        }
        throw new IllegalArgumentException("Could not convert " + state + " to State");
    }
    
    @TypeConverter
    public static String inOutConfigToString(InOutConfig inOutConfig) {
        // Identity check against the shared EMPTY instance: only that exact object becomes "",
        // while any other object, even an equal one, is written as JSON.
        if (inOutConfig == InOutConfig.EMPTY) {
            return "";
        }
        return JSON.toJSONString(inOutConfig);
    }
}
