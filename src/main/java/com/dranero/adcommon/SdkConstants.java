/*
 * Holds the SDK's shared constants: key names, default ad-slot settings, notification actions,
 * asset file names, status codes and server endpoints. A static block picks the three base server
 * addresses from developEnvironment, then lets JVM system properties replace each one. The Server
 * interface builds its full URLs from those bases when it is first used. Everything else is a
 * fixed constant grouped by nested interface.
 */
package com.dranero.adcommon;

public class SdkConstants {
    //服务器环境选择
    private static final int developEnvironment = 2;

    //api版本
    public static final String API_VERSION = "1.0";

    //配置文件路径
    public static final String PATH_BOOT = "/EmarSdk";
    public static final int IS_Test = 0;//是否集成测试
    /**
     * A plain int version number, kept separate from the API_VERSION string.
     */
    public static final int SDK_VERSION = 32;//版本号
    /**
     * These are key names for stored or passed values, not the values themselves; APP_ID, for
     * instance, is the literal text "APP_ID".
     */
    public static final String APP_ID = "APP_ID";
    public static final String APP_KEY = "APP_KEY";
    public static final String APP_COMBINATION_KEY = "appCombinationKey";//广告位id
    public static final String APP_CHANNEL = "APP_CHANNEL";
    public static final String APP_USER_AGENT = "userAgent";//userAgent
    public static final String APP_SHARE_NAME = "sdkShareName";
    public static final String APP_SHARE_DOWN_INFO = "sdkShareDownInfo";//下载信息
    public static final String TO_WEBVIEW_DATA_KEY = "toWebViewDataKey";//去WebView广告数据
    public static final String URL_ADDRESS = "urlAddress";//去WebView广告URL
    public static final String INSTALL_APP = "installApp";//打开其他app广告ComponentName key
    public static final int AD_TYPE_PUTSH = 7;//推送类型广告
    public static final int DOWNLOAD_MAX = 4;//最大同时下载数

    //自定义传入的属性
    public static final String EM_SDK_USER_AGE = "EM_SDK_USER_AGE";
    public static final String EM_SDK_USER_GENDER = "EM_SDK_USER_GENDER";
    public static final String EM_SDK_USER_INTEREST = "EM_SDK_USER_INTEREST";


    /**
     * Not final, because the static block assigns each one twice: first from the environment
     * switch, then from the system-property override.
     */
    private static String SERVER_WEIGHT;//权重服务器地址
    private static String SERVER_LOG;//日志服务器地址
    private static String SERVER;//广告下发服务器地址

    static {
        switch (developEnvironment) {
            case 2:
                //查询sspid + key
                SERVER_WEIGHT = "http://priority.ssp.example/";
                //日志log
                SERVER_LOG = "http://log.ssp.example/";
                //广告下发
                SERVER = "http://ad.ssp.example/";
                break;
            case 3:
                //查询sspid + key
                SERVER_WEIGHT = "http://172.16.21.76:10015/";
                //日志log
                SERVER_LOG = "http://testlog.ssp.example/";
                //广告下发
                SERVER = "http://203.0.113.155:19910/";
                break;
            default:
                //查询sspid + key
                SERVER_WEIGHT = "http://172.16.21.76:10015/";
                //日志log
                SERVER_LOG = "http://testlog.ssp.example/";
                //广告下发
                SERVER = "http://203.0.113.155:19910/";
                break;
        }
        // A system property points a server at another address, such as a stand-in on this machine.
        SERVER_WEIGHT = System.getProperty("dranero.server.weight", SERVER_WEIGHT);
        SERVER_LOG = System.getProperty("dranero.server.log", SERVER_LOG);
        SERVER = System.getProperty("dranero.server.ad", SERVER);
    }

    /*
    * 缓存下来的device信息KEY
    * imei,macAddress,androidId,oaid,ip,imsi,imei2
    * */
    public interface AppShareParamKey {
        String AD_CONFIG_FILE = "adConfig";//adSlot配置文件
        String AD_CONFIG_TIME = "adConfigTime";//adSlot配置时间缓存
        String AD_CONFIG_PUSH_ID = "adConfigPushId";
        String IMEI_VALUE = "imeiValue";
        String MAC_VALUE = "macValue";
        String ANDROID_ID_VALUE = "androidIdValue";
        String OAID_VALUE = "oaidValue";
        String IP_VALUE = "ipValue";
        String IMSI_VALUE = "imsiValue";
        String IMEI2_VALUE = "imei2Value";
    }


    //adSlot配置默认值
    public interface AdConfigDefault {
        float AD_INTERSTITIAL_SCALE = 0.8f;//默认插屏比例
        int AD_CHANGE_TIME = 3;//默认切换时间
        int AD_PULL_NUMBER = 1;//默认拉取条目数
        int AD_SPLASH_JUMP_SIZE = 16;//默认白色焦点跳过按钮大小
        int AD_BANNER_DEFAULT_HIGH = 80;//banner广告下载错误的默认高度
    }

