/*
 * Process-wide holder for two ZLColor lookup maps, one to integers and one to other colours. The
 * maps live on a lazily created shared instance and are read and set through plain accessors.
 */
package unnamed;

import java.util.HashMap;

import org.geometerplus.zlibrary.core.util.ZLColor;

@Deprecated
public class ColorMapHolder {
    public HashMap<ZLColor, Integer>batteryMap;
    public HashMap<ZLColor, ZLColor>headMap;
    public static  ColorMapHolder instance;

    public static ColorMapHolder getInstance(){
        if (instance==null)
            instance=new ColorMapHolder();
        return instance;
    }

    /**
     * Empties each map before dropping it, so any other holder of the same map object also sees it
     * empty. The getters return null afterwards until a setter runs.
     */
    public void clear(){
        if (headMap!=null){
            headMap.clear();
            headMap=null;
        }
        if (batteryMap !=null){
            batteryMap.clear();
            batteryMap =null;
        }
    }

    public HashMap<ZLColor,Integer>getBatteryMap(){
        return batteryMap;
    }

    public HashMap<ZLColor,ZLColor>getHeadMap(){
        return headMap;
    }

    public void setBatteryMap(HashMap<ZLColor,Integer>batteryHashMap){
        batteryMap =batteryHashMap;
    }

    public void setHeadMap(HashMap<ZLColor,ZLColor>headHashMap){
        headMap =headHashMap;
    }
}
