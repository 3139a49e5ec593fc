package com.galtavel.commandmanager;

import androidx.annotation.h0;

import java.util.UUID;

/**
 * Read-only view of one command: id, name, state and input, with no setters.
 */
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

   @h0
   private UUID id;
   @h0
    private String name;
    @h0
    private State state;
    @h0
    private CommandData.InOutConfig inputData;

    public CommandInfo(@h0 UUID id,@h0 String name,@h0 State state,@h0 CommandData.InOutConfig input){
        this.id=id;
        this.name=name;
        this.state=state;
        this.inputData=input;
    }

    @h0
    public UUID getId() {
        return id;
    }

    @h0
    public String getName() {
        return name;
    }
    @h0
    public <D extends CommandData.InOutConfig> D getInputData(){
        // Unchecked cast: D is not verified here, so a wrong type throws ClassCastException where
        // the caller assigns the result.
        return (D)inputData;
    }

    @h0
    public State getState() {
        return state;
    }
}