    public interface NotifyConstants {
        /**
         * Action strings are matched by exact text, so whoever sends and whoever receives these
         * actions must use the same constants.
         */
        String NOTIFY_CLEAR_ACTION = "com.dranero.escore.sdk.NOTIFY_CANCEL";//通知点击取消
        String NOTIFY_CLEAR_ID = "notify_clear_id";
        String NOTIFY_CLEAR = "notify_clear";
        String NOTIFY_CLEAR_ALL = "notify_clear_all";
        String NOTIFY_DOWNLOADING_ACTION = "com.dranero.escore.sdk.NOTIFY_DOWNLOADING_CANCEL";//正在下载
        String NOTIFY_DOWNLOADING_ID = "notify_downloading_id";
    }

    public interface AppIconName { //资源文件名字管理
        String WALLET_DEFAULT = "wallet_default.gif";
        String VG_DEFAULT = "vg_icon.png";
        String AD_LOGO_DEFAULT = "emar_logo.png";
        String AD_LOGO_BD = "baidu_logo.png";
        String CLOSE_ICON_NAME = "icon_ad_close.png";//关闭图标
        String LEFT_ARROW_ICON_NAME = "sdk_web_back.png";//左上角的返回键
        String LEFT_CLOSE_NAME = "sdk_web_close.png";//左上角的关闭键
        String AD_LOGO_TT = "tt_logo.png";
        String AD_LOGO_GDT = "gdt_logo.png";
    }

    public interface Server {
        //权重服务器地址
        String WEIGHT_ADDRESS = SERVER_WEIGHT + "getPriority";//sdk配置下发地址
        String APP_ID_ADDRESS = SERVER_WEIGHT + "getkeys";//appId和appKey地址
        String AD_SLOT_CONFIG = SERVER_WEIGHT + "getAdConfig";//adSlot配置请求地址
        //上报数据log
        String REPORT_ADDRESS = SERVER_LOG + "juhelog?";
        //广告下发
        String AD_ADDRESS = SERVER + "getad?";
        //异常数据下发服务器地址
        String AD_LOG_ADDRESS = SERVER_LOG + "exceptionlog?";
        //reward video track服务器地址
        String REWARD_VIDEO_TRACK_ADDRESS = System.getProperty("dranero.server.rewardTrack", "https://203.0.113.82:16050/reward");
    }

    public interface LogSwitch {
        //测试值(关闭个日志)
        boolean IS_OPEN = false;
        //是否写本地
        boolean IS_WRITE = false;
    }

    public interface AppErrorInfo {
        String DEFAULT_APP_ID = "-1";
        /**
         * Error codes are negative, and each is paired with a message constant of the same prefix.
         */
        int NO_ADD_ERROR_CODE = -100;
        String NO_ADD_ERROR_MESSAGE = "对不起，没有收到广告";
        int ADID_ERROR_CODE = -101;
        String ADID_ERROR_MESSAGE = "广告位ID不能为空";
    }

    public interface LoadingType {
        /**
         * Values 1 to 4 are written in hex and are distinct ids, not bit flags, since 3 equals 1 |
         * 2.
         */
        int LOADING_TYPE_DOWNLOAD = 0x001;//下载
        int LOADING_TYPE_WEB = 0x002;
        int LOADING_TYPE_BROWSER = 0x003;
        int LOADING_TYPE_NATIVE = 0x004;
    }

    public interface AppStateConstants {
        /**
         * Values rise from 0 to 3 in the order not started, downloading, downloaded, installed.
         */
        int APP_UNDO = 0;
        int APP_DOWNLOADING = 1;
        int APP_DOWNLOADED = 2;
        int APP_INSTALLED = 3;
    }

    public interface AppDownloadInfo {
        String app_downloading_tip = "正在下载...";
        String app_downloaded_tip = "下载完成!";
        String add_task_success = "准备下载, 请稍候...";
        String app_info_downloading_tip2 = "下载中...请耐心等待";
        String notify_task_downloading = "正在下载, 当前已下载";
        String notify_cancel_downloading = " ";//下载取消
    }


    //广告状态上报统一标识
    public interface AdReportStatusConstant {
        /**
         * Report codes are not contiguous (0, 6 to 12, then 14), so one code should never be
         * derived from another by arithmetic.
         */
        int AD_REQUEST = 0;//广告请求
        int AD_DATA_LOADED_SUCCESS = 6;//广告返回成功
        int AD_DATA_LOADED_FAILED = 7;//广告返回失败
        int AD_SHOW = 8;//广告展示成功
        int AD_CLICK = 9;//广告点击
        int AD_VIDEO_START = 10;//视频播放开始
        int AD_VIDEO_INTERRUPT = 11;//视频播放中断
        int AD_VIDEO_COMPLETE = 12;//视频播放完成
        int AD_REWARD_VIDEO_ACTION = 14;//激励视频有效
    }
}
