/*
 * Builds a reader BookModel for one chapter, meant to run as a Callable on a worker thread. When
 * transform is set, it reads the encrypted chapter file, decrypts it, strips leading and trailing
 * blank characters, and writes the text to <parse dir><bookId>/<chapterIndex>.txt. Otherwise,
 * unless the chapter id is "CONTENT", it copies the source file to that same place. The model is
 * built from the resulting file, the copy is removed, and the model's cache files are checked.
 * Each failure throws an Exception whose message is one of the constants below, and mapErrorCode
 * turns that message into a numeric code.
 */
package unnamed;

import android.text.TextUtils;

import com.km.encryption.api.Security;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookUtil;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenator;
import org.geometerplus.zlibrary.text.model.CachedCharStorage;
import org.geometerplus.zlibrary.text.model.CachedCharStorageException;

public class BookModelTask implements Callable<BookModel> {
    /**
     * Each value is both the message thrown by call and a case label in mapErrorCode's switch, so
     * the values must stay distinct.
     */
    public static final String ORIGIN_FILE_EMPTY = "Origin_File_Empty";
    public static final String DECRYPT_FILE_EMPTY = "Decrypt_File_Empty";
    public static final String GENERATE_PARSE_FILE_FAILED = "Generate_Parse_File_Failed";
    public static final String GENERATE_PARSE_FILE_FAILED_NO_SPACE = "Generate_Parse_File_Failed_No_Space";
    public static final String GENERATE_BOOK_MODEL_FAILED = "Generate_BookModel_Failed";
    public static final String GENERATE_NCACHE_FAILED = "Generate_NCache_Failed";
    /**
     * TXT文件地址
     */
    public String mFilePath;
    /**
     * 取消任务标志位
     */
    public AtomicBoolean cancelled;
    /**
     * 待转码
     */
    public boolean transform;
    /**
     * 章节index
     */
    public int chapterIndex;
    /**
     * 书籍章节包装类
     */
    public ChapterBookModelWrapper chapterWrapper;

    /**
     * The wrapper must be non-null because the chapter index is read from it at once.
     * cancelledFlag may be null, and then call never returns early.
     */
    public BookModelTask(String filePath, AtomicBoolean cancelledFlag, boolean transform, ChapterBookModelWrapper wrapper) {
        chapterIndex = wrapper.getChapterIndex();
        mFilePath = filePath;
        chapterWrapper = wrapper;
        this.transform = transform;
        cancelled = cancelledFlag;
    }


