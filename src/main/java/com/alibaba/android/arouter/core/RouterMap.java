package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;

/**
 * What ARouter's register plugin weaves into LogisticsCenter: the route tables by name. ARouter
 * otherwise finds them by scanning the APK's dex files, and a JVM host such as Robolectric has none.
 * Called before ARouter.init, which adds what its own scan finds.
 */
public final class RouterMap {
    public static void register() {
        new ARouter$$Root$$app().loadInto(Warehouse.groupsIndex);
        new ARouter$$Root$$arouterapi().loadInto(Warehouse.groupsIndex);
        new ARouter$$Providers$$arouterapi().loadInto(Warehouse.providersIndex);
    }
}
