/*
 * Looks up a selected word in a dictionary SDK, downloads the font that goes with the result, and
 * later parses the entry's XML into a WordInfo for display. lookup checks the network and
 * initialises the SDK once per process through a static flag, then fetchDictEntry queries the
 * word. fetchDictEntry keeps the first JSON entry in the entity field and starts downloadDictFont,
 * whose file path is posted on filePathLiveData. loadWordInfo reads that same entity, so it has
 * nothing to do until a lookup has succeeded. Every failure is reported as an ErrorCode value on
 * the inherited exception int LiveData.
 */
package com.torlebex.newreader.selection.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.newreader.selection.entity.DictEntity;
import com.torlebex.newreader.selection.entity.WordInfo;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.SdkConfig;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.DictApi;
import unnamed.DictCallback;
import unnamed.DictContent;
import unnamed.DictSdk;
import unnamed.EventTracker;
import unnamed.GsonHolder2;
import unnamed.HttpClientProvider;
import unnamed.NetworkUtil;
import unnamed.ResponseObserver;
import unnamed.ApiServiceFactory;

/**
 * 词典类
 */
public class DictViewModel extends KMBaseViewModel {
    /**
     * Tag for the debug log of failed SDK queries.
     */
    public static String TAG = "DictViewModel";

    /**
     * Static, so it is shared by all instances: set to true only after init returns normally. If
     * the native library fails to link it goes back to false, so the next lookup tries init again.
     */
    public static boolean judianInitialized = false;

    /**
     * Used only to fetch the dictionary font file.
     */
    public DictApi dictApi = ApiServiceFactory.getInstance().create(DictApi.class);

    /**
     * Used by parseWordInfo to strip spaces, tabs and line breaks from sense text, e.g. "a b\n c"
     * becomes "abc".
     */
    public Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * First entry of the most recent query, or null when that query found none; read by
     * loadWordInfo.
     */
    public DictEntity.Entity entity;
    public MutableLiveData<WordInfo> wordInfoLiveData;
    public MutableLiveData<String> filePathLiveData;

