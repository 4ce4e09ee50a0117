/*
 * An RxJava Function that carries an emitter and a package name, both fixed at construction, into
 * a static PackageRepositoryImpl step for each install event it maps. The event itself comes back
 * unchanged, so the stream's element type stays InstallEvent.
 */
package com.calvotro.appupdater2.data.repository;

import com.calvotro.appupdater2.data.model.InstallEvent;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;

/* Hands each install event to PackageRepositoryImpl together with the emitter and returns the event. */
public final class InstallEventEmitterFunction implements Function {
    public final ObservableEmitter emitter;
    public final String packageName;

    public InstallEventEmitterFunction(ObservableEmitter observableEmitter, String str) {
        this.emitter = observableEmitter;
        this.packageName = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        InstallEvent event = (InstallEvent) obj;
        PackageRepositoryImpl._lambda$null$0(this.emitter, this.packageName, event);
        return event;
    }
}
