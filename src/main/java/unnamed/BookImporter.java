/*
 * Imports local books into the reader database: text files are cut into per-chapter files on disk
 * and recorded as chapters, and other files go to the database provider in one batch.
 * importLocalBooks routes each path. For a text file, importBookFromPath runs a reactive chain
 * that finds or creates a KMBook, calls splitChapters, then inserts the chapters before the book.
 * splitChapters reads the text in blocks of about 10000 characters and picks a heading regex with
 * findChapterPattern. It writes each chapter through openChapterSink to a file keyed by book id
 * and slice index.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSink;
import okio.Okio;

import org.geometerplus.fbreader.book.EncodingDetect;

/**
 * 书籍导入工具
 *
 */
public class BookImporter {

    /**
     * Builds an unsaved KMBook for a local file, or returns null for an empty path. The path
     * becomes the book path and the file name the title, with a fresh id from IdGenerator, type
     * "1", over type 1, the current time and the built-in shelf drawable as cover link.
     */
    @Nullable
    public static KMBook createLocalBook(@NonNull String coverPath) {
        if (TextUtils.isEmpty(coverPath))
            return null;

        KMBook localBook = new KMBook();
        localBook.setBookAuthor("\u533f\u540d");
        localBook.setBookPath(coverPath);
        localBook.setBookImageLink(BookImporter.getCoverUri(ReaderApplicationLike.getContext(), R.drawable.bookshelf_native_book));
        localBook.setBookName(FileUtil.getFileName(coverPath));
        localBook.setBookId(String.valueOf(IdGenerator.generateId()));
        localBook.setBookType("1");
        localBook.setBookOverType(1);
        localBook.setBookTimestamp(System.currentTimeMillis());
        return localBook;
    }

    /**
     * Heading regexes, tried in order and anchored to a whole line. The first allows up to 8
     * leading characters, one fixed character, 1 to 10 characters from a set that includes ASCII
     * digits, one character from a second set and up to 30 trailing characters. The second allows
     * up to 4 leading characters, "Chapter" or "chapter", up to 4 whitespace characters, 1 to 4
     * digits and up to 30 trailing characters.
     */
    public static final String[] CHAPTER_PATTERNS = new String[]{
            "^(.{0,8})(\u7b2c)([0-9\u96f6\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u4e07\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u4f70\u4edf]{1,10})([\u7ae0\u8282\u56de\u96c6\u5377\u518c\u90e8])(.{0,30})$",
            "^(.{0,4})(Chapter|chapter)(\\s{0,4})([0-9]{1,4})(.{0,30})$"
    };

    /**
     * Each pattern is compiled with MULTILINE so that ^ and $ bind to every line of a multi-line
     * block. The first pattern that finds a heading anywhere in the text is returned, or null if
     * none does.
     */
    public static Pattern findChapterPattern(String chapter) {
        for (String pattern : CHAPTER_PATTERNS) {
            Pattern pt = Pattern.compile(pattern, Pattern.MULTILINE);
            if (pt.matcher(chapter).find()) {
                return pt;
            }
        }
        return null;
    }

    /**
     * String.trim only strips characters up to U+0020, so U+3000 at either end is removed in
     * separate loops. After each removal the string is trimmed again, in case ordinary whitespace
     * lay behind it.
     */
    public static String trimIdeographicSpaces(String line) {
        line = line.trim();
        while (line.startsWith("\u3000")) {
            line = line.substring(1).trim();
        }
        while (line.endsWith("\u3000")) {
            line = line.substring(0, line.length() - 1).trim();
        }
        return line;
    }

    /**
     * The slice index becomes the chapter's position string; there is no chapter without a book.
     */
    public static KMChapter createChapter(KMBook kmBook, int position, String name) {

        if (kmBook != null)
            return new KMChapter(kmBook.getBookId(), kmBook.getBookType(), String.valueOf(position), name);
        return null;
    }


    public static String getCoverUri(Context context, @DrawableRes int drawableId) {

        Uri coverUri = Uri.parse("res://" + context.getPackageName() + "/" + drawableId);

        return coverUri.toString();
    }


