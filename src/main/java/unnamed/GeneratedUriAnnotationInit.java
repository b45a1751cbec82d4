package unnamed;

/**
 * Route table of the main module: the screens and route handlers of the app module declared with
 * RouteAnnotation, named by class so that the table does not tie the modules together.
 */
public class GeneratedUriAnnotationInit implements RouteModule {

    @Override
    public void register(RouteRegistry registry) {
        registry.addActivityRoute("", "main", "/loading", "com.km.app.home.view.LoadingActivity", false);
        registry.addRoute("", "main", "/home-handler", "com.dalsavel.reader.router.HomeStartHandler", false);
        registry.addRoute("", "main", "/report", "com.dalsavel.reader.router.ReportHandler", false);
        registry.addActivityRoute("", "main", "/my-level", "com.km.app.home.view.MyLevelActivity", false);
        registry.addActivityRoute("", "main", "/young-home", "com.km.app.home.view.HomeYoungActivity", false);
        registry.addActivityRoute("", "main", "/level-desc", "com.km.app.home.view.LevelDescriptionActivity", false);
        registry.addActivityRoute("", "main", "/webview", "com.dalsavel.reader.webview.ui.DefaultNativeWebActivity", false);
        registry.addActivityRoute("", "user", "/net-diagnosis", "com.km.app.diagnosis.NetDiagnosisActivity", false);
        // Screens of other modules that declare a route that no module table lists.
        registry.addActivityRoute("", "reader", "/adconfig", "com.torlebex.qmad.base.AdConfigActivity", false);
        registry.addActivityRoute("", "reader", "/loading-background", "com.torlebex.qmad.qmsdk.splash.LoadingBackgroundActivity", false);
        registry.addActivityRoute("", "reader", "/reading-voice", "com.torlebex.qmreader.voice.view.VoiceActivity", false);
        registry.addActivityRoute("", "reader", "/reading-album", "com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2", false);
        registry.addActivityRoute("", "book", "/comment_story_book", "com.torlebex.qmbook.comment.view.activity.BookStoryCommentListActivity", false);
    }
}
