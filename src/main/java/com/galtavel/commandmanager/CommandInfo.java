/*
 * Holds a read-only snapshot of one command: its UUID, name, lifecycle state and input
 * configuration, all set once in the constructor and exposed through getters.
 */
package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

import com.galtavel.commandmanager.data.InOutConfig;

import java.util.UUID;

public class CommandInfo {
    public enum State {
         ENQUEUED,
         RUNNING,
         BLOCKED,
         SUCCEEDED,
         FAILED,
         CANCELLED
        , COMING_WORK
        , IN_WORK
    }

   @NonNull
   private UUID id;
   @NonNull
    private String name;
    @NonNull
    private State state;
    @NonNull
    private InOutConfig inputData;

    public CommandInfo(@NonNull UUID id,@NonNull String name,@NonNull State state,@NonNull InOutConfig input){
        this.id=id;
        this.name=name;
        this.state=state;
        this.inputData=input;
    }

    @NonNull
    public UUID getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }
    @NonNull
    public <D extends InOutConfig> D getInputData(){
        return (D)inputData;
    }

    @NonNull
    public State getState() {
        return state;
    }
}