    @Override
    public BookModel call() throws Exception {
        // The flag is read only here, so cancelling after this point does not stop a running call;
        // a cancelled task returns null rather than throwing.
        if (cancelled != null && cancelled.get()) {
            return null;
        }
        // Fetched before branching because it is needed later to pick the plugin for whichever
        // file path ends up in mFilePath.
        final PluginCollection collection = PluginCollection.Instance(AppEnvironment.getInstance().getSystemInfo());
        if (transform) {
            // A read error is reported to Bugly together with whether the file exists and its
            // size; the emptiness check below then turns null or empty content into
            // ORIGIN_FILE_EMPTY.
            String fileContent = com.torlebex.qmutil.FileUtil.readFile(mFilePath, new com.torlebex.qmutil.FileUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    File file = new File(mFilePath);
                    ReportErrorEntity reportErrorEntity = ReportErrorEntity.createBuilderInstance().setInfo("BookModelRunnable", "readFile").setInfo("bookName", chapterWrapper.getBook().getBookName()).setInfo("chapter", chapterWrapper.getChapter().getChapterName()).setInfo("Exits", file.exists() + "").setInfo("Size", file.length() + "").setInfo("Msg", msg).build();
                    ApiErrorReporter.reportErrorToBugly(new Exception("FILE"), reportErrorEntity);
                }
            });
            if (TextUtils.isEmpty(fileContent)) {
                // The empty source is deleted before throwing, and mapErrorCode maps
                // ORIGIN_FILE_EMPTY to 201003.
                FileUtil.deleteFile(mFilePath);
                throw new Exception(ORIGIN_FILE_EMPTY);
            }
            String parseText = Security.decrypt(null, fileContent).trim();
            while (parseText.startsWith("\u3000")) {//去除开头的中文空格
                parseText = parseText.substring(1, parseText.length()).trim();
            }
            for (int i = parseText.length(); i > 0; ) {
                i--;
                if (!Character.isSpaceChar(parseText.charAt(i)))
                    break;
                parseText = parseText.substring(0, i).trim();
                if (parseText == null)
                    break;
                i = parseText.length();
            }
            // Text left empty after decryption and trimming gets the same treatment as an empty
            // source and also maps to 201003.
            if (TextUtils.isEmpty(parseText)) {
                FileUtil.deleteFile(mFilePath);
                throw new Exception(DECRYPT_FILE_EMPTY);
            }
            // mFilePath is repointed at the output file, so the model is built from the decrypted
            // text and that file is the one deleted after the model is built.
            String fileDir = BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext()) + chapterWrapper.getChapter().getBookId() + "/";
            String fileName = chapterIndex + ".txt";
            //保存解析的章节文件
            mFilePath = BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext()) + chapterWrapper.getChapter().getBookId() + "/" + chapterIndex + ".txt";
            com.torlebex.qmutil.FileUtil.OperateResult writeFileResult = com.torlebex.qmutil.FileUtil.writeFile(fileDir, fileName, parseText, new FileUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    // Empty messages and out-of-space messages are not sent to Bugly; other write
                    // errors are.
                    if (TextUtils.isEmpty(msg) || msg.contains("ENOSPC") || msg.contains("No space left on device")) {
                        //java.io.IOException: No space left on device
                        return;
                    }
                    ReportErrorEntity reportErrorEntity = ReportErrorEntity.createBuilderInstance().setInfo("BookModelRunnable", "writeFile").setInfo("bookName", chapterWrapper.getBook().getBookName()).setInfo("chapter", chapterWrapper.getChapter().getChapterName()).setInfo("Msg", msg).build();
                    ApiErrorReporter.reportErrorToBugly(new Exception("FILE"), reportErrorEntity);
                }
            });
            // FAILED removes the partly written target and maps to 201004; FAILED_NO_SPACE throws
            // without deleting and maps to 203104.
            if (writeFileResult == FileUtil.OperateResult.FAILED) {
                FileUtil.deleteFile(mFilePath);
                throw new Exception(GENERATE_PARSE_FILE_FAILED);
            } else if (writeFileResult == FileUtil.OperateResult.FAILED_NO_SPACE) {
                throw new Exception(GENERATE_PARSE_FILE_FAILED_NO_SPACE);
            }
        } else if (!"CONTENT".equals(chapterWrapper.getChapter().getChapterId())) {
            String bookPath;//保存解析的章节文件
            bookPath = BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext()) + chapterWrapper.getChapter().getBookId() + "/" + chapterIndex + ".txt";
            File bookFile = new File(bookPath);
            File parent = bookFile.getParentFile();
            // The parent directories and an empty target file are created before the output stream
            // opens; the same per-book, per-index path as the transform branch is used.
            if (!parent.exists() || !parent.isDirectory()) {
                parent.mkdirs();
            }
            if (!bookFile.exists()) {
                bookFile.createNewFile();
            }
            FileUtil.OperateResult copyFileResult = FileUtil.copyFile(new FileInputStream(mFilePath), new FileOutputStream(bookPath));
            if (copyFileResult == FileUtil.OperateResult.FAILED) {
                FileUtil.deleteFile(bookPath);
                throw new Exception(GENERATE_PARSE_FILE_FAILED);
            } else if (copyFileResult == FileUtil.OperateResult.FAILED_NO_SPACE) {
                throw new Exception(GENERATE_PARSE_FILE_FAILED_NO_SPACE);
            }
            mFilePath = bookPath;
        }
        // prepareBook sets the encoding on the Book before createModel parses it, and the chapter
        // name is set as the inner title.
        org.geometerplus.fbreader.book.Book book = BookFileHelper.createBook(mFilePath);
        prepareBook(book);
        book.setAddInnerTitle(chapterWrapper.getChapter().getChapterName());
        final BookModel model = BookModel.createModel(book, BookUtil.getPlugin(collection, book), chapterWrapper.getBook());
        // Deletion happens before the model is checked, so a null model still removes the
        // generated copy.
        if (transform || !"CONTENT".equals(chapterWrapper.getChapter().getChapterId())) {
            FileUtil.deleteFile(mFilePath);
        }
        if (model == null || model.getTextModel() == null) {
            throw new Exception(GENERATE_BOOK_MODEL_FAILED);
        }
        //判断生成的CF文件是否异常,及时清除,避免污染
        CachedCharStorage storage = model.getTextModel().getCachedCharStorage();
        // A cache file counts as bad when it is missing or zero-length; the loop scans all entries
        // without stopping at the first bad one.
        int ncacheCount = storage.size();
        boolean isNCacheError = false;
        for (int index = 0; index < ncacheCount; index++) {
            String cfPath = storage.fileName(index);
            File cfFile = new File(cfPath);
            if (!cfFile.exists() || cfFile.length() <= 0) {
                isNCacheError = true;
            }
        }
        // One bad file discards the whole set; for example, with three files where only the second
        // is empty, all three are deleted and mapErrorCode maps the result to 201006.
        if (isNCacheError) {
            for (int index = 0; index < ncacheCount; index++) {
                String cfPath = storage.fileName(index);
                File cfFile = new File(cfPath);
                cfFile.delete();
            }
            throw new Exception(GENERATE_NCACHE_FAILED);
        }
        // Hyphenation patterns for the book's language are loaded, and the chapter id is stamped
        // on the text model, only after the cache check has passed.
        ZLTextHyphenator.Instance().load(book.getLanguage());
        if (model.getTextModel() != null) {
            model.getTextModel().setChapterId(chapterWrapper.getChapter().getChapterId());
        }
        return model;

    }

    /**
     * Does nothing when either wrapper or book is null. Book type "1" with chapter id "CONTENT" is
     * configured by BookFileHelper. Any other book with a non-empty path is forced to GB18030, the
     * encoding used when the parse text was written.
     */
    public void prepareBook(org.geometerplus.fbreader.book.Book book) {
        if (chapterWrapper != null && book != null) {
            if ("1".equals(chapterWrapper.getBook().getBookType()) && "CONTENT".equals(chapterWrapper.getChapter().getChapterId())) {
                BookFileHelper.configureBook(book);
            } else {
                String path = book.getPath();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                String encode = "GB18030";
                book.setEncoding(encode);
            }
        }
    }

    /**
     * CachedCharStorageException gives 201001 and shows a low-storage toast. Otherwise the message
     * is matched against the constants, for example "Decrypt_File_Empty" gives 201003, and any
     * other non-empty message gives 201002. Any other throwable with a null or empty message
     * returns 0.
     */
    public static int mapErrorCode(ChapterBookModelWrapper chapter, Throwable throwable) {
        int errCode = 0;
        if (throwable instanceof CachedCharStorageException) {
            // CF文件读写异常
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "内存空间不足，请清理空间后重试");
            errCode = 201001;

            Map<String, Object> fields = new HashMap<>(6);
            fields.put("chapter_index", chapter.getChapterIndex());
            fields.put("book_name", chapter.getBook().getBookName());
            fields.put("book_id", chapter.getChapter().getBookId());
            fields.put("chapter_id", chapter.getChapter().getChapterId());
        } else if (!TextUtils.isEmpty(throwable.getMessage())) {
            switch (throwable.getMessage()) {
                case ORIGIN_FILE_EMPTY:
                case DECRYPT_FILE_EMPTY:
                    errCode = 201003;
                    break;
                case GENERATE_PARSE_FILE_FAILED:
                    errCode = 201004;
                    break;
                case GENERATE_PARSE_FILE_FAILED_NO_SPACE:
                    errCode = 203104;
                    break;
                case GENERATE_BOOK_MODEL_FAILED:
                    errCode = 201005;
                    break;
                case GENERATE_NCACHE_FAILED:
                    errCode = 201006;
                    break;
                default:
                    errCode = 201002;
            }
            Map<String, Object> fields = new HashMap<>(7);
            fields.put("chapter_index", chapter.getChapterIndex());
            fields.put("book_name", chapter.getBook().getBookName());
            fields.put("book_id", chapter.getChapter().getBookId());
            fields.put("chapter_id", chapter.getChapter().getChapterId());
            fields.put("message", throwable.getMessage());

        }
        return errCode;
    }

}
