package com.elrolin.kbs;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with the application package com.elrolin.kbs.
         */
        public static final String MAPS_RECEIVE="com.elrolin.kbs.permission.MAPS_RECEIVE";
    }
}
