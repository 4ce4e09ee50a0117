/*
 * Process-wide message bus over one static PublishSubject: post emits to whoever is subscribed at
 * that moment, getObservable returns the subject itself, and both first call reSpawn to replace a
 * completed subject.
 */
package com.calvotro.appupdater2.domain.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public final class RxEventBus
{
    // Lightweight "EventBus" using RxJava
    private static PublishSubject publishSubject = PublishSubject.create();

    ///////////////////////////////////////////////////////////////////////////
    // Publish and Observe Messages
    ///////////////////////////////////////////////////////////////////////////
    public static void post(Object message) {
        reSpawn();
        publishSubject.onNext(message);
    }

    public static Observable<Object> getObservable() {
        reSpawn();
        return publishSubject;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Internal
    ///////////////////////////////////////////////////////////////////////////
    private synchronized static void reSpawn() {
        // A PublishSubject ignores onNext once completed, so this swap keeps later posts
        // deliverable; subscribers of the old subject receive nothing more.
        if (publishSubject.hasComplete())
            publishSubject = PublishSubject.create();
    }

}
