/*
 * Constants for the statistics code: the preference key under which the server base address is
 * saved, request paths appended to that address, a region lookup service address, and preference
 * keys for saved run-time totals and for the previous version and channel.
 */
package valleto.valleto;

public interface GlobalConstant {
    /** 保存服务器地址所用的键 */
    String URL = "http://222.143.21.57:7001/";
    /** 获取IP */
    String GET_IP = "/util/getIp";
    /** app启动 */
    String APP_START = "/dataCollection/openApp";
    /** app停止 */
    String APP_STOP = "/dataCollection/closeApp";
    /** app版本更新 */
    String APP_VERSION_UPDATE = "/dataCollection/upgradeApp";
    /** 根据IP获取地址编码的接口 */
    String GET_CITY_CODE = "http://ip.taobao.com/service/getIpInfo.php";

    /** 保存当前跳转到后台的时长 */
    String RUN_TIME = "runTime";
    /** 保存当前跳转到后台的时长 */
    String RUN_USER_TIME = "runUserTime";

    /** 旧版本 */
    String OLD_VERSION = "old_version";
    /** 旧渠道 */
    String OLD_CHANNEL = "old_channel";
}
