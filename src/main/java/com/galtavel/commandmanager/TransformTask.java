/*
 * Maps one source value on a background thread and posts the result to the mediator only when it
 * differs from the last value posted.
 */
package com.galtavel.commandmanager;

@SuppressWarnings("WeakerAccess") /* synthetic access */
class TransformTask<In, Out> implements Runnable {
    final TransformObserver<In, Out> observer;
    final In value;

    TransformTask(TransformObserver<In, Out> observer, In value) {
        this.observer = observer;
        this.value = value;
    }

    @Override
    public void run() {
        // Holding the lock lets only one task map and compare at a time, so the checks and updates
        // of lastValue never interleave.
        synchronized (observer.lock) {
            Out newValue = observer.mappingMethod.apply(value);
            // Only publish values that differ from the last one
            if (observer.lastValue == null && newValue != null) {
                observer.lastValue = newValue;
                observer.result.postValue(newValue);
            } else if (observer.lastValue != null && !observer.lastValue.equals(newValue)) {
                observer.lastValue = newValue;
                observer.result.postValue(newValue);
            }
        }
    }
}
