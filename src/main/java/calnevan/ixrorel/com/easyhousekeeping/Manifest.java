/*
 * Exposes one custom permission name as a string constant in a nested permission class.
 */
package calnevan.ixrorel.com.easyhousekeeping;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
