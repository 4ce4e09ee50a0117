package com.calvotro.appupdater2.data.repository;

import io.reactivex.functions.Function;

import java.util.List;

/* Passes the app info list through AppRepositoryImpl's getAppInfo step and returns the same list. */
public final class AppInfoListFunction implements Function {
    /**
     * Stateless, so one shared instance serves every use.
     */
    public static final AppInfoListFunction INSTANCE = new AppInfoListFunction();

    private AppInfoListFunction() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // Runs only for its side effect on the list; the list itself is returned unchanged.
        AppRepositoryImpl._lambda$getAppInfo$4(list);
        return list;
    }
}
