package android.arch.convert

/**
 * Signalled when a LiveData value that would go to RxJava as an item is null.
 */
class ReactiveStreamNullElementException(message: String) : NullPointerException(message)