    /**
     * The callable passes the path on only if it names an existing regular file, and the database
     * is then asked for a book with that path. Any error up to that point, including a failed
     * lookup, is replaced by a new book from createLocalBook. The text is then split, the chapters
     * are inserted and the book is inserted. Any later error yields a default KMBook instead of an
     * error.
     */
    public static Observable<KMBook> importBookFromPath(final String filePath) {

        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.isFile() && file.exists())
                        return filePath;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<KMBook>>() {
            @Override
            public ObservableSource<KMBook> apply(final String path) throws Exception {
                //书籍存在于数据库中，则直接返回
                return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBookForPath(path).doOnNext(new Consumer<KMBook>() {
                    @Override
                    public void accept(KMBook kmBook) throws Exception {
                        kmBook.setOriginalPath(path);
                    }
                });
            }
            //如果书籍信息查询失败，这里就创建一个新的书籍
        }).onErrorReturn(new Function<Throwable, KMBook>() {
            @Override
            public KMBook apply(Throwable throwable) throws Exception {
                return createLocalBook(filePath);

            }
            //插入章节
        }).observeOn(Schedulers.io()).flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
            @Override
            public ObservableSource<KMBook> apply(final KMBook kmBook) throws Exception {
                // An empty or null chapter list is turned into an error here, so that the final
                // onErrorReturn handles it.
                List<KMChapter> chapters = splitChapters(kmBook.getBookPath(), kmBook);
                //chapters为null,说明导入失败。
                if (chapters == null || chapters.isEmpty()) {
                    throw new Exception();
                }
                // zip pairs the single insert result with the book, so the book moves on only once
                // chapter insertion has reported. A false result passes null on.
                return Observable.zip(ReaderDBHelper.getInstance().getKMBookDBProvider().insertChapters(chapters),
                        Observable.just(kmBook), new BiFunction<Boolean, KMBook, KMBook>() {
                            @Override
                            public KMBook apply(Boolean aBoolean, KMBook kmBook) throws Exception {
                                return aBoolean ? kmBook : null;
                            }
                        });
            }
            //插入书籍
        }).flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
            @Override
            public ObservableSource<KMBook> apply(final KMBook kmBook) throws Exception {

                if (kmBook != null) {
                    kmBook.setOriginalPath(filePath);
                    return ReaderDBHelper.getInstance().getKMBookDBProvider().insertBook(kmBook).map(new Function<Boolean, KMBook>() {
                        @Override
                        public KMBook apply(Boolean aBoolean) throws Exception {
                            //如果书籍入库成功，就把book返回,否则返回null
                            return aBoolean ? kmBook : null;
                        }

                    });
                } else {
                    return null;
                }
            }
            //出错时返回一个空的KMBook
        }).onErrorReturn(new Function<Throwable, KMBook>() {
            @Override
            public KMBook apply(Throwable throwable) throws Exception {
                // Callers such as mapToSuccess judge the import by this book's id, not by an error
                // signal.
                return new KMBook();
            }
        });
    }


    /**
     * 导入本地书籍到阅读器
     *
     * @param pathList 要导入的路径集合
     * @return 是否全部导入成功
     */
    public static Observable<Boolean> importLocalBooks(List<String> pathList) {
        if (pathList == null || pathList.isEmpty())
            return Observable.just(false);

        // Holds one source per text file and at most one for all other files. zip below waits
        // until every source has emitted once.
        List<Observable<?>> observableList = new ArrayList<>();
        //非文本书籍的其余文件
        List<String> restList = new ArrayList<>();
        //把文本书籍过滤出来
        for (String path : pathList) {
            // The match ignores case. Example: [a.TXT, b.epub] gives two sources, a text import
            // for a.TXT and a batch insert for b.epub.
            if (path.toLowerCase().endsWith(".txt")) {
                //这边拆分文件出错，也不停止
                observableList.add(mapToSuccess(importBookFromPath(path)));
            } else {
                restList.add(path);
            }
        }

        if (!restList.isEmpty()) {
            //其余文件统一插入数据库
            observableList.add(ReaderDBHelper.getInstance().getKMBookDBProvider().insertLocalBook(restList));
        }

        // Any Boolean false among the first values of the sources makes the whole result false.
        // Values that are not Boolean do not count.
        return Observable.zip(observableList, new Function<Object[], Boolean>() {
            @Override
            public Boolean apply(Object[] objects) throws Exception {
                for (Object result : objects) {
                    if (result instanceof Boolean && (result == null || !((Boolean) (result))))
                        return false;
                }
                return true;
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean restult) throws Exception {
                        return restult;
                    }
                });
    }

    /**
     * A book counts as imported only if it is non-null and has a book id.
     */
    public static Observable<Boolean> mapToSuccess(Observable<KMBook> observable) {
        return observable.map(new Function<KMBook, Boolean>() {
            @Override
            public Boolean apply(KMBook kmBook) throws Exception {
                return kmBook != null && kmBook.getBookId() != null;
            }
        });
    }

    /**
     * Returns the chapter records, or null when the first chapter file cannot be opened. Input is
     * decoded with the charset from EncodingDetect, but every chapter file is written as GB18030.
     * Example with the second pattern and "Chapter 1\nabc\nChapter 2\nxyz": nothing precedes the
     * first heading, so slice 0 stays empty and gets no record. "abc" goes to slice 1, named
     * "Chapter 1", and "xyz" goes to slice 2, named "Chapter 2".
     */
    public static List<KMChapter> splitChapters(String filePath, KMBook kmBook) throws IOException {
        String charsetName = EncodingDetect.getJavaEncode(filePath);

        List<KMChapter> chapters = new ArrayList<>();
        //章节下标，从0开始
        int slice = 0;
        //读取指定的长度
        int readLen = 10000;
        BufferedReader reader = null;
        BufferedSink book = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charsetName));
            book = openChapterSink(kmBook.getBookId(), slice);
            //临时的stringBuilder,把每次读取的字符串append进去
            StringBuilder sb = new StringBuilder(readLen + 1000);
            Pattern patternCH = null;
            KMChapter lastChapter = null;
            String line;
            // Lines are gathered until the block reaches readLen characters, so blocks end on a
            // line break and no heading is split between two blocks. The loop also runs once more
            // after end of file to process the last, shorter block.
            while ((line = reader.readLine()) != null || sb.length() > 0) {
                if (null != line) {
                    sb.append(line).append("\n");
                    if (sb.length() < readLen) {
                        continue;
                    }
                }
                //章节文件打开失败
                if (book == null) {
                    return null;
                }
                line = sb.toString();
                sb.setLength(0);
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                //init Matcher
                if (patternCH == null) {
                    patternCH = findChapterPattern(line);
                }

                if (patternCH == null) {
                    //不存在章节的文本，总体当做一个章节去写。
                    book.writeString(line, Charset.forName("GB18030"));
                    continue;
                }

                Matcher matcherCH1 = patternCH.matcher(line);
                int position = 0;
                // Each heading closes the current chapter. The text since the previous match goes
                // into the current slice file, that file is closed, and a new slice file and
                // chapter record start under the heading's name.
                while (matcherCH1.find()) {
                    //上一个章节名到当前章节名之间的内容
                    String tempLine = line.substring(position, matcherCH1.start()).trim();
                    position = matcherCH1.end();
                    //章节名
                    String chname = trimIdeographicSpaces(matcherCH1.group());

                    // This applies only while still on slice 0. Text before the first heading gets
                    // its own record at position 0, but empty leading text leaves slice 0 without
                    // a record.
                    if (slice == 0 && TextUtils.isEmpty(tempLine)) {
                        book.flush();
                        getChapterFileLength(kmBook.getBookId(), slice);
                    } else if (slice == 0) {
                        //新建了前言章节
                        chapters.add(createChapter(kmBook, slice, "前言"));
                    }

                    //两个相同章节名之间只有空白时，不新增章节
                    if (lastChapter == null || !lastChapter.getChapterName().equals(chname)
                            || !TextUtils.isEmpty(tempLine) && !TextUtils.isEmpty(tempLine.replaceAll("\\s", ""))) {
                        // When a repeated heading is skipped, the whitespace between the two
                        // headings is dropped and the slice does not advance.
                        book.writeString(tempLine, Charset.forName("GB18030"));
                        book.close();
                        slice++;
                        //另起一个章节文件
                        book = openChapterSink(kmBook.getBookId(), slice);
                        lastChapter = createChapter(kmBook, slice, chname);
                        chapters.add(lastChapter);
                    }
                }

                // Text after the block's last heading stays in the current slice, and the next
                // block continues it.
                if (position < line.length()) {
                    String rest = line.substring(position).trim();
                    if (!TextUtils.isEmpty(rest)) {
                        book.writeString(rest + "\n", Charset.forName("GB18030"));
                    }
                }
            }

            // For text without any heading, everything sits in slice 0. It then gets one record
            // with an empty name at the current slice.
            if (chapters.size() == 0) {
                //添加进一个空的章节，用于兼容后续的逻辑
                chapters.add(createChapter(kmBook, slice, ""));
            }

            book.flush();
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {

            }
            if (book != null) {
                try {
                    book.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return chapters;
    }

    /**
     * Opens the file anew, so text already in the file for this book id and slice is replaced by
     * the new text. Missing parent directories are created. Returns null on IOException.
     */
    public static BufferedSink openChapterSink(String bookId, int slice) {
        File file = BookFilePaths.getTxtChapterFile(bookId, String.valueOf(slice));
        //如果文件夹不存在的话，则创建文件夹。创建完再把文件创建出来。
        File book = new File(file.getParent());
        if (!book.exists() || !book.isDirectory()) {
            book.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            return Okio.buffer(Okio.sink(file));


        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gives 0 when the chapter file is missing or is not a regular file.
     */
    public static long getChapterFileLength(String bookId, int slice) {

        File file = BookFilePaths.getTxtChapterFile(bookId, String.valueOf(slice));
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }
}
