/*
 * Registers the reader module's routes with a RouteRegistry: three paths go to handler objects and
 * two map to activity class names, all with an empty first argument and a false flag.
 */
package unnamed;

public class ReaderRouteTable implements RouteModule {

    @Override
    public void register(RouteRegistry registry) {
        //首页
        registry.addRoute("", "reader", "/home", new ReaderHomeRouter(),false);
        //setting
        registry.addRoute("","reader","/reader-setting",new ReaderSettingRouteHandler(),false);
        //语音播放器
        registry.addRoute("","reader","/reading-common_voice",new VoiceRouteHandler(),false);
        registry.addActivityRoute("","reader","/reading-record","com.torlebex.qmreader.bookshelf.ui.ReadingRecordActivity",false);
        registry.addActivityRoute("","reader","/local-import","com.torlebex.qmreader.bookshelf.ui.LocalImportActivity",false);
    }
}
