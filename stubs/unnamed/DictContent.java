// Stand-in for the third-party dictionary SDK's lookup result (see DictSdk): the entries as JSON
// and extra data (JSON with the font url).
package unnamed;

public class DictContent {

    public String content;
    public String extra;
}
