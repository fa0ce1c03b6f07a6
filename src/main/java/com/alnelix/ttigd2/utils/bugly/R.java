package com.alnelix.ttigd2.utils.bugly;

public final class R {
    private R(){
        // private Constructor ..
    }
}