    /**
     * Three outcomes: no network fails at once, an initialised SDK is queried directly, otherwise
     * init runs in the background first and the query follows on success.
     */
    public void lookup(final String word, final String type, final String params) {
        if (!NetworkUtil.isNetworkAvailable()) {
            // setValue rather than postValue, so this branch needs the caller to be on the main
            // thread, as LiveData requires.
            getExceptionIntLiveData().setValue(ErrorCode.ERR_NO_NETWORK);
            return;
        }

        if (judianInitialized) {
            fetchDictEntry(word, type, params);
            return;
        }

        // Init runs inside fromCallable, so it executes on whatever thread schedule applies rather
        // than the caller's.
        HttpClientProvider.getInstance().schedule(
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            DictSdk.getInstance().init(SdkConfig.getSdkConfig().getJudian_appKey(), SdkConfig.getSdkConfig().getJudian_secretKey());
                            judianInitialized = true;
                        } catch (UnsatisfiedLinkError error) {
                            judianInitialized = false;
                        }
                        return judianInitialized;
                    }
                })
        ).subscribe(new ResponseObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean success) {
                if (success) {
                    fetchDictEntry(word, type, params);
                } else {
                    getExceptionIntLiveData().postValue(ErrorCode.ERR_NO_ENTRY);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getExceptionIntLiveData().postValue(ErrorCode.ERR_NO_ENTRY);
            }
        });
    }

    /**
     * type and params are passed unchanged to the SDK query; the result arrives in the callback,
     * not as a return value.
     */
    public final void fetchDictEntry(String word, String type, String params) {
        DictSdk.getInstance().query(ReaderApplicationLike.getContext(), word, new DictCallback() {
            @Override
            public void onSuccess(DictContent s) {
                String json = s.content;
                DictEntity.Entity en = null;
                // Malformed or empty JSON leaves en null, and the query is then reported as
                // ERR_NO_ENTRY.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        DictEntity entity = GsonHolder2.getInstance().getGson().fromJson(json, DictEntity.class);
                        if (entity != null && entity.getEntries() != null && entity.getEntries().size() > 0) {
                            en = entity.getEntries().get(0);
                        }
                    } catch (Exception ex) {
                    }
                }

                // Always overwritten, even with null, so loadWordInfo cannot show the previous
                // word's entry after a failed lookup.
                entity = en;
                // An entry only counts as found if it carries XML, since that XML is what
                // loadWordInfo parses.
                if (entity != null && !TextUtils.isEmpty(entity.getXml())) {
                    try {
                        // The font URL comes from the separate extra JSON. If that JSON fails to
                        // parse, ERR_PARSE is posted, but the success event below is still
                        // tracked.
                        JSONObject jsonObject = new JSONObject(s.extra);
                        downloadDictFont(jsonObject.optString("ttf"));
                    } catch (Exception ex) {
                        getExceptionIntLiveData().postValue(ErrorCode.ERR_PARSE);
                    }
                    EventTracker.trackEvent("reader_longpress_dictionary_succeed");

                } else {
                    getExceptionIntLiveData().postValue(ErrorCode.ERR_NO_ENTRY);
                }
            }

            @Override
            public void onFailed(int i, String errorMsg) {
                // The SDK's own error code and message are only logged; observers receive the
                // single ERR_LOOKUP_FAILED.
                LogCat.d(TAG, "errorCode: "  + i + ", message: " + errorMsg);
                getExceptionIntLiveData().postValue(ErrorCode.ERR_LOOKUP_FAILED);
            }
        }, type, params);
    }

    public final void downloadDictFont(String url) {
        // Every font download writes to the same file, <root>/KmxsReader/dict/dict.ttf, replacing
        // the previous one.
        String path = BridgeManager.getFileConfig().getRootPath(ReaderApplicationLike.getContext()) + "/KmxsReader/dict";
        String fileName = "dict.ttf";
        downloadFile(url, path, fileName);
    }

    /**
     * The outcome is reported through filePathLiveData or ERR_DOWNLOAD, not through the stream;
     * the flatMap's Boolean is ignored by doOnNext.
     */
    public final void downloadFile(String url, final String dirPath, final String fileName) {
        mViewModelManager.wrap(dictApi.download(url))
                .observeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(ResponseBody responseBody) throws Exception {
                        boolean success = false;

                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;

                        byte[] fileReader = new byte[2048];
                        int read;

                        File dir = new File(dirPath);
                        // The mkdirs result is not checked; if the directory cannot be made,
                        // opening the output stream throws and the copy counts as failed.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        File file = new File(dir, fileName);
                        try {
                            inputStream = responseBody.byteStream();
                            outputStream = new FileOutputStream(file);

                            while (true) {
                                // Copies in 2048-byte chunks until read returns -1 at end of
                                // stream; each write uses read as its length, so a short final
                                // chunk writes no stale bytes.
                                read = inputStream.read(fileReader);
                                if (read == -1)
                                    break;

                                outputStream.write(fileReader, 0, read);
                            }

                            outputStream.flush();

                            success = true;
                        } catch (Exception ex) {
                            success = false;
                        } finally {
                            // Both streams are closed even after a failed copy. An exception while
                            // closing is swallowed and does not change success.
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }

                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (IOException ex) {

                            }
                        }

                        if (success) {
                            getFilePathLiveData().postValue(file.getPath());
                        } else {
                            getExceptionIntLiveData().postValue(ErrorCode.ERR_DOWNLOAD);
                        }

                        return Observable.just(success);
                    }
                }).subscribe(new ResponseObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getExceptionIntLiveData().postValue(ErrorCode.ERR_DOWNLOAD);
            }
        });
    }

    /**
     * Created on first call; observers and posters use the same instance afterwards.
     */
    public MutableLiveData<String> getFilePathLiveData() {
        if (filePathLiveData == null) {
            filePathLiveData = new MutableLiveData<>();
        }
        return filePathLiveData;
    }

    public DictEntity.Entity getEntity() {
        return entity;
    }

    public MutableLiveData<WordInfo> getWordInfoLiveData() {
        if (wordInfoLiveData == null) {
            wordInfoLiveData = new MutableLiveData<>();
        }
        return wordInfoLiveData;
    }

    /**
     * Needs a prior successful fetchDictEntry; with no entity it returns without posting anything.
     * fontPath is attached to the parsed result so the view can render glyphs with the downloaded
     * font.
     */
    public void loadWordInfo(final String fontPath) {
        if (entity == null) {
            return;
        }
        final String xml = entity.getXml();
        // Entries containing a <math> element are treated as having no usable entry and are never
        // parsed.
        if (xml.contains("<math>")) {
            getExceptionIntLiveData().postValue(ErrorCode.ERR_NO_ENTRY);
            return;
        }

        HttpClientProvider.getInstance().schedule(
                Observable.fromCallable(new Callable<WordInfo>() {
                    @Override
                    public WordInfo call() throws Exception {
                        WordInfo w = parseWordInfo(xml);
                        return w;
                    }
                })
        ).subscribe(new ResponseObserver<WordInfo>() {
            @Override
            public void doOnNext(WordInfo wordInfo) {
                // parseWordInfo returns a WordInfo even when parsing fails, leaving the entry
                // null, so that case is caught here as ERR_WORD_PARSE.
                if (wordInfo.getEntry() == null) {
                    getExceptionIntLiveData().postValue(ErrorCode.ERR_WORD_PARSE);
                    return;
                }
                wordInfo.setFontPath(fontPath);
                getWordInfoLiveData().postValue(wordInfo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getExceptionIntLiveData().postValue(ErrorCode.ERR_WORD_PARSE);
            }
        });
    }

    /**
     * Walks the DOM as entry > definition > pinyin or section > sense > content and builds the
     * matching WordInfo tree. The entry is only found as a direct child of the document, i.e. the
     * root element. Parser and IO errors are only logged, and the WordInfo is returned with
     * whatever had been filled in.
     */
    public final WordInfo parseWordInfo(String xml) {
        WordInfo wordInfo = new WordInfo();

        org.w3c.dom.Document doc = null;// 解析xml的对象
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in the dictionary content
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException unsupported) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = builder.parse(is);

            NodeList nodeList = doc.getChildNodes();// 获取所有子节点
            for (int index = 0; index < nodeList.getLength(); index++) {// 迭代遍历节点列表
                Node node = nodeList.item(index); // 从节点列表中获取某个节点赋值给node

                if (node.getNodeName().equals("entry")) {
                    WordInfo.Entry entry = new WordInfo.Entry();
                    wordInfo.setEntry(entry);

                    NodeList nodeDefinitionList = node.getChildNodes();

                    for (int index2 = 0; index2 < nodeDefinitionList.getLength(); index2++) {
                        Node nodeDefinition = nodeDefinitionList.item(index2);
                        if (nodeDefinition.getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }

                        if (nodeDefinition.getNodeName().equals(("definition"))) {
                            WordInfo.Entry.Definition definition = new WordInfo.Entry.Definition();
                            wordInfo.getEntry().addDefinition(definition);

                            NodeList nodeOptionList = nodeDefinition.getChildNodes();
                            for (int index3 = 0; index3 < nodeOptionList.getLength(); index3++) {
                                Node nodeOption = nodeOptionList.item(index3);

                                if (nodeOption.getNodeType() != Node.ELEMENT_NODE) {
                                    continue;
                                }

                                if (nodeOption.getNodeName().equals("pinyin")) {
                                    NodeList list = nodeOption.getChildNodes();
                                    // Uses the first child of the pinyin element, trimmed; a later
                                    // pinyin in the same definition replaces it.
                                    definition.setPinyin(list.item(0).getTextContent().trim());

                                } else if (nodeOption.getNodeName().equals("tradition")) {

                                } else if (nodeOption.getNodeName().equals("variantion")) {

                                } else if (nodeOption.getNodeName().equals("section")) {
                                    WordInfo.Entry.Definition.Section section = new WordInfo.Entry.Definition.Section();
                                    definition.addSectionList(section);

                                    NodeList nodeSenseList = nodeOption.getChildNodes();
                                    for (int index4 = 0; index4 < nodeSenseList.getLength(); index4++) {
                                        Node nodeSense = nodeSenseList.item(index4);
                                        if (nodeSense.getNodeType() != Node.ELEMENT_NODE) {
                                            continue;
                                        }
                                        if (nodeSense.getNodeName().equals("sense")) {
                                            WordInfo.Entry.Definition.Section.Sense sense = new WordInfo.Entry.Definition.Section.Sense();
                                            section.addSense(sense);

                                            NodeList nodeInfoList0 = nodeSense.getChildNodes();
                                            // Unlike the outer loops, text nodes are not skipped
                                            // here: they are exactly the content that gets
                                            // appended.
                                            for (int index5 = 0; index5 < nodeInfoList0.getLength(); index5++) {
                                                Node nodeInfo0 = nodeInfoList0.item(index5);
                                                // citation, sub and sup children are dropped. Every
                                                // other child's text is trimmed, stripped of
                                                // whitespace and appended, e.g. children "释义 一",
                                                // <citation>, "。" give "释义一。".
                                                if (nodeInfo0.getNodeName().equals("citation")) {
                                                } else if (nodeInfo0.getNodeName().equals("sub")) {
                                                } else if (nodeInfo0.getNodeName().equals("sup")) {
                                                } else {
                                                    String originSense = sense.getSense();
                                                    String nextSense = "";
                                                    String textContent = nodeInfo0.getTextContent().trim();
                                                    nextSense = whitespacePattern.matcher(textContent).replaceAll("");
                                                    if (!TextUtils.isEmpty(originSense)) {
                                                        nextSense = originSense + nextSense;
                                                    }
                                                    sense.setSense(nextSense);

                                                }

                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }
                }
            }
        } catch (ParserConfigurationException e) {
            Log.i("parseEnToCHStr", e.getMessage());
        } catch (SAXException ex) {
            Log.i("parseEnToCHStr", ex.getMessage());
        } catch (IOException ex) {
            Log.i("parseEnToCHStr", ex.getMessage());
        }

        return wordInfo;
    }

    /**
     * Negative codes posted on the exception int LiveData, each naming the step that failed;
     * observers tell them apart by value.
     */
    public interface ErrorCode {
        int ERR_NO_ENTRY = -96;
        int ERR_DOWNLOAD = -97;
        int ERR_NO_NETWORK = -98;
        int ERR_PARSE = -99;
        int ERR_LOOKUP_FAILED = -100;
        int ERR_WORD_PARSE = -95;
    }
}
