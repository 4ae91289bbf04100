/*
 * Holds static session state that the statistics code reads and writes: foreground start, stop and
 * background timestamps (with separate copies for a logged-in user), the device IP, region codes
 * and a resume counter. Every field is static, so callers reach them without getInstance.
 */
package valleto.valleto;

import android.app.Activity;

import java.util.Date;
import java.util.List;

public class SingleTon {
    public static List<Activity> mActivityList;
    public static Date startTime;
    public static Date stopTime;
    public static Date startUserTime;
    public static Date stopUserTime;
    public static Date closeBackTime;
    public static Date closeBackUserTime;
    public static Date initBackTime;
    public static Date initBackUserTime;
    public static String ip;
    public static String provinceId;
    public static String cityId;
    public static String districtId;
    public static int viewPagerNum;

    /**
     * 单例
     */
    private static volatile SingleTon singleTon = null;

    /**
     * Creates the single instance on the first call and returns the same object on later calls.
     */
    public static SingleTon getInstance() {
        if(singleTon == null) {
            singleTon = new SingleTon();
        }
        return singleTon;
    }

    /**
     * The private constructor leaves getInstance as the only way to create an instance.
     */
    private SingleTon() {}
}
