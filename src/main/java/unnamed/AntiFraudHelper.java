/*
 * Wraps the anti-fraud SDK. init builds an option set from the organization key, the channel and
 * the first-launch flag, then creates the SDK collector and raises a static flag. getDeviceId asks
 * the SDK for its device ID only once that flag is up, and returns an empty string otherwise.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;

/**
 * 数美设备指纹
 **/
public class AntiFraudHelper {

    public static final String DEFAULT_CHANNEL ="";
    public static final String ORGANIZATION_KEY = "YOUR_SHUMEI_ORGANIZATION_ID";
    public static boolean initiated;

    /**
     * 初始化数美SDK
     * @param context
     * @param channel 传入渠道
     * @param isFirstLaunch 是否是第一次启动
     */
    public static void init(Context context,String channel,boolean isFirstLaunch){
        if(context == null){
            return ;
        }
        try{
            SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
            // 传入分配的组织标识
            smOption.setOrganization(ORGANIZATION_KEY);
            // 传入渠道
            smOption.setChannel(channel);
            // 首次启动传true，二次启动传false
            smOption.setFirst(isFirstLaunch);
            // 创建指纹采集器，触发数美SDK初始化流程
            SmAntiFraud.create(context, smOption);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // Set even when the SDK calls above threw, so getDeviceId still queries the SDK once init
        // has run with a non-null context.
        initiated = true;
    }

    /**
     * 获取数美设备ID
     * @return 未初始化或为空时返回空字符串
     */
    public static String getDeviceId(){
        if(initiated){
            String result = SmAntiFraud.getDeviceId();
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }
}
